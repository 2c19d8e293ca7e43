/*
 * Stores reminder moments in the Alarm table through AlarmDbHelper and maps rows to and from
 * AlarmItem. save inserts or updates by alarm id, and delayAlarm pushes a row one minute later.
 * getAll lists rows still in the future, while findByAlarmId and delete work on one id. Every
 * query matches on _alarmId, not the _id primary key.
 */
package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AlarmRepository {

    private AlarmDbHelper dbHelper;
    private Context context;

    public AlarmRepository(Context cntx) {
        this.context = cntx;
        if (dbHelper == null)
            dbHelper = new AlarmDbHelper(cntx);
    }

    /**
     * Acts as an upsert keyed by _alarmId. An existing row goes to updateAlarm, which changes only
     * time and update time, so a new title or tag is not saved in that case.
     */
    public void save(final AlarmItem alarmItem) {
        if (dbHelper.hasAlarm(alarmItem.getAlarmId())) {
            updateAlarm(alarmItem);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_title", alarmItem.getTitle());
        values.put("_time", alarmItem.getTime());
        values.put("_tag", alarmItem.getTag());
        values.put("_alarmId", alarmItem.getAlarmId());
        // _delay is not written here, so it stays null until delayAlarm sets it.
        values.put("_update_time", alarmItem.getUpdateTime());
        dbHelper.getWritableDatabase().insert("Alarm", null, values);
    }

    public void updateAlarm(final AlarmItem alarmItem) {

        ContentValues values = new ContentValues();
        values.put("_time", alarmItem.getTime());
        values.put("_alarmId", alarmItem.getAlarmId());
        // The update time is always now, not the item's own updateTime.
        values.put("_update_time", System.currentTimeMillis());

        dbHelper.getWritableDatabase().update("Alarm", values, "_alarmId=?", new String[]{alarmItem.getAlarmId() + ""});
    }

    /**
     * The stored time moves a fixed 60000 ms past the item's time whatever delay is; delay only
     * adds to the counter. For example, time T, counter 0 and delay 1 store T + 60000 and 1.
     */
    public void delayAlarm(AlarmItem alarmItem, int delay) {
        ContentValues values = new ContentValues();
        values.put("_time", alarmItem.getTime() + 60 * 1000);
        values.put("_delay", alarmItem.getDelay() + delay);
        values.put("_update_time", System.currentTimeMillis());
        dbHelper.getWritableDatabase().update("Alarm", values, "_alarmId=?", new String[]{alarmItem.getAlarmId() + ""});
    }

    public ArrayList<AlarmItem> getAll() {
        ArrayList<AlarmItem> list = new ArrayList<>();

        /**
         * 只查询 *当前* 时间之后的闹钟
         */
        long currentTimeInMills = System.currentTimeMillis();
        // Keeps only rows strictly later than now, in no set order; the current time is a long
        // joined into the SQL text.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + "Alarm" + " WHERE _time>" + currentTimeInMills, null);
        while (cursor.moveToNext()) {
            AlarmItem item = new AlarmItem();
            item.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
            item.setTime(cursor.getLong(cursor.getColumnIndex("_time")));
            item.setTag(cursor.getString(cursor.getColumnIndex("_tag")));
            item.setDelay(cursor.getInt(cursor.getColumnIndex("_delay")));
            item.setAlarmId(cursor.getInt(cursor.getColumnIndex("_alarmId")));
            item.setUpdateTime(cursor.getLong(cursor.getColumnIndex("_update_time")));
            list.add(item);
        }
        // 关闭游标
        cursor.close();
        return list;
    }

    public void delete(String alarmId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 删除条件
        String whereClause = "_alarmId=?";
        // 删除条件参数
        String[] whereArgs = {alarmId};
        // 执行删除
        db.delete("Alarm", whereClause, whereArgs);
    }

    public AlarmItem findByAlarmId(int alarmId) {
        // 查询获得游标
        AlarmItem item = null;
        // Only the first matching row is mapped; null is returned when none exists.
        Cursor cursor = dbHelper.getReadableDatabase().query("Alarm", null, "_alarmId=?", new String[]{alarmId + ""}, null, null, null);
        if (cursor.moveToNext()) {
            item = new AlarmItem();
            item.setTitle(cursor.getString(cursor.getColumnIndex("_title")));
            item.setTime(cursor.getLong(cursor.getColumnIndex("_time")));
            item.setTag(cursor.getString(cursor.getColumnIndex("_tag")));
            item.setDelay(cursor.getInt(cursor.getColumnIndex("_delay")));
            item.setAlarmId(cursor.getInt(cursor.getColumnIndex("_alarmId")));
            item.setUpdateTime(cursor.getLong(cursor.getColumnIndex("_update_time")));
        }
        // 关闭游标
        cursor.close();
        return item;
    }

}
