/*
 * Opens the named file in private mode on the context from AppContextHolder and reads or writes
 * string values; every getInstance call builds a new wrapper, and apply saves in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the application context.
 */
public class SpHelper {
    private final SharedPreferences sp;

    private SpHelper(String name) {
        sp = AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance(String name) {
        return new SpHelper(name);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
