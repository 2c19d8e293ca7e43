/*
 * Binds each consultation row with the doctor's name, title and avatar, the user's avatar, and the
 * question's text, status and creation time. Both avatars load through Glide from one file
 * endpoint with a file id appended, cropped to a circle and falling back to the default avatar
 * drawable. The user's file id is one value for the whole adapter, set through setUserImageFileId
 * before binding. A tap on the detail area goes to the base adapter's child-click listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.model.response.MineConsultationListResponse;

public class MineConsultationAdapter extends BaseRvAdapter<MineConsultationListResponse.RowsBean> {

    /**
     * Shared by all rows; before setUserImageFileId is called it is null, and the string
     * concatenation below appends the text "null".
     */
    private String avatarFileId;//用户的头像fileId;

    public MineConsultationAdapter(Context context, List<MineConsultationListResponse.RowsBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setUserImageFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    @Override
    public void convert(BaseViewHolder holder, MineConsultationListResponse.RowsBean dataListEntity, int position, int layoutId) {
        // dataListEntity is used with no null check, so the list must not contain null rows.
        DoctorListResponse.RowsBean doctorBo = dataListEntity.getDoctorBo();
        MineConsultationListResponse.RowsBean.QuestionDtoBean questionDto = dataListEntity.getQuestionDto();

        String name = "";
        String title = "";
        // Starts as the endpoint prefix; without a doctor user no id is appended, and the name and
        // title stay empty.
        String doctorAvatarUrl = "http://files.example/cloud/unify/common/file?file_id=";
        if (doctorBo != null && doctorBo.getUser() != null) {
            name = doctorBo.getUser().getUserName();
            // Title is read only when the doctor bean exists; otherwise it stays empty while the
            // name and avatar still bind.
            if (doctorBo.getDoctorBean() != null) {
                title = doctorBo.getDoctorBean().getTitleName();
            }
            doctorAvatarUrl += doctorBo.getUser().getImageFileId();
        }

        holder.setText(R.id.tv_doc_name, name)
                .setText(R.id.tv_title, title);

        ImageView ivDocHead = holder.getView(R.id.iv_doc_head);

        // Circle-cropped; the default avatar shows while loading and when the load fails.
        Glide.with(context)
                .load(doctorAvatarUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_default_avatar)
                        .error(R.drawable.img_default_avatar)
                        .transform(new CircleCrop())
                )
                .into(ivDocHead);


        ImageView ivHead = holder.getView(R.id.iv_head);
        Glide.with(context)
                .load("http://files.example/cloud/unify/common/file?file_id=" + avatarFileId)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_default_avatar)
                        .error(R.drawable.img_default_avatar)
                        .transform(new CircleCrop())
                )
                .into(ivHead);

        // A null questionDto clears content, status and time. A non-null
        // questionDto must hold a non-null question.
        if (questionDto != null) {
            MineConsultationListResponse.RowsBean.QuestionDtoBean.QuestionBean question = questionDto.getQuestion();
            String status;

            // Status 2 shows answered, 3 shows resolved, and any other value shows waiting for a
            // reply.
            switch (question.getStatus()) {
                case 2:
                    status = "已回答";
                    break;
                case 3:
                    status = "已解决";
                    break;
                default:
                    status = "等待回复";
                    break;
            }


            holder.setText(R.id.tv_content, question.getContent())
                    .setText(R.id.tv_status, status)
                    .setText(R.id.tv_time, question.getCreateTime());
        } else {
            holder.setText(R.id.tv_content, "")
                    .setText(R.id.tv_status, "")
                    .setText(R.id.tv_time, "");
        }

        // The listener receives the whole row, so the caller reads the question from it.
        holder.setOnClickListener(R.id.ll_detail, v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(v, holder, position, dataListEntity);
            }
        });

    }

}
