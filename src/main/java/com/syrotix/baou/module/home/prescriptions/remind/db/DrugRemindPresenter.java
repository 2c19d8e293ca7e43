/*
 * Reads and writes medication reminders in the remind table through DrugRemindRepository, copying
 * each DrugRemindBean field to its column and back. insert and update write the same eleven
 * columns and never touch id, delete removes one row by id, and query lists the reminders of one
 * prescription, newest first. Each method asks the helper for the database itself, so no call
 * order is needed between them.
 */
package com.syrotix.baou.module.home.prescriptions.remind.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrotix.baou.bean.DrugRemindBean;

import java.util.ArrayList;
import java.util.List;

public class DrugRemindPresenter {
    private DrugRemindRepository dbHelper;
    private Context context;

    public DrugRemindPresenter(DrugRemindRepository dbHelper, Context context) {
        this.dbHelper = dbHelper;
        this.context = context;
    }

    /**
     * 添加数据
     */
    public long insert(DrugRemindBean bean) {

        // 往SQLiteDatabase中插入一条记录
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // 要添加的内容，key为字段名，value是值
        values.put("name", bean.getDrugName());
        // prescr_id is declared text, so the int is stored as text. query binds it as a
        // string to match.
        values.put("prescr_id", bean.getPriId());
        values.put("ring", bean.getRing());
        values.put("dose", bean.getDrugDose());
        values.put("cycle_type", bean.getCycleType());
        values.put("start_time", bean.getStartTime());
        values.put("end_time", bean.getEndTime());
        values.put("times", bean.getTimes());
        values.put("unit", bean.getUnit());
        values.put("remark", bean.getRemark());
        values.put("create_time", bean.getCreateTime());
        return db.insert("remind",null,values);
    }

    /**
     * 更新数据
     */
    public int update(DrugRemindBean bean) {

        // 更新SQLiteDatabase中的一条记录
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // 要更新的内容，key为字段名，value是值
        values.put("name", bean.getDrugName());
        values.put("prescr_id", bean.getPriId());
        values.put("ring", bean.getRing());
        values.put("dose", bean.getDrugDose());
        values.put("cycle_type", bean.getCycleType());
        values.put("start_time", bean.getStartTime());
        values.put("end_time", bean.getEndTime());
        values.put("times", bean.getTimes());
        values.put("unit", bean.getUnit());
        values.put("remark", bean.getRemark());
        values.put("create_time", bean.getCreateTime());
        return db.update("remind",values,"id=?",new String[]{bean.getId() + ""});
    }

    /**
     * 删除数据
     */
    public void delete(String id,int prescrId){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 删除条件
        String whereClause = "id=?";
        // 删除条件参数
        String[] whereArgs = {id};
        // 执行删除
        db.delete("remind", whereClause, whereArgs);
    }

    /**
     * 根据每一条处方查询相应的用药提醒，并按照创建时间逆排
     */
    public List<DrugRemindBean> query(int prescrId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 查询获得游标
        Cursor cursor = db.query("remind", null, "prescr_id=?", new String[]{prescrId + ""}, null, null, "create_time DESC");

        ArrayList<DrugRemindBean> remindList = new ArrayList<>();

        while (cursor.moveToNext()){
            DrugRemindBean bean = new DrugRemindBean();
            // Columns are read by name, so the column order in the table's create statement does
            // not matter here.
            bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            bean.setDrugName(cursor.getString(cursor.getColumnIndex("name")));
            // prescr_id is text in the table; getInt converts it back to the int that insert
            // stored.
            bean.setPriId(cursor.getInt(cursor.getColumnIndex("prescr_id")));
            bean.setRing(cursor.getString(cursor.getColumnIndex("ring")));
            bean.setDrugDose(cursor.getString(cursor.getColumnIndex("dose")));
            bean.setCycleType(cursor.getString(cursor.getColumnIndex("cycle_type")));
            bean.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
            bean.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
            bean.setTimes(cursor.getString(cursor.getColumnIndex("times")));
            bean.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
            bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            bean.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));

            remindList.add(bean);
        }
        // 关闭游标
        cursor.close();
        return remindList;
    }
}
