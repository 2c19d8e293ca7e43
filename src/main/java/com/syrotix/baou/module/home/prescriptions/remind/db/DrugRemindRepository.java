/*
 * Opens the "ic_remind.db" SQLite database at version 1 and creates the remind table on first use;
 * DrugRemindPresenter does all reads and writes against it. start_time, end_time and times are
 * read back into the DrugRemindBean fields that AlarmScheduler parses as yyyy-MM-dd dates and
 * ";"-separated hour:minute pairs.
 */
package com.syrotix.baou.module.home.prescriptions.remind.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用药提醒数据库管理
 */
public class DrugRemindRepository extends SQLiteOpenHelper {
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;


    public DrugRemindRepository(Context context) {
        super(context, "ic_" + "remind" + ".db", null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so edits here do not reach a database
        // that already exists at version 1.
        db.execSQL("create table remind(" +
                "id integer primary key autoincrement," +   //主键，自增
                "name text," +                              //药品名称
                "prescr_id text," +                         //处方id
                "ring text," +                              //铃声
                "dose text," +                              //剂量/次
                "cycle_type text," +                        //周期类型
                "start_time text," +                        //开始时间
                "end_time text," +                          //结束时间
                "times text," +                             //每日提醒时间点
                "unit text," +                              //剂量单位
                "remark text," +                            //提醒备注
                "create_time text" +                        //创建时间
                ")");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
