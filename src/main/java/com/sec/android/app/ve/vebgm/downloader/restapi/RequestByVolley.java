/*
 * Builds and sends one JSON HTTP request with Volley and passes the outcome to an
 * OnResponseListener. Callers chain setUrl, setMethod, putHeaders, putParameters and
 * setOnResponseListener, then call run. The listener must be set before a reply arrives, since
 * both the success path and the error path call it without a null check. Successful bodies go to
 * onResponse. Errors are decoded by parseVolleyError into a numeric code for onError and may show
 * a toast for two server codes.
 */
package com.sec.android.app.ve.vebgm.downloader.restapi;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestByVolley {
    public static final String TAG = "Asset_RequestByVolley";
    /**
     * Static, so every instance shares it; nothing in this class clears it, so the daily-limit
     * toast appears at most once per process.
     */
    private static boolean bDialyLimitToastDisplayed;
    private final Context mContext;
    /**
     * Returned unchanged by the request's getHeaders, so its entries become the HTTP headers of
     * the request.
     */
    final Map mMapHeaders;
    /**
     * Collects the putParameters pairs and is handed to JsonObjectRequest as the request body.
     */
    private final JSONObject mObject;
    /**
     * Starts at 0, which Volley's Request.Method defines as GET.
     */
    private int mMethod;
    private String mUrl;
    private OnResponseListener onResponseListener;

    public RequestByVolley(Context context) {
        mUrl = null;
        onResponseListener = null;
        mMethod = 0;
        mContext = context;
        mObject = new JSONObject();
        mMapHeaders = new HashMap();
    }

    /**
     * Success callback wired up in run; the body is logged and passed on unchanged.
     */
    private void onVolleyResponse(JSONObject response) {
        LogUtils.log_d(TAG, "onResponse: " + response.toString());
        onResponseListener.onResponse(response);
    }

    private void showErrorToast(String rcode) {
        // "131429": daily limit exceeded, "131500": server-side error
        if (rcode.equals("131429")) {
            if (!bDialyLimitToastDisplayed) {
                Toast.makeText(mContext, R.string.vebgm_toast_message_daily_free_reached, Toast.LENGTH_LONG).show();
                bDialyLimitToastDisplayed = true;
            }
        } else if (rcode.equals("131500")) {
            // Unlike the daily-limit case, a server error shows a toast every time it occurs; any
            // other rcode shows nothing.
            Toast.makeText(mContext, R.string.vebgm_failed_to_download, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * error.networkResponse.data, read as UTF-8, must be a JSON object with string fields "rcode" and "rmsg". If a
     * field is missing or rcode is not numeric after trimming, onError gets the HTTP status and no
     * toast shows; with no response at all, such as a timeout, it gets 0. onError gets
     * error.getMessage(), not rmsg.
     */
    public void parseVolleyError(VolleyError error) {
        if (error.networkResponse == null) {
            onResponseListener.onError(0, error.getMessage());
            return;
        }
        try {
            JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
            String rcode = body.getString("rcode");
            String rmsg = body.getString("rmsg");
            // onError runs before the log and the toast, so a parse failure here skips both; for
            // example, rcode "131429" gives onError(131429, message) followed by the daily-limit
            // toast.
            onResponseListener.onError(Integer.parseInt(rcode.trim()), error.getMessage());
            LogUtils.log_e(TAG, "Error: rcode: " + rcode + ", rmsg: " + rmsg);
            showErrorToast(rcode);
        } catch (Exception e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            onResponseListener.onError(error.networkResponse.statusCode, error.getMessage());
        }
    }

    /**
     * Adds or replaces a header, so a duplicate name keeps only its last value; returns this for
     * chaining.
     */
    public RequestByVolley putHeaders(String name, String value) {
        mMapHeaders.put(name, value);
        LogUtils.log_d(TAG, "putHeaders: [" + name + ", " + value + "]");
        return this;
    }

    /**
     * Sets a string field in the body, and a duplicate key overwrites the earlier value. On a
     * JSONException the pair is dropped and only logged, and the builder still returns this.
     */
    public RequestByVolley putParameters(String key, String value) {
        try {
            mObject.put(key, value);
            LogUtils.log_d(TAG, "putParameters: [" + key + ", " + value + "]");
        } catch (JSONException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return this;
    }

    /**
     * Each call builds a new Volley queue for this one request. Volley delivers both callbacks on
     * the main thread, which is where the error toasts are shown.
     */
    public void run() {
        JsonObjectRequest request = new JsonObjectRequest(mMethod, mUrl, mObject,
                response -> onVolleyResponse((JSONObject) response),
                this::parseVolleyError) {
            @Override
            public Map getHeaders() {
                return mMapHeaders;
            }
        };
        Volley.newRequestQueue(mContext).add(request);
    }

    public RequestByVolley setMethod(int method) {
        mMethod = method;
        return this;
    }

    public RequestByVolley setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
        return this;
    }

    public RequestByVolley setUrl(String url) {
        LogUtils.log_i(TAG, "URL: " + url);
        mUrl = url;
        return this;
    }

    /**
     * Receives the result of run: onResponse with the parsed body, or onError with the code worked
     * out by parseVolleyError.
     */
    public interface OnResponseListener {
        void onError(int errorCode, String errorMsg);

        void onResponse(JSONObject response);
    }
}
