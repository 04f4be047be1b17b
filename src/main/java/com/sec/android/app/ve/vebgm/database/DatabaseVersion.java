package com.sec.android.app.ve.vebgm.database;

/**
 * Database versions at which schema changes were introduced.
 */
public class DatabaseVersion {
    /**
     * Package-private, so only classes in this package read these.
     */
    static final int DB_VERSION_SOS = 5;
    static final int DB_VERSION_FOR_LICENSE_EXPIRED = 6;
}
