package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.oblalio.holachat.comm.bean.ImageFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Image sizes taken from the screen, resized image urls, and local photo helpers.
 */
public class ImageUtils {

    /** Screen width in px; set by init at launch. */
    public static int screenWidth = 720;
    /** Two-column cover of a ranking or list item. */
    public static int coverWidth = 360;
    public static int coverHeight = 480;
    /** Height of the photo header of a profile (square). */
    public static int headPhotoHeight = 720;
    /** One cell of a three-column photo grid. */
    public static int photoItemSize = 226;
    /** Gift icon. */
    public static int iconSize = 120;
    /** Default requested size of a feed image. */
    public static int defaultSize = 240;
    /** Base size of a photo page image; scaledSize is set from it. */
    public static int baseSize = 180;
    public static int scaledSize = 252;
    public static int bannerWidth = 720;
    public static int bannerHeight = 231;
    /** Full-width portrait image. */
    public static int imageWidth = 720;
    public static int imageHeight = 960;

    /** Sets the sizes from the device's screen. */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        coverWidth = screenWidth / 2;
        coverHeight = coverWidth * 4 / 3;
        headPhotoHeight = screenWidth;
        photoItemSize = (screenWidth - (int) (10 * density + 0.5f) * 4) / 3;
        iconSize = (int) (60 * density + 0.5f);
        defaultSize = screenWidth / 3;
        baseSize = screenWidth / 4;
        scaledSize = baseSize * 7 / 5;
        bannerWidth = screenWidth;
        bannerHeight = screenWidth * 9 / 28;
        imageWidth = screenWidth;
        imageHeight = screenWidth * 4 / 3;
    }

    /** Asks the image server for the picture at width x height (mode 0 when unnamed). */
    public static String buildResizedUrl(String url, int width, int height) {
        return buildResizedUrlWithMode(url, width, height, 0);
    }

    /**
     * Adds the wanted size and crop mode to a server image url; a local path or empty url comes
     * back unchanged, as does a size of 0 or less.
     */
    public static String buildResizedUrlWithMode(String url, int width, int height, int mode) {
        if (!UrlBuilder.isHttpUrl(url) || width <= 0 || height <= 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height + "&m=" + mode;
    }

    /**
     * Decodes the file at a sample size that keeps it at or under maxPixels pixels; null when the
     * file cannot be read.
     */
    public static Bitmap scaleImage(String path, int maxPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degree = getExifRotation(path);
        return degree != 0 && bitmap != null ? rotateBitmap(bitmap, degree) : bitmap;
    }

    /** Rotation in degrees recorded in the photo's EXIF data; 0 when none or unreadable. */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rewrites a camera photo upright, by its EXIF rotation, in the same file. */
    public static void fixImageRotation(String path) {
        int degree = getExifRotation(path);
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Bitmap rotated = rotateBitmap(bitmap, degree);
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.logError("fixImageRotation " + e.getMessage());
        }
    }

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** "widthxheight" of the image file, "" when it is no image. */
    public static String getImageSizeString(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return "";
        }
        return options.outWidth + "x" + options.outHeight;
    }

    /** Paths of every image in the media store, newest first. */
    public static ArrayList<String> getAllImagePaths(Context context) {
        return queryImages(context, null, null);
    }

    /** Paths of the media store images inside one folder, newest first. */
    public static ArrayList<String> searchImagePaths(Context context, String folderPath) {
        return queryImages(context, MediaStore.Images.Media.DATA + " like ?", new String[]{folderPath + File.separator + "%"});
    }

    /** The folders holding images, each with its images and the first as its cover path. */
    public static ArrayList<ImageFolder> getImageBuckets(Context context) {
        LinkedHashMap<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
        for (String path : getAllImagePaths(context)) {
            File parent = new File(path).getParentFile();
            if (parent == null) {
                continue;
            }
            ImageFolder folder = folders.get(parent.getAbsolutePath());
            if (folder == null) {
                folder = new ImageFolder();
                folder.path = path;
                folder.fileName = parent.getName();
                folders.put(parent.getAbsolutePath(), folder);
            }
            folder.filePaths.add(path);
            folder.count++;
        }
        return new ArrayList<ImageFolder>(folders.values());
    }

    private static ArrayList<String> queryImages(Context context, String selection, String[] args) {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            LogUtils.logError("queryImages " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }
}
