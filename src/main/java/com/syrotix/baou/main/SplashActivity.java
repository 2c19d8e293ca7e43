package com.syrotix.baou.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.AppLaunchChecker;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.permission.PermissionCallback;
import com.syrotix.baou.helper.permission.PermissionHelper;

/**
 * Splash screen that asks for permissions, fades the logo in, then opens either MainActivity or
 * GuideActivity and finishes itself.
 */
public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.iv_splash)
    AppCompatImageView mIvSplash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Binding must come before checkStartup and fadeInLogo, because both use mIvSplash.
        ButterKnife.bind(this);

        checkStartup();

        // The permission request is issued first, then the fade starts from 0.3. A granted
        // callback restarts the alpha animation on the same view.
        fadeInLogo();
    }


    /**
     * Fade in logo when activity is ready
     */
    private void fadeInLogo() {
        // Starting from 0.3 rather than 0 keeps the logo faintly visible at once. The fade covers
        // the remaining 0.7 over 2000 ms.
        mIvSplash.setAlpha(0.3f);
        ViewCompat.animate(mIvSplash).alpha(1.0f)
                .setDuration(2000).start();
    }

    private void checkStartup() {
        // Navigation happens from the callbacks only. Granted and denied both navigate after a
        // further 2000 ms fade ends.
        new PermissionHelper().requestPermissions(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Granted, fade in logo
                ViewCompat.animate(mIvSplash).alpha(1.0f)
                        .setDuration(2000)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                super.onAnimationEnd(view);

                                navigateToNext();
                            }
                        }).start();
            }

            @Override
            public void onDenied() {
                // Denied, fade in logo and navigate to next as well
                onGranted();
            }
        });
    }

    private void navigateToNext() {
        // Does nothing once the view is unbound (null), or while alpha is 0.9 or below. So
        // navigation needs the logo almost fully faded in; a call made earlier is dropped.
        if (mIvSplash != null && mIvSplash.getAlpha() > 0.9f) {
            // if started from app launcher, navigate to main activity, else navigate to user guide for new users
            if (AppLaunchChecker.hasStartedFromLauncher(this)) {
                startActivity(new Intent(this, MainActivity.class));
                // Must follow startActivity to apply the fade animations to that transition.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                // Finish this
                finish();
            } else {
                // Start guide activity
                startActivity(new Intent(this, GuideActivity.class));
                // Same transition as the main branch; it has to be called right after
                // startActivity.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                // Set has started flag
                AppLaunchChecker.onActivityCreate(this);
                // Finish this
                finish();
            }
        }
    }
}
