/*
 * Binds drug library rows. Each row shows the drug's name and composition, manufacturer and
 * standard texts placed into string resource formats. It also shows a picture loaded from the
 * first entry of the item's picture list. Each of those three fields passes through
 * StringUtils.nullToDash before formatting. Both a null drug and a missing or empty picture list
 * clear the image view through Glide.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.model.response.DrugLibResponse;

import java.util.List;

public class DrugLibAdapter extends BaseRvAdapter<DrugLibResponse.RowsBean> {
    public DrugLibAdapter(Context context, List<DrugLibResponse.RowsBean> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, DrugLibResponse.RowsBean item, int position, int itemViewType) {
        DrugLibResponse.RowsBean.DrugBean drug = item.getDrug();
        ImageView iv_drug_pic = holder.getView(R.id.iv_drug_pic);
        // A null drug clears the row, so a recycled view does not keep another drug's contents.
        if (drug == null) {
            holder.setText(R.id.tv_drug_name, "")
                    .setText(R.id.tv_drug_composition, "")
                    .setText(R.id.tv_drug_companies, "")
                    .setText(R.id.tv_drug_standard, "");
            // Glide's clear also cancels any load still pending for this view, besides removing
            // the shown image.
            Glide.with(context).clear(iv_drug_pic);
        } else {
            List<DrugLibResponse.RowsBean.PictureList> pictureLists = item.getPictureList();
            // Only the first picture is shown. With no pictures the image view is cleared.
            if (pictureLists != null && !pictureLists.isEmpty()) {
                // The address ends with the first picture's file id as the query value.
                String url = "http://files.example/cloud/unify/common/file?file_id=" + pictureLists.get(0).getPictureFileId();
                Glide.with(context).load(url)
                        .into(iv_drug_pic);
            } else {
                Glide.with(context).clear(iv_drug_pic);
            }
            // The drug name is set as it is. The other three values are passed as the argument of
            // their string resource formats.
            holder.setText(R.id.tv_drug_name, drug.getDrugName())
                    .setText(R.id.tv_drug_composition, AppResources.getString(R.string.drug_composition, StringUtils.nullToDash(drug.getCommonName())))
                    .setText(R.id.tv_drug_companies, AppResources.getString(R.string.drug_companies, StringUtils.nullToDash(drug.getManufacturerName())))
                    .setText(R.id.tv_drug_standard, AppResources.getString(R.string.drug_standard, StringUtils.nullToDash(drug.getStandard())));
        }
    }
}
