/*
 * Opens the program's SQLite database through ORMLite and hands out one shared helper with cached
 * DAOs for the app ID and post tables. getInstance creates the helper lazily, and close clears it
 * and both DAOs so the next call builds a fresh one. Tables are created when the database is first
 * opened; on upgrade they are dropped and recreated, losing their rows, and resetTables does the
 * same on demand.
 */
package com.weltazo.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltazo.database.table.AppIdTable;
import com.weltazo.database.table.PostDateTable;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Volatile so a thread taking the unsynchronized fast path in getInstance sees a fully built
     * helper.
     */
    private static volatile DatabaseHelper instance;
    private Dao<PostDateTable, Integer> postDateDao;
    private Dao<AppIdTable, Integer> appIdDao;

    public DatabaseHelper(Context context) {
        // Raising the schema version from 3 runs onUpgrade, which wipes both tables.
        super(context, "xz_gamedata.db", null, 3);
    }

    @Override
    public void close() {
        super.close();
        // Clearing the static field makes the next getInstance build a new helper instead of
        // returning this closed one; the DAOs belong to this helper's connection.
        instance = null;
        appIdDao = null;
        postDateDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            // A failure stops the remaining creation and is only printed, so the database can open
            // without a table.
            TableUtils.createTable(connectionSource, AppIdTable.class);
            TableUtils.createTable(connectionSource, PostDateTable.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        try {
            // The true argument makes ORMLite ignore errors such as a table that does not exist.
            TableUtils.dropTable(connectionSource, AppIdTable.class, true);
            TableUtils.dropTable(connectionSource, PostDateTable.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // Only the first caller's Context is used; later calls ignore theirs until
                    // close resets the instance.
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    public Dao<PostDateTable, Integer> getPostDateDao() throws Exception {
        if (postDateDao == null) {
            // Created on first request and then reused; getDao's failure propagates to the
            // callers, which catch it.
            postDateDao = getDao(PostDateTable.class);
        }
        return postDateDao;
    }

    public Dao<AppIdTable, Integer> getAppIdDao() throws Exception {
        if (appIdDao == null) {
            appIdDao = getDao(AppIdTable.class);
        }
        return appIdDao;
    }

    public void resetTables() {
        try {
            // Does nothing unless both DAOs have already been fetched, since the drops go through
            // them.
            if (appIdDao != null && postDateDao != null) {
                TableUtils.dropTable(appIdDao, true);
                TableUtils.dropTable(postDateDao, true);
                TableUtils.createTable(connectionSource, AppIdTable.class);
                TableUtils.createTable(connectionSource, PostDateTable.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
