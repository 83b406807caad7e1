/*
 * Stores and reads strings in the private "index_data" preferences file under a key the caller
 * supplies. Reads return "" when the key is missing or access throws. isSameDay checks whether two
 * millisecond timestamps fall on the same calendar day in the device's default time zone.
 */
package com.weltazo.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 本地数据存取工具类
 */
public class LocalDataUtil {
    public static String getStoredString(Context context,String accountTokenKey) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("index_data", Context.MODE_PRIVATE);
            return prefs.getString(accountTokenKey, "");
        } catch (Exception e) {
           return "";
        }
    }

    /**
     * The value comes before the key in the parameter list. apply() saves in the background, and
     * any exception is only printed.
     */
    public static void saveString(Context context, String str,String accountTokenKey) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("index_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(accountTokenKey,str);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSameDay(Long currentMillis, Long storedTimestamp) {
        // Each timestamp is formatted and parsed back at whole-second precision. That drops
        // milliseconds but keeps the day. A null argument makes format throw
        // IllegalArgumentException, which this catch does not handle.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDate = sdf.parse(sdf.format(currentMillis));
            Date storedDate = sdf.parse(sdf.format(storedTimestamp));
            Calendar currentCal =  Calendar.getInstance();
            Calendar storedCal = Calendar.getInstance();

            assert currentDate != null;
            currentCal.setTime(currentDate);
            int currentYear =  currentCal.get(Calendar.YEAR);
            int currentDay =  currentCal.get(Calendar.DAY_OF_YEAR);

            assert storedDate != null;
            storedCal.setTime(storedDate);
            int storedYear =  storedCal.get(Calendar.YEAR);
            int storedDay =  storedCal.get(Calendar.DAY_OF_YEAR);

            // The year must match as well because day-of-year numbers repeat every year. For
            // example 23:59:59 and 00:00:01 on the next morning give different days, so the result
            // is false.
            return (currentYear == storedYear) && (currentDay == storedDay);
        }catch (ParseException e){
            // Parse failures are reported as "not the same day".
            e.printStackTrace();
            return  false;
        }
    }
}
