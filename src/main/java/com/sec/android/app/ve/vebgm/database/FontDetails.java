package com.sec.android.app.ve.vebgm.database;

/**
 * Holds the information of a downloadable font.
 */

public class FontDetails {

    // PackageId of the content
    private String mPackageId;
    // the FontName of the font
    private String mFontName;
    // Font Downloaded or Not
    private boolean isDownloaded;
    // web URl of the item
    private String mDownloadURL;

    public FontDetails() {
    }

    public String getDownloadURL() {
        return mDownloadURL;
    }

    /**
     * For getting Font name
     *
     * @return font name
     */
    public String getFontName() {
        return mFontName;
    }

    /**
     * For getting the packageId of the item
     *
     * @return packageId of the item
     */
    public String getPackageId() {
        return mPackageId;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Unlike the other setters this returns void, so it cannot end a chain.
     */
    public void setDownloadURL(String downloadURL) {
        mDownloadURL = downloadURL;
    }

    public FontDetails setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
        return this;
    }

    public FontDetails setFontName(String fontName) {
        this.mFontName = fontName;
        return this;
    }

    public FontDetails setPackageId(String packageId) {
        this.mPackageId = packageId;
        return this;
    }

    @Override
    public String toString() {
        return "FontDetails{" +
                "mPackageId='" + mPackageId + '\'' +
                ", mFontName='" + mFontName + '\'' +
                ", isDownloaded=" + isDownloaded +
                ", mDownloadURL='" + mDownloadURL + '\'' +
                '}';
    }

    public FontDetails(String mPackageId, String mFontName, boolean isDownloaded, String mDownloadURL) {
        this.mPackageId = mPackageId;
        this.mFontName = mFontName;
        this.isDownloaded = isDownloaded;
        this.mDownloadURL = mDownloadURL;
    }

    /**
     * Row-style constructor: only an int of exactly 1 counts as downloaded; 0, 2 or -1 all give
     * false.
     */
    public FontDetails(String packageId, String fontName, int isDownload, String downloadURL) {
        mPackageId = packageId;
        mFontName = fontName;
        isDownloaded = isDownload == 1;
        mDownloadURL = downloadURL;
    }
}
