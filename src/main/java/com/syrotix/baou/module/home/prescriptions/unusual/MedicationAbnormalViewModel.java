/*
 * Exposes the abnormal-medication list to the screen by passing filter, paging and refresh calls
 * straight to one AbnormalRepository it owns.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.PagedList;

import com.syrotix.baou.module.home.prescriptions.data.MedicAbnormalItem;

/**
 * 异常用药列表ViewModel
 */
public class MedicationAbnormalViewModel extends ViewModel {

    /** 异常用药列表仓库 */
    private AbnormalRepository repository = new AbnormalRepository();

    /** 设置异常用药列表筛选条件 */
    void setFilter(int filter) {
        repository.setFilter(filter);
    }

    /** 获取异常用药列表 */
    LiveData<PagedList<MedicAbnormalItem>> getAbnormalList(Integer page, Integer pageSize) {
        // Returns LiveData that observers use to receive the paged list.
        return repository.getAbnormalList(page, pageSize);
    }

    /** 刷新数据 */
    public void refresh() {
        repository.refresh();
    }
}
