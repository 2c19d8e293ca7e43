/*
 * Opens TitleDialog through its Factory with a title, two button texts, one click id and a
 * listener. It checks the texts, checks that a click on the right button reaches the listener
 * without closing the prompt, and checks that the left button dismisses it.
 */
package com.syrotix.baou.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The confirm prompt as the record editors open it: texts set, only the right button reported. */
@RunWith(RobolectricTestRunner.class)
public class TitleDialogTest {

    @Test
    public void showsTextsAndReportsOnlyTheClickIds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View[] clicked = new View[1];
        PDialog dialog = new TitleDialog.Factory(activity.getSupportFragmentManager())
                .setTitle("确定退出本次编辑？")
                .setLeftText("取消")
                .setRightText("确定")
                .setClickIds(new int[]{R.id.btn_right})
                .setOnClickListener((viewHelper, view, d) -> clicked[0] = view)
                .show();
        // The views read through getViewHelper exist only after the show transaction has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog instanceof TitleDialog);
        assertTrue(dialog.getDialog().isShowing());
        TextView title = dialog.getViewHelper().getView(R.id.tv_dialog_title);
        TextView right = dialog.getViewHelper().getView(R.id.btn_right);
        assertEquals("确定退出本次编辑？", title.getText().toString());
        assertEquals("确定", right.getText().toString());

        // performClick calls the listener synchronously, so clicked is set with no idling; the
        // dialog stays open because this listener does not dismiss it.
        right.performClick();
        assertSame(right, clicked[0]);
        assertTrue(dialog.getDialog().isShowing());

        // The left button is no click id: it just closes the prompt.
        dialog.getViewHelper().getView(R.id.btn_left).performClick();
        // Dismissing removes the fragment through a transaction, so isAdded turns false only after
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
