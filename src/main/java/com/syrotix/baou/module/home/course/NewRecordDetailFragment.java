/*
 * Shows one stored record read-only. initLazyViews takes a MorbidityLogDTO from the fragment
 * arguments and fills in the time, duration and type. It then calls four helpers, and each helper
 * turns one list of the record into a line of names plus an optional free-text description. The
 * helpers share one loop shape and differ only in the list they read and the two TextViews they
 * write. They rely on initLazyViews having set the record first.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.MorbidityLogAfterStatus;
import com.syrotix.baou.bean.MorbidityLogAtStatus;
import com.syrotix.baou.bean.MorbidityLogBodyStatus;
import com.syrotix.baou.bean.MorbidityLogCause;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.StringUtils;

import java.util.List;

public class NewRecordDetailFragment extends SupportFragment {

  @BindView(R.id.tv_record_detail_time)
  TextView tvRecordDetailTime;
  @BindView(R.id.tv_record_detail_continue)
  TextView tvRecordDetailContinue;
  @BindView(R.id.tv_record_cause)
  TextView tvRecordCause;
  @BindView(R.id.tv_record_cause_description)
  TextView tvRecordCauseDescription;
  @BindView(R.id.tv_record_before)
  TextView tvRecordBefore;
  @BindView(R.id.tv_record_before_description)
  TextView tvRecordBeforeDescription;
  @BindView(R.id.tv_record_during)
  TextView tvRecordDuring;
  @BindView(R.id.tv_record_during_description)
  TextView tvRecordDuringDescription;
  @BindView(R.id.tv_record_after)
  TextView tvRecordAfter;
  @BindView(R.id.tv_record_after_description)
  TextView tvRecordAfterDescription;
  @BindView(R.id.tv_record_detail_type)
  TextView tvRecordDetailType;

  /**
   * This is set only in initLazyViews from the arguments. Every show method reads it without a
   * null check.
   */
  private MorbidityLogDTO morbidityLog;


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_record_detail;
  }

  /**
   * Adds nothing to the base implementation.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected int getMenuResId() {
    return R.menu.menu_close;
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();

  }

  @Override
  protected void initLazyViews() {
    // Without an arguments bundle, morbidityLog stays null and the getters below dereference it.
    // Callers must pass the record under the key morbidityLogDTO.
    if(getArguments()!=null){
      morbidityLog = (MorbidityLogDTO) getArguments().getSerializable("morbidityLogDTO");
    }


    // The rounded white background is applied only when the base class supplied a title bar.
    if (getTitleBar() != null) {
      getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
    }

    tvRecordDetailTime.setText(morbidityLog.getMorbidityLog().getMorbidityTime());
    // getContinueSecond is unboxed with intValue, so the record must carry a duration value.
    // StringUtils.formatDuration turns those seconds into display text.
    tvRecordDetailContinue.setText(StringUtils.formatDuration(morbidityLog.getMorbidityLog().getContinueSecond().intValue()));

    // The order of these calls does not matter, because each one writes only its own pair of
    // views.
    showCauses();
    showBodyStatuses();
    showDuringStatuses();
    showAfterStatuses();

    tvRecordDetailType.setText(morbidityLog.getMorbidityLog().getMorbidityTypeName());

  }

  private void showCauses() {

    List<MorbidityLogCause> causes = morbidityLog.getCauseList();


    StringBuilder stringBuilder = new StringBuilder();

    // Names of entries with a non-zero id are joined with two spaces. For ids 4, 0, 7 named A, -,
    // B, the line is "A  B" and the text of the id-0 entry goes to the description view. When
    // several entries have id 0, the last one's text remains. An empty list produces an empty line
    // and leaves the description view unchanged.
    for (int j = 0; j < causes.size(); j++) {
      // an entry with id 0 carries the free-text description
      if (causes.get(j).getCauseId() != 0) {
        // The separator is chosen by index against the end of the list, not against the last named
        // entry. If the final entry has id 0, the line therefore ends with two spaces.
        if (j != causes.size() - 1) {
          stringBuilder.append(causes.get(j).getCauseName());
          stringBuilder.append("  ");
        } else {
          stringBuilder.append(causes.get(j).getCauseName());
        }
      } else {
        tvRecordCauseDescription.setText(causes.get(j).getText());
      }


    }

    tvRecordCause.setText(stringBuilder.toString());


  }

  private void showBodyStatuses() {

    // This is the same join as showCauses, applied to the body-status list, with id 0 again
    // carrying the description text.
    List<MorbidityLogBodyStatus> brforeStatuses = morbidityLog.getBodyStatusList();


    StringBuilder stringBuilder = new StringBuilder();

    for (int j = 0; j < brforeStatuses.size(); j++) {
      if (brforeStatuses.get(j).getStatusId() != 0) {
        if (j != brforeStatuses.size() - 1) {
          stringBuilder.append(brforeStatuses.get(j).getStatusName());
          stringBuilder.append("  ");
        } else {
          stringBuilder.append(brforeStatuses.get(j).getStatusName());
        }
      } else {
        tvRecordBeforeDescription.setText(brforeStatuses.get(j).getText());
      }


    }

    tvRecordBefore.setText(stringBuilder.toString());


  }

  private void showDuringStatuses() {

    // This is the same join, over the at-status list, writing to the during pair of views.
    List<MorbidityLogAtStatus> duringStatuses = morbidityLog.getAtStatusList();


    StringBuilder stringBuilder = new StringBuilder();

    for (int j = 0; j < duringStatuses.size(); j++) {
      if (duringStatuses.get(j).getStatusId() != 0) {
        if (j != duringStatuses.size() - 1) {
          stringBuilder.append(duringStatuses.get(j).getStatusName());
          stringBuilder.append("  ");
        } else {
          stringBuilder.append(duringStatuses.get(j).getStatusName());
        }
      } else {
        tvRecordDuringDescription.setText(duringStatuses.get(j).getText());
      }


    }

    tvRecordDuring.setText(stringBuilder.toString());


  }

  private void showAfterStatuses() {

    // This is the same join, over the after-status list, writing to the after pair of views.
    List<MorbidityLogAfterStatus> afterStatuses = morbidityLog.getAfterStatusList();


    StringBuilder stringBuilder = new StringBuilder();

    for (int j = 0; j < afterStatuses.size(); j++) {
      if (afterStatuses.get(j).getStatusId() != 0) {
        if (j != afterStatuses.size() - 1) {
          stringBuilder.append(afterStatuses.get(j).getStatusName());
          stringBuilder.append("  ");
        } else {
          stringBuilder.append(afterStatuses.get(j).getStatusName());
        }
      } else {
        tvRecordAfterDescription.setText(afterStatuses.get(j).getText());
      }


    }

    tvRecordAfter.setText(stringBuilder.toString());


  }

  /**
   * Tells the base class to use the non-light status bar style for this screen.
   */
  @Override
  protected boolean useLightStatusBar() {
    return false;
  }
}
