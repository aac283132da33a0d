/*
 * Static typed wrappers over the app's default SharedPreferences, cached in a public static field
 * on the first call. Each getter passes its default straight through, except that getFloat maps a
 * null default to 0f and the one-argument getString defaults to null. Each setter opens an editor,
 * writes one key and commits.
 */
package com.ax.emotionkeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencedUtils {

    /**
     * Set once from the first context passed in; later calls reuse it and ignore their own
     * context.
     */
    public static SharedPreferences mPreference;

    public static SharedPreferences getPreference(Context context) {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mPreference;
    }

    public static void setInteger(Context context, String key, int value) {
        // commit writes synchronously and blocks the caller; its success flag is ignored here and
        // in the other setters.
        getPreference(context).edit().putInt(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValues) {
        return getPreference(context).getInt(key, defValues);
    }

    public static void setString(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getPreference(context).getString(key, null);
    }

    public static String getString(Context context, String key, String value) {
        return getPreference(context).getString(key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValues) {
        return getPreference(context).getBoolean(key, defValues);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).commit();
    }

    public static void setFloat(Context context, String key, Float value) {
        // The boxed value is unboxed for putFloat, so it must not be null; setLong has the same
        // precondition.
        getPreference(context).edit().putFloat(key, value).commit();
    }

    public static Float getFloat(Context context, String key, Float defValues) {
        // A null default becomes 0f because the underlying getFloat needs a primitive.
        return getPreference(context).getFloat(key, defValues == null ? 0f : defValues);
    }

    public static void setLong(Context context, String key, Long value) {
        getPreference(context).edit().putLong(key, value).commit();
    }

    public static Long getLong(Context context, String key, Long defValues) {
        // Unlike getFloat, the default here is unboxed directly and must be non-null.
        return getPreference(context).getLong(key, defValues);
    }

}
