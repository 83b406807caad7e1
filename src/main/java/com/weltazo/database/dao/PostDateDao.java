/*
 * Reads and writes post records, each tied to an app ID and a send type, through the shared
 * DatabaseHelper. Saving a record also registers its app ID through AppIdDao. Records can be
 * updated, listed all at once, filtered by app ID and send types, or deleted by type. Database
 * errors are caught and printed; save, the queries and delete then return -1, null or false.
 */
package com.weltazo.database.dao;

import android.content.Context;

import com.weltazo.database.helper.DatabaseHelper;
import com.weltazo.database.table.PostDateTable;
import com.weltazo.em.SendType;
import com.weltazo.tool.Logd;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Objects;

public class PostDateDao {

    /**
     * Fallback id returned when saving throws; never changed here.
     */
    private static int lastId = -1;
    private static String TAG="b";

    public static void updatePostDate(Context context,PostDateTable table){
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            Dao<PostDateTable, Integer> dao = helper.getPostDateDao();
            // ORMLite's update matches the row by the object's id field, so the record must have
            // been saved first.
            dao.update(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, so concurrent saves run one at a time, and so does the AppIdDao
     * check-then-insert among callers of this method. The result of registering the app ID is
     * ignored, including 0 for an ID already known. The method returns the new record's id, or -1
     * if something throws.
     */
    public static synchronized int savePostDate(Context context, PostDateTable table) {
        int id = lastId;
        try {
            AppIdDao.saveAppId(context, table.getAppId());
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            Dao<PostDateTable, Integer> dao = helper.getPostDateDao();
            dao.create(table);
            id = table.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static ArrayList<PostDateTable> getAllPostDates(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        ArrayList<PostDateTable> list = null;
        try {
            Dao<PostDateTable, Integer> dao =
                    helper.getPostDateDao();
            list = (ArrayList<PostDateTable>) dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns up to 100 records whose send type is any of the given types and whose app ID
     * matches. It returns null when an argument is missing or the query fails.
     */
    public static ArrayList<PostDateTable> getPostDatesByAppIdAndTypes(Context context, String appId,
            SendType... types) {
        // An empty appId or an empty types array also returns null; the log reports only which
        // argument is null.
        if (appId == null || appId.isEmpty() || types == null || types.length == 0) {
            Logd.e(TAG,"参数不能为空" + "appid: " + (appId == null)
                    + ", types: " + (types == null));
            return null;
        }

        ArrayList<PostDateTable> list = null;
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            Dao<PostDateTable, Integer> dao = helper.getPostDateDao();

            // No ordering is set, so when more than 100 rows match, the database decides which 100
            // are returned.
            QueryBuilder<PostDateTable, Integer> builder = dao.queryBuilder().limit(100L);
            // ORMLite combines clauses left to right, so types [A, B] give (sendtype = A OR
            // sendtype = B) AND app_id = appId.
            Where<PostDateTable, Integer> where = builder.where()
                    .eq("sendtype", types[0]);
            for (int i = 1; i < types.length; i++) {
                where = where.or().eq("sendtype", types[i]);
            }
            where = where.and().eq("app_id", appId);
            list = (ArrayList<PostDateTable>) where.query();
            // Removes each row whose app ID differs, stepping i back after a removal so the
            // element shifted into slot i is checked too.
            for (int i = 0; i < list.size(); i++) {
                if (!Objects.equals(list.get(i).getAppId(), appId)) {
                    list.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns true once the delete statement runs, whether or not any row matched; it returns
     * false only when something throws.
     */
    public static boolean deletePostDatesByType(Context context, SendType type) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        try {
            Dao<PostDateTable, Integer> dao =
                    helper.getPostDateDao();

            DeleteBuilder<PostDateTable, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("sendtype", type);
            deleteBuilder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
