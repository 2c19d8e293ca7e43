package com.syrotix.baou.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.main.SplashActivity;
import com.syrotix.baou.module.home.drugs.DrugDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home tab: the recommended drugs open their detail; the six tiles sit behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private AppRun run;
    private MainActivity main;
    private MainFragment mainFragment;
    private HomeFragment home;

    @Before
    public void setUp() {
        run = new AppRun();
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(run.app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        run.runStartedServices();
        AppRun.idle(2500);
        android.app.Activity guide = run.follow(splash).get();
        guide.findViewById(R.id.tv_jump).performClick();
        main = (MainActivity) run.follow(guide).get();
        mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        assertNotNull(home);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void recommendedDrugOpensItsDetail() {
        RecyclerView list = home.getView().findViewById(R.id.rv_drugList);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            AppRun.idle(50);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        AppRun.idle(500);
        DrugDetailFragment detail = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrugDetailFragment) {
                detail = (DrugDetailFragment) f;
            }
        }
        assertNotNull(detail);
        TextView name = detail.getView().findViewById(R.id.tv_drug_name);
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            AppRun.idle(50);
        }
        TextView firstName = list.getChildAt(0).findViewById(R.id.tv_drug_name);
        assertEquals(firstName.getText().toString(), name.getText().toString());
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
