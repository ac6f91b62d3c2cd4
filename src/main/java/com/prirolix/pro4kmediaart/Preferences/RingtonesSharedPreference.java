/*
 * Stores favorite ringtones as one Gson JSON array under Ringtones_Favorite in the private
 * preferences file Ringtones. To add or remove an item, the code loads the whole list, changes it,
 * and saves the whole list again, with a Toast shown before the save. The list is never held in a
 * field, so stored state is the only shared state.
 */
package com.prirolix.pro4kmediaart.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;

import java.util.ArrayList;
import java.util.List;

public class RingtonesSharedPreference {
    public static final String PREFS_NAME = "Ringtones";
    public static final String FAVORITES = "Ringtones_Favorite";

    public RingtonesSharedPreference() {
        super();
    }

    // These methods maintain the favorites list.
    public void saveFavorites(Context context, List<RingtonesResult> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        // apply makes the write visible to later reads in this process at once, while the disk
        // write runs in the background.
        editor.apply();
    }

    public void addFavorite(Context context, RingtonesResult favorite) {
        // Null means nothing has been saved yet. An empty list is created so the first add still
        // works.
        List<RingtonesResult> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<>();
        favorites.add(favorite);
        // The Toast needs a Context that can show UI, because it is shown on every add whether or
        // not the save later reaches disk.
        Toast.makeText(context, context.getResources().getString(R.string._added_to_collection), Toast.LENGTH_SHORT).show();
        saveFavorites(context, favorites);
    }

    public void removeFavorite(Context context, int position) {
        ArrayList<RingtonesResult> favorites = getFavorites(context);
        if (favorites != null) {
            // The index must fall within the stored list. For example, with 3 saved items only 0,
            // 1 or 2 are valid, and 3 throws IndexOutOfBoundsException.
            favorites.remove(position);
            Toast.makeText(context, context.getResources().getString(R.string._removed_from_collection), Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public boolean check(RingtonesResult curr, RingtonesResult newv) {
        // Uses == on whatever getRid returns and does not guard against a null argument.
        return curr.getRid() == newv.getRid();
    }

    public ArrayList<RingtonesResult> getFavorites(Context context) {
        SharedPreferences settings;
        List<RingtonesResult> favorites;

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // contains separates the never-saved case, which returns null, from a saved list that may
        // be empty.
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            favorites = gson.fromJson(jsonFavorites,
                    new TypeToken<ArrayList<RingtonesResult>>() {}.getType());

        } else
            return null;

        return (ArrayList<RingtonesResult>) favorites;
    }
}
