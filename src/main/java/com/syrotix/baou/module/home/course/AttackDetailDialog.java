/*
 * Displays one attack record in a bottom sheet. newInstance stores the record in the arguments
 * bundle, onCreateView inflates the layout and keeps seven text views, and onViewCreated reads the
 * record back and passes it to showDetail. showDetail writes the time, duration and type directly.
 * It hands four lists (causes, body state before, state during and state after) to helpers that
 * all join their entries by the same rule. Because showDetail writes into the view fields, it
 * works only after onCreateView has run.
 */
package com.syrotix.baou.module.home.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.MorbidityLog;
import com.syrotix.baou.bean.MorbidityLogAfterStatus;
import com.syrotix.baou.bean.MorbidityLogAtStatus;
import com.syrotix.baou.bean.MorbidityLogBodyStatus;
import com.syrotix.baou.bean.MorbidityLogCause;
import com.syrotix.baou.bean.MorbidityLogDTO;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.widget.dialog.base.FullBottomSheetFragment;

import java.util.List;

public class AttackDetailDialog extends FullBottomSheetFragment {
    /**
     * All seven views are assigned in onCreateView and stay null until then.
     */
    private TextView attackTimeView;
    private TextView attackLongView;
    private TextView attackTypeView;
    private TextView attackCauseView;
    private TextView attackBeforeView;
    private TextView attackDuringView;
    private TextView attackAfterView;

    /**
     * The record travels through the bundle as a Serializable under the key "morbidityLogDTO",
     * which must match the key read in onViewCreated.
     */
    public static AttackDetailDialog newInstance(MorbidityLogDTO morbidityLogDTO) {
        AttackDetailDialog attackDetailDialog = new AttackDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("morbidityLogDTO", morbidityLogDTO);
        attackDetailDialog.setArguments(bundle);
        return attackDetailDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBottomOffset(100);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_monitor_detail, container, false);

