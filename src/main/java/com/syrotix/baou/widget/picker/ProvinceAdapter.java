/*
 * Shows each province dictionary's name in a picker row and hands back the dictionary at a wheel
 * position, from which CityPicker reads the name, dict_id and parent_id.
 */
package com.syrotix.baou.widget.picker;

import android.widget.TextView;

import com.syrotix.baou.widget.dialog.base.AbstractItemAdapter;

import java.util.ArrayList;

public class ProvinceAdapter extends AbstractItemAdapter<CityBean.ProvinceList.ProvinceDictionary> {

    public ProvinceAdapter(ArrayList<CityBean.ProvinceList.ProvinceDictionary> dataList) {
        super(dataList);
    }

    @Override
    public void bindView(TextView itemView, CityBean.ProvinceList.ProvinceDictionary item) {
        itemView.setText(item.getName());
    }

    @Override
    public String getItemText(int position) {
        return mDataList.get(position).getName();
    }

    /**
     * Returns the stored element itself, which is null at the padded positions of the province
     * list.
     */
    public CityBean.ProvinceList.ProvinceDictionary getItemDictionary(int position) {
        return mDataList.get(position);
    }
}
