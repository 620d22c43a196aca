// Stand-in for com.tencent.mmkv (its native library is built for Android only and cannot load
// under Robolectric): see README.md.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/** A key-value store kept in the application's SharedPreferences file "mmkv.default". */
public final class MMKV {

    private static MMKV sDefault;

    public static void initialize(Context context) {
        sDefault = new MMKV(context.getApplicationContext()
                .getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        if (sDefault == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return sDefault;
    }

    private final SharedPreferences mPreferences;

    private MMKV(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public boolean encode(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
        return true;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    /** The stored text, or null when the key holds none. */
    public String decodeString(String key) {
        return mPreferences.getString(key, null);
    }

    public void removeValueForKey(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
