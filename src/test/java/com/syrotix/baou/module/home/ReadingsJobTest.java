/*
 * Tests the EEG reading path from the home tab: the smart-analysis tile opens
 * ClassificationFragment, which leads to a doctor-reading page and an AI-reading page, each
 * checked by its centre title. On the AI page, the test finds the InterpretationFragment whose
 * "flag" argument is 1 and waits for the one record seeded on the server. Clicking that row's
 * button gets a refusal toast, because the record was uploaded without a file. The AppRun is
 * created inside the test and stopped after it.
 */
package com.syrotix.baou.module.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.module.home.smart.ArtificialInterpretationFragment;
import com.syrotix.baou.module.home.smart.ClassificationFragment;
import com.syrotix.baou.module.home.smart.IntelligentInterpretationFragment;
import com.syrotix.baou.module.home.smart.InterpretationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** EEG readings from the home tab's smart-analysis tile: doctor readings and AI readings, whose refusal says why. */
@RunWith(RobolectricTestRunner.class)
public class ReadingsJobTest {
    private AppRun run;

    @After
    public void tearDown() {
        // This stops the AppRun the test created.
        run.stop();
    }

    @Test
    public void classificationOpensDoctorAndAiReadings() throws Exception {
        run = new AppRun();
        MainActivity main = HomeRun.openMain(run);
        HomeRun.logIn(run, "13800000019");
        int me = UserSession.getUserInfo(run.app).getUser().getUserId();
        // The upload posts no body, which leaves a record with no EEG file. The logged-in user is
        // both patient and uploader.
        new HomeTiles(run).call("POST", "/unify/eeg_upload?patient_id=" + me + "&uploader_id=" + me, null); // no file yet
        HomeRun.home(main).getView().findViewById(R.id.ll_smart_analysis).performClick();
        ClassificationFragment classification = HomeRun.shown(main, ClassificationFragment.class);
        classification.getView().findViewById(R.id.cv_by_doctor).performClick();
        assertEquals("医生解读", centerTitle(HomeRun.shown(main, ArtificialInterpretationFragment.class)));
        // After going back, idle(500) lets the pop finish before ClassificationFragment is looked
        // up again.
        main.onBackPressed();
        AppRun.idle(500);
        HomeRun.shown(main, ClassificationFragment.class).getView().findViewById(R.id.cv_by_AI).performClick();
        IntelligentInterpretationFragment ai = HomeRun.shown(main, IntelligentInterpretationFragment.class);
        assertEquals("智能解读", centerTitle(ai));

        // the first tab lists the record to read; without a file the server refuses, and says why
        InterpretationFragment waiting = null;
        for (Fragment f : ai.getChildFragmentManager().getFragments()) {
            // Only the child page whose "flag" argument is 1 is used. If several match, the last
            // one wins.
            if (f instanceof InterpretationFragment && f.getArguments().getInt("flag") == 1) {
                waiting = (InterpretationFragment) f;
            }
        }
        RecyclerView rows = waiting.getView().findViewById(R.id.rv_list);
        // The test waits for the list to hold exactly the one record seeded above.
        HomeRun.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        HomeRun.row(rows, 0).findViewById(R.id.tv_button).performClick();
        // The refusal comes back from a server call, so the test waits until any toast exists
        // before comparing its text.
        HomeRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有可解读的脑电文件", ShadowToast.getTextOfLatestToast());
    }

    private static String centerTitle(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.tv_center_title)).getText().toString();
    }
}
