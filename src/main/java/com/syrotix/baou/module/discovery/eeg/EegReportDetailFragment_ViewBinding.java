/*
 * Wires the report-detail fragment's views with Butter Knife. The constructor looks up sixteen
 * views by id and assigns them to the fragment's fields. It then attaches a debounced click
 * listener to five header views, and each listener forwards the click to target.fold with the view
 * cast to RelativeLayout. Those five views are kept in fields so unbind can detach their
 * listeners. unbind runs once per binding; it nulls the fragment's fields, drops the listeners and
 * then calls the base unbind.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EegReportDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Held only until unbind, which uses null here to detect a second call.
     */
    private EegReportDetailFragment target;

    /**
     * This and the next four fields each keep a clicked view so unbind can remove the listener,
     * which captures the fragment.
     */
    private View patientInfoView;

    private View jianceInfoView;

    private View bingshiInfoView;

    private View naodiantuInfoView;

    private View descInfoView;

    @UiThread
    public EegReportDetailFragment_ViewBinding(final EegReportDetailFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id
        // is absent from source or the view has another type, so the layout must contain every one
        // of these ids.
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
        // findRequiredView fails the same way if the id is missing; the quoted text is used only
        // in that error message.
        view = Utils.findRequiredView(source, R.id.ll_patient_info, "method 'fold'");
        patientInfoView = view;
        // DebouncingOnClickListener drops further clicks until its re-enable post has run on the
        // main looper, so rapid taps on a header call fold once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam throws if the clicked view is not a RelativeLayout, so each of these
                // five ids must name a RelativeLayout in the layout.
                target.fold(Utils.castParam(v, "doClick", 0, "fold", 0, RelativeLayout.class));
            }
        });
        // fold receives the clicked view, which is the only thing that differs between these five
        // listeners.
        view = Utils.findRequiredView(source, R.id.ll_jiance_info, "method 'fold'");
        jianceInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fold(Utils.castParam(v, "doClick", 0, "fold", 0, RelativeLayout.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bingshi_info, "method 'fold'");
        bingshiInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fold(Utils.castParam(v, "doClick", 0, "fold", 0, RelativeLayout.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_naodiantu_info, "method 'fold'");
        naodiantuInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fold(Utils.castParam(v, "doClick", 0, "fold", 0, RelativeLayout.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_desc_info, "method 'fold'");
        descInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fold(Utils.castParam(v, "doClick", 0, "fold", 0, RelativeLayout.class));
            }
        });
    }

    @Override
    public void unbind() {
        EegReportDetailFragment target = this.target;
        // Copying target to a local and nulling the field first makes a second unbind fail at once
        // instead of touching a fragment that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment no longer points at views of the detached hierarchy.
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

        // The anonymous listeners hold the final target, so each one is removed before the view
        // reference is dropped; without this the old views would keep the fragment reachable.
        patientInfoView.setOnClickListener(null);
        patientInfoView = null;
        jianceInfoView.setOnClickListener(null);
        jianceInfoView = null;
        bingshiInfoView.setOnClickListener(null);
        bingshiInfoView = null;
        naodiantuInfoView.setOnClickListener(null);
        naodiantuInfoView = null;
        descInfoView.setOnClickListener(null);
        descInfoView = null;

        // The base unbind runs last, after this class's own fields are cleared.
        super.unbind();
    }
}
