/*
 * Replaces the media store for Robolectric's content resolver with a provider backed by an
 * in-memory list, which serve returns so tests can count and inspect inserted rows. insert appends
 * the ContentValues and returns an id equal to the new list size. query finds rows whose "_data"
 * equals the first selection argument. delete by id deletes the file that row names on disk. Every
 * call makes a new list and provider and resets askFirst and refuseRows, so a test sets those
 * flags after calling serve.
 */
package com.prirolix.pro4kmediaart;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's media store as an app with all-files access finds it on a device: it takes rows that
 * name their file in "_data", finds rows by "_data", and deleting a row by its id deletes its file.
 * Only for the jobs whose rows name their file (the GIF download, the ringtones' set-as and
 * downloads list, ImageSet's save): Robolectric's own store refuses them ("Mutation of _data is
 * not allowed"), and serves the other tests.
 */
public class TestMediaStore {

    /** Set when the store deletes only after the user's consent, as Android 11 may. */
    public static boolean askFirst;

    /** Set when the store turns new rows down (insert gives null), as a device's may. */
    public static boolean refuseRows;

    /** Serves the store for the running test; returns its rows, row n at index n - 1. */
    public static List<ContentValues> serve() {
        askFirst = false;
        refuseRows = false;
        List<ContentValues> rows = new ArrayList<>();
        ContentProvider store = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Uri insert(Uri uri, ContentValues values) {
                // A null return is how a refused insert shows to the caller, and nothing is added
                // to the list.
                if (refuseRows) return null;
                rows.add(values);
                // Ids are 1-based: the first insert gets id 1 and sits at index 0, which query and
                // delete both undo with a -1.
                return ContentUris.withAppendedId(uri, rows.size());
            }
            // Only the first selection argument is compared, and the selection string is ignored,
            // so callers must pass the file path as selectionArgs[0].
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor found = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
                for (int i = 0; i < rows.size(); i++) {
                    if (a[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) found.addRow(new Object[]{i + 1});
                }
                // An empty cursor means no row names that path.
                return found;
            }
            public int delete(Uri uri, String s, String[] a) {
                // Deletes with a where clause remove nothing and report 0 rows.
                if (s != null) return 0; // by "_data", before a row for the same file is added
                // The code under test is expected to catch this and ask through
                // MediaStore.createDeleteRequest, which reaches call below.
                if (askFirst) throw new SecurityException("the user must allow it");
                // Removes only the file, and reports 1 if it was deleted. The row stays in the
                // list, so later ids and row counts are unchanged.
                return new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA)).delete() ? 1 : 0;
            }
            // MediaStore.createDeleteRequest: the screen where the user allows a delete.
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle result = new Bundle();
                // Any method gets back a PendingIntent to an empty intent under "result", enough
                // for the caller to launch a consent screen. FLAG_IMMUTABLE is required for
                // PendingIntents on recent Android versions.
                result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return result;
            }
            public String getType(Uri uri) { return null; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context, which getContext() in call needs.
        store.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return rows;
    }
}
