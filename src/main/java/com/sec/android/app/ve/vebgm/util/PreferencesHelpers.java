/*
 * Persists a few app values (a device token, its expiry time, a resource-update timestamp string
 * and a license flag) in one private SharedPreferences file. Public getters and setters pass fixed
 * keys to the private get and put. Those two choose the typed SharedPreferences call from the
 * runtime type of the default value or of the value being stored. getInstance keeps one shared
 * instance, bound to whichever Context reached it first.
 */
package com.sec.android.app.ve.vebgm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelpers {

    private static final String KEY_ALREADY_UPDATE_AFTER_LICENSE_EXPIRED = "ALREADY_UPDATE_AFTER_LICENSE_EXPIRED";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_FIST_TIME_A_DAY = "Time_Get_Resource";
    private static final String KEY_EXPRIRES = "expires";
    private static final String SHARED_PREFS = "VEBGMProvider_SharedPrefs";
    private Context mContext;
    /**
     * Set on the first getInstance call and reused afterwards. The constructor is also public, so
     * separately built instances can exist, but they read and write the same preferences file.
     */
    private static PreferencesHelpers mInstance;

    public PreferencesHelpers(Context context) {
        mContext = context;
    }

    /**
     * The default's type picks the getter. Null or a String reads a string, so getAccessToken gets
     * null when nothing is stored, while 0L selects getLong and yields 0 for a missing expiry. Any
     * other default type returns null.
     */
    private Object get(String key, Object defaultValue) {
        SharedPreferences prfs = mContext.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        if (defaultValue == null || defaultValue instanceof String) {
            return prfs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prfs.getInt(key, (int) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prfs.getBoolean(key, (boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prfs.getFloat(key, (float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prfs.getLong(key, (long) defaultValue);
        } else {
            return null;
        }
    }

    public static PreferencesHelpers getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesHelpers(context);
        }
        return mInstance;
    }

    /**
     * A null value goes to putString, which removes the key. apply() updates the in-memory values
     * at once and writes to disk in the background.
     */
    private void put(String key, Object obj) {
        SharedPreferences prfs = mContext.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        if (obj == null || obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (int) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (long) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        editor.apply();
    }

    public boolean alreadyAfterLicenseExpired() {
        return (boolean) get(KEY_ALREADY_UPDATE_AFTER_LICENSE_EXPIRED, false);
    }

    public String getAccessToken() {
        return (String) get(KEY_DEVICE_TOKEN, null);
    }

    public String getLatestTimeUpdateResource() {
        return (String) get(KEY_FIST_TIME_A_DAY, null);
    }

    public long getTokenExpiresTime() {
        return (long) get(KEY_EXPRIRES, 0L);
    }

    public void saveAccessToken(String token) {
        put(KEY_DEVICE_TOKEN, token);
    }

    public void saveLatestTimeUpdateResource(String dateStr) {
        put(KEY_FIST_TIME_A_DAY, dateStr);
    }

    public void saveTokenExpiresTime(long expires) {
        put(KEY_EXPRIRES, expires);
    }

    public void setAlreadyUpdateAfterLicenseExpired() {
        put(KEY_ALREADY_UPDATE_AFTER_LICENSE_EXPIRED, true);
    }
}
