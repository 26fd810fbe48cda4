/*
 * Stores and reads strings in private SharedPreferences files, and decodes one stored JSON string
 * into a LatLngObject with Gson.
 */
package com.talvenix.guertz.tla.project.project.Tools.Memory;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talvenix.guertz.tla.project.project.Models.LatLngObject;

public abstract class Cache {

    /**
     * Reads the key Coordonates from the ProjetCoordonates file, so a writer must call editString
     * with those same two names.
     */
    public static LatLngObject getJSON(Context context) {

        String JSON = getString(context, "ProjetCoordonates", "Coordonates");
        Gson gson = new Gson();
        return gson.fromJson(JSON, LatLngObject.class);
    }

    public static void editString(Context context, String preferenceName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getString right after sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String preferenceName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }
}
