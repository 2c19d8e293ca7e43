/*
 * Shows the interpretation detail for one upload. newInstance stores the upload id in the
 * arguments, initView reads it back and sets up the list, and initData2 requests the detail
 * through InterpretationService. A successful payload goes to loadDetail, which fills the header
 * views, the hemisphere-difference block (via showDiffLevel) and a four-row list of frequency-band
 * results, all from the first element of the returned unscramble list. Tapping the difference row
 * calls showDetail, which expands or collapses a hidden panel. Loading and error feedback go
 * through showLoading/hideLoading and toasts.
 */
package com.syrotix.baou.module.home.smart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.IntelligentDetailAdapter;
import com.syrotix.baou.bean.IntelligentBean;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.IntelligentInterpretationDetailResponse;
import com.syrotix.baou.model.response.IntelligentInterpretationResponse;
import com.syrotix.baou.module.home.smart.api.InterpretationService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntelligentInterpretationDetailFragment extends SupportFragment {

    /**
     * Views below are assigned by the binding class when the view is bound and set back to null on
     * unbind, so no method may touch them after the view is torn down.
     */
    @BindView(R.id.tv_intelligent_name)
    TextView mTvName;
    @BindView(R.id.tv_intelligent_source)
    TextView mTvSource;
    @BindView(R.id.tv_intelligent_age)
    TextView mTvAge;
    @BindView(R.id.tv_intelligent_number)
    TextView mTvNumber;
    @BindView(R.id.tv_intelligent_date)
    TextView mTvDate;
    @BindView(R.id.iv_intelligent_head)
    ImageView ivIntelligentHead;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.tv_intelligent_item_title)
    TextView tvIntelligentItemTitle;
    @BindView(R.id.ll_intelligent_item)
    LinearLayout llIntelligentItem;
    @BindView(R.id.tv_intelligent_item_level)
    TextView tvIntelligentItemLevel;
    @BindView(R.id.iv_next_doubleSide_level)
    ImageView ivNextDoubleSideLevel;
    @BindView(R.id.tv_intelligent_item_valueTitle)
    TextView tvIntelligentItemValueTitle;
    @BindView(R.id.tv_intelligent_item_state_1)
    TextView tvIntelligentItemState1;
    @BindView(R.id.tv_intelligent_item_state_2)
    TextView tvIntelligentItemState2;
    @BindView(R.id.tv_intelligent_item_state_3)
    TextView tvIntelligentItemState3;
    @BindView(R.id.tv_intelligent_item_state_4)
    TextView tvIntelligentItemState4;
    @BindView(R.id.tv_intelligent_item_state_5)
    TextView tvIntelligentItemState5;
    /**
     * Five parallel rows of names and values, one per severity level from 1 to 5; showDiffLevel
     * fills only the row that matches the level and leaves the others with their layout text.
     */
    @BindView(R.id.left_name_1)
    TextView leftName1;
    @BindView(R.id.left_name_2)
    TextView leftName2;
    @BindView(R.id.left_name_3)
    TextView leftName3;
    @BindView(R.id.left_name_4)
    TextView leftName4;
    @BindView(R.id.left_name_5)
    TextView leftName5;
    @BindView(R.id.left_value_1)
    TextView leftValue1;
    @BindView(R.id.left_value_2)
    TextView leftValue2;
    @BindView(R.id.left_value_3)
    TextView leftValue3;
    @BindView(R.id.left_value_4)
    TextView leftValue4;
    @BindView(R.id.left_value_5)
    TextView leftValue5;
    @BindView(R.id.right_name_1)
    TextView rightName1;
    @BindView(R.id.right_name_2)
    TextView rightName2;
    @BindView(R.id.right_name_3)
    TextView rightName3;
    @BindView(R.id.right_name_4)
    TextView rightName4;
    @BindView(R.id.right_name_5)
    TextView rightName5;
    @BindView(R.id.right_value_1)
    TextView rightValue1;
    @BindView(R.id.right_value_2)
    TextView rightValue2;
    @BindView(R.id.right_value_3)
    TextView rightValue3;
    @BindView(R.id.right_value_4)
    TextView rightValue4;
    @BindView(R.id.right_value_5)
    TextView rightValue5;
    @BindView(R.id.ll_intelligent_detail)
    LinearLayout llIntelligentDetail;

    /**
     * Id sent unchanged to getUnscrambleDetail; it stays 0 when the fragment was created without
     * arguments.
     */
    private int eegUploadId;

    /**
     * The id travels in the arguments under "eeg_upload_id", the same key initView reads, so it
     * survives the system recreating the fragment.
     */
    public static IntelligentInterpretationDetailFragment newInstance(int eegUploadId) {
        IntelligentInterpretationDetailFragment fragment = new IntelligentInterpretationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("eeg_upload_id", eegUploadId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initView() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        Bundle bundle = getArguments();
        if (bundle != null) {
            eegUploadId = bundle.getInt("eeg_upload_id");
        }

        // Turning off nested scrolling keeps this list out of its parent's nested-scroll handling.
        mRvList.setNestedScrollingEnabled(false);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData2() {
        // The loading indicator shown here is hidden on both callback paths, success and failure,
        // before anything else happens.
        showLoading();
        InterpretationService service = ApiClient.getInstance().create(InterpretationService.class);
        service.getUnscrambleDetail(eegUploadId)
                .enqueue(new Callback<ApiResponse<IntelligentInterpretationDetailResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<IntelligentInterpretationDetailResponse>> call,
                                           @NonNull Response<ApiResponse<IntelligentInterpretationDetailResponse>> response) {
                        hideLoading();
                        // Retrofit leaves body() null for non-2xx responses and empty bodies, so
                        // any HTTP error ends up with this generic connection message rather than
                        // a server message.
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else {
                            ApiResponse<IntelligentInterpretationDetailResponse> intelligentInterpretationResponse = response.body();
                            // Only an envelope code of 200 counts as success; any other code
                            // toasts the server's msg, e.g. code 500 with msg "busy" shows "busy".
                            if (intelligentInterpretationResponse.getCode() == 200) {
                                loadDetail(intelligentInterpretationResponse.getData());
                            } else {
                                ToastUtils.showDefault(intelligentInterpretationResponse.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<IntelligentInterpretationDetailResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        // onFailure covers transport and conversion errors; the toast shows the
                        // throwable's message, which can be null.
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    @OnClick(R.id.ll_intelligent_item)
    public void showDetail() {
        // Any state other than GONE, INVISIBLE included, is treated as open and collapses; the
        // arrow sits at 90 degrees while open and 0 while closed, so its rotation tracks the
        // panel.
        if (llIntelligentDetail.getVisibility() == View.GONE) {
            llIntelligentDetail.setVisibility(View.VISIBLE);
            ivNextDoubleSideLevel.setRotation(90f);
        } else {
            llIntelligentDetail.setVisibility(View.GONE);
            ivNextDoubleSideLevel.setRotation(0f);
        }
    }

    @SuppressLint("SetTextI18n")
    private void loadDetail(IntelligentInterpretationDetailResponse response) {
        // A null or empty userName falls back to a placeholder label instead of showing blank.
        mTvName.setText(TextUtils.isEmpty(response.userName) ? "未填写" : response.userName);
        mTvAge.setText(response.age + "岁");

        // The avatar id comes from the fragment's user field, not from the response; when that id
        // is null, nothing is loaded and the image view keeps what it already shows. Glide shows
        // the default avatar while loading and on error, and crops the image to a circle.
        if (user.getImageFileId() != null) {
            Glide.with(context)
                    .load("http://app.example/cloud/unify/common/file?file_id=" + user.getImageFileId())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_default_avatar)
                            .error(R.drawable.img_default_avatar)
                            .transform(new CircleCrop()))
                    .into(ivIntelligentHead);
        }

        List<IntelligentInterpretationResponse.RowsBean.UnscrambleListBean> unscrambleList = response.unscrambleList;
        // Only the first entry is read; an empty list throws IndexOutOfBoundsException and a null
        // list throws NullPointerException, both inside the Retrofit callback.
        IntelligentInterpretationResponse.RowsBean.UnscrambleListBean unscrambleListBean = unscrambleList.get(0);
        // The "0%" pattern multiplies by 100 and rounds to a whole percent with HALF_EVEN, so a
        // rate of 0.256 becomes "26%" and 0.125 becomes "12%".
        DecimalFormat df = new DecimalFormat("0%");

        List<IntelligentBean> intelligentBeans = new ArrayList<>();
        tvIntelligentItemTitle.setText("双侧半球波幅差");
        // The level string selects which of the five severity rows receives the left and right
        // names and values.
        showDiffLevel(unscrambleListBean.getLeftRightDiffLevel(), unscrambleListBean);
        // An empty result hides the line entirely (GONE), so it takes no space, instead of showing
        // an empty text view.
        if (TextUtils.isEmpty(unscrambleListBean.getLeftRightDiffResult())) {
            tvIntelligentItemValueTitle.setVisibility(View.GONE);
        } else {
            tvIntelligentItemValueTitle.setVisibility(View.VISIBLE);
            tvIntelligentItemValueTitle.setText(unscrambleListBean.getLeftRightDiffResult());
        }
        // Builds exactly four beans in the fixed order alpha, beta, theta, delta. Each pass
        // matches exactly one index branch, so the adapter receives one row per band in that
        // order.
        for (int index = 0; index < 4; index++) {
            IntelligentBean intelligentBean = new IntelligentBean();
            if (index == 0) {
                intelligentBean.setTitle("α频谱变化");
                intelligentBean.setLevel(unscrambleListBean.getAlphaLevel());
                intelligentBean.setRate(df.format(unscrambleListBean.getAlphaRate()));
                intelligentBean.setValue(unscrambleListBean.getAlphaValue());
                intelligentBean.setResult(unscrambleListBean.getAlphaResult());
                intelligentBeans.add(intelligentBean);
            }
            if (index == 1) {
                intelligentBean.setTitle("β频谱变化");
                intelligentBean.setLevel(unscrambleListBean.getBetaLevel());
                intelligentBean.setRate(df.format(unscrambleListBean.getBetaRate()));
                intelligentBean.setValue(unscrambleListBean.getBetaValue());
                intelligentBean.setResult(unscrambleListBean.getBetaResult());
                intelligentBeans.add(intelligentBean);
            }
            if (index == 2) {
                intelligentBean.setTitle("θ频谱变化");
                intelligentBean.setLevel(unscrambleListBean.getThetaLevel());
                intelligentBean.setRate(df.format(unscrambleListBean.getThetaRate()));
                intelligentBean.setValue(unscrambleListBean.getThetaValue());
                intelligentBean.setResult(unscrambleListBean.getThetaResult());
                intelligentBeans.add(intelligentBean);
            }
            if (index == 3) {
                intelligentBean.setTitle("δ频谱变化");
                intelligentBean.setLevel(unscrambleListBean.getDeltaLevel());
                intelligentBean.setRate(df.format(unscrambleListBean.getDeltaRate()));
                intelligentBean.setValue(unscrambleListBean.getDeltaValue());
                intelligentBean.setResult(unscrambleListBean.getDeltaResult());
                intelligentBeans.add(intelligentBean);
            }
        }
        // A new adapter is created on every call, replacing any earlier one on the list.
        IntelligentDetailAdapter adapter = new IntelligentDetailAdapter(context, intelligentBeans, R.layout.intelligent_item);
        mRvList.setAdapter(adapter);

        // deviceType stays null when eegUpload is missing; in that case date and number also keep
        // their layout text.
        Integer deviceType = null;
        IntelligentInterpretationResponse.RowsBean.EegUploadBean eegUpload = response.eegUpload;
        if (eegUpload != null) {
            deviceType = eegUpload.device;
            mTvDate.setText(DateUtils.extractDatePart(eegUpload.updateTime));
            mTvNumber.setText(eegUpload.number);
        }
        String device;
        // Codes 1 and 2 each have their own label. Any other non-null code, including 0, gets the
        // portable label, and only null gets the unknown label.
        if (deviceType != null) {
            switch (deviceType) {
                case 1:
                    device = "医用脑电图仪";
                    break;
                case 2:
                    device = "头带式脑电图仪";
                    break;
                default:
                    device = "便携式脑电图仪";
                    break;
            }
        } else {
            device = "未知";
        }
        mTvSource.setText(device);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intelligent_detail;
    }

    /**
     * Clears any loading state before showing the error toast.
     */
    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtils.showError(message);
    }

    @SuppressLint("SetTextI18n")
    private void showDiffLevel(String diffLevel, IntelligentInterpretationResponse.RowsBean.UnscrambleListBean unscrambleListBean) {
        // Levels "0" and "1" share the normal styling. A value outside "0" to "5" matches no case
        // and leaves every level view unchanged, and a null level throws NullPointerException.
        // Each case highlights only its own state label and fills only its own row, adding a "uV"
        // suffix: level "3" with a left value of 12 shows "12uV" in leftValue3.
        switch (diffLevel) {
            case "1":
            case "0":
                tvIntelligentItemLevel.setText("正常");
                tvIntelligentItemLevel.setBackgroundResource(R.color.normal);
                tvIntelligentItemState1.setTextColor(AppResources.getColor(R.color.colorGray333));
                leftName1.setText(unscrambleListBean.getLeftName());
                leftValue1.setText(unscrambleListBean.getLeftValue() + "uV");
                rightName1.setText(unscrambleListBean.getRightName());
                rightValue1.setText(unscrambleListBean.getRightValue() + "uV");
                break;
            case "2":
                tvIntelligentItemLevel.setText("界线性");
                tvIntelligentItemState2.setTextColor(AppResources.getColor(R.color.colorGray333));
                tvIntelligentItemLevel.setBackgroundResource(R.color.bounded);
                leftName2.setText(unscrambleListBean.getLeftName());
                leftValue2.setText(unscrambleListBean.getLeftValue() + "uV");
                rightName2.setText(unscrambleListBean.getRightName());
                rightValue2.setText(unscrambleListBean.getRightValue() + "uV");
                break;
            case "3":
                tvIntelligentItemLevel.setText("轻度异常");
                tvIntelligentItemState3.setTextColor(AppResources.getColor(R.color.colorGray333));
                tvIntelligentItemLevel.setBackgroundResource(R.color.light);
                leftName3.setText(unscrambleListBean.getLeftName());
                leftValue3.setText(unscrambleListBean.getLeftValue() + "uV");
                rightName3.setText(unscrambleListBean.getRightName());
                rightValue3.setText(unscrambleListBean.getRightValue() + "uV");
                break;
            case "4":
                tvIntelligentItemLevel.setText("中度异常");
                tvIntelligentItemState4.setTextColor(AppResources.getColor(R.color.colorGray333));
                tvIntelligentItemLevel.setBackgroundResource(R.color.moderate);
                leftName4.setText(unscrambleListBean.getLeftName());
                leftValue4.setText(unscrambleListBean.getLeftValue() + "uV");
                rightName4.setText(unscrambleListBean.getRightName());
                rightValue4.setText(unscrambleListBean.getRightValue() + "uV");
                break;
            case "5":
                tvIntelligentItemLevel.setText("重度异常");
                tvIntelligentItemState5.setTextColor(AppResources.getColor(R.color.colorGray333));
                tvIntelligentItemLevel.setBackgroundResource(R.color.severe);
                leftName5.setText(unscrambleListBean.getLeftName());
                leftValue5.setText(unscrambleListBean.getLeftValue() + "uV");
                rightName5.setText(unscrambleListBean.getRightName());
                rightValue5.setText(unscrambleListBean.getRightValue() + "uV");
                break;
        }
    }

}
