package com.sec.android.app.ve.vebgm.downloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Provide the SCloud server address
 */
public class ServerAddress {
    private static String CONFIG_FILE_PATH_FOR_TEST_SERVER;
    private static final String TAG = "Asset_ServerAddress";

    static {
        // Runs once at class load. If there is no external directory, the path stays null and
        // getServerUrl's catch logs the resulting exception.
        if (Environment.getExternalStorageDirectory() != null) {
            StringBuilder buf = new StringBuilder();
            buf.append(Environment.getExternalStorageDirectory().toString())
                    .append(File.separator)
                    .append("Asset_server_STG")
                    .append(".test");
            CONFIG_FILE_PATH_FOR_TEST_SERVER = buf.toString();
        }
    }

    /**
     * Return the SCloud server address: the STG server while the test-server file exists, else
     * the PRD server
     *
     * @param  context Application context
     * @return server url
     */
    public static String getServerUrl(Context context) {
        try {
            if (new File(CONFIG_FILE_PATH_FOR_TEST_SERVER).exists()) {
                return setStgServer(context);
            }
            LogUtils.log_w(TAG, "getServerUrl: Accessing PRD server");
        } catch (Exception e) {
            LogUtils.log_e(TAG, e.getMessage());
        }
        return "https://api.samsungcloud.com";
    }

    /**
     * The toast is posted to the main looper because a Toast must be shown on the UI thread, so
     * this can be called from any thread. The test-server file's first line, when given, is the
     * server address.
     */
    private static String setStgServer(Context context) throws IOException {
        //Show toast
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context,"STG server", Toast.LENGTH_SHORT).show()
        );
        try (BufferedReader reader = new BufferedReader(new FileReader(CONFIG_FILE_PATH_FOR_TEST_SERVER))) {
            String address = reader.readLine();
            return address == null || address.trim().isEmpty() ? "https://stg-api.samsungcloud.com" : address.trim();
        }
    }
}
