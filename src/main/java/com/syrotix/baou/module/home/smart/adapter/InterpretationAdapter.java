/*
 * Binds AI-interpretation rows for InterpretationFragment, which sets the mode from its flag.
 * convert reads everything from the row's eegUpload and picks the time, device label and icon, and
 * channel label the same way the doctor list does. Button clicks are forwarded with the whole row,
 * so the fragment can reach eegUpload.eegUploadId.
 */
package com.syrotix.baou.module.home.smart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.model.response.IntelligentInterpretationResponse;
import com.syrotix.baou.widget.SettingItemWidget;

import java.util.List;

/**
 * Same row layout as ArtificialAdapter, but the fields come from the nested eegUpload. A row whose
 * eegUpload is null has its fields cleared and its button hidden.
 */
public class InterpretationAdapter extends BaseRvAdapter<IntelligentInterpretationResponse.RowsBean> {

    /**
     * Set by the fragment from its flag. It is 0 before setMode is called, which would show the
     * details label.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public InterpretationAdapter(Context context, List<IntelligentInterpretationResponse.RowsBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntelligentInterpretationResponse.RowsBean rowsBean, int position, int viewType) {
        // rowsBean itself must be non-null; only its eegUpload may be missing.
        IntelligentInterpretationResponse.RowsBean.EegUploadBean eegUpload = rowsBean.eegUpload;
        if (eegUpload != null) {
            String tempTime;
            // The AI analysis time is preferred, with updateTime as the fallback when it is null
            // or empty. Today's entries then show HH:mm only, and older ones the full date.
            if (eegUpload.getAIAnalysisTime() == null || TextUtils.isEmpty(eegUpload.getAIAnalysisTime())) {
                tempTime = eegUpload.getUpdateTime();
            } else {
                tempTime = eegUpload.getAIAnalysisTime();
            }
            if (DateUtils.isToday(tempTime)) {
                holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(tempTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } else {
                holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(tempTime, "yyyy-MM-dd HH:mm:ss"), "yyyy年M月d日 HH:mm"));
            }
            ((SettingItemWidget) holder.getView(R.id.rl_header)).setTitleText("记录编号: " + eegUpload.number);
            final String brainElRead;
            final int imageResLookDetail;
            // Example: device 1 gives the medical label and icon, device 2 the headband ones, and
            // null the unknown label with the portable icon.
            if (eegUpload.device == null) {
                brainElRead = "数据来源: 未知";
                imageResLookDetail = R.drawable.ic_portable_eeg;
            } else {
                switch (eegUpload.device) {
                    case 1: {
                        brainElRead = "数据来源: 医用脑电图仪";
                        imageResLookDetail = R.drawable.ic_medical_eeg;
                        break;
                    }
                    case 2: {
                        brainElRead = "数据来源: 头带式脑电图仪";
                        imageResLookDetail = R.drawable.ic_headband_eeg;
                        break;
                    }
                    default:
                        brainElRead = "数据来源: 便携式脑电图仪";
                        imageResLookDetail = R.drawable.ic_portable_eeg;
                        break;
                }
            }

            final String uoloadInstitutions;
            // Channel 2 is hospital and 3 is personal; null is unknown, and any other code is
            // shown as a home visit.
            if (eegUpload.channel == null) {
                uoloadInstitutions = "上传机构: 未知";
            } else {
                switch (eegUpload.channel) {
                    case 2: {
                        uoloadInstitutions = "上传机构: 医院";
                        break;
                    }
                    case 3: {
                        uoloadInstitutions = "上传机构: 个人";
                        break;
                    }
                    default:
                        uoloadInstitutions = "上传机构: 上门";
                        break;
                }
            }
            final String buttonText;
            // Mode 1 offers to start smart interpretation, mode 2 shows no button, and any other
            // mode, such as 3, offers details. These match the cases in the fragment's click
            // handler.
            if(mode==1){
                buttonText = "智能解读";
            }else if(mode==2){
                buttonText = "";
            }else{
                buttonText = "查看详情";
            }
            // No page type is consulted here, so the count keeps the layout's text color.
            holder.setText(R.id.tv_channel, uoloadInstitutions)
                    .setText(R.id.tv_device, brainElRead)
                    .setText(R.id.tv_count, "本次采集共生成" + eegUpload.fileCount + "份脑电文件")

                    .setVisibility(R.id.tv_button, TextUtils.isEmpty(buttonText)? View.GONE:View.VISIBLE)
                    .setText(R.id.tv_button, buttonText)

                    .setBackgroundResource(R.id.iv_device_img, imageResLookDetail)
                    .setOnClickListener(R.id.tv_button, v -> {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(v, holder, position, rowsBean);
                        }
                    });
        } else {
            ((SettingItemWidget) holder.getView(R.id.rl_header)).setTitleText("");
            // Every field is blanked, the button hidden and the device background cleared with
            // resource 0, so a reused holder keeps nothing from a previous row.
            holder.setText(R.id.tv_time, "")
                    .setText(R.id.tv_channel, "")
                    .setText(R.id.tv_device, "")
                    .setText(R.id.tv_count, "")
                    .setText(R.id.tv_button, "")
                    .setVisibility(R.id.tv_button, View.GONE)
                    .setBackgroundResource(R.id.iv_device_img, 0);
        }
    }
}
