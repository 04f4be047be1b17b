/*
 * Wraps a JSONObject so that reading a key never throws JSONException. Each getter logs the
 * failure and returns a fallback of false, 0, 0.0 or null.
 */
package com.sec.android.app.ve.vebgm.downloader.restapi;

import com.sec.android.app.ve.vebgm.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONData {
    public static final String TAG = "Asset_JSONData";
    private final JSONObject response;

    /**
     * The object is kept as given. A null one makes every getter throw a NullPointerException,
     * which is not caught.
     */
    public JSONData(JSONObject response) {
        this.response = response;
    }

    public boolean getBoolean(String key) {
        try {
            return this.response.getBoolean(key);
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return false;
        }
    }

    public double getDouble(String key) {
        try {
            return this.response.getDouble(key);
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return 0.0d;
        }
    }

    /**
     * A missing key and a stored 0 both return 0, so callers cannot tell them apart.
     */
    public int getInt(String key) {
        try {
            return this.response.getInt(key);
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Null means the key is missing or not an array; the parsers test for it before looping.
     */
    public JSONArray getJSONArray(String key) {
        try {
            return this.response.getJSONArray(key);
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return null;
        }
    }

    public Object getObject(String key) {
        try {
            return this.response.get(key);
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the wrapped object itself, so changes made through it show in later reads.
     */
    public JSONObject getResponse() {
        return this.response;
    }

    /**
     * Returns null for a missing key, so callers must handle null before calling string methods.
     */
    public String getString(String key) {
        try {
            return this.response.getString(key);
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return null;
        }
    }
}
