/*
 * Writes a byte array to a named file in the app's external files directory and reports the path.
 */
package com.telnevan.frame.util;

import com.telnevan.frame.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 把数据存到应用的文件目录下(同名覆盖)，返回文件路径；失败返回""
     */
    public static String saveLocal2ByteArray(byte[] bytes, String name) {
        File file = new File(BaseApplication.getContext().getExternalFilesDir(null), name);
        // try-with-resources closes the stream on both paths; an existing file of the same name is
        // truncated and replaced.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
