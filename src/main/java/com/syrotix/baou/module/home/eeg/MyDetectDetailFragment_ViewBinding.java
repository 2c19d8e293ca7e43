/*
 * Binds the report detail screen's views to the fragment and wires its collapsible sections. The
 * constructor first lets the base binding run, then looks up text views, the signature image view
 * and two linear layouts by id and stores them in the fragment's fields. It then attaches a click
 * listener to five section header views that calls the fragment's fold method with the clicked
 * header. unbind reverses all of this once: it nulls the fragment fields, detaches and drops the
 * header listeners, and finally clears the base bindings.
 */
package com.syrotix.baou.module.home.eeg;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;

public class MyDetectDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment whose fields are filled here; set to null by unbind, so a null value marks the
   * bindings as already cleared.
   */
  private MyDetectDetailFragment target;

  /**
   * Each header view is kept only so unbind can remove its click listener; the fragment itself
   * gets no field for it.
   */
  private View patientInfoLayout;

  private View jianceInfoLayout;

  private View bingshiInfoLayout;

  private View naodiantuInfoLayout;

  private View descInfoLayout;

  @UiThread
  public MyDetectDetailFragment_ViewBinding(final MyDetectDetailFragment target, View source) {
    // The base binding runs first so that inherited fields are bound before this class's own.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing from the layout or the view has another type;
    // the quoted text only names the field in that error.
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.tv_report_username, "field 'usernameTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.tv_report_gender, "field 'genderTv'", TextView.class);
    target.celishouTv = Utils.findRequiredViewAsType(source, R.id.tv_report_shou, "field 'celishouTv'", TextView.class);
    target.lingchuangTv = Utils.findRequiredViewAsType(source, R.id.tv_report_lingchuang, "field 'lingchuangTv'", TextView.class);
    target.zhengzhuangTv = Utils.findRequiredViewAsType(source, R.id.tv_report_zhengzhuang, "field 'zhengzhuangTv'", TextView.class);
    target.userdayTv = Utils.findRequiredViewAsType(source, R.id.tv_report_userday, "field 'userdayTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_report_date, "field 'dateTv'", TextView.class);
    target.numTv = Utils.findRequiredViewAsType(source, R.id.tv_report_eegnum, "field 'numTv'", TextView.class);
    target.bingshiTv = Utils.findRequiredViewAsType(source, R.id.tvJianyaoBingshi, "field 'bingshiTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.doctorNameTv = Utils.findRequiredViewAsType(source, R.id.tv_report_doctor_name, "field 'doctorNameTv'", TextView.class);
    target.reportTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_report_time, "field 'reportTimeTv'", TextView.class);
    target.doctorSingTv = Utils.findRequiredViewAsType(source, R.id.tv_report_doctor_sign, "field 'doctorSingTv'", TextView.class);
    target.doctorSignIv = Utils.findRequiredViewAsType(source, R.id.iv_report_doctor_sign, "field 'doctorSignIv'", ImageView.class);
    target.naodiantuLayout = Utils.findRequiredViewAsType(source, R.id.ll_report_naodiantu_content, "field 'naodiantuLayout'", LinearLayout.class);
    target.llNaodiantu = Utils.findRequiredViewAsType(source, R.id.ll_naodiantu, "field 'llNaodiantu'", LinearLayout.class);
    // Every header that follows routes to the same fold method, so fold has to tell the sections
    // apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.ll_patient_info, "method 'fold'");
    patientInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to RelativeLayout, the parameter type of fold; a header of any
        // other type fails here when it is clicked, not when it is bound. The debouncing listener
        // drops repeat clicks that come in quick succession.
        target.fold(Utils.castParam(p0, "doClick", 0, "fold", 0, RelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_jiance_info, "method 'fold'");
    jianceInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fold(Utils.castParam(p0, "doClick", 0, "fold", 0, RelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bingshi_info, "method 'fold'");
    bingshiInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fold(Utils.castParam(p0, "doClick", 0, "fold", 0, RelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_naodiantu_info, "method 'fold'");
    naodiantuInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fold(Utils.castParam(p0, "doClick", 0, "fold", 0, RelativeLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_desc_info, "method 'fold'");
    descInfoLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fold(Utils.castParam(p0, "doClick", 0, "fold", 0, RelativeLayout.class));
      }
    });
  }

  @Override
  public void unbind() {
    MyDetectDetailFragment target = this.target;
    // A second unbind call throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameTv = null;
    target.genderTv = null;
    target.celishouTv = null;
    target.lingchuangTv = null;
    target.zhengzhuangTv = null;
    target.userdayTv = null;
    target.dateTv = null;
    target.numTv = null;
    target.bingshiTv = null;
    target.descTv = null;
    target.doctorNameTv = null;
    target.reportTimeTv = null;
    target.doctorSingTv = null;
    target.doctorSignIv = null;
    target.naodiantuLayout = null;
    target.llNaodiantu = null;

    // The listeners capture target, so they are detached before the references are dropped;
    // otherwise a header view would keep the fragment reachable.
    patientInfoLayout.setOnClickListener(null);
    patientInfoLayout = null;
    jianceInfoLayout.setOnClickListener(null);
    jianceInfoLayout = null;
    bingshiInfoLayout.setOnClickListener(null);
    bingshiInfoLayout = null;
    naodiantuInfoLayout.setOnClickListener(null);
    naodiantuInfoLayout = null;
    descInfoLayout.setOnClickListener(null);
    descInfoLayout = null;

    // The base bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
