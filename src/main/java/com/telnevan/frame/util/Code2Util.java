/*
 * Draws a QR code for a string with ZXing and places it inside a stretched frame image on a white
 * bitmap of the requested size.
 */
package com.telnevan.frame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 */
public class Code2Util {

    /** 边框内留白占宽高的比例 */
    private static final float BORDER = 0.1f;

    /**
     * 生成带边框的二维码：边框图拉伸到 width x height，二维码画在边框里面
     */
    public static Bitmap createBorder(String content, Bitmap border, int width, int height) {
        // Each side loses 10% of the size; for 300x300 the inset is 30 and the code is drawn
        // 240x240 at (30,30).
        int insetX = (int) (width * BORDER);
        int insetY = (int) (height * BORDER);
        Bitmap code = create(content, width - 2 * insetX, height - 2 * insetY);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill shows through wherever the frame is transparent, or everywhere around the
        // code when border is null.
        canvas.drawColor(Color.WHITE);
        if (border != null) {
            // A null source rect draws the whole frame image scaled to fill the destination rect.
            canvas.drawBitmap(border, null, new Rect(0, 0, width, height), null);
        }
        canvas.drawBitmap(code, insetX, insetY, null);
        return result;
    }

    /** 黑白二维码图 */
    private static Bitmap create(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // ZXing adds no quiet zone, so the only white space around the code is the inset from
        // createBorder.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("内容太长，不能生成二维码", e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each module bit maps to one opaque black or white ARGB pixel, stored row-major
                // so the index is y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
