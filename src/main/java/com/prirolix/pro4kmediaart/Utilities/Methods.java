/*
 * Saves a GIF's bytes to the app's files, records their path where the wallpaper service reads it,
 * and opens the system's live-wallpaper preview on that service. It also reads whole files into
 * memory and takes a file name from a URL's last segment.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the GIF viewers' "set as live wallpaper": the GIF is kept in the app's files, its path
 * goes under "filepath" in the "my_prefs" preferences, where AleaService reads it.
 */
public class Methods {

    public static byte[] getBytesFromFile(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // readFully fills the whole array, or throws EOFException if the file ends first.
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * The last path segment of a URL, e.g. ".../gifs/cat.gif" gives "cat.gif".
     */
    public static String createName(String url) {
        // With no '/' in url, lastIndexOf gives -1, so the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Stores the GIF for AleaService and opens the system's live-wallpaper preview on it, where the
     * user confirms. The mime type names the bytes' format; the service plays GIFs.
     */
    public static void setGifWallpaper(Context context, byte[] gif, String name, String mime) throws IOException {
        // An existing file of the same name is overwritten.
        File file = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(gif);
        } finally {
            out.close();
        }
        // commit rather than apply writes the path before the preview starts, so the service finds
        // it the first time it becomes visible.
        context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
                .putString("filepath", file.getPath()).commit();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, AleaService.class));
        context.startActivity(intent);
    }
}
