/*
 * Hosts the bong screen and hands its logic to a BongServiceManager. onCreate applies the
 * immersive status bar, creates the manager, registers this activity as its BongView callback and
 * binds the service. The manager then drives the screen through two callbacks. showBongFragment
 * swaps a BongFragment into the container and records that it was shown, and exitIfShown closes
 * the activity only once that has happened.
 */
package com.jalveto.baou.module.bong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.jalveto.baou.module.bong.R;
import com.jalveto.baou.module.bong.callback.BongView;
import com.jalveto.baou.module.bong.core.BongServiceManager;

import neu.common.wrapper.ui.ImmersiveStatusBar;

public class BongActivity extends AppCompatActivity implements BongView {

    public BongServiceManager presenter;
    private boolean fragmentShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveStatusBar.INSTANCE.apply(getWindow().getDecorView());
        setContentView(R.layout.activity_bong);

        // The callback is set before bindService, so it is already in place when binding begins.
        presenter = new BongServiceManager(this);
        presenter.setCallback(this);
        presenter.bindService(this);
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // replace, not add, so repeated calls leave one fragment in the container.
        ft.replace(R.id.container, fragment).commit();
    }

    @Override
    public void showBongFragment() {
        fragmentShown = true;
        showFragment(new BongFragment());
    }

    @Override
    public void exitIfShown() {
        // Before the fragment has been shown, or while the activity is already finishing, the call
        // does nothing.
        if (!isFinishing() && fragmentShown) {
            finish();
        }
    }
}
