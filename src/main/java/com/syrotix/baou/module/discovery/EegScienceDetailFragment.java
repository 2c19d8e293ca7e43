/*
 * Shows one article: newInstance stores the ArticleBean under the "article" argument key, and
 * initView reads it back to fill the title, image and text, leaving the views untouched if no bean
 * is found.
 */
package com.syrotix.baou.module.discovery;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.ArticleBean;
import com.syrotix.baou.common.base.SupportFragment;

public class EegScienceDetailFragment extends SupportFragment {

    @BindView(R.id.iv_img)
    AppCompatImageView mIvImg;
    @BindView(R.id.tv_content)
    TextView mTvContent;

    public static EegScienceDetailFragment newInstance(ArticleBean bean) {
        EegScienceDetailFragment fragment = new EegScienceDetailFragment();

        Bundle args = new Bundle();
        // The bean travels as a Serializable inside the arguments Bundle, so initView must read
        // the same key and cast to ArticleBean.
        args.putSerializable("article", bean);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initData2() {
        super.initData2();

        // Adds the back button after the base setup in super.initData2 has run.
        showBackButton();
    }

    @Override
    protected void initView() {
        ArticleBean bean = (ArticleBean) getArguments().getSerializable("article");
        if (bean != null) {
            setTitle(bean.getTitle());
            mIvImg.setImageResource(bean.getIcon());
            mTvContent.setText(bean.getContent());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_eeg_science_detail;
    }
}
