/*
 * Parses the font resource list returned by the server into FontDetails objects and stores them
 * through DatabaseHelper. parserJsonToFontDetails walks the "categories" and "resources" arrays
 * and collects each font in mFontDetailsList. Once every category has parsed, it inserts all
 * collected fonts.
 */
package com.sec.android.app.ve.vebgm.downloader.restapi;

import android.content.Context;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.database.FontDetails;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontDownloader extends BaseDownloader {
    private static final String TAG = "Asset_FontDownloader";
    private final DatabaseHelper mDBHelper;
    /**
     * Never cleared here, so each successful parse inserts the fonts from earlier calls again
     * along with the new ones.
     */
    private final List mFontDetailsList;

    public FontDownloader(Context context) {
        super(context);
        this.mDBHelper = DatabaseHelper.newInstance(context);
        this.mFontDetailsList = new ArrayList();
    }

    /**
     * Every new font is marked not downloaded. Keys absent from the JSON leave null in the
     * matching fields.
     */
    private FontDetails convertJsonDataToFontDetails(JSONData jsonData) {
        FontDetails fontDetails = new FontDetails();
        String fontName = jsonData.getString("resourceName");
        fontDetails.setPackageId(jsonData.getString("resourceId")).setFontName(fontName).setDownloaded(false).setDownloadURL(jsonData.getString("downloadUrl"));
        return fontDetails;
    }

    private void insertFontsToDatabase() {
        for (FontDetails fontDetails : (List<FontDetails>) this.mFontDetailsList) {
            this.mDBHelper.insertFontDetails(fontDetails);
        }
    }

    public void parserJsonToFontDetails(JSONData data) {
        LogUtils.log_d(TAG, "parserJsonToFontDetails called!!!");
        JSONArray listCategory = data.getJSONArray("categories");
        if (listCategory == null) {
            return;
        }
        for (int i = 0; i < listCategory.length(); i++) {
            try {
                JSONArray listFontCategory = listCategory.getJSONObject(i).getJSONArray("resources");
                for (int j = 0; j < listFontCategory.length(); j++) {
                    try {
                        JSONObject jsonObject = listFontCategory.getJSONObject(j);
                        JSONData fontJsonData = new JSONData(jsonObject);
                        this.mFontDetailsList.add(convertJsonDataToFontDetails(fontJsonData));
                    } catch (JSONException e) {
                        LogUtils.printStackTrace(TAG, e.getMessage(), e);
                        LogUtils.log_d(TAG, "Parser Json Error: " + e.getMessage());
                    }
                }
            } catch (JSONException e2) {
                // A category without a "resources" array stops the whole parse before insertion,
                // so nothing from this call reaches the database. Entries collected before the
                // stop stay in the list.
                LogUtils.printStackTrace(TAG, e2.getMessage(), e2);
                return;
            }
        }
        insertFontsToDatabase();
    }
}
