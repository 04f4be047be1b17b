/*
 * Supplies a device token for server requests. requestToken returns the cached token from
 * preferences while it is present and unexpired. Otherwise it posts to the token endpoint with a
 * header holding a PBKDF2 hash of the Android ID. onResponse stores the token with an absolute
 * expiry time and then passes it to the listener, and onError forwards failures. The listener is a
 * single field that requestToken or setListener replaces.
 */
package com.sec.android.app.ve.vebgm.downloader;

import android.content.Context;
import android.provider.Settings;

import com.sec.android.app.ve.vebgm.downloader.restapi.JSONData;
import com.sec.android.app.ve.vebgm.downloader.restapi.RequestByVolley;
import com.sec.android.app.ve.vebgm.util.LogUtils;
import com.sec.android.app.ve.vebgm.util.PreferencesHelpers;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONObject;

public class TokenManager implements RequestByVolley.OnResponseListener {
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_EXPIRES = "expires";
    public static final String TAG = "Asset_TokenManager";

    private final PreferencesHelpers mPreferencesHelpers;
    private OnRequestTokenListener mListener;

    private Context mContext;

    public TokenManager(Context context) {
        mContext = context;
        mPreferencesHelpers = PreferencesHelpers.getInstance(mContext.getApplicationContext());
    }

    /**
     * Derives a 128-bit key with PBKDF2WithHmacSHA1 over 30 iterations with a fixed salt, which
     * gives 16 bytes or 32 hex characters. The same device id always yields the same hash.
     */
    private String generateStrongDeviceIDHash(String deviceId)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        //device id as password value for PBE logic
        char[] cdidChar = deviceId.toCharArray();

        //salt for PBE logic
        byte[] salt = "LINDOR".getBytes(Charset.forName("UTF-8"));
        int iterationCount = 30;
        int keyLength = 128;

        byte[] encryptedKey = null;
        SecretKeyFactory keyFactory;

        //spec with the device id & pre-defined salt constant
        PBEKeySpec pbeKeySpec = new PBEKeySpec(cdidChar, salt,
                iterationCount, keyLength);
        //SecretKeyFactory to derive a key using PBKDF2WithHmacSHA1 algorithm
        keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

        //derived key bytes from the PBE spec
        encryptedKey = keyFactory.generateSecret(pbeKeySpec).getEncoded();
        return toHex(encryptedKey);
    }

    //returns the given bytes as a zero-padded hex string
    private String toHex(byte[] array) {
        // Signum 1 makes the bytes read as a positive number. toString(16) drops leading zeros, so
        // the result is padded back to two characters per byte. For example, bytes 0x00 0x0A give
        // "a", which is padded by 3 to "000a".
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < paddingLength; i++) {
                builder.append("0");
            }

            return builder + hex;
        } else {
            return hex;
        }
    }

    //util for token logic related
    private String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isAccessTokenValid() {
        // The stored expiry is an absolute time in milliseconds, as computed in onResponse.
        return System.currentTimeMillis() < mPreferencesHelpers.getTokenExpiresTime();
    }

    private void saveToken(String deviceToken, long rawExpiresTime) {
        mPreferencesHelpers.saveAccessToken(deviceToken);
        mPreferencesHelpers.saveTokenExpiresTime(rawExpiresTime);
    }
    //request token logic related
    public void requestToken(OnRequestTokenListener listener) {
        mListener = listener;

        String accessToken = mPreferencesHelpers.getAccessToken();
        // The listener is saved before this check. A missing or expired token falls through to a
        // server request whose result reaches that listener.
        if (accessToken != null) {
            if (isAccessTokenValid()) {
                listener.onSuccess(accessToken);
                return;
            }
        }
        requestTokenToServer();
    }

    public void requestTokenToServer() {
        RequestByVolley requester = new RequestByVolley(mContext);

        // The base address comes from ServerAddress, with the token path appended.
        String tokenUrl = ServerAddress.getServerUrl(mContext) + "/device/v1/token";
        String cDeviceId = null;
        try {
            String commonDeviceId = getAndroidId(); //Fetching current device id
            cDeviceId = generateStrongDeviceIDHash(commonDeviceId); //Hashing
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        // The response or error comes back to this object through OnResponseListener.
        requester.setUrl(tokenUrl)
                .setMethod(com.android.volley.Request.Method.POST)
                .setOnResponseListener(TokenManager.this)
                .putHeaders("x-sc-cdid", cDeviceId)
                .putHeaders("x-sc-app-id", "YOUR_SCLOUD_APP_ID")
                .putHeaders("x-sc-dvc-type", "01")
                .putHeaders("x-sc-os-type", "1")
                .run();
    }

    // overrides for response and error
    @Override
    public void onResponse(JSONObject response) {
        LogUtils.log_d(TAG, "Token onResponse called");

        JSONData jsonData = new JSONData(response);
        String token = jsonData.getString(KEY_DEVICE_TOKEN);
        long expires = jsonData.getInt(KEY_EXPIRES);
        // expires is added to the current time in milliseconds, so a value of 3600000 yields an
        // expiry one hour from now.
        long rawExpiresTime = System.currentTimeMillis() + expires;

        // The token is saved before the listener is told, so it is cached even when no listener is
        // set.
        saveToken(token, rawExpiresTime);
        if (mListener != null) {
            mListener.onSuccess(token);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (mListener != null) {
            mListener.onError(errorCode, errorMsg);
        }
    }


    public void setContext(Context context) {
        // Later requests use the new context, but the preferences helper stays the one built in
        // the constructor.
        mContext = context;
    }

    public void setListener(OnRequestTokenListener listener) {
        mListener = listener;
    }

    public interface OnRequestTokenListener {
        void onSuccess(String deviceToken);

        void onError(int errorCode, String errorMsg);
    }
}
