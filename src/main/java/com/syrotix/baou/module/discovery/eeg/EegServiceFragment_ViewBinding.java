/*
 * Binds the service screen's views and click handlers by id. The constructor fills six fragment
 * fields and attaches a debounced listener to six views, each of which calls one no-argument
 * handler on the fragment. ll_content is both a field and the search button. The clicked views are
 * kept in fields so unbind can detach them. unbind clears the fields, removes the listeners and
 * then calls the base unbind, and it throws if run a second time.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EegServiceFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EegServiceFragment target;

    /**
     * These six references exist only so unbind can clear the listeners, which capture target.
     */
    private View contentView;

    private View eegView;

    private View eegReportView;

    private View onSiteServiceView;

    private View eegFileView;

    private View consultView;

    @UiThread
    public EegServiceFragment_ViewBinding(final EegServiceFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each typed lookup throws an IllegalStateException if the id is missing or the view is of
        // another type.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", AppCompatImageView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        // status_bar and view_split are bound as plain View, so any view type in the layout is
        // accepted.
        target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
        target.mSplit = Utils.findRequiredView(source, R.id.view_split, "field 'mSplit'");
        // ll_content is looked up once and then cast, so one view serves both the field and the
        // search listener; castView throws if it is not a LinearLayout.
        view = Utils.findRequiredView(source, R.id.ll_content, "field 'mLlContent' and method 'search'");
        target.mLlContent = Utils.castView(view, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
        contentView = view;
        // Debounced: a second click before the re-enable post has run is dropped, so a double tap
        // starts search once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search();
            }
        });
        // Each listener depends only on its own id, so the order of these lookups does not matter.
        view = Utils.findRequiredView(source, R.id.ll_eeg, "method 'toPage'");
        eegView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_eeg_report, "method 'toEegReportPage'");
        eegReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toEegReportPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_on_site_service, "method 'toOnSiteServicePage'");
        onSiteServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toOnSiteServicePage();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_eeg_file, "method 'toEegFilePage'");
        eegFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toEegFilePage();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_consult, "method 'consultImmediately'");
        consultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.consultImmediately();
            }
        });
    }

    @Override
    public void unbind() {
        EegServiceFragment target = this.target;
        // A second unbind throws here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBarLayout = null;
        target.mIvImg = null;
        target.mRvList = null;
        target.mStatusBar = null;
        target.mSplit = null;
        target.mLlContent = null;

        // Each listener is removed before its reference is dropped, so the old views no longer
        // hold the fragment.
        contentView.setOnClickListener(null);
        contentView = null;
        eegView.setOnClickListener(null);
        eegView = null;
        eegReportView.setOnClickListener(null);
        eegReportView = null;
        onSiteServiceView.setOnClickListener(null);
        onSiteServiceView = null;
        eegFileView.setOnClickListener(null);
        eegFileView = null;
        consultView.setOnClickListener(null);
        consultView = null;

        // The base unbind runs after this class's fields are cleared.
        super.unbind();
    }
}
