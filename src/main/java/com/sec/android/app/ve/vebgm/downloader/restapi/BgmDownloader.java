/*
 * Turns BGM resource lists returned by the server into BGMDetails objects, keeps them in one list,
 * and downloads a chosen entry through the BaseDownloader path. The constructor fixes the type to
 * BGM, so a token leads to one list request per category. parserJsonToBGMDetails takes one list
 * response and its category, splits each resource name into a name and a category, and appends the
 * results. getListBgmPkgIdByCategory then filters that list by the stripped category names.
 */
package com.sec.android.app.ve.vebgm.downloader.restapi;

import android.content.Context;

import com.sec.android.app.ve.vebgm.database.BGMDetails;
import com.sec.android.app.ve.vebgm.downloader.listener.DownloadListener;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgmDownloader extends BaseDownloader {
    private static final String TAG = "Asset_BgmDownloader";
    /**
     * Grows with every parse call, since nothing here removes or merges entries. getListBGMDetails
     * hands out this same list.
     */
    private final List listBGMDetails = new ArrayList();

    public BgmDownloader(Context context) {
        super(context);
        setType_data(TYPE_DATA.BGM);
    }

    /**
     * Returns null only when "resourceName" is absent. A missing id or URL comes through as null
     * from JSONData.
     */
    private BGMDetails convertJsonDataToBGMDetails(JSONData jsonData) {
        BGMDetails details;
        String resourceName = jsonData.getString("resourceName");
        if (resourceName == null) {
            return null;
        }
        if (resourceName.endsWith("_F")) {
            // For "BGM_Calm_Rain_F" this gives "BGM_Calm_Rain", then the name "Rain" and the
            // category "Calm". There must be at least one '_' before "_F", or substring throws.
            String bgmNameWithCategory = resourceName.substring(0, resourceName.lastIndexOf('_'));
            String bgmName = bgmNameWithCategory.substring(bgmNameWithCategory.lastIndexOf('_') + 1);
            String bgmCategory = bgmNameWithCategory.substring(bgmNameWithCategory.indexOf('_') + 1, bgmNameWithCategory.lastIndexOf('_'));
            details = new BGMDetails(bgmName.replaceAll(" ", "_").toLowerCase(), jsonData.getString("resourceId"), bgmName, bgmCategory.replace("BGM_", ""), jsonData.getString("downloadUrl"), 0L, 1);
        } else {
            // Without the "_F" suffix, "BGM_Calm_Rain" gives the name "Rain" and the category
            // "Calm_Rain". A name with no '_' is used whole for both.
            String bgmName2 = resourceName.substring(resourceName.lastIndexOf('_') + 1);
            details = new BGMDetails(bgmName2.replaceAll(" ", "_").toLowerCase(), jsonData.getString("resourceId"), bgmName2, resourceName.replace("BGM_", ""), jsonData.getString("downloadUrl"), 0L);
        }
        // A missing or non-numeric revision is stored as 0.
        details.setRevision(jsonData.getInt("revision"));
        return details;
    }

    /**
     * Skips the argument checks of BaseDownloader.downloadFiles and goes straight to
     * requestFileDownload.
     */
    public void downloadFiles(BGMDetails details, DownloadListener downloadListener) {
        requestFileDownload(details.getPackageId(), details.getBgmName(), details.getDownloadURL(), downloadListener);
    }

    public List getListBGMDetails() {
        return this.listBGMDetails;
    }

    /**
     * Compares against the stored category, such as "Calm", not the "BGM_Calm" request string. A
     * null stored category makes equals throw.
     */
    public List getListBgmPkgIdByCategory(String category) {
        List listPkgId = new ArrayList();
        for (BGMDetails bgmDetails : (List<BGMDetails>) this.listBGMDetails) {
            if (bgmDetails.getCategory().equals(category)) {
                listPkgId.add(bgmDetails.getPackageId());
            }
        }
        return listPkgId;
    }

    /**
     * Expects an object whose "categories" array holds objects that each have a "resources" array.
     * Without "categories", it returns having added nothing.
     */
    public void parserJsonToBGMDetails(String category, JSONData data) {
        JSONArray listCategory = data.getJSONArray("categories");
        if (listCategory == null) {
            return;
        }
        for (int i = 0; i < listCategory.length(); i++) {
            try {
                JSONArray listBgmCategory = listCategory.getJSONObject(i).getJSONArray("resources");
                for (int j = 0; j < listBgmCategory.length(); j++) {
                    try {
                        JSONObject jsonObject = listBgmCategory.getJSONObject(j);
                        JSONData jsonData = new JSONData(jsonObject);
                        BGMDetails bgmDetails = convertJsonDataToBGMDetails(jsonData);
                        // A non-null request category overrides the category parsed from the name,
                        // after "BGM_" is stripped. A null result from the conversion is not
                        // added to the list.
                        if (!(category == null || bgmDetails == null)) {
                            bgmDetails.setCategory(category.replace("BGM_", ""));
                        }
                        if (bgmDetails != null) {
                            this.listBGMDetails.add(bgmDetails);
                        }
                    } catch (JSONException e) {
                        // A bad resource is reported to mListener with code 0, and parsing goes on
                        // with the next one.
                        LogUtils.printStackTrace(TAG, e.getMessage(), e);
                        this.mListener.onError(0, e.getMessage());
                    }
                }
            } catch (JSONException e2) {
                // A category without a usable "resources" array is only logged, and the next
                // category is parsed.
                LogUtils.printStackTrace(TAG, e2.getMessage(), e2);
            }
        }
    }
}
