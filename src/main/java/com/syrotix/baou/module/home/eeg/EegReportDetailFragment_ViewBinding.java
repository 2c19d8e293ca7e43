/*
 * Connects EegReportDetailFragment to its inflated layout. The constructor finds sixteen views by
 * id and assigns them to the fragment's fields, then attaches click listeners to five section
 * headers, each of which calls fragment.fold with the clicked view. The headers are kept in fields
 * so unbind can detach their listeners. unbind clears the fragment reference and every bound
 * field, removes the five listeners and then runs the base binding's cleanup.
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
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EegReportDetailFragment_ViewBinding extends BaseFragment_ViewBinding {

    private EegReportDetailFragment fragment;

    /**
     * Headers that carry fold listeners; they are kept only so unbind can set each listener back
     * to null.
     */
    private View patientInfoView;
    private View jianceInfoView;
    private View bingshiInfoView;
    private View naodiantuInfoView;
    private View descInfoView;

    @UiThread
    public EegReportDetailFragment_ViewBinding(EegReportDetailFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;
        // Reused for each header lookup below; each result is stored in its own field before the
        // next lookup overwrites it.
        View view;
        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type, so the layout must provide every one of these views.
        fragment.usernameTv = Utils.findRequiredViewAsType(source, R.id.tv_report_username, "field 'usernameTv'", TextView.class);
        fragment.genderTv = Utils.findRequiredViewAsType(source, R.id.tv_report_gender, "field 'genderTv'", TextView.class);
        fragment.celishouTv = Utils.findRequiredViewAsType(source, R.id.tv_report_shou, "field 'celishouTv'", TextView.class);
        fragment.lingchuangTv =
                Utils.findRequiredViewAsType(source, R.id.tv_report_lingchuang, "field 'lingchuangTv'", TextView.class);
        fragment.zhengzhuangTv =
                Utils.findRequiredViewAsType(source, R.id.tv_report_zhengzhuang, "field 'zhengzhuangTv'", TextView.class);
        fragment.userdayTv = Utils.findRequiredViewAsType(source, R.id.tv_report_userday, "field 'userdayTv'", TextView.class);
        fragment.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_report_date, "field 'dateTv'", TextView.class);
        fragment.numTv = Utils.findRequiredViewAsType(source, R.id.tv_report_eegnum, "field 'numTv'", TextView.class);
        fragment.bingshiTv = Utils.findRequiredViewAsType(source, R.id.tvJianyaoBingshi, "field 'bingshiTv'", TextView.class);
        fragment.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
        fragment.doctorNameTv =
                Utils.findRequiredViewAsType(source, R.id.tv_report_doctor_name, "field 'doctorNameTv'", TextView.class);
        fragment.reportTimeTv =
                Utils.findRequiredViewAsType(source, R.id.tv_report_time, "field 'reportTimeTv'", TextView.class);
        fragment.doctorSingTv =
                Utils.findRequiredViewAsType(source, R.id.tv_report_doctor_sign, "field 'doctorSingTv'", TextView.class);
        fragment.doctorSignIv =
                Utils.findRequiredViewAsType(source, R.id.iv_report_doctor_sign, "field 'doctorSignIv'", ImageView.class);
        fragment.naodiantuLayout =
                Utils.findRequiredViewAsType(source, R.id.ll_report_naodiantu_content, "field 'naodiantuLayout'", LinearLayout.class);
        fragment.llNaodiantu = Utils.findRequiredViewAsType(source, R.id.ll_naodiantu, "field 'llNaodiantu'", LinearLayout.class);
        // findRequiredView needs the header to exist; the text "method 'fold'" names the consumer
        // in the exception raised when it is missing.
        view =
                Utils.findRequiredView(source, R.id.ll_patient_info, "method 'fold'");
        patientInfoView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        // castParam checks that the clicked view is a RelativeLayout before fold
                        // is called and otherwise throws, naming doClick and fold with their
                        // argument positions, so this header must stay a RelativeLayout.
                        fragment.fold(
                                Utils.castParam(
                                        p0,
                                        "doClick",
                                        0,
                                        "fold",
                                        0,
                                        RelativeLayout.class));
                    }
                });
        view =
                Utils.findRequiredView(source, R.id.ll_jiance_info, "method 'fold'");
        // Same wiring for the ll_jiance_info header; fold finds the arrow and section from the
        // view it receives, so one method serves all five headers.
        jianceInfoView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        fragment.fold(
                                Utils.castParam(
                                        p0,
                                        "doClick",
                                        0,
                                        "fold",
                                        0,
                                        RelativeLayout.class));
                    }
                });
        view =
                Utils.findRequiredView(source, R.id.ll_bingshi_info, "method 'fold'");
        // The ll_bingshi_info header takes the same path; a tap only changes visibility and
        // rotation, never the report data.
        bingshiInfoView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        fragment.fold(
                                Utils.castParam(
                                        p0,
                                        "doClick",
                                        0,
                                        "fold",
                                        0,
                                        RelativeLayout.class));
                    }
                });
        view =
                Utils.findRequiredView(source, R.id.ll_naodiantu_info, "method 'fold'");
        // The ll_naodiantu_info header folds its section the same way, whether or not bindReport
        // has added images to it.
        naodiantuInfoView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        fragment.fold(
                                Utils.castParam(
                                        p0,
                                        "doClick",
                                        0,
                                        "fold",
                                        0,
                                        RelativeLayout.class));
                    }
                });
        view =
                Utils.findRequiredView(source, R.id.ll_desc_info, "method 'fold'");
        // The ll_desc_info header is the last of the five; the order of these blocks does not
        // matter because each writes only its own field.
        descInfoView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        fragment.fold(
                                Utils.castParam(
                                        p0,
                                        "doClick",
                                        0,
                                        "fold",
                                        0,
                                        RelativeLayout.class));
                    }
                });
    }

    @Override
    public void unbind() {
        EegReportDetailFragment fragment = this.fragment;
        // Nulling this.fragment before clearing makes a second unbind throw instead of repeating
        // the work.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.usernameTv = null;
        fragment.genderTv = null;
        fragment.celishouTv = null;
        fragment.lingchuangTv = null;
        fragment.zhengzhuangTv = null;
        fragment.userdayTv = null;
        fragment.dateTv = null;
        fragment.numTv = null;
        fragment.bingshiTv = null;
        fragment.descTv = null;
        fragment.doctorNameTv = null;
        fragment.reportTimeTv = null;
        fragment.doctorSingTv = null;
        fragment.doctorSignIv = null;
        fragment.naodiantuLayout = null;
        fragment.llNaodiantu = null;

        // Removing the listeners matters because each anonymous listener captured the
        // constructor's fragment parameter, so clearing this.fragment alone would not release the
        // fragment from the headers.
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

        // The base binding is cleaned up last, after this class has released its own fields.
        super.unbind();
    }
}
