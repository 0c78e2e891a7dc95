/*
 * Saves raw bytes or PNG-encoded bitmaps through the framework's FileUtil and returns the file
 * path, or an empty string on failure.
 */
package com.welvozo.fdg.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 文件工具：存到应用的文件目录下(见框架的 FileUtil)
 */
public class FileUtil {

    /**
     * 存数据，返回文件路径；失败返回""
     */
    public static String saveLocal2ByteArray(byte[] bytes, String name) {
        return com.telnevan.frame.util.FileUtil.saveLocal2ByteArray(bytes, name);
    }

    /**
     * 存图片(PNG)，返回文件路径；失败返回""
     */
    public static String saveLocal2Bitmap(Bitmap bitmap, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return saveLocal2ByteArray(out.toByteArray(), name);
    }
}
