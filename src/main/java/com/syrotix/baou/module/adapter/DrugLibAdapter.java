/*
 * Binds drug-library rows: the first picture of each row loads into the image view through Glide,
 * and the drug's name, composition, manufacturer and standard fill formatted text views. Rows
 * whose drug is missing blank all four texts and the image instead.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.DrugLibResponse;
import com.syrotix.baou.helper.utils.ArrayUtils;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

public class DrugLibAdapter extends BaseRvAdapter<DrugLibResponse.RowsBean> {

    public DrugLibAdapter(Context mContext, List<DrugLibResponse.RowsBean> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);
    }

    /**
     * Rows without a drug clear the recycled row's previous content, image included, and return
     * early.
     */
    @Override
    public void convert(BaseViewHolder holder, DrugLibResponse.RowsBean item, int position, int isScrolling) {

        // The row itself must be non-null; only its drug is checked.
        DrugLibResponse.RowsBean.DrugBean drugBean = item.getDrug();

        if (null == drugBean) {
            holder.setText(R.id.tv_drug_name, "")
                    .setText(R.id.tv_drug_composition, "")
                    .setText(R.id.tv_drug_companies, "")
                    .setText(R.id.tv_drug_standard, "");
            ImageView emptyImageView = holder.getView(R.id.iv_drug_pic);
            Glide.with(mContext)
                    .load((String) null)
                    .into(emptyImageView);
            return;
        }

        ImageView imageView = holder.getView(R.id.iv_drug_pic);

        List<DrugLibResponse.RowsBean.PictureList> pictureList = item.getPictureList();

        // Only the first picture is loaded, by its file id. Without pictures imageView is cleared.
        if (pictureList != null && !pictureList.isEmpty()) {
            DrugLibResponse.RowsBean.PictureList pictureList1 = pictureList.get(0);
            // The image address is built from the first picture's file id, appended as a query
            // value.
            String filePic = "http://cloud.example/unify/common/file?file_id=" + pictureList1.getPictureFileId();
            Glide.with(mContext)
                    .load(filePic)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .into(imageView);
        }

        // Composition, manufacturer and standard each pass through ArrayUtils.toDisplayText before
        // going into their string resource templates; the drug name is set as is.
        holder.setText(R.id.tv_drug_name, drugBean.getDrugName())
                .setText(R.id.tv_drug_composition, ResUtils.getString(R.string.drug_composition, ArrayUtils.toDisplayText(drugBean.getCommonName())))
                .setText(R.id.tv_drug_companies, ResUtils.getString(R.string.drug_companies, ArrayUtils.toDisplayText(drugBean.getManufacturerName())))
                .setText(R.id.tv_drug_standard, ResUtils.getString(R.string.drug_standard, ArrayUtils.toDisplayText(drugBean.getStandard())));
    }
}
