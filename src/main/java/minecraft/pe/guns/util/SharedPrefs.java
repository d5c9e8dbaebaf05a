/*
 * Static helpers that save and load single string, int, boolean and long values under a key, all
 * in one private preferences file shared by every method. Each save opens an editor, puts one
 * value and commits it. Each load returns the stored value, or the given default when the key is
 * absent.
 */
package minecraft.pe.guns.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPrefs {
    /**
     * Changing this name moves all reads and writes to a different, empty file.
     */
    private static final String MY_PREFERENCES = "myPreferences";

    public static void saveStringPrefs(String key, String data, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        // commit writes to disk synchronously and blocks the calling thread until done; the same
        // holds for every save method here.
        editor.commit();
    }

    public static void saveIntPrefs(String key, int data, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putInt(key, data);
        editor.commit();
    }


    public static String loadStringPrefs(String key, String defolt, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // If the key holds a value of another type, getString throws ClassCastException rather
        // than returning the default, and the other load methods behave the same way.
        return prefs.getString(key, defolt);
    }

    public static int loadIntPrefs(String key, int defolt, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(key, defolt);
    }


    public static void saveBoolPrefs(String key, Boolean data, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public static Boolean loadBooleanPrefs(String key, boolean defolt, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defolt);
    }

    public static void saveLongPrefs(String key, Long data, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putLong(key, data);
        editor.commit();
    }

    public static Long loadLongPrefs(String key, Long defolt, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getLong(key, defolt);
    }

}
