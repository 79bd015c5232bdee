/*
 * Reads and writes typed values in the app's default SharedPreferences. Setters reject a null key
 * through checkKey and then save with apply(), which writes in the background; getters fall back
 * to false, 0 or the stored default string when a key is absent.
 */
package app.attrs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class AppPreferences {

    private SharedPreferences prefs;
    private String defaultValue = "";

    public AppPreferences(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Throws if the key is null
    public void checkKey(String key) {
        Objects.requireNonNull(key);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    // The list is stored as one string joined by a separator sequence
    public ArrayList getStringList(String key) {
        String items = prefs.getString(key, defaultValue);
        // The stored string is split on the separator sequence, and the resulting array is copied
        // into a new modifiable ArrayList.
        return new ArrayList<>(Arrays.asList(TextUtils.split(items, "‚‗‚")));
    }

    public void setBoolean(String key, boolean value) {
        checkKey(key);
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        checkKey(key);
        prefs.edit().putInt(key, value).apply();
    }
}
