/*
 * Binds each doctor list row from a bean that carries doctor details and user data. The doctor
 * part fills the name, title, hospital and department and wires the quick-consult button. The user
 * part loads a round avatar from the user's image file id. Quick-consult clicks are forwarded to
 * the item-child click listener inherited from the base adapter.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.model.response.UserInfoResponse;

import java.util.List;

public class DoctorAdapter extends BaseRvAdapter<DoctorListResponse.RowsBean> {
    @Override
    public void convert(BaseViewHolder holder, DoctorListResponse.RowsBean item, int position, int itemViewType) {
        DoctorListResponse.DoctorBean doctorBean = item.getDoctorBean();
        UserInfoResponse.UserBean user = item.getUser();
        // When the doctor part is null, none of these text views or the click listener are set for
        // this row.
        if (doctorBean != null) {
            holder.setText(R.id.tv_doc_name, doctorBean.getUserName())
                    .setText(R.id.tv_title, doctorBean.getTitleName())
                    .setText(R.id.tv_hospital, doctorBean.getHospitalName())
                    .setText(R.id.tv_department, doctorBean.getDepartmentName())
                    .setOnClickListener(R.id.ll_quick_consult, v -> {
                        // The listener is read when the click happens, not at bind time, so a
                        // listener set after binding still receives clicks. The position passed on
                        // is the one captured at bind time.
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(v, holder, position, item);
                        }
                    });
        }
        // Without user data, no image request is made for this row.
        if (user != null) {
            ImageView iv_head = holder.getView(R.id.iv_head);
            Glide.with(context).load("http://files.example/cloud/unify/common/file?file_id=" + user.getImageFileId())
                    .apply(new RequestOptions().placeholder(R.drawable.img_default_avatar).error(R.drawable.img_default_avatar).transform(new CircleCrop()))
                    .into(iv_head);
        }
    }

    public DoctorAdapter(Context context, List<DoctorListResponse.RowsBean> data, int layoutId) {
        super(context, data, layoutId);
    }
}
