package com.syrotix.baou.module.home.drugs;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

/**
 * ================================================
 * 药品里的说明类
 * ================================================
 */

public class DrugIntroduceFragment extends SupportFragment {

    @BindView(R.id.tv_content)
    TextView mTvContent;

    private String content;

    /**
     * This may run before the view is bound. The text is kept and applied in initLazyViews.
     * Null or empty content leaves the current text unchanged.
     */
    public void setContent(String content) {
        this.content = content;
        if (mTvContent != null && !TextUtils.isEmpty(this.content)) {
            mTvContent.setText(this.content);
        }
    }

    public static DrugIntroduceFragment newInstance() {
        return new DrugIntroduceFragment();
    }

    /**
     * Applies content that arrived before the view existed.
     */
    @Override
    protected void initLazyViews() {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_introduce;
    }

}
