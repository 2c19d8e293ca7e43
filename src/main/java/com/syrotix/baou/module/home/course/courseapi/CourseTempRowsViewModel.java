/*
 * Holds a list of per-day course records in a LiveData, so any observer that uses getRows shares
 * the same updates and the list outlives configuration changes.
 */
package com.syrotix.baou.module.home.course.courseapi;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

public class CourseTempRowsViewModel extends ViewModel {
    /**实时更新的 课程记录总list数据*/
    private MutableLiveData<List<CourseRecordBean.DayRecords>> rows = new MutableLiveData<>();

    public MutableLiveData<List<CourseRecordBean.DayRecords>> getRows() {
        return rows;
    }
}
