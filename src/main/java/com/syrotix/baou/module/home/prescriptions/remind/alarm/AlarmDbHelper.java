/*
 * Opens the "Alarm.db" SQLite database at version 1 and creates the Alarm table of reminder
 * moments on first open. It also answers whether a row exists for a given alarm id, which
 * AlarmRepository.save uses to choose between insert and update.
 */
package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public AlarmDbHelper(Context context) {
        super(context, "Alarm.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _alarmId has no unique constraint. One row per id holds only because save checks
        // hasAlarm first.
        db.execSQL("create table Alarm(" +
                "_id integer primary key," +        //主键
                "_title text," +
                "_time integer not null," +         //时间(以毫秒为单位记录时间)
                "_tag text," +
                "_alarmId integer not null," +      //定时器id
                "_delay integer," +                 //延迟时间
                "_update_time integer" +
                ")");
    }

    /**
     * Returns true if at least one row has this _alarmId; the cursor is closed on both branches
     * before returning.
     */
    public boolean hasAlarm(int reminderID) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "_alarmId=?";
        // The id is bound as a string, and SQLite converts it for the integer column, so a row
        // holding 42 matches "42".
        String[] selectArgs = new String[]{reminderID + ""};
        Cursor cursor = db.query("Alarm", new String[]{"_alarmId"},
                sql, selectArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // 存在该 alarm，update
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
