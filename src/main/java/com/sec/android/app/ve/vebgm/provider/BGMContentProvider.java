/*
 * Serves read-only queries over the Bgm table in the database that DatabaseHelper opens. onCreate
 * opens a writable database once and keeps it in mSQLiteDatabase, and every query uses that
 * handle, so query depends on onCreate having succeeded. query passes the URI through the static
 * UriMatcher and turns the result into a WHERE clause on Title, bgmName or Category, which is then
 * combined with the caller's own selection. Insert, delete, update and getType change nothing and
 * return fixed values.
 */
package com.sec.android.app.ve.vebgm.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.util.LogUtils;

public class BGMContentProvider extends ContentProvider {

    private static final String TAG = "Asset_BGMContentProvider";


    /**
     * Built once when the class loads and shared by all queries; codes 1 to 3 are the switch cases
     * in query.
     */
    private static final UriMatcher sUriMatcher = buildUrimatcher();

    private SQLiteDatabase mSQLiteDatabase;

    // 1 - For single bgm details, search by title
    // 2 - For single bgm details, search by bgm name ("Bgm/bgm_name/*", added before "Bgm/*",
    //     which would match its first segment)
    // 3 - For bgm details by category
    private static UriMatcher buildUrimatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = "com.sec.android.app.ve.vebgm.bgmhandler";
        final String table_name = "Bgm";


        // The theme_name path gives code 3, and query treats its last segment as a Category value.
        matcher.addURI(authority,table_name + "/theme_name/*",3);
        matcher.addURI(authority,table_name + "/bgm_name/*",2);
        matcher.addURI(authority,table_name + "/*",1);

        return matcher;

    }

    @Override
    public boolean onCreate() {
        LogUtils.log_d(TAG, "++ onCreate");

        DatabaseHelper databaseHelper = DatabaseHelper.newInstance(getContext());
        try {
            SQLiteDatabase db;
            db = databaseHelper.getWritableDatabase();
            mSQLiteDatabase = db;
            // enableWriteAheadLogging returns whether WAL was turned on, and only that result is
            // logged; a false result does not fail onCreate.
            LogUtils.log_d(TAG, "onCreate WAL mode: " + db.enableWriteAheadLogging());
        } catch (SQLiteCantOpenDatabaseException | NullPointerException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return false;
        }
        // True only when the database handle was obtained, which tells the platform whether the
        // provider started.
        return mSQLiteDatabase != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor retCursor = null;
        final Context context = getContext();
        // With no context the method returns null before it reads the URI, so even an unknown URI
        // does not throw here.
        if (context == null) {
            return null;
        }

        final String search_name;
        switch (sUriMatcher.match(uri)) {
            case 1:
                // Segment 0 is the table name, so for "Bgm/rain" index 1 is "rain", and it is
                // matched anywhere in Title through the surrounding % wildcards.
                search_name = uri.getPathSegments().get(1);
                qb.setTables("Bgm");
                // Doubling single quotes keeps the name inside the SQL literal: a title such as
                // O'Neil becomes 'O''Neil'.
                qb.appendWhere("Title" + " like '%" + search_name.replace("'", "''") + "%'");
                break;
            case 2:
                search_name = uri.getLastPathSegment();
                qb.setTables("Bgm");
                qb.appendWhere("bgmName" + " = '" + search_name.replace("'","''") + "'");
                break;
            case 3:
                String category = uri.getLastPathSegment();
                qb.setTables("Bgm");
                qb.appendWhere("Category" + "= '" + category.replace("'", "''") + "'" + "and IsDownloaded = 1");
                // This case returns at once, so its cursor never receives the notification URI set
                // below.
                retCursor = qb.query(mSQLiteDatabase, projection, selection, selectionArgs,null,null,sortOrder);
                return retCursor;

            default:
                // Any URI that matches none of the three patterns ends here.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // SQLiteQueryBuilder ANDs the caller's selection with the clause appended above, and
        // selectionArgs fill only the caller's placeholders.
        retCursor = qb.query(mSQLiteDatabase, projection,selection,selectionArgs,null,null,sortOrder);

        if (retCursor != null) {
            // Registers the cursor against this URI, so a content resolver notification on it
            // reaches the cursor's observers.
            retCursor.setNotificationUri(context.getContentResolver(), uri);
        }
        return retCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns an empty string for every URI rather than a MIME type.
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return 0;
    }
}
