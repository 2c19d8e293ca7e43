package com.syrotix.baou.helper;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syrotix.baou.helper.util.UserSession;

/**
 * The headless fragment behind {@link LoginHoldLauncher}: it proceeds to the target at once for a
 * logged-in user; otherwise it opens the login screen and proceeds once the user has logged in.
 */
public class LoginHoldFragment extends Fragment {

    private static final int REQUEST_LOGIN = 163;
    /** LoginAndRegisterActivity, opened by name; it answers 163 (finishWithResult) after a login. */
    private static final String LOGIN_ACTIVITY = "com.syrotix.baou.module.user.LoginAndRegisterActivity";

    private Class targetClass;
    private Intent targetIntent;
    private LoginHoldLauncher.ActivityStarter callback;

    /**
     * A new target is a new request: a callback left from an earlier one is dropped.
     */
    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
        this.callback = null;
    }

    public void setTargetIntent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    public void setCallback(LoginHoldLauncher.ActivityStarter callback) {
        this.callback = callback;
    }

    public void checkLoginAndProceed() {
        if (UserSession.getUserInfo(getContext()) != null) {
            proceed();
        } else {
            Intent login = new Intent();
            login.setClassName(getContext(), LOGIN_ACTIVITY);
            startActivityForResult(login, REQUEST_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && UserSession.getUserInfo(getContext()) != null) {
            proceed();
        }
    }

    @SuppressWarnings("unchecked")
    private void proceed() {
        if (callback != null) {
            callback.start(targetClass, targetIntent);
        } else if (targetClass != null) {
            Intent intent = targetIntent != null ? new Intent(targetIntent) : new Intent();
            intent.setClass(getContext(), targetClass);
            startActivity(intent);
        }
    }
}
