/*
 * Keeps a local SQLite store of background-music and font entries keyed by package ID, behind one
 * shared helper instance. Callers call newInstance once with a Context and then use getInstance.
 * The constructor opens the database, so table creation or upgrade runs right away. Outside
 * creation and upgrade, every query and write goes through getInstanceReadableDatabase or
 * getInstanceWritableDatabase, which reopen the cached handle when it has been closed. Inserts
 * first look for an existing row with the same package ID and refuse duplicates, while updates
 * match rows by that ID.
 */
package com.sec.android.app.ve.vebgm.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate for a new database file and onUpgrade
 * when the stored version is older than DB_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG                             = "Asset_DatabaseHelper";

    public static final String BGM_PROVIDER_AUTHORITY           = "com.sec.android.app.ve.vebgm.bgmhandler";
    public static final String BGM_PROVIDER_TABLE_BGM           = "Bgm";
    private static final String DB_FILE_NAME                    = "VEBGMProvider.db";
    /**
     * Raising this makes the framework call onUpgrade with this value as newVersion. onUpgrade
     * keeps data only for 5 and 6; any other value drops and recreates both tables.
     */
    private static final int DB_VERSION = 6;
    private static final String DB_TABLE_FONT                   = "tbFont";
    /**
     * Uses IF NOT EXISTS, so upgradeDatabaseForSOS can run it on a database that already has the
     * font table. The column names are reached through the class name because they are declared
     * further down; as constant strings they are inlined at compile time.
     */
    public static final String DB_CREATE_TABLE_FONT             = "CREATE TABLE IF NOT EXISTS " +
                                                                  DB_TABLE_FONT + "(" +
                                                                  DatabaseHelper.DB_TABLE_COL_PACKAGE_ID + " TEXT NOT NULL PRIMARY KEY, " +
                                                                  DatabaseHelper.DB_TABLE_COL_FONT_NAME + " TEXT NOT NULL, " +
                                                                  DatabaseHelper.DB_TABLE_COL_IS_DOWNLOADED + " INTEGER DEFAULT 0," +
                                                                  DatabaseHelper.DB_TABLE_COL_URL + " TEXT NOT NULL)";

    private static final String DB_TABLE_COL_CATEGORY           = "Category";
    private static final String DB_TABLE_COL_IS_FRAGMENTED      = "isFragmented";
    private static final String DB_TABLE_COL_REVISION           = "Revision";
    private static final String DB_TABLE_COL_LICENSE_EXPIRED    = "licenseExpired";

    public static final String DB_TABLE_COL_BGM_NAME            = "bgmName";
    public static final String DB_TABLE_COL_INSTALLED           = "installed";
    public static final String DB_TABLE_COL_TITLE               = "Title";
    private static final String DB_TABLE_COL_PACKAGE_ID         = "packageID";
    public static final String DB_TABLE_COL_IS_DOWNLOADED       = "IsDownloaded";
    private static final String DB_TABLE_COL_URL                = "Url";
    private static final String DB_TABLE_COL_FONT_NAME          = "fontName";

    /**
     * Has no IF NOT EXISTS, so running it while Bgm exists throws; reInitDatabase and the Url
     * branch of upgradeDatabaseForSOS drop the table first. Revision defaults to 1 and the flag
     * columns to 0.
     */
    private static final String DB_CREATE_TABLE_BGM = "create table "
            + BGM_PROVIDER_TABLE_BGM + "("
            + DB_TABLE_COL_PACKAGE_ID       + " text not null primary key, "
            + DB_TABLE_COL_TITLE            + " text not null,"
            + DB_TABLE_COL_BGM_NAME         + " text not null,"
            + DB_TABLE_COL_CATEGORY         + " text not null,"
            + DB_TABLE_COL_URL              + " text not null,"
            + DB_TABLE_COL_IS_FRAGMENTED    + " integer default 0,"
            + DB_TABLE_COL_IS_DOWNLOADED    + " integer default 0 , "
            + DB_TABLE_COL_REVISION         + " integer default 1 , "
            + DB_TABLE_COL_LICENSE_EXPIRED  + " integer default 0 , "
            + DB_TABLE_COL_INSTALLED        + " integer default 0 "
            + " )";

    private static final String DB_QUERY_ALL_COLUMNS            = "Select * from ";
    private static final String DB_QUERY_WHERE                  = " where ";
    /**
     * Ends with " where ", so callers append a condition such as "packageID = ?" to get a complete
     * query.
     */
    private static final String DB_QUERY_BGM_PKG_ID             = DB_QUERY_ALL_COLUMNS + BGM_PROVIDER_TABLE_BGM + DB_QUERY_WHERE ;

    /**
     * Set once by newInstance; getInstance returns null until then.
     */
    private static DatabaseHelper sInstance;
    /**
     * Handles opened in the constructor and cached; the getInstance* accessors replace them when
     * they have been closed.
     */
    private SQLiteDatabase mReadableDatabase, mWriteableDatabase;

    private DatabaseHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);

        LogUtils.log_d(TAG, "DatabaseHelper");

        // Opening here forces onCreate or onUpgrade to run during construction, before any caller
        // query.
        mReadableDatabase = getReadableDatabase();
        mWriteableDatabase = getWritableDatabase();
    }

    /**
     * Returns true when at least one row in the table has the given packageID. A SQLiteException
     * is logged and reported as false, so the caller then goes on to try the insert.
     */
    private boolean checkIfRowAlreadyExist(String table, String itemID)  {
        LogUtils.log_d(TAG, "checkIfRowAlreadyExist: itemID = " + itemID);
        SQLiteDatabase db = getInstanceReadableDatabase();
        boolean result = false;
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + table + " WHERE " + DB_TABLE_COL_PACKAGE_ID + " = ? ", new String[] {itemID})) {
            if(cursor != null) {
                result = cursor.moveToFirst();
            }
        } catch(SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return result;
    }

    public static DatabaseHelper getInstance() {
        return sInstance;
    }

    /**
     * Returns the new row ID, or -1 when there is no writable handle or SQLiteDatabase.insert
     * reports failure. A primary-key clash is reported that way too, because insert returns -1
     * instead of throwing.
     */
    private long insert(String table, ContentValues values) {
        SQLiteDatabase db = getInstanceWritableDatabase();
        long result = -1;

        if (db == null){
            return result;
        }
        // Write-ahead logging is requested before each insert. A false return is only logged, and
        // the insert still runs.
        if (!db.enableWriteAheadLogging()) {
            LogUtils.log_e(TAG, "insert: Fail to set WAL mode");
        }

        try {
            result = db.insert(table, null, values);
            if(result == -1) {
                LogUtils.log_e(TAG, "####### ERROR INSERTING TO ROW TO BGM TABLE #########");
            }
        } catch(SQLiteException e) {
            LogUtils.log_e(TAG, "insertBGMDetails 2: SQLiteException...");
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return result;
    }

    private boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName) {

        boolean result = false;
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getString(1).equals(columnName)) {
                        LogUtils.log_i(TAG, "table " + tableName + " doesn't exist column " + columnName);
                        result = true;
                    }
                } while (cursor.moveToNext());
            }

        } catch(SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Creates the shared helper on the first call only. Later calls ignore their Context and
     * return the same instance.
     */
    public static DatabaseHelper newInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    /**
     * Drops both tables in one transaction, then onCreate rebuilds them empty in its own
     * transaction, so all stored rows are lost. Exceptions are not caught here and propagate out
     * of onUpgrade.
     */
    private void reInitDatabase(SQLiteDatabase sqLiteDatabase) {

        LogUtils.log_i(TAG, "reInitDatabase");

        try {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Bgm");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_FONT);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns the number of rows changed, or 0 when a SQLiteException is logged. The update*
     * wrappers turn that count into a boolean.
     */
    private long update(String table, String where, String[] whereArgs, ContentValues values) {
        long result = 0;
        SQLiteDatabase db = getInstanceWritableDatabase();

        try {
            result = db.update(table, values, where, whereArgs);
        } catch(SQLiteException e) {
            LogUtils.log_e(TAG, "update data to db: SQLiteException");
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Brings an older Bgm table up to the current columns inside one transaction. Revision and
     * licenseExpired are added when missing, and a table without Url is dropped and recreated,
     * losing its rows. The font table is then created if it is absent.
     */
    private void upgradeDatabaseForSOS (SQLiteDatabase sqLiteDatabase) {

        LogUtils.log_i(TAG, "upgradeDatabaseForSOS");

        try {
            sqLiteDatabase.beginTransaction();

            if (!isColumnExist(sqLiteDatabase, BGM_PROVIDER_TABLE_BGM, DB_TABLE_COL_REVISION)){
                sqLiteDatabase.execSQL("ALTER TABLE " + BGM_PROVIDER_TABLE_BGM + " ADD COLUMN " + DB_TABLE_COL_REVISION + " INTEGER default 1 ");
            }

            if (!isColumnExist(sqLiteDatabase, BGM_PROVIDER_TABLE_BGM, DB_TABLE_COL_LICENSE_EXPIRED)){
                sqLiteDatabase.execSQL("ALTER TABLE " + BGM_PROVIDER_TABLE_BGM + " ADD COLUMN " + DB_TABLE_COL_LICENSE_EXPIRED + " INTEGER default 0 ");
            }

            // The recreated table already has Revision and licenseExpired, so columns added just
            // above are discarded together with the old table.
            if (!isColumnExist(sqLiteDatabase, BGM_PROVIDER_TABLE_BGM, DB_TABLE_COL_URL)) {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + BGM_PROVIDER_TABLE_BGM);
                sqLiteDatabase.execSQL(DB_CREATE_TABLE_BGM);
            }

            sqLiteDatabase.execSQL(DB_CREATE_TABLE_FONT);
            // Reached only when no step threw. On a SQLiteException the catch skips this line, so
            // endTransaction rolls back every ALTER, DROP and CREATE made in this call.
            sqLiteDatabase.setTransactionSuccessful();

        } catch(SQLiteException e) {
            LogUtils.printStackTrace(TAG, "upgradeDatabaseForSOS " + e.getMessage(), e);
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Deletes by packageID and returns the number of rows removed. It returns 0 when none matched
     * or a SQLiteException was logged, and -1 only when no writable handle is available.
     */
    public int deleteFromDB(String table, String itemID){
        SQLiteDatabase db = getInstanceWritableDatabase();
        int result = 0;

        if (db == null){
            return -1;
        }
        if (!db.enableWriteAheadLogging()) {
            LogUtils.log_e(TAG, "deleteFromDB: Fail to set WAL mode");
        }

        try {
            result = db.delete(table, DB_TABLE_COL_PACKAGE_ID + "=?", new String[]{itemID} );
        } catch (SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Returns every font row as a FontDetails; IsDownloaded counts as true only when the stored
     * integer is exactly 1. The list is declared outside the try, so an error mid-scan still
     * returns the rows read so far.
     */
    @SuppressLint("Range")
    public List getAllFonts() {
        List<FontDetails> fontDetails = new ArrayList<>();
        SQLiteDatabase db = getInstanceReadableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT * FROM " + DB_TABLE_FONT, null)) {
            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        FontDetails font = new FontDetails();
                        String id = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID));
                        String fontName = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_FONT_NAME));
                        int isDownloadedInt = cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_IS_DOWNLOADED));
                        boolean isDownloaded = (isDownloadedInt == 1);
                        String url = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_URL));

                        font.setPackageId(id).setFontName(fontName)
                                .setDownloaded(isDownloaded).setDownloadURL(url);

                        fontDetails.add(font);
                        cursor.moveToNext();
                    }
                }
            }
        } catch(SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return fontDetails;
    }

    /**
     * Returns each distinct Category value once, using a distinct query grouped on Category. No
     * ORDER BY is given, so the order is whatever SQLite returns, and the list stays empty when
     * there is no handle.
     */
    @SuppressLint("Range")
    public ArrayList getBGMCategoryListFromDB() {
        LogUtils.log_d(TAG, "getBGMCategoryListFromDB");

        SQLiteDatabase db = getInstanceReadableDatabase();
        ArrayList<String> category = new ArrayList<>();

        if (db != null) {
            try (Cursor cursor = db.query(true, BGM_PROVIDER_TABLE_BGM,
                    new String[]{DB_TABLE_COL_CATEGORY}, null, null, DB_TABLE_COL_CATEGORY, null, null, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            category.add(cursor.getString(cursor
                                    .getColumnIndex(DB_TABLE_COL_CATEGORY)));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (SQLiteException e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
            }
        }

        return category;

    }

    /**
     * Always returns an object whose package ID is pkgID. The other fields are filled only when a
     * matching row is found, so a missing row or a caught exception gives an object that holds
     * just the ID.
     */
    @SuppressLint("Range")
    public BGMDetails getBGMDetailByPkgID(String pkgID) {

        BGMDetails bgmDetails = new BGMDetails();
        bgmDetails.setPackageId(pkgID);

        LogUtils.log_d(TAG, "getBGMDetailByPkgID: " + pkgID);

        SQLiteDatabase db = getInstanceReadableDatabase();
        String query = DB_QUERY_BGM_PKG_ID + DB_TABLE_COL_PACKAGE_ID + " = ? ";

        try (Cursor cursor = db.rawQuery(query, new String[]{pkgID})) {

            if (cursor != null ) {
                if (cursor.moveToFirst()){
                    String title = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_TITLE));
                    String bgmName = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_BGM_NAME));
                    String category = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_CATEGORY));
                    String downloadURL = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_URL));
                    int revision = cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_REVISION));
                    int isFrag = cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_IS_FRAGMENTED));
                    long installed = cursor.getLong(cursor.getColumnIndex(DB_TABLE_COL_IS_DOWNLOADED));

                    bgmDetails.setTitle(title)
                            .setBgmName(bgmName)
                            .setCategory(category)
                            .setDownloadURL(downloadURL)
                            .setIsFragmented(isFrag)
                            .setInstallTimeStamp(installed)
                            .setRevision(revision);
                }
            }
        } catch (SQLiteException | IllegalStateException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return bgmDetails;
    }

    /**
     * Maps bgmName to packageID for one category, with keys inserted in ascending Title order.
     * When two rows share a bgmName, put overwrites the value but LinkedHashMap keeps the key at
     * its first position, so the later row's ID appears at the earlier place.
     */
    @SuppressLint("Range")
    public LinkedHashMap getBGMListPkgIdByCategory(String category) {

        LogUtils.log_d(TAG, "getBGMListPkgIdByCategory: " + category);

        SQLiteDatabase db = getInstanceReadableDatabase();
        LinkedHashMap<String, String> itemIds = new LinkedHashMap<>();

        String[] projection = {DB_TABLE_COL_TITLE,
                DB_TABLE_COL_BGM_NAME,
                DB_TABLE_COL_PACKAGE_ID,
                DB_TABLE_COL_CATEGORY,
                DB_TABLE_COL_IS_FRAGMENTED};

        String selection = DB_TABLE_COL_CATEGORY + "=?";

        String[] selectionArgs = {category};
        String sortOrder = DB_TABLE_COL_TITLE + " ASC";

        try (Cursor cursor = db.query(true, BGM_PROVIDER_TABLE_BGM, projection,
                selection, selectionArgs, null, null, sortOrder, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String key = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_BGM_NAME));
                        String value = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID));
                        itemIds.put(key, value);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return itemIds;
    }

    /**
     * Looks up rows with a matching bgmName. With one row its ID is returned; with two, the
     * fragmented one's ID is returned, or the last such if both are. It returns null when there
     * are no matches, more than two, two with neither fragmented, or a logged error.
     */
    @SuppressLint("Range")
    public String getBgmPkgIdFromName(String bgmName) {

        LogUtils.log_d(TAG, "getBgmPkgIdFromName: " + bgmName);

        SQLiteDatabase db = getInstanceReadableDatabase();
        String pkgID = null;
        int numberOfRows;
        try (Cursor cursor = db.rawQuery(DB_QUERY_ALL_COLUMNS + BGM_PROVIDER_TABLE_BGM
                + DB_QUERY_WHERE + DB_TABLE_COL_BGM_NAME + " =?", new String[]{bgmName})) {


            if(cursor != null ){

                numberOfRows = cursor.getCount();
                // More than two matches count as unresolvable, so null is returned before any row
                // is read.
                if ( numberOfRows > 2 ) {return pkgID; }
                // Positions on the first row so the single-row branch can read it directly. With
                // zero rows this fails and both branches below are skipped.
                cursor.moveToFirst();
                numberOfRows = cursor.getCount();

                if(numberOfRows == 1){
                    pkgID = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID));
                }else if(cursor.getCount() == 2) {
                    // Two rows with the same name: prefer the fragmented one
                    while (!cursor.isAfterLast()) {
                        if ( cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_IS_FRAGMENTED)) == 1){
                            pkgID = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID));
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } catch(SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return pkgID;

    }

    /**
     * Returns the Category of the first row whose bgmName matches, or the empty string when none
     * matches or an error is logged.
     */
    @SuppressLint("Range")
    public String getCategoryForBgmName(String bgmName) {

        SQLiteDatabase db = getInstanceReadableDatabase();
        String category = "";
        bgmName = bgmName.replace("\'", "\'");
        String query = DB_QUERY_ALL_COLUMNS + BGM_PROVIDER_TABLE_BGM + DB_QUERY_WHERE + DB_TABLE_COL_BGM_NAME + " = ?";
        try (Cursor cursor = db.rawQuery( query, new String[] {bgmName})) {
            if (cursor != null ) {

                if (cursor.moveToFirst()){
                    category = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_CATEGORY));
                }
            }
        } catch (SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        LogUtils.log_d(TAG, "getCategoryForBgmName: " + bgmName + ", category = " + category);
        return category;
    }

    /**
     * Builds a bgmName-to-packageID map from the downloaded rows of one category, deriving the
     * name from Title rather than the bgmName column. The name is the text after the last
     * underscore; for titles ending in _F, it is the text between the last two underscores.
     */
    @SuppressLint("Range")
    public LinkedHashMap getDownloadedBGMListPkgIdByCategory(String category) {

        LogUtils.log_d(TAG, "getDownloadedBGMListPkgIdByCategory: " + category);

        SQLiteDatabase db = getInstanceReadableDatabase();
        LinkedHashMap<String, String> itemIds = new LinkedHashMap<>();


        String query = DB_QUERY_ALL_COLUMNS + BGM_PROVIDER_TABLE_BGM + DB_QUERY_WHERE + DB_TABLE_COL_CATEGORY + " = ? and " +
                DB_TABLE_COL_IS_DOWNLOADED + " = ?";
        String[] selectionArgs = {category,"1"};
        try (Cursor cursor = db.rawQuery(query, selectionArgs)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String title = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_TITLE));
                        String pkgID = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID));

                        // Titles ending in "_F" replace an entry already collected for the same name
                        String bgmName;
                        // For "Pop_Song_F", temp becomes "Pop_Song" and bgmName becomes "Song". If
                        // "Song" was already collected from "Pop_Song", the entry is removed and
                        // put again, so it points at this row and moves to the end of the order.
                        // If "Pop_Song_F" comes first, the later "Pop_Song" finds the key present
                        // and is skipped, so the _F row wins in either order.
                        if (title.endsWith("_F")) {
                            String temp = title.substring(0, title.lastIndexOf("_"));
                            bgmName = temp.substring(temp.lastIndexOf("_") + 1);
                            if (itemIds.containsKey(bgmName)) {
                                itemIds.remove(bgmName);
                                itemIds.put(bgmName, pkgID);
                            }
                        } else {
                            // A title with no underscore gives lastIndexOf -1, so the whole title
                            // becomes the name; for "Song" the key is "Song".
                            bgmName = title.substring(title.lastIndexOf("_") + 1);
                        }
                        // Among titles without _F, the first row for a name wins. This step also
                        // adds an _F row whose name was not collected yet.
                        if (!itemIds.containsKey(bgmName)) {
                            itemIds.put(bgmName, pkgID);
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
        return itemIds;
    }

    /**
     * Returns the packageID of every row with IsDownloaded = 1 in the given table; both the Bgm
     * and the font table have the columns it reads. The table name is joined into the SQL text
     * rather than bound as an argument.
     */
    @SuppressLint("Range")
    public ArrayList getDownloadedListOfPkgID(String table) {

        LogUtils.log_d(TAG, "getDownloadedListOfPkgID: " + table);

        ArrayList<String> itemIds = new ArrayList<>();
        SQLiteDatabase db = getInstanceReadableDatabase();
        String query = DB_QUERY_ALL_COLUMNS + table + DB_QUERY_WHERE + DB_TABLE_COL_IS_DOWNLOADED + " = 1 ";

        if (db != null) {
            try (Cursor cursor = db.rawQuery(query, null)) {
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            itemIds.add(cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID)));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch(SQLiteException e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
            }
        }

        return itemIds;
    }

    /**
     * Returns an object holding at least the ID when no row matches. It returns null when a
     * SQLiteException or IllegalStateException is caught, so callers see two different "not found"
     * shapes.
     */
    @SuppressLint("Range")
    public FontDetails getFontDetailByPkgID(final String id) {
        FontDetails fontDetails = new FontDetails();
        fontDetails.setPackageId(id);

        LogUtils.log_d(TAG, "getBGMDetailByPkgID: " + id);

        SQLiteDatabase db = getInstanceReadableDatabase();
        String query = "SELECT * FROM " + DB_TABLE_FONT + " WHERE " + DB_TABLE_COL_PACKAGE_ID + " = ?";

        try (Cursor cursor = db.rawQuery(query, new String[]{id})) {

            if (cursor != null ) {
                if (cursor.moveToFirst()){
                    String fontName = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_FONT_NAME));
                    int isDownloadedInt = cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_IS_DOWNLOADED));
                    boolean isDownloaded = (isDownloadedInt == 1);
                    String downloadURL = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_URL));

                    fontDetails.setFontName(fontName)
                            .setDownloaded(isDownloaded)
                            .setDownloadURL(downloadURL);
                }
            }
        } catch (SQLiteException | IllegalStateException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            fontDetails = null;
        }
        return fontDetails;
    }

    /**
     * Same mapping as getAllFonts, restricted to rows stored with IsDownloaded = 1, so every
     * returned object reports downloaded as true.
     */
    @SuppressLint("Range")
    public List getFontDetailsDownloaded() {
        LogUtils.log_d(TAG, "getFontDetailsDownloaded");
        List<FontDetails> fontDetails = new ArrayList<>();
        SQLiteDatabase db = getInstanceReadableDatabase();

        try (Cursor cursor = db.rawQuery("SELECT * FROM " + DB_TABLE_FONT + " WHERE " + DB_TABLE_COL_IS_DOWNLOADED + " = 1", null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        FontDetails details = new FontDetails();
                        String id = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID));
                        String fontName = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_FONT_NAME));
                        int isDownloadedInt = cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_IS_DOWNLOADED));
                        boolean isDownloaded = (isDownloadedInt == 1);
                        String downloadURL = cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_URL));

                        details.setPackageId(id)
                                .setFontName(fontName)
                                .setDownloaded(isDownloaded)
                                .setDownloadURL(downloadURL);

                        fontDetails.add(details);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return fontDetails;
    }

    /**
     * Returns the cached handle, reopening it when it has been closed. The reopen goes through
     * getInstance(), which is this same object because newInstance is the only caller of the
     * private constructor.
     */
    public SQLiteDatabase getInstanceReadableDatabase() {
        if (!mReadableDatabase.isOpen()) {
            mReadableDatabase = getInstance().getReadableDatabase();
        }
        return mReadableDatabase;
    }

    /**
     * Writable counterpart of getInstanceReadableDatabase, used by every insert, update and delete
     * in this class.
     */
    public SQLiteDatabase getInstanceWritableDatabase() {
        if (!mWriteableDatabase.isOpen()) {
            mWriteableDatabase = getInstance().getWritableDatabase();
        }
        return mWriteableDatabase;
    }

    /**
     * Returns the packageID of each Bgm row whose licenseExpired flag is 1; updateLicenseExpired
     * is what stores that flag.
     */
    @SuppressLint("Range")
    public ArrayList getLicenseExpiredFromDB() {

        SQLiteDatabase db = getInstanceReadableDatabase();
        ArrayList<String> itemIds = new ArrayList<>();

        if (db != null) {
            try (Cursor cursor = db.rawQuery("Select * from Bgm where licenseExpired = 1", null)) {
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            itemIds.add(cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID)));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch(SQLiteException e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
            }
        }

        return itemIds;
    }

    /**
     * Returns the packageID of every Bgm row, in the order SQLite returns them, or an empty list
     * on error.
     */
    @SuppressLint("Range")
    public ArrayList getListBGMPkgID() {
        LogUtils.log_d(TAG, "getListOfPkgID: ");
        ArrayList<String> itemIds = new ArrayList<>();
        SQLiteDatabase db = getInstanceReadableDatabase();

        if (db != null) {
            try (Cursor cursor = db.rawQuery("Select * from " + BGM_PROVIDER_TABLE_BGM, null)) {
                if(cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            itemIds.add(cursor.getString(cursor.getColumnIndex(DB_TABLE_COL_PACKAGE_ID)));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch(SQLiteException e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
            }
        }

        return itemIds;
    }

    /**
     * Returns the new row ID, or -1 when the package ID is null, a row with that ID already
     * exists, or the insert fails. IsDownloaded and licenseExpired are not supplied, so a new row
     * gets their column default of 0.
     */
    public long insertBGMDetails(Context context, BGMDetails details) {

        LogUtils.log_d(TAG, "insertBGMDetails: " + details.getBgmName());

        long result;
        ContentValues initialValues = new ContentValues();
        initialValues.put(DB_TABLE_COL_PACKAGE_ID, details.getPackageId());
        initialValues.put(DB_TABLE_COL_TITLE, details.getTitle());
        initialValues.put(DB_TABLE_COL_BGM_NAME, details.getBgmName());
        initialValues.put(DB_TABLE_COL_CATEGORY, details.getCategory());
        initialValues.put(DB_TABLE_COL_URL, details.getDownloadURL());
        initialValues.put(DB_TABLE_COL_IS_FRAGMENTED, details.getIsFragmented());
        initialValues.put(DB_TABLE_COL_INSTALLED, details.getInstallTimeStamp());
        initialValues.put(DB_TABLE_COL_REVISION, details.getRevision());


        // Checked before touching the database because packageID is the NOT NULL primary key.
        if(details.getPackageId() == null){
            LogUtils.log_e(TAG, " ####### ERROR INSERTING TO BGM TABLE SQLITE_CONSTRAINT_PRIMARY_KEY FAILS #########");
            return -1;
        }

        if(!checkIfRowAlreadyExist(BGM_PROVIDER_TABLE_BGM, details.getPackageId())) {
            result = insert(BGM_PROVIDER_TABLE_BGM, initialValues);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Follows the same flow as insertBGMDetails for the font table, storing the downloaded flag as
     * 1 or 0. It returns -1 for a null ID, an existing row or a failed insert.
     */
    public long insertFontDetails(final FontDetails fontDetails) {
        LogUtils.log_d(TAG, "insertFrontDetails: " + fontDetails.toString());
        long result;
        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.DB_TABLE_COL_PACKAGE_ID, fontDetails.getPackageId());
        initialValues.put(DatabaseHelper.DB_TABLE_COL_FONT_NAME, fontDetails.getFontName());
        initialValues.put(DatabaseHelper.DB_TABLE_COL_IS_DOWNLOADED, fontDetails.isDownloaded() ? 1 : 0);
        initialValues.put(DatabaseHelper.DB_TABLE_COL_URL, fontDetails.getDownloadURL());

        if(fontDetails.getPackageId() == null){
            LogUtils.log_e(TAG, " ####### ERROR INSERTING TO BGM TABLE SQLITE_CONSTRAINT_PRIMARY_KEY FAILS #########");
            return -1;
        }

        if(!checkIfRowAlreadyExist(DatabaseHelper.DB_TABLE_FONT, fontDetails.getPackageId())) {
            result = insert(DatabaseHelper.DB_TABLE_FONT, initialValues);
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Returns the stored isFragmented value for the package, or -1 when no row matches or a
     * SQLiteException is logged.
     */
    @SuppressLint("Range")
    public int isFragmentedBGM(String pkgID) {

        LogUtils.log_d(TAG, "isFragmentedBGM: " + pkgID);

        SQLiteDatabase db = getInstanceReadableDatabase();
        String query = DB_QUERY_BGM_PKG_ID + DB_TABLE_COL_PACKAGE_ID + " = ?";
        int isFragmented = -1;
        try (Cursor cursor = db.rawQuery(query, new String[]{pkgID})) {

            if (cursor != null ) {
                if (cursor.moveToFirst()){
                    isFragmented = cursor.getInt(cursor.getColumnIndex(DB_TABLE_COL_IS_FRAGMENTED));
                }
            }
        } catch (SQLiteException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return isFragmented;
    }

    /**
     * Creates both tables in one transaction, so a failure in either leaves neither behind. No
     * exception is caught; it propagates to the caller that is opening the database.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtils.log_d(TAG, "onCreate ++");

        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(DB_CREATE_TABLE_BGM);
            sqLiteDatabase.execSQL(DB_CREATE_TABLE_FONT);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            LogUtils.log_d(TAG, "onCreate --");
        }
    }

    /**
     * Picks the path by newVersion alone, whatever oldVersion is. A value of 5 or 6 upgrades in
     * place and keeps rows where it can, and any other value drops and recreates both tables. With
     * DB_VERSION at 6 the framework passes 6, so the in-place path is the one taken.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtils.log_i(TAG, "onUpgrade from oldVersion: " + oldVersion + " to newVersion: " + newVersion);
        switch (newVersion) {
            case 5:
            case 6:
                upgradeDatabaseForSOS(sqLiteDatabase);
                break;
            default:
                reInitDatabase(sqLiteDatabase);
                break;

        }
    }

    /**
     * Applies caller-built ContentValues to the Bgm row with this ID and returns the number of
     * rows changed. Any Exception, not only SQLiteException, is logged and gives 0.
     */
    public int updateBGMDBTable(ContentValues contentValues, String pkgId) {

        LogUtils.log_d(TAG, "updateBGMDBTable: " + pkgId);

        SQLiteDatabase db = getInstanceWritableDatabase();
        int result = 0;

        try {
            result = db.update(BGM_PROVIDER_TABLE_BGM, contentValues, DB_TABLE_COL_PACKAGE_ID + "= ?", new String[]{pkgId});
        } catch(Exception e) {
            LogUtils.log_e(TAG, "updateBGMDBTable: Exception!!");
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Rewrites every Bgm column except packageID, IsDownloaded and licenseExpired, and returns
     * true when at least one row changed. String.valueOf turns a null id into the text "null",
     * which matches only a row stored with that ID.
     */
    public boolean updateBGMDetail(final String id, final BGMDetails bgmDetails) {
        String where = DB_TABLE_COL_PACKAGE_ID + "=?";
        String[] whereArgs = {String.valueOf(id)};

        ContentValues values = new ContentValues();
        values.put(DB_TABLE_COL_TITLE, bgmDetails.getTitle());
        values.put(DB_TABLE_COL_BGM_NAME, bgmDetails.getBgmName());
        values.put(DB_TABLE_COL_CATEGORY, bgmDetails.getCategory());
        values.put(DB_TABLE_COL_URL, bgmDetails.getDownloadURL());
        values.put(DB_TABLE_COL_IS_FRAGMENTED, bgmDetails.getIsFragmented());
        values.put(DB_TABLE_COL_INSTALLED, bgmDetails.getInstallTimeStamp());
        values.put(DB_TABLE_COL_REVISION, bgmDetails.getRevision());

        return update(DatabaseHelper.BGM_PROVIDER_TABLE_BGM, where, whereArgs, values) > 0;
    }

    /**
     * Changes only Url and Revision of the row with the details' package ID, and returns true when
     * a row was updated.
     */
    public boolean updateBgmDownloadUrl(final BGMDetails bgmDetails) {
        String where = DB_TABLE_COL_PACKAGE_ID + "=?";
        String[] whereArgs = {String.valueOf(bgmDetails.getPackageId())};

        ContentValues values = new ContentValues();
        values.put(DB_TABLE_COL_URL, bgmDetails.getDownloadURL());
        values.put(DB_TABLE_COL_REVISION, bgmDetails.getRevision());

        return update(BGM_PROVIDER_TABLE_BGM, where, whereArgs, values) > 0;
    }

    /**
     * Updates the name, downloaded flag and URL of the font row matched by package ID. It returns
     * false when no row matched or an error was logged.
     */
    public boolean updateFontDetail(final FontDetails fontDetails){
        String where = DB_TABLE_COL_PACKAGE_ID + "=?";
        String[] whereArgs = {String.valueOf(fontDetails.getPackageId())};

        ContentValues values = new ContentValues();
        values.put(DB_TABLE_COL_FONT_NAME, fontDetails.getFontName());
        values.put(DB_TABLE_COL_IS_DOWNLOADED, fontDetails.isDownloaded() ? 1 : 0);
        values.put(DB_TABLE_COL_URL, fontDetails.getDownloadURL());

        return update(DB_TABLE_FONT, where, whereArgs, values) > 0;
    }

    /**
     * Stores the licenseExpired flag as 1 or 0; getLicenseExpiredFromDB later lists the rows
     * holding 1.
     */
    public boolean updateLicenseExpired(BGMDetails bgmDetails) {
        String where = DB_TABLE_COL_PACKAGE_ID + "=?";
        String[] whereArgs = {String.valueOf(bgmDetails.getPackageId())};
        ContentValues values = new ContentValues();
        values.put(DB_TABLE_COL_LICENSE_EXPIRED, bgmDetails.getLicenseExpired() ? 1 : 0);
        return update(BGM_PROVIDER_TABLE_BGM, where, whereArgs, values) > 0;
    }
}
