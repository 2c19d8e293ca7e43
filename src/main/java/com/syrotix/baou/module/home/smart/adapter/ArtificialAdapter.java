/*
 * Binds doctor-interpretation rows to the EEG upload row layout. For each row, convert picks a
 * timestamp and formats it according to whether it falls today. It maps the device and channel
 * codes to labels and an icon, and chooses the button label from mode and pageType, which are both
 * set through setParams. A button click is forwarded to the inherited onItemChildClickListener
 * with the row's holder, position and bean.
 */
package com.syrotix.baou.module.home.smart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.model.response.ArtificialInterpretationResponse;
import com.syrotix.baou.widget.SettingItemWidget;

import java.util.List;

public class ArtificialAdapter extends BaseRvAdapter<ArtificialInterpretationResponse.RowsBean> {

    /**
     * mode stays 0 and pageType null until setParams is called; with a null pageType no button is
     * shown.
     */
    private int mode;
    private String pageType;

    public void setParams(int mode, String pageType) {
        this.mode = mode;
        this.pageType = pageType;
    }

    public ArtificialAdapter(Context context, List<ArtificialInterpretationResponse.RowsBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ArtificialInterpretationResponse.RowsBean rowsBean, int position, int viewType) {
        // A null row binds nothing.
        if (rowsBean != null) {
            String tempTime;
            // The manual analysis time is used when present; otherwise updateTime is shown. Both
            // are parsed with the pattern yyyy-MM-dd HH:mm:ss.
            if (rowsBean.getManAnalysisTime() == null || TextUtils.isEmpty(rowsBean.getManAnalysisTime())) {
                tempTime = rowsBean.getUpdateTime();
            } else {
                tempTime = rowsBean.getManAnalysisTime();
            }
            // Today's entries show only hour and minute; older ones show the full date with the
            // time.
            if (DateUtils.isToday(tempTime)) {
                holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(tempTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } else {
                holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(tempTime, "yyyy-MM-dd HH:mm:ss"), "yyyy年M月d日 HH:mm"));
            }
            ((SettingItemWidget) holder.getView(R.id.rl_header)).setTitleText("记录编号: " + rowsBean.getNumber());
            final String brainElRead;
            final int imageResLookDetail;
            // A null device gets the unknown label but still the portable icon. For example,
            // device 2 gives the headband label and icon, while device 7 falls to the portable
            // ones.
            if (rowsBean.getDevice() == null) {
                brainElRead = "数据来源: 未知";
                imageResLookDetail = R.drawable.ic_portable_eeg;
            } else {
                switch (rowsBean.getDevice()) {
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
            // Codes 2 and 3 give the hospital and personal labels. Null gives the unknown label,
            // and any other code, including 1, gives the home-visit label.
            if (rowsBean.getChannel() == null) {
                uoloadInstitutions = "上传机构: 未知";
            } else {
                switch (rowsBean.getChannel()) {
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
            // Only the "interpretation" page shows a button: mode 1 asks for a doctor reading,
            // mode 2 leaves the text empty, and any other mode shows the report label. Any other
            // pageType also leaves the text empty, and empty text hides the button below.
            if(TextUtils.equals("interpretation", pageType)){
                if(mode==1){
                    buttonText = "医生解读";
                }else if(mode==2){
                    buttonText = "";
                }else{
                    buttonText = "查看报告";
                }
            }else{
                buttonText = "";
            }
            // The count text is salmon on the interpretation page and gray elsewhere.
            holder.setText(R.id.tv_channel, uoloadInstitutions)
                    .setText(R.id.tv_device, brainElRead)
                    .setText(R.id.tv_count, "本次采集共生成" + rowsBean.getFileCount() + "份脑电文件")
                    .setTextColor(R.id.tv_count, TextUtils.equals("interpretation", pageType)?AppResources.getColor(R.color.salmon_light): AppResources.getColor(R.color.colorGray666))

                    .setVisibility(R.id.tv_button, TextUtils.isEmpty(buttonText)? View.GONE:View.VISIBLE)
                    .setText(R.id.tv_button, buttonText)
                    .setBackgroundResource(R.id.iv_device_img, imageResLookDetail)
                    .setOnClickListener(R.id.tv_button, v -> {
                        // The listener may be unset, in which case clicks are ignored.
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onItemChildClick(v, holder, position, rowsBean);
                        }
                    });
        }
    }
}
