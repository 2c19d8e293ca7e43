/*
 * A splash screen that fades the logo from 0.3 to full alpha while it requests permissions, then
 * moves on. When permission is granted, navigation waits for a two-second fade to end. When it is
 * refused, the logo is set opaque and navigation happens at once. jumpToNextPage goes to
 * MainActivity if a launcher start was already recorded, otherwise to GuideActivity while
 * recording the launch. The permission subscription is disposed in onDestroy.
 */
package com.syrotix.baou.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.AppLaunchChecker;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;

import neu.common.wrapper.utils.PermissionRequester;

/**
 * 闪屏
 */
public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.iv_splash)
    AppCompatImageView mIvSplash;

    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The request starts before the fade. If a result arrives while the logo is still faint,
        // its own handling brings the alpha to 1 before navigating.
        checkPermissions();

        startLogoAnimation();
    }

    private void startLogoAnimation() {
        mIvSplash.setAlpha(.3f);
        ViewCompat.animate(mIvSplash)
                .alpha(1)
                .setDuration(2000)
                .start();
    }

    private void checkPermissions() {
        disposable = PermissionRequester.request(this)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        onPermissionResult(aBoolean);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            // A new animation on the same view replaces the running fade, and
                            // navigation waits for its end, when alpha is 1.
                            ViewCompat.animate(mIvSplash)
                                    .alpha(1)
                                    .setDuration(2000)
                                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(View view) {
                                            super.onAnimationEnd(view);
                                            jumpToNextPage();
                                        }
                                    }).start();
                        } else {
                            // Alpha is forced to 1 so the alpha check in jumpToNextPage passes for
                            // the refused path.
                            mIvSplash.setAlpha(1f);
                            jumpToNextPage();
                        }
                    }
                });
    }

    private void jumpToNextPage() {
        // 跳转到下一个页面
        if (mIvSplash != null && mIvSplash.getAlpha() > .9f) {
            if (AppLaunchChecker.hasStartedFromLauncher(this)) {  // 已经启动过了
                // 跳转到主页
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
            } else { // 第一次启动
                // 跳转到引导页
                startActivity(new Intent(this, GuideActivity.class));
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                // 设置已经启动
                AppLaunchChecker.onActivityCreate(this);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late permission result from running against a destroyed activity.
        if (disposable != null)
            disposable.dispose();
    }
}
