package deviceinfo.util;

import android.content.Context;
import android.os.Environment;

import com.oblalio.holachat.comm.WemeApplication;

import java.io.File;

/**
 * The app's folders on storage. Every folder path ends with a separator and exists once asked
 * for.
 */
public class FileDirs {

    private static String dir(String name) {
        Context context = WemeApplication.appContext;
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Root folder of the app's own files. */
    public static String getStorageDir() {
        return dir("");
    }

    /** Saved and compressed pictures. */
    public static String getImageDir() {
        return dir("image");
    }

    /** A new, not yet existing, picture file path. */
    public static String newImagePath() {
        return getImageDir() + "img_" + System.currentTimeMillis() + ".jpg";
    }

    public static String getDownloadDir() {
        return dir("download");
    }

    public static String getLogDirectory() {
        return dir("log");
    }

    public static String getCacheDirPath() {
        return dir("cache");
    }

    /** A new file path in the cache folder. */
    public static String getCacheFilePath() {
        return getCacheDirPath() + "cache_" + System.currentTimeMillis() + ".jpg";
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdCardDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
