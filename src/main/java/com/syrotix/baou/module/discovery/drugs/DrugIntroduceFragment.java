/*
 * Displays one block of drug text inside a DrugDetailFragment tab; the text may arrive before or
 * after the view is bound.
 */
package com.syrotix.baou.module.discovery.drugs;

import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.CommonUtils;

public class DrugIntroduceFragment extends SupportFragment {
    @BindView(R.id.tv_content)
    TextView mTvContent;
    private String content;

    /**
     * Content is always stored so initView can apply it later. If the view is already bound, the
     * text is shown at once, and empty content leaves the old text in place.
     */
    public void setContent(String content) {
        this.content = content;
        if (mTvContent != null) {
            if (CommonUtils.isNotEmpty(this.content)) {
                mTvContent.setText(this.content);
            }
        }
    }

    public static DrugIntroduceFragment newInstance() {
        return new DrugIntroduceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_introduce;
    }

    @Override
    protected void initView() {
        if (CommonUtils.isNotEmpty(content)) {
            mTvContent.setText(content);
        }
    }
}
