/*
 * Keeps a favorites list of GifResult items as one JSON string in the private SharedPreferences
 * file LiveWalls. Each change reads the whole list through getFavorites, changes it in memory,
 * then writes it back through saveFavorites. Nothing is cached between calls, so each call sees
 * what the last write left.
 */
package com.prirolix.pro4kmediaart.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.R;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperSharedPreference {
    public static final String PREFS_NAME = "LiveWalls";
    public static final String FAVORITES = "LiveWalls_Favorite";

    public LiveWallpaperSharedPreference() {
        super();
    }

    // These methods maintain the favorites list.
    public void saveFavorites(Context context, List<GifResult> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getFavorites already sees the new list.
        editor.apply();
    }

    public void addFavorite(Context context, GifResult favorite) {
        // getFavorites returns null until the first save, which this null check turns into a fresh
        // empty list.
        List<GifResult> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<>();
        // Appends without looking for an equal entry, so adding the same item twice stores it
        // twice.
        favorites.add(favorite);
        Toast.makeText(context, context.getResources().getString(R.string._added_to_collection), Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, int position) {
        ArrayList<GifResult> favorites = getFavorites(context);
        if (favorites != null) {
            // position is an index into the stored order, which is insertion order. An index
            // outside 0 to size-1 makes ArrayList.remove throw.
            favorites.remove(position);
            Toast.makeText(context, context.getResources().getString(R.string._removed_from_collection), Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public boolean check(GifResult curr, GifResult newv) {
        // Compares with ==, so the result depends on what getGid returns. Both arguments must be
        // non-null.
        return curr.getGid() == newv.getGid();
    }

    public ArrayList<GifResult> getFavorites(Context context) {
        SharedPreferences settings;
        List<GifResult> favorites;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // A missing key returns null rather than an empty list, so callers must check for null.
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            favorites = gson.fromJson(jsonFavorites,
                    new TypeToken<ArrayList<GifResult>>() {}.getType());

        } else
            return null;

        return (ArrayList<GifResult>) favorites;
    }
}
