/*
 * Persists the user's saved ImagesResult items as a Gson JSON string in the private
 * SharedPreferences file Stories under the key Stories_Favorite. addFavorite and removeFavorite
 * each call getFavorites, change the returned list and pass it to saveFavorites, which replaces
 * the stored string in full. Positions used for removal therefore refer to the order in which
 * items were added.
 */
package com.prirolix.pro4kmediaart.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSharedPreference {
    public static final String PREFS_NAME = "Stories";
    public static final String FAVORITES = "Stories_Favorite";

    public WallpaperSharedPreference() {
        super();
    }

    // These methods maintain the favorites list.
    public void saveFavorites(Context context, List<ImagesResult> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        // Because apply updates the in-memory map synchronously, a remove right after an add
        // already works on the new list.
        editor.apply();
    }

    public void addFavorite(Context context, ImagesResult favorite) {
        // Turns the null that getFavorites gives before any save into an empty list, so the first
        // favorite can be stored.
        List<ImagesResult> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<>();
        // No duplicate check is made, so an item can be added more than once.
        favorites.add(favorite);
        Toast.makeText(context, context.getResources().getString(R.string._added_to_collection), Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, int position) {
        ArrayList<ImagesResult> favorites = getFavorites(context);
        if (favorites != null) {
            // With no saved list, nothing is removed and no Toast appears. With a saved list, an
            // out-of-range position throws from ArrayList.remove.
            favorites.remove(position);
            Toast.makeText(context, context.getResources().getString(R.string._removed_from_collection), Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public boolean check(ImagesResult imgResult, ImagesResult newv) {
        // Compares the two ids with ==. Neither ImagesResult may be null.
        return imgResult.getId() == newv.getId();
    }

    public ArrayList<ImagesResult> getFavorites(Context context) {
        SharedPreferences settings;
        List<ImagesResult> favorites;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            // Gson rebuilds the list as an ArrayList, so the cast below matches the runtime type.
            favorites = gson.fromJson(jsonFavorites,
                    new TypeToken<ArrayList<ImagesResult>>() {}.getType());

        } else
            return null;

        return (ArrayList<ImagesResult>) favorites;
    }
}
