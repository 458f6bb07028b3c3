/*
 * Captures the application Context when Android creates this ContentProvider at process start and
 * keeps it in the package-visible static appContext, where other classes in the package can read
 * it. No data is served: delete and update report zero rows, and getType, insert and query return
 * null.
 */
package com.torsano.picasso;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class PicassoProvider extends ContentProvider {
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    @Override
    public final int delete(final Uri uri, final String s, final String[] array) {
        return 0;
    }

    @Override
    public final String getType(final Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        appContext = getContext();
        return true;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] array, final String s, final String[] array2, final String s2) {
        return null;
    }

    @Override
    public final int update(final Uri uri, final ContentValues contentValues, final String s, final String[] array) {
        return 0;
    }
}
