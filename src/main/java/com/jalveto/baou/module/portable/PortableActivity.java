/*
 * Hosts the portable module's screens in one container. It starts on either a collection or a
 * detection fragment and pushes further fragments with back-stack support. onCreate builds both
 * fragments, and onPostCreate shows the one chosen by status. Because status is only ever set to
 * STATUS_COLLECTING here, the collect screen is the one shown. While the detect screen is showing,
 * Back presses are routed through an optional listener.
 */
package com.jalveto.baou.module.portable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.jalveto.baou.module.portable.model.PortableStatus;
import com.jalveto.baou.module.portable.ui.CollectFragment;
import com.jalveto.baou.module.portable.ui.DetectFragment;

import java.util.ArrayList;
import java.util.List;

public class PortableActivity extends AppCompatActivity {

    private PortableStatus status = PortableStatus.STATUS_COLLECTING;
    /**
     * Index 0 holds the collect fragment and index 1 the detect fragment; switchFragment depends
     * on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_portable);
        fragments.add(new CollectFragment());
        fragments.add(new DetectFragment());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has set the layout, so R.id.container already exists
        // when the transaction replaces into it.
        switchFragment(status == PortableStatus.STATUS_COLLECTING);
    }

    private void switchFragment(boolean isNormalStatus) {
        // True selects the collect fragment and false the detect fragment.
        Fragment fragment = isNormalStatus ? fragments.get(0) : fragments.get(1);
        // Replaces without adding a back-stack entry. commitAllowingStateLoss lets the swap go
        // through even after state was saved, in which case the swap is not restored.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        // Unlike switchFragment, this adds the transaction to the back stack under the fragment's
        // tag, so Back pops to the previous screen.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_pop_exit, R.anim.fragment_pop_enter, R.anim.fragment_exit)
                .replace(R.id.container, fragment).addToBackStack(fragment.getTag()).commit();
    }

    /**
     * Consulted only while a DetectFragment is in the container; on other screens Back always goes
     * through.
     */
    private OnBackPressedListener backPressListener;

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressListener = listener;
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof DetectFragment) {
            // With no listener the press proceeds; with one, it proceeds only when interceptBack
            // returns true, so returning false swallows the press.
            if (backPressListener == null || backPressListener.interceptBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void setupWindow() {
    }

    /**
     * Decides whether a Back press on the detect screen goes through: true lets it pass and false
     * consumes it.
     */
    public interface OnBackPressedListener {
        boolean interceptBack();
    }
}
