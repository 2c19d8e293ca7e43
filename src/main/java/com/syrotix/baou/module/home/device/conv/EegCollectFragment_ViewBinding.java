/*
 * Binds the EEG collection fragment to its layout: the constructor finds each required view in the
 * source view, stores it in the fragment's fields, and attaches debounced click listeners that
 * call the fragment's handler methods, and unbind undoes all of it. The binding also keeps its own
 * reference to each clickable view, so unbind can detach the listeners after the fragment's fields
 * are cleared. The base class binding runs first in the constructor and last in unbind. unbind
 * works once; a second call throws because target is already null.
 */
package com.syrotix.baou.module.home.device.conv;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;
import com.scwang.smartrefresh.layout.footer.ballpulse.BallPulseView;

public class EegCollectFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private EegCollectFragment target;

  /**
   * Clickable views are kept here as well as in the fragment so unbind can remove their listeners;
   * btn_wave, btn_stop, iv_pre and iv_next have no fragment field, so these are their only
   * references.
   */
  private View eegNameView;

  private View doConfigView;

  private View startCollectView;

  private View waveView;

  private View stopView;

  private View preView;

  private View nextView;

  @UiThread
  public EegCollectFragment_ViewBinding(final EegCollectFragment target, View source) {
    // The base binding runs before this class binds its own views.
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from source or
    // the view is not of the given class.
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingIv'", ProgressBar.class);
    target.mRvStep = Utils.findRequiredViewAsType(source, R.id.rv_step, "field 'mRvStep'", RecyclerViewPager.class);
    target.mBallView = Utils.findRequiredViewAsType(source, R.id.ball_view, "field 'mBallView'", BallPulseView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", Chronometer.class);
    // One local variable is reused for every clickable view: looked up once, cast into a fragment
    // field where there is one, remembered in a binding field, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_eeg_name, "field 'mEegNameTv' and method 'eeg'");
    target.mEegNameTv = Utils.castView(view, R.id.tv_eeg_name, "field 'mEegNameTv'", TextView.class);
    eegNameView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run eeg()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eeg();
      }
    });
    view = Utils.findRequiredView(source, R.id.doConfig, "field 'doConfig' and method 'doConfig'");
    target.doConfig = Utils.castView(view, R.id.doConfig, "field 'doConfig'", TextView.class);
    doConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doConfig();
      }
    });
    target.mRootUnable = Utils.findRequiredViewAsType(source, R.id.rootUnable, "field 'mRootUnable'", CardView.class);
    target.mRootStartAble = Utils.findRequiredViewAsType(source, R.id.rootStartable, "field 'mRootStartAble'", CardView.class);
    target.mRootCollecting = Utils.findRequiredViewAsType(source, R.id.rootCollecting, "field 'mRootCollecting'", CardView.class);
    view = Utils.findRequiredView(source, R.id.iv_start_collect, "field 'mStartBtn' and method 'startCollect'");
    target.mStartBtn = Utils.castView(view, R.id.iv_start_collect, "field 'mStartBtn'", ImageView.class);
    startCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startCollect();
      }
    });
    target.mStartProgress = Utils.findRequiredViewAsType(source, R.id.iv_start_loading, "field 'mStartProgress'", ProgressBar.class);
    // Bound only for its click handler, with no cast, because the fragment keeps no field for this
    // view.
    view = Utils.findRequiredView(source, R.id.btn_wave, "method 'seeView'");
    waveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stop, "method 'stopCollect'");
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pre, "method 'preStep'");
    preView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.preStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'nextStep'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep();
      }
    });
  }

  @Override
  public void unbind() {
    EegCollectFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the view tree, so the views can be
    // freed while the fragment instance stays alive.
    target.mLlTop = null;
    target.mTvInfo = null;
    target.mLoadingIv = null;
    target.mRvStep = null;
    target.mBallView = null;
    target.mTvTime = null;
    target.mEegNameTv = null;
    target.doConfig = null;
    target.mRootUnable = null;
    target.mRootStartAble = null;
    target.mRootCollecting = null;
    target.mStartBtn = null;
    target.mStartProgress = null;

    // The listeners are removed too, because each one captures target and would otherwise keep the
    // fragment reachable from the views.
    eegNameView.setOnClickListener(null);
    eegNameView = null;
    doConfigView.setOnClickListener(null);
    doConfigView = null;
    startCollectView.setOnClickListener(null);
    startCollectView = null;
    waveView.setOnClickListener(null);
    waveView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    preView.setOnClickListener(null);
    preView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    // Base bindings are released last, the reverse of the constructor order.
    super.unbind();
  }
}
