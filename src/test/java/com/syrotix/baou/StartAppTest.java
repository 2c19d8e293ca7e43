package com.syrotix.baou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotix.baou.main.GuideActivity;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.main.SplashActivity;
import com.syrotix.baou.module.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, from the manifest's launcher (SplashActivity) against the cloud server stand-in.
 * README's start command runs {@link #landsOnTheHomeTab()}, which prints where the app lands.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * A fresh runner per test, so each test has its own server, and the start permissions are
     * granted before anything launches.
     */
    private AppRun run;

    @Before
    public void setUp() {
        run = new AppRun();
        run.grantStartPermissions();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private ActivityController<SplashActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(run.app, SplashActivity.class);
        // setup takes the splash through create, start and resume. The 2500 ms idle lets its
        // delayed move to the next screen run.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        run.runStartedServices();
        AppRun.idle(2500);
        return splash;
    }

    @Test
    public void landsOnTheHomeTab() {
        ActivityController<SplashActivity> splash = launch();
        // On a first start the splash opens the guide and finishes itself; tapping tv_jump then
        // leads to MainActivity.
        ActivityController<GuideActivity> guide = run.follow(splash.get());
        assertTrue(splash.get().isFinishing());
        guide.get().findViewById(R.id.tv_jump).performClick();
        ActivityController<MainActivity> main = run.follow(guide.get());

        // An empty fragment list gives null, so assertNotNull fails instead of get(0) throwing.
        MainFragment mainFragment = main.get().getSupportFragmentManager().getFragments().isEmpty()
                ? null : (MainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        assertNotNull(mainFragment);
        Fragment shown = visibleTab(mainFragment);
        assertTrue(shown instanceof HomeFragment);
        System.out.println("The app landed on " + main.get().getClass().getSimpleName() + " > "
                + mainFragment.getClass().getSimpleName() + " > " + shown.getClass().getSimpleName()
                + ", showing: " + texts(shown.getView()));
    }

    @Test
    public void aSecondStartOpensMainDirectly() {
        ActivityController<SplashActivity> first = launch();
        // The first start is only followed to the guide; that alone is enough for the second
        // launch to open MainActivity.
        run.follow(first.get());
        ActivityController<SplashActivity> second = launch();
        ActivityController<Activity> next = run.follow(second.get());
        assertEquals(MainActivity.class, next.get().getClass());
    }

    @Test
    public void backOnceHintsAndTwiceLeaves() {
        ActivityController<SplashActivity> first = launch();
        run.follow(first.get());
        ActivityController<Activity> main = run.follow(launch().get());
        // idle(0) lets the posted hint toast show; the first press must leave the activity
        // running.
        main.get().onBackPressed();
        AppRun.idle(0);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.get().isFinishing());
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }

    private static Fragment visibleTab(MainFragment mainFragment) {
        // Returns the first child tab that is added and not hidden, or null if there is none.
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Depth-first, it collects the text of shown, non-empty TextViews. A TextView is not a
        // ViewGroup, so an empty or hidden one adds nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
