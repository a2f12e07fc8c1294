package deviceinfo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to JPEG files and frees them.
 */
public class BitmapSaver {

    /**
     * Saves the bitmap at quality (0-100). path is a file path, or a folder (ending with a
     * separator or existing as one) in which a new file is made. Returns the file's path, or null
     * when nothing was written.
     */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        if (path.endsWith(File.separator) || file.isDirectory()) {
            file.mkdirs();
            file = new File(file, "img_" + System.currentTimeMillis() + ".jpg");
        } else if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
