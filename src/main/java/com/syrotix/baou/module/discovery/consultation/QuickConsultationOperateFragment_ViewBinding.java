/*
 * Connects QuickConsultationOperateFragment to its layout: the constructor looks up eight views
 * into the fragment's fields and attaches debounced click listeners that call addImg and
 * quickConsultation. unbind nulls those fields, detaches both listeners and then hands off to the
 * base class.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;

public class QuickConsultationOperateFragment_ViewBinding extends BaseFragment_ViewBinding {
    private QuickConsultationOperateFragment target;

    private View viewAddImg;
    private View viewSubmit;

    @UiThread
    public QuickConsultationOperateFragment_ViewBinding(final QuickConsultationOperateFragment target, View source) {
        // The base binding is set up before this class's own lookups and, in unbind, torn down
        // after them.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails with the quoted field name when an id is missing or of
        // another type, so the layout and these fields must stay in step.
        target.mTvDocName = Utils.findRequiredViewAsType(source, R.id.tv_doc_name, "field 'mTvDocName'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", ScrollEditText.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", ScrollEditText.class);
        target.mTvWordNum = Utils.findRequiredViewAsType(source, R.id.tv_word_num, "field 'mTvWordNum'", TextView.class);
        target.mLlImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'mLlImg'", LinearLayout.class);
        target.mRvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'mRvImg'", RecyclerView.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        viewAddImg = Utils.findRequiredView(source, R.id.rl_add_img, "method 'addImg'");
        ((View)viewAddImg).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addImg();
            }
        });
        viewSubmit = Utils.findRequiredView(source, R.id.tv_submit, "method 'quickConsultation'");
        ((View)viewSubmit).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.quickConsultation();
            }
        });
    }

    @Override
    public void unbind() {
        QuickConsultationOperateFragment target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDocName = null;
        target.mTvTitle = null;
        target.mEtTitle = null;
        target.mEtContent = null;
        target.mTvWordNum = null;
        target.mLlImg = null;
        target.mRvImg = null;
        target.mIvHead = null;

        ((View)viewAddImg).setOnClickListener(null);
        viewAddImg = null;
        ((View)viewSubmit).setOnClickListener(null);
        viewSubmit = null;

        super.unbind();
    }
}
