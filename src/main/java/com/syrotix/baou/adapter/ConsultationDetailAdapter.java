/*
 * Binds each consultation comment row. A comment whose user id equals the current user's id shows
 * the "me" label. Any other comment shows the commenter's user name and the doctor's title
 * instead. Every row loads a round avatar and shows the comment's update time and content.
 * setUserId and setDoctor supply the shared state that each bind reads; until they are called the
 * id stays 0 and the title is blank.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.CommentListResponse;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.model.response.UserInfoResponse;

import java.util.List;

public class ConsultationDetailAdapter extends BaseRvAdapter<CommentListResponse.RowsBean> {

    /**
     * Supplied through setDoctor. When it is null the title is set to an empty string, so a
     * recycled row does not keep an earlier title.
     */
    private DoctorListResponse.DoctorBean doctor;
    /**
     * Compared with each comment's user id to choose which header views show. It stays 0 until
     * setUserId is called.
     */
    private int currentUserId;

    @Override
    public void convert(BaseViewHolder holder, CommentListResponse.RowsBean item, int position, int itemViewType) {
        CommentListResponse.RowsBean.CommentBean comment = item.getComment();
        UserInfoResponse.UserBean user = item.getUser();
        ImageView iv_head = holder.getView(R.id.iv_head);
        // Both branches set all three visibilities, so a recycled view never keeps the other
        // branch's layout.
        if (currentUserId == comment.getUserId()) {
            holder.setVisibility(R.id.tv_me, View.VISIBLE).setVisibility(R.id.tv_doc_name, View.GONE).setVisibility(R.id.tv_title, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_me, View.GONE).setVisibility(R.id.tv_doc_name, View.VISIBLE).setVisibility(R.id.tv_title, View.VISIBLE)
                    .setText(R.id.tv_doc_name, user.getUserName())
                    .setText(R.id.tv_title, doctor != null ? doctor.getTitleName() : "");
        }
        // The avatar address ends with the user's image file id. The default avatar shows while
        // loading and on failure, and CircleCrop makes the image round.
        Glide.with(context).load("http://files.example/cloud/unify/common/file?file_id=" + user.getImageFileId())
                .apply(new RequestOptions().placeholder(R.drawable.img_default_avatar).error(R.drawable.img_default_avatar).transform(new CircleCrop()))
                .into(iv_head);

        holder.setText(R.id.tv_time, comment.getUpdateTime())
                .setText(R.id.tv_content, comment.getContent());
    }

    public ConsultationDetailAdapter(Context context, List<CommentListResponse.RowsBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Only rows bound after this call see the new id, because nothing here triggers a rebind.
     */
    public void setUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setDoctor(DoctorListResponse.DoctorBean doctor) {
        this.doctor = doctor;
    }
}
