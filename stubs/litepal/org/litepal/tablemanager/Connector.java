/*
 * Stand-in for LitePal's Connector: opens (or creates) the app's SQLite database through
 * Android's own SQLite, one database per application context.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

public class Connector {

    private static SQLiteDatabase database;
    private static Context databaseContext;

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (database == null || !database.isOpen() || databaseContext != context) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            databaseContext = context;
        }
        return database;
    }
}
