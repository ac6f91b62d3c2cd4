package com.prirolix.pro4kmediaart;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's media store as an app with file path access finds it on a device: it takes rows that
 * name their file in "_data", which Robolectric's own store refuses.
 */
public class TestMediaStore {

    /** Serves the store for the running test; returns the rows the app adds, row n at index n - 1. */
    public static List<ContentValues> serve() {
        List<ContentValues> rows = new ArrayList<>();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Uri insert(Uri uri, ContentValues values) {
                rows.add(values);
                return ContentUris.withAppendedId(uri, rows.size());
            }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        return rows;
    }
}
