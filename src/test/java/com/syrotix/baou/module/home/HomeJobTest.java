package com.syrotix.baou.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.module.home.drugs.DrugDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home tab: the recommended drugs open their detail; the six tiles sit behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private AppRun run;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() {
        run = new AppRun();
        main = HomeRun.openMain(run);
        home = HomeRun.home(main);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void recommendedDrugOpensItsDetail() {
        RecyclerView list = home.getView().findViewById(R.id.rv_drugList);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        String first = ((TextView) HomeRun.row(list, 0).findViewById(R.id.tv_drug_name)).getText().toString();
        HomeRun.row(list, 0).performClick();
        DrugDetailFragment detail = HomeRun.shown(main, DrugDetailFragment.class);
        TextView name = detail.getView().findViewById(R.id.tv_drug_name);
        HomeRun.waitFor(() -> name.getText().length() > 0);
        assertEquals(first, name.getText().toString());
    }

    @Test
    public void theSixTilesAskForLoginFirst() {
        int[] tiles = {R.id.ll_drug_manager, R.id.look_drug_store, R.id.ll_electrical_inspection,
                R.id.ll_medical_record, R.id.ll_home_drug_search, R.id.ll_smart_analysis};
        for (int tile : tiles) {
            home.getView().findViewById(tile).performClick();
            AppRun.idle(0);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(next);
            assertEquals("com.syrotix.baou.module.user.LoginAndRegisterActivity", next.getComponent().getClassName());
        }
    }
}
