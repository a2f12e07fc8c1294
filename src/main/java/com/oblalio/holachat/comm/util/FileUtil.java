/*
 * Judges whether a path names a video only by its extension. The platform's MIME table is asked
 * first, and a fixed list is used when the table does not know the extension.
 */
package com.oblalio.holachat.comm.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/**
 * File type checks.
 */
public class FileUtil {

    /** True when the file name's extension is a video type. */
    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        // Everything after the last dot, lowercased, so "clip.MP4" gives "mp4".
        String ext = path.substring(dot + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // A known type decides alone, so the fixed list below is reached only for extensions the
        // table lacks.
        if (mime != null) {
            return mime.startsWith("video/");
        }
        return ext.equals("mp4") || ext.equals("3gp") || ext.equals("mkv") || ext.equals("webm") || ext.equals("mov") || ext.equals("avi");
    }
}
