/*
 * Holds one background-music item's record: package id, title, name, category, download URL,
 * install timestamp, a fragmented flag, a revision and a license-expired flag. Every setter
 * returns this, so a record can be filled by chained calls, starting from the empty constructor.
 * The two field-taking constructors set the same six fields and differ only in the fragmented
 * flag: the shorter one fixes it at 0. Neither constructor sets revision or license-expired, which
 * keep their defaults of 0 and false until the setters are called.
 */
package com.sec.android.app.ve.vebgm.database;

public class BGMDetails {

    private String mPackageId;
    private String mTitle;
    private String mBgmName;
    private String mCategory;
    private String mDownloadURL;
    private long mInstallTimeStamp;
    /**
     * Stored as an int rather than a boolean; the six-argument constructor sets it to 0.
     */
    private int mIsFragmented;
    private int mRevision;
    /**
     * Can only be set through setLicenseExpired; both constructors leave it false.
     */
    private boolean mLicenseExpired;

    public String getBgmName() {
        return mBgmName;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getDownloadURL() {
        return mDownloadURL;
    }

    public long getInstallTimeStamp() {
        return mInstallTimeStamp;
    }

    public int getIsFragmented() {
        return mIsFragmented;
    }

    public boolean getLicenseExpired() {
        return mLicenseExpired;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public int getRevision() {
        return mRevision;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Setters return this so calls chain, e.g. new
     * BGMDetails().setPackageId(id).setTitle(title).setRevision(2).
     */
    public BGMDetails setBgmName(String mBgmName) {
        this.mBgmName = mBgmName;
        return this;
    }

    public BGMDetails setCategory(String mCategory) {
        this.mCategory = mCategory;
        return this;
    }

    public BGMDetails setDownloadURL(String mDownloadURL) {
        this.mDownloadURL = mDownloadURL;
        return this;
    }

    public BGMDetails setInstallTimeStamp(long mInstallTimeStamp) {
        this.mInstallTimeStamp = mInstallTimeStamp;
        return this;
    }

    public BGMDetails setIsFragmented(int mIsFragmented) {
        this.mIsFragmented = mIsFragmented;
        return this;
    }

    public BGMDetails setLicenseExpired(boolean licenseExpired) {
        mLicenseExpired = licenseExpired;
        return this;
    }

    public BGMDetails setPackageId(String mPackageId) {
        this.mPackageId = mPackageId;
        return this;
    }

    public BGMDetails setRevision(int mRevision) {
        this.mRevision = mRevision;
        return this;
    }

    public BGMDetails setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    /**
     * Leaves the strings null, the numbers 0 and the license flag false.
     */
    public BGMDetails() {
    }

    /**
     * @param mPackageId package id of item
     * @param mTitle Title of item
     * @param mBgmName The Bgm Name
     * @param mCategory The category
     * @param mDownloadURL The download url of the item
     * @param mInstallTimeStamp The install time stamp
     * @param mIsFragmented The fragmented flag
     */

    public BGMDetails(final String mPackageId, final String mTitle, final String mBgmName, final String mCategory, final String mDownloadURL, final long mInstallTimeStamp, final int mIsFragmented) {
        // mRevision stays 0 and mLicenseExpired stays false, because this constructor does not
        // take them.
        this.mPackageId = mPackageId;
        this.mTitle = mTitle;
        this.mBgmName = mBgmName;
        this.mCategory = mCategory;
        this.mInstallTimeStamp = mInstallTimeStamp;
        this.mIsFragmented = mIsFragmented;
        this.mDownloadURL = mDownloadURL;
    }

    public BGMDetails(final String mPackageId, final String mTitle, final String mBgmName, final String mCategory, final String mDownloadURL, final long mInstallTimeStamp) {
        this.mPackageId = mPackageId;
        this.mTitle = mTitle;
        this.mBgmName = mBgmName;
        this.mCategory = mCategory;
        this.mInstallTimeStamp = mInstallTimeStamp;
        this.mDownloadURL = mDownloadURL;
        // Explicitly 0, which is the same value an int field gets by default.
        this.mIsFragmented = 0;
    }
}
