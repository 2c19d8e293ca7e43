/*
 * Connects CourseRecordFragment to its layout. The constructor finds seven views by id and stores
 * them in the fragment's fields. It also sends clicks on the score view, the add-record text and
 * the look-more row to openScore, addRecord and lookMore. unbind clears those fields and the three
 * listeners, and may run only once, because a second call finds target null and throws.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.BlueBrainView;
import com.syrotix.baou.widget.ProgressWheel;

public class CourseRecordFragment_ViewBinding extends BaseFragment_ViewBinding {

    private CourseRecordFragment target;

    private View blueBrainView;
    private View addRecordView;
    private View lookMoreView;

    @UiThread
    public CourseRecordFragment_ViewBinding(final CourseRecordFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mFlBlueBrain = Utils.findRequiredViewAsType(source, R.id.fl_blue_brain, "field 'mFlBlueBrain'", FrameLayout.class);
        // The score view is both a field and a click target, so it is looked up once and then cast
        // to BlueBrainView; a wrong type throws with the quoted name.
        blueBrainView = Utils.findRequiredView(source, R.id.blue_brain_view, "field 'mBlueBrainView' and method 'openScore'");
        target.mBlueBrainView = Utils.castView(blueBrainView, R.id.blue_brain_view, "field 'mBlueBrainView'", BlueBrainView.class);
        // Each click goes through a debouncing listener, so rapid repeat taps start only one
        // fragment.
        blueBrainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openScore();
            }
        });
        target.mTvLastThisMonth = Utils.findRequiredViewAsType(source, R.id.tv_last_this_month, "field 'mTvLastThisMonth'", TextView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressWheel.class);
        target.mIvEmptyView = Utils.findRequiredViewAsType(source, R.id.iv_home_empty, "field 'mIvEmptyView'", AppCompatImageView.class);
        target.monitor = Utils.findRequiredViewAsType(source, R.id.ll_monitor, "field 'monitor'", LinearLayout.class);

        // Views used only for clicks are kept in fields so that unbind can remove their listeners.
        addRecordView = Utils.findRequiredView(source, R.id.tv_add_record, "method 'addRecord'");
        addRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.addRecord();
            }
        });
        lookMoreView = Utils.findRequiredView(source, R.id.ll_look_more, "method 'lookMore'");
        lookMoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.lookMore();
            }
        });
    }

    @Override
    public void unbind() {
        CourseRecordFragment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlBlueBrain = null;
        target.mBlueBrainView = null;
        target.mTvLastThisMonth = null;
        target.mRvList = null;
        target.mPb = null;
        target.mIvEmptyView = null;
        target.monitor = null;

        // Removing the listeners drops the views' references to the fragment.
        blueBrainView.setOnClickListener(null);
        blueBrainView = null;

        addRecordView.setOnClickListener(null);
        addRecordView = null;

        lookMoreView.setOnClickListener(null);
        lookMoreView = null;

        super.unbind();
    }
}
