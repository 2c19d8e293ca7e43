package com.syrotix.baou.module.home;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.module.home.smart.ArtificialInterpretationFragment;
import com.syrotix.baou.module.home.smart.ClassificationFragment;
import com.syrotix.baou.module.home.smart.IntelligentInterpretationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EEG readings from the home tab's smart-analysis tile: doctor readings and AI readings. */
@RunWith(RobolectricTestRunner.class)
public class ReadingsJobTest {
    private AppRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void classificationOpensDoctorAndAiReadings() throws Exception {
        run = new AppRun();
        MainActivity main = HomeRun.openMain(run);
        HomeRun.logIn(run, "13800000019");
        HomeRun.home(main).getView().findViewById(R.id.ll_smart_analysis).performClick();
        ClassificationFragment classification = HomeRun.shown(main, ClassificationFragment.class);
        classification.getView().findViewById(R.id.cv_by_doctor).performClick();
        HomeRun.shown(main, ArtificialInterpretationFragment.class);
        main.onBackPressed();
        AppRun.idle(500);
        HomeRun.shown(main, ClassificationFragment.class).getView().findViewById(R.id.cv_by_AI).performClick();
        HomeRun.shown(main, IntelligentInterpretationFragment.class);
    }
}
