package com.syrotix.baou.module.me.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

/**
 * Connects AboutFragment's two text view fields to the inflated layout and sends taps on the SLASA
 * view to scanSlasa, then undoes all of it in unbind. The clickable view is also kept in
 * versionView so that unbind can remove its listener.
 */
public class AboutFragment_ViewBinding extends BaseFragment_ViewBinding {
    private AboutFragment target;

    private View versionView;

    @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'mTvVersionName'", TextView.class);
      View view;
    view = Utils.findRequiredView(source, R.id.SLASA, "field 'slasa' and method 'scanSlasa'");
    target.slasa = Utils.castView(view, R.id.SLASA, "field 'slasa'", TextView.class);
    versionView = view;

    // The debouncing listener drops taps that arrive before it re-enables itself, so one double
    // tap does not run scanSlasa twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.scanSlasa();
            }
    });
  }

  @Override
  public void unbind() {
      AboutFragment target = this.target;
      // A second unbind fails here because the first call already set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;


      target.mTvVersionName = null;
      target.slasa = null;


      versionView.setOnClickListener(null);
      versionView = null;
      super.unbind();
  }
}
