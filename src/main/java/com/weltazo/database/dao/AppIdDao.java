/*
 * Stores app ID strings in the database through the shared DatabaseHelper and reads them back.
 * saveAppId inserts a value only when no row already holds it, and getAllAppIds returns every row.
 * Database errors are printed and turned into a fallback return value instead of being thrown.
 */
package com.weltazo.database.dao;

import android.content.Context;
import android.util.Log;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.AppIdTable;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

public class AppIdDao {

    /**
     * Returned by saveAppId when the lookup or insert throws; this class never changes it.
     */
    public static int lastId = -1;

    public static int saveAppId(Context context, String appId) {
        int id = lastId;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            Dao<AppIdTable, Integer> dao = helper.getAppIdDao();
            List<AppIdTable> list = dao.queryBuilder()
                   .where().eq("appid", appId)
                   .query();
            // 0 marks a value already stored, as opposed to -1, the lastId default, which marks a
            // failure.
            if (list.size() > 0) {
                Log.d("tag", "isExist");
                return 0;
            }
            AppIdTable temp = new AppIdTable(appId);
            dao.createIfNotExists(temp);
            id = temp.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static ArrayList<AppIdTable> getAllAppIds(Context context) {
        ArrayList<AppIdTable> list = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            Dao<AppIdTable, Integer> dao = helper.getAppIdDao();
            // Any error, including a failed cast of the result list, leaves null as the return
            // value.
            list = (ArrayList<AppIdTable>) dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
