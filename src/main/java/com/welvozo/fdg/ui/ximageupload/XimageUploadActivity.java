/*
 * Picks one image from the gallery, optionally crops and scales it to a requested size, saves it
 * as a PNG and returns the file Uri. The width and height extras read in onCreateBase drive fit().
 * openImage starts the picker with request code 1. onActivityResult then decodes, fits and saves
 * the image and finishes with result code 1.
 */
package com.welvozo.fdg.ui.ximageupload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图上传：从相册选一张图，按 width×height 居中裁剪缩放后存成文件，
 * setResult(1, data) 交回调用者(data.getData() 为文件 Uri)
 */
public class XimageUploadActivity extends BaseUI {

    private int width, height;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_ximage_upload);
        String title = getIntent().getStringExtra("title");
        getTitleView().setContent(title == null ? "上传图片" : title);
        // Missing extras default to 0, which makes fit() return the image unchanged.
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
    }

    /**
     * 打开相册
     */
    public void openImage(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for request 1 that carries a Uri goes on; anything else leaves
        // the screen open.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // try-with-resources closes the stream. decodeStream returns null for data it cannot
        // decode, which the next check catches.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            alert("图片读取失败");
            return;
        }
        // A timestamped name keeps earlier uploads from being overwritten. FileUtil signals
        // failure with an empty path.
        String path = FileUtil.saveLocal2Bitmap(fit(bitmap), "ximageupload" + System.currentTimeMillis() + ".png");
        if ("".equals(path)) {
            alert("图片保存失败");
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(new File(path)));
        // The result code is 1, not RESULT_OK, so callers must compare against 1.
        setResult(1, result);
        finish();
    }

    /**
     * 按 width:height 居中裁剪再缩放到 width×height；未给尺寸时原样返回
     */
    private Bitmap fit(Bitmap bitmap) {
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cropW = w, cropH = h;
        // Aspect ratios are compared by cross-multiplying in long so large sizes do not overflow
        // int. Example: 4000×3000 into 300×300 gives 1,200,000 > 900,000, so cropW is 3000, the
        // crop starts at x 500, and the 3000×3000 square is scaled to 300×300.
        if ((long) w * height > (long) h * width) {
            cropW = (int) ((long) h * width / height);
        } else {
            cropH = (int) ((long) w * height / width);
        }
        // max(…, 1) keeps a very thin image from producing a zero-sized crop.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(cropW, 1), Math.max(cropH, 1));
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
