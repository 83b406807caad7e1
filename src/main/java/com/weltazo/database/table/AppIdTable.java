/*
 * Maps the ORMLite table tb_gameappid, where each row holds one appid string under a
 * database-generated key; the unique constraint makes the database reject a second row with the
 * same appid.
 */
package com.weltazo.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_gameappid")
public class AppIdTable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "appid", unique = true)
    public String appid;

    /**
     * ORMLite builds objects read from the table through this no-arg constructor.
     */
    public AppIdTable() {
    }

    @Override
    public String toString() {
        return "AppIdTable [id=" + id + ", appid=" + appid + "]";
    }

    public AppIdTable(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public int getId() {
        return id;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setId(int id) {
        this.id = id;
    }

}