        // The close button hides the sheet by setting its behavior to STATE_HIDDEN; if no behavior
        // is returned, the tap does nothing.
        view.findViewById(R.id.title_close).setOnClickListener(v -> {
            if (getBottomSheetBehavior() != null)
                getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        attackTimeView = view.findViewById(R.id.tv_attack_time);
        attackLongView = view.findViewById(R.id.tv_attack_long);
        attackTypeView = view.findViewById(R.id.tv_attack_type);
        attackCauseView = view.findViewById(R.id.tv_attack_cause);
        attackBeforeView = view.findViewById(R.id.tv_attack_before);
        attackDuringView = view.findViewById(R.id.tv_attack_during);
        attackAfterView = view.findViewById(R.id.tv_attack_after);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog created without arguments shows nothing; one created with arguments must hold a
        // MorbidityLogDTO under that key, or the cast fails.
        if (getArguments() != null)
            showDetail((MorbidityLogDTO) getArguments().getSerializable("morbidityLogDTO"));
    }

    /**
     * Requires a non-null DTO that holds a non-null morbidity log; the continue-second value must
     * also be non-null, because calling intValue on null throws.
     */
    public void showDetail(MorbidityLogDTO morbidityLogDTO) {
        MorbidityLog morbidityLog = morbidityLogDTO.getMorbidityLog();

        attackTimeView.setText(morbidityLog.getMorbidityTime());
        // The stored duration is narrowed to an int number of seconds before StringUtils formats
        // it for display.
        attackLongView.setText(StringUtils.formatDuration(morbidityLog.getContinueSecond().intValue()));
        attackTypeView.setText(morbidityLog.getMorbidityTypeName());
        describeCauses(morbidityLogDTO);
        describeBodyStatus(morbidityLogDTO);
        describeAtStatus(morbidityLogDTO);
        describeAfterStatus(morbidityLogDTO);
    }

    /**
     * 表述诱因
     *
     * @param morbidityLogDTO morbidityLogDTO
     */
    private void describeCauses(MorbidityLogDTO morbidityLogDTO) {
        // Entries with a non-zero cause id add their name, joined by "、". Entries with id 0 add
        // their free text as "描述：text。", preceded by "。" and a line break when something came
        // before. For example, [id 3 "A", id 0 text "B"] gives "A。\n描述：B。", while the reverse
        // order gives "描述：B。、A". An entry with id 0 and empty text is skipped.
        List<MorbidityLogCause> causeList = morbidityLogDTO.getCauseList();

        String result;
        // "无" is shown only for a null or empty list; a list whose entries are all skipped
        // produces an empty string and leaves the view blank.
        if (causeList == null || causeList.size() == 0) {
            result = "无";
        }
        else {
            StringBuilder causeBuilder = new StringBuilder();
            for (int i = 0; i < causeList.size(); i++) {
                if (causeList.get(i).getCauseId() != 0) {
                    if (causeBuilder.length() == 0) {
                        causeBuilder.append(causeList.get(i).getCauseName());
                    }
                    else {
                        causeBuilder.append("、").append(causeList.get(i).getCauseName());
                    }
                }
                else if (!TextUtils.isEmpty(causeList.get(i).getText())) {
                    if (causeBuilder.length() == 0) {
                        causeBuilder.append("描述：").append(causeList.get(i).getText()).append("。");
                    }
                    else {
                        causeBuilder.append("。").append("\n").append("描述：").append(causeList.get(i).getText()).append("。");
                    }
                }
            }
            // The separators are inserted only between entries, never at either end, so trim
            // removes only whitespace at the outer edges of the first or last entry.
            result = causeBuilder.toString().trim();
        }

        attackCauseView.setText(result);
    }

    /**
     * 发作前身体状况
     *
     * @param morbidityLogDTO morbidityLogDTO
     */
    private void describeBodyStatus(MorbidityLogDTO morbidityLogDTO) {
        // Uses the same joining rule as describeCauses, keyed on the status id instead of the
        // cause id, and writes the result to the "before" view.
        List<MorbidityLogBodyStatus> bodyStatusList = morbidityLogDTO.getBodyStatusList();

        String result;
        // As with causes, "无" appears only for a null or empty list; entries that are all skipped
        // leave the view blank.
        if (bodyStatusList == null || bodyStatusList.size() == 0) {
            result = "无";
        }
        else {
            StringBuilder bodyStatusBuilder = new StringBuilder();
            for (int i = 0; i < bodyStatusList.size(); i++) {
                if (bodyStatusList.get(i).getStatusId() != 0) {
                    if (bodyStatusBuilder.length() == 0) {
                        bodyStatusBuilder.append(bodyStatusList.get(i).getStatusName());
                    }
                    else {
                        bodyStatusBuilder.append("、").append(bodyStatusList.get(i).getStatusName());
                    }
                }
                else if (!TextUtils.isEmpty(bodyStatusList.get(i).getText())) {
                    if (bodyStatusBuilder.length() == 0) {
                        bodyStatusBuilder.append("描述：").append(bodyStatusList.get(i).getText()).append("。");
                    }
                    else {
                        bodyStatusBuilder.append("。").append("\n").append("描述：").append(bodyStatusList.get(i).getText()).append("。");
                    }
                }
            }
            result = bodyStatusBuilder.toString().trim();
        }

        attackBeforeView.setText(result);
    }

    /**
     * 发作时状态
     *
     * @param morbidityLogDTO morbidityLogDTO
     */
    private void describeAtStatus(MorbidityLogDTO morbidityLogDTO) {
        // Uses the same joining rule for the list of states during the attack; for example, [id 2
        // "X", id 5 "Y"] shows "X、Y".
        List<MorbidityLogAtStatus> atStatusList = morbidityLogDTO.getAtStatusList();

        String result;
        if (atStatusList == null || atStatusList.size() == 0) {
            result = "无";
        }
        else {
            StringBuilder atStatusBuilder = new StringBuilder();
            for (int i = 0; i < atStatusList.size(); i++) {
                if (atStatusList.get(i).getStatusId() != 0) {
                    if (atStatusBuilder.length() == 0) {
                        atStatusBuilder.append(atStatusList.get(i).getStatusName());
                    }
                    else {
                        atStatusBuilder.append("、").append(atStatusList.get(i).getStatusName());
                    }
                }
                else if (!TextUtils.isEmpty(atStatusList.get(i).getText())) {
                    if (atStatusBuilder.length() == 0) {
                        atStatusBuilder.append("描述：").append(atStatusList.get(i).getText()).append("。");
                    }
                    else {
                        atStatusBuilder.append("。").append("\n").append("描述：").append(atStatusList.get(i).getText()).append("。");
                    }
                }
            }
            result = atStatusBuilder.toString().trim();
        }

        // Writes to the "during" view; a list made only of id-0 entries with empty text shows an
        // empty string here, not "无".
        attackDuringView.setText(result);
    }

    /**
     * 发作后状态
     *
     * @param morbidityLogDTO morbidityLogDTO
     */
    private void describeAfterStatus(MorbidityLogDTO morbidityLogDTO) {
        // Uses the same joining rule for the list of states after the attack, and writes the
        // result to the last of the seven views.
        List<MorbidityLogAfterStatus> afterStatusList = morbidityLogDTO.getAfterStatusList();

        String result;
        if (afterStatusList == null || afterStatusList.size() == 0) {
            result = "无";
        }
        else {
            StringBuilder afterStatusBuilder = new StringBuilder();
            for (int i = 0; i < afterStatusList.size(); i++) {
                if (afterStatusList.get(i).getStatusId() != 0) {
                    if (afterStatusBuilder.length() == 0) {
                        afterStatusBuilder.append(afterStatusList.get(i).getStatusName());
                    }
                    else {
                        afterStatusBuilder.append("、").append(afterStatusList.get(i).getStatusName());
                    }
                }
                else if (!TextUtils.isEmpty(afterStatusList.get(i).getText())) {
                    if (afterStatusBuilder.length() == 0) {
                        afterStatusBuilder.append("描述：").append(afterStatusList.get(i).getText()).append("。");
                    }
                    else {
                        // A free-text entry that follows earlier content first closes that content
                        // with "。" and starts a new line, so each description sits on its own
                        // line.
                        afterStatusBuilder.append("。").append("\n").append("描述：").append(afterStatusList.get(i).getText()).append("。");
                    }
                }
            }
            result = afterStatusBuilder.toString().trim();
        }

        attackAfterView.setText(result);
    }
}
