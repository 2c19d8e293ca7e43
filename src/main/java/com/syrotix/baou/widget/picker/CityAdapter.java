/*
 * Binds a province's city entries to picker rows by showing each entry's dictionary name. It also
 * hands back the dictionary at a wheel position so the chosen city's id can be read.
 */
package com.syrotix.baou.widget.picker;

import android.widget.TextView;

import com.syrotix.baou.widget.dialog.base.AbstractItemAdapter;

import java.util.ArrayList;

public class CityAdapter extends AbstractItemAdapter<CityBean.ProvinceList.CityList> {

    public CityAdapter(ArrayList<CityBean.ProvinceList.CityList> dataList) {
        super(dataList);
    }

    @Override
    public void bindView(TextView itemView, CityBean.ProvinceList.CityList item) {
        itemView.setText(item.getDictionary().getName());
    }

    @Override
    public String getItemText(int position) {
        return mDataList.get(position).getDictionary().getName();
    }

    /**
     * Returns the whole dictionary, not just the name, so the Done handler in CityPicker can parse
     * its dict_id.
     */
    public CityBean.ProvinceList.CityList.CityDictionary getCityDictionary(int position) {
        return mDataList.get(position).getDictionary();
    }
}
