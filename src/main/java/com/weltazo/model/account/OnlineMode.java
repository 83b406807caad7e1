/*
 * Holds one online-duration event for an account with start, end and timestamp values, and works
 * out day boundaries from DeviceUtil's offset clock. todayStr formats that clock as year.month.day
 * in the default time zone; the cut time is that day's 23:59:59 and obtainToday its 00:00:00, both
 * converted by DeviceUtil.dateToStamp.
 */
package com.weltazo.model.account;

import android.util.Log;

import com.weltazo.tool.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OnlineMode {
    private final String event = "online";
    private String accountId;
    private long start;//开始时间
    private long end;//结束时间
    private long ts;//时间戳
    private long cutTime;//切分时间

    public OnlineMode() {
    }

    /**
     * Recomputed by setStart and by the four-argument constructor; after the empty constructor
     * cutTime stays 0 until setStart runs.
     */
    private void setCutTime() { //设置今天的截止时间
        this.cutTime = DeviceUtil.dateToStamp(todayStr() + " 23:59:59");
    }

    /**
     * Only negative numbers and a null or empty accountId fail; start 0, end 0, ts 0 with
     * accountId "a" passes, and an end earlier than start is not rejected.
     */
    public boolean checkParam() {
        if (this.start < 0 || this.end < 0 || this.ts < 0 || this.accountId == null || this.accountId.equals("")) {
            Log.d("OnlineMode", "Params error");
            return false;
        }

        return true;
    }

    public long obtainToday() {//获取今天零点的时间戳
        return DeviceUtil.dateToStamp(todayStr() + " 00:00:00");
    }

    public void setStart(long start) { //设置开始时间
        setCutTime();
        this.start = start;
    }

    public String todayStr() {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy.MM.dd");
        Date dt = new Date(DeviceUtil.getOffsetTime());
        return dft.format(dt);
    }

    public OnlineMode(String accountId, long start, long end, long ts) {
        this.accountId = accountId;
        this.start = start;
        this.end = end;
        this.ts = ts;
        setCutTime();
    }

    public String getAccountId() {

        return accountId;
    }

    public long getEnd() {

        return end;
    }

    public String getEvent() {

        return event;
    }

    public long getStart() {

        return start;
    }

    public long getTs() {

        return ts;
    }

    public long obtainCutTime() {
        return cutTime;
    }

    public void setAccountId(String accountId) {

        this.accountId = accountId;
    }

    public void setEnd(long end) {

        this.end = end;
    }

    public void setTs(long ts) {

        this.ts = ts;
    }
}
