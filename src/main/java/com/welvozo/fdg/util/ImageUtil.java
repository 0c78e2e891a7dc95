/*
 * Bitmap helpers for encoding, shrinking by encoded size, box blurring, saving to external storage
 * and composing QR-code images. zoom measures size through Bitmap2Bytes. doBlur runs the private
 * blur over rows and then columns. The two QR builders share textPaint for centred text. Every
 * method is static, and the class keeps no state.
 */
package com.welvozo.fdg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.telnevan.frame.util.Code2Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：压缩、模糊、保存、二维码及分享图
 */
public class ImageUtil {

    /** 图片转字节(PNG) */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 按比例缩小，使 Bitmap2Bytes 的大小不超过 maxSize(KB)；null 原样返回
     */
    public static Bitmap zoom(Bitmap bitmap, double maxSize) {
        if (bitmap == null) {
            return null;
        }
        // Size is the PNG encoding in KB, e.g. 409,600 bytes counts as 400.
        double size = Bitmap2Bytes(bitmap).length / 1024.0;
        if (size <= maxSize) {
            return bitmap;
        }
        // Encoded size grows roughly with pixel count, so each side shrinks by the square root.
        // For example, 400 KB with maxSize 100 gives scale 2 and turns 1000×800 into 500×400. The
        // result is not measured again. A maxSize of 0 makes the scale infinite and leaves a 1×1
        // image.
        double scale = Math.sqrt(size / maxSize);
        int width = Math.max(1, (int) (bitmap.getWidth() / scale));
        int height = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 模糊(横竖两遍均值)到一张新图，原图不变(调用方还要显示、上传原图)
     */
    public static Bitmap doBlur(Bitmap bitmap, boolean canReuseInBitmap) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap stays as it was.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        // The radius is a twentieth of the shorter side, at least 1; for example, 400×300 gives
        // 15.
        int radius = Math.max(1, Math.min(w, h) / 20);
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows go first (length w, step 1, next row w apart), then columns (length h, step w, next
        // column 1 apart). Together the two passes give a square box average.
        blur(pixels, w, h, radius, 1, w);
        blur(pixels, h, w, radius, w, 1);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** lines 条长 length 的线，线内步长 step，线间步长 next */
    private static void blur(int[] pixels, int length, int lines, int radius, int step, int next) {
        // Each line is copied first, so every average reads the values from before this pass
        // rather than ones already written.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * next;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends and n counts only real pixels, so edge pixels
                // average fewer neighbours.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                pixels[start + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly, without drawing anything.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, such as a ColorDrawable; the minimum of 1
        // still yields a valid bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 存到 SD 卡 adbao/name.png，返回路径；失败返回""
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        // Writes into an adbao folder at the root of external storage. If mkdirs fails, the error
        // appears as an IOException when the file is opened. An existing file with the same name
        // is overwritten.
        File dir = new File(Environment.getExternalStorageDirectory(), "adbao");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 二维码(屏宽的六成)；onlyCode 为 false 时在码下写上用户名和手机号(有值时)
     */
    public static Bitmap create2DCode(String url, Context context, String userName, String phone, boolean onlyCode) {
        // On a 1080-pixel-wide screen the code is 648 px square.
        int size = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.6f);
        Bitmap code = Code2Util.createBorder(url, null, size, size);
        // The bare code is returned when asked for, or when both texts are empty.
        if (onlyCode || (Util.isEmpty(userName) && Util.isEmpty(phone))) {
            return code;
        }
        // Continuing the example: text size 648/14 ≈ 46.3 gives a line height of 69, a 648×786
        // bitmap, and baselines at about 703 and 772, centred on x 324.
        Paint paint = textPaint(size / 14f);
        int line = (int) (paint.getTextSize() * 1.5f);
        Bitmap result = Bitmap.createBitmap(size, size + line * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        canvas.drawText(Util.isEmpty(userName) ? "" : userName, size / 2f, size + line * 0.8f, paint);
        canvas.drawText(Util.isEmpty(phone) ? "" : phone, size / 2f, size + line * 1.8f, paint);
        return result;
    }

    /**
     * 偷红包分享图：头像、用户名、内容、二维码(url)、邀请号
     */
    public static Bitmap stealRedShareImage(Context context, String url, String userName, Bitmap head,
                                            String content, String inviteText) {
        // With a width of 1080: unit 54, code 540, height 54×14 + 540 = 1296.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int unit = width / 20;
        int codeSize = width / 2;
        int height = unit * 14 + codeSize;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int y = unit;
        if (head != null) {
            Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap scaled = Bitmap.createScaledBitmap(head, unit * 4, unit * 4, true);
            headPaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.save();
            // Translating moves the shader's origin along with the oval, so the scaled head lines
            // up with the circle rather than with the canvas corner.
            canvas.translate(width / 2f - unit * 2, y);
            canvas.drawOval(new RectF(0, 0, unit * 4, unit * 4), headPaint);
            canvas.restore();
        }
        // The y positions for width 1080 are: name baseline 378, content baseline 486, code top
        // 540 and invite baseline 1188, leaving 108 px below. Without a head the top area stays
        // blank.
        y += unit * 6;
        Paint paint = textPaint(unit);
        canvas.drawText(Util.isEmpty(userName) ? "" : userName, width / 2f, y, paint);
        y += unit * 2;
        canvas.drawText(Util.isEmpty(content) ? "" : content, width / 2f, y, paint);
        y += unit;
        Bitmap code = Code2Util.createBorder(url, null, codeSize, codeSize);
        // The code is drawn into a codeSize square centred horizontally, the same size it was
        // generated at.
        canvas.drawBitmap(code, null, new Rect((width - codeSize) / 2, y, (width + codeSize) / 2, y + codeSize), null);
        y += codeSize + unit * 2;
        canvas.drawText(Util.isEmpty(inviteText) ? "" : inviteText, width / 2f, y, paint);
        return result;
    }

    private static Paint textPaint(float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        // Centre alignment makes the x given to drawText the middle of the text, which is why
        // callers pass half the width.
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }
}
