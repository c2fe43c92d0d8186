package com.welnodor.dispatch_trucksoft.multiused;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for every stored value; keys are the names in Constant. Each
 * instance is a light wrapper over that file, so all of them see the same values.
 */
public class Preference {

    private final SharedPreferences prefs;

    private Preference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dispatch_pref", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on every call. Values are shared through the one file, not through the
     * instance.
     */
    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        // A missing key and a stored 0 both return 0.
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
}
