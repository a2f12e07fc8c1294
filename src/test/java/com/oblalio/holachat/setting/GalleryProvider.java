package com.oblalio.holachat.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The phone's media store for the picture tests: the image files a test puts in it (newest first). */
public class GalleryProvider extends ContentProvider {
    /**
     * Static, so entries persist across queries and tests until a test clears them.
     */
    static final List<String> IMAGES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Only the DATA column is returned, whatever projection, selection or sort order is asked
        // for.
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        for (String path : IMAGES) {
            // With selection arguments, the first one with its % signs removed is used as a path
            // prefix: "/pics/%" keeps "/pics/a.png" and drops "/other/b.png". Without arguments
            // every path is kept.
            if (args == null || path.startsWith(args[0].replace("%", ""))) {
                c.addRow(new Object[] {path});
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
