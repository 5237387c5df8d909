/*
 * Reads and writes files by bare name in internal storage, and can download an image, save it, and
 * decode it. It also writes to external storage and provides the image folder.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用内部存储（getFilesDir()）中的文件，名字不带目录。
 */
public class StorageUtils {
    private static final String TAG = "StorageUtils";

    public static void saveToStorage(Context context, String name, byte[] data) throws IOException {
        // MODE_PRIVATE replaces any existing file of the same name.
        OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 文件不存在时抛出 FileNotFoundException。
     */
    public static byte[] readFile(Context context, String name) throws IOException {
        InputStream in = context.openFileInput(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, so files of any length are read
            // whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * UTF-8 文本；文件不存在或读取失败时返回 null。
     */
    public static String readFileAsString(Context context, String name) {
        try {
            // FileNotFoundException is an IOException, so a missing file also yields null.
            return new String(readFile(context, name), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 文件不存在时返回 null。
     */
    public static Bitmap loadStorageImage(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        // decodeFile returns null when the file exists but is not a decodable image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 下载图片保存为 name，并返回图片。
     */
    public static Bitmap loadQuavotiaImage(Context context, String url, String name) throws IOException {
        byte[] data = HttpUtils.httpGetAsByte(url);
        // The bytes are saved before decoding, so the file is kept even if decoding returns null;
        // an IOException from the download or the save reaches the caller.
        saveToStorage(context, name, data);
        return byteArrayToBitmap(data);
    }

    public static Bitmap byteArrayToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 写到外部存储的 folder 目录下；append 为追加写入，newLine 时在末尾加换行。失败只记日志。
     */
    public static void writeFileToSDCard(byte[] data, String folder, String fileName, boolean append, boolean newLine) {
        if (data == null) {
            return;
        }
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            // The folder is created on demand; if creation fails, nothing is written.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dir);
                return;
            }
            FileOutputStream out = new FileOutputStream(new File(dir, fileName), append);
            try {
                out.write(data);
                if (newLine) {
                    // The appended line break is CRLF.
                    out.write("\r\n".getBytes());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "write " + fileName + " failed", e);
        }
    }

    /**
     * 孩子保存的图片（绘画、填色）所在的目录，我的图片从这里列出。
     */
    public static File getMyImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "myimage");
        // The mkdirs result is ignored, because a directory that already exists is acceptable.
        dir.mkdirs();
        return dir;
    }
}
