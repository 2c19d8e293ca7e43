/*
 * Binds MeFragment's avatar image and two text views and connects eight clickable views to its
 * onClick. The base bindings are handled by the superclass through the super constructor and
 * super.unbind. It keeps its own reference to each clickable view, because unbind must remove
 * their listeners even for rows that have no field on the fragment.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class MeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MeFragment target;

    /**
     * These references exist only so unbind can detach each listener. Only the avatar view is also
     * a fragment field.
     */
    private View mHeadView;
    private View mPersonInfoView;
    private View mBriefHistoryView;
    private View mInspectionView;
    private View mEegFileView;
    private View mFeedbackView;
    private View mCheckUpdateView;
    private View mSettingView;

    @UiThread
    public MeFragment_ViewBinding(MeFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;

        // The avatar is both a field and a click target, so it is found once as a plain View, cast
        // for the field and then given a listener.
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
        target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
        mHeadView = view;
        // DebouncingOnClickListener drops quick repeat clicks before forwarding to onClick, so a
        // double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
        target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
        // The menu rows only take clicks. onClick tells them apart by view id, so each listener
        // forwards the clicked view unchanged.
        mPersonInfoView = Utils.findRequiredView(source, R.id.rl_person_info, "method 'onClick'");
        mPersonInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        mBriefHistoryView = Utils.findRequiredView(source, R.id.rl_brief_history, "method 'onClick'");
        mBriefHistoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        mInspectionView = Utils.findRequiredView(source, R.id.rl_my_inspection, "method 'onClick'");
        mInspectionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        mEegFileView = Utils.findRequiredView(source, R.id.rl_eeg_file, "method 'onClick'");
        mEegFileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        mFeedbackView = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
        mFeedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        mCheckUpdateView= Utils.findRequiredView(source, R.id.rl_check_update, "method 'onClick'");
        mCheckUpdateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        mSettingView= Utils.findRequiredView(source, R.id.rl_setting, "method 'onClick'");
        mSettingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MeFragment traget = target;
        // The first unbind clears target, so calling it twice throws here rather than failing on
        // the views that were already cleared.
        if (traget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        traget.mIvHead = null;
        traget.mTvUsername = null;
        traget.mTvMobile = null;

        // Each listener is removed before its reference is dropped, so the views stop pointing at
        // the fragment through the listeners.
        mHeadView.setOnClickListener(null);
        mHeadView = null;
        mPersonInfoView.setOnClickListener(null);
        mPersonInfoView = null;
        mBriefHistoryView.setOnClickListener(null);
        mBriefHistoryView = null;
        mInspectionView.setOnClickListener(null);
        mInspectionView = null;
        mEegFileView.setOnClickListener(null);
        mEegFileView = null;
        mFeedbackView.setOnClickListener(null);
        mFeedbackView = null;
        mCheckUpdateView.setOnClickListener(null);
        mCheckUpdateView = null;
        mSettingView.setOnClickListener(null);
        mSettingView = null;

        // The superclass unbind runs last, after this class has cleared its own bindings.
        super.unbind();
    }
}
