/*
 * Reads and writes string and boolean values in named private SharedPreferences files. Missing
 * keys read as empty text or false, and writes go through apply, so they are saved in the
 * background and report no result.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final SpUtil instance = new SpUtil();

    public static SpUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getSpData(Context context, String name, String key) {
        return sp(context, name).getString(key, "");
    }

    public void saveSp(Context context, String name, String key, String value) {
        sp(context, name).edit().putString(key, value).apply();
    }

    public boolean getBoolean(Context context, String name, String key) {
        return sp(context, name).getBoolean(key, false);
    }

    public void saveBoolean(Context context, String name, String key, boolean value) {
        sp(context, name).edit().putBoolean(key, value).apply();
    }
}
