/*
 * Helpers that drive the app under Robolectric for the home-tab tests. openMain grants the start
 * permissions and then starts MainActivity, and home finds the HomeFragment inside it, so openMain
 * must run before home. logIn registers and logs in through UserApi and saves the result into
 * UserSession. shown and waitFor poll until the UI reaches a state, row forces a RecyclerView to
 * lay out rows so one can be clicked, and toolbar searches a view tree for a Toolbar.
 */
package com.syrotix.baou.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.user.UserApi;


import java.io.IOException;
import java.util.function.BooleanSupplier;

import neu.common.wrapper.http.ApiClient;

/** Shared steps of the home-tab job tests: open the app on its home tab, log in, wait, click a row. */
final class HomeRun {
    private HomeRun() {
    }

    /** Splash -> guide (skipped) -> MainActivity, as a first start does. */
    static MainActivity openMain(AppRun run) {
        // Permissions are granted before startMain, so they are already in place when the
        // activities start.
        run.grantStartPermissions();
        return run.startMain().get();
    }

    static HomeFragment home(MainActivity main) {
        // This assumes the activity manager's first fragment is the MainFragment; any other first
        // fragment throws ClassCastException, and an empty list throws IndexOutOfBoundsException.
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The tabs are children of MainFragment, not of the activity, so the search uses its child
        // manager and returns the first HomeFragment it finds.
        for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        // The test fails here with a message instead of getting a null it would crash on later.
        throw new AssertionError("no home tab");
    }

    /** Registers a patient on the server with its SMS code, logs in and saves the session as LoginFragment does. */
    static void logIn(AppRun run, String phone) throws IOException {
        UserApi api = ApiClient.getInstance().create(UserApi.class);
        // The code request must come first, because the server records the code that lastCode
        // reads on the next line.
        api.getRegisterVerificationCode(phone).execute();
        // The password given here must match the one login sends on the next line.
        api.register(phone, 1, "secret1", run.server.store().lastCode("register", phone)).execute();
        ApiResponse<UserInfoResponse> login = api.login(2, phone, "secret1").execute().body();
        // Checking code 200 before saving keeps a failed login from being stored as a session.
        assertEquals(200, login.getCode());
        UserSession.saveUserInfo(run.app, login.getData());
    }

    static void waitFor(BooleanSupplier done) {
        // AppRun.idle(0) also runs after the condition holds, so callers do not have to idle
        // again.
        AppRun.waitFor(done);
        AppRun.idle(0);
    }

    /** The fragment of that type the activity shows (on top of the stack), waiting for it. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // A one-element array lets the lambda store its result, because a lambda cannot assign a
        // local variable.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            // The loop does not break, so when several fragments match, the last one in the
            // manager's list wins. A fragment counts only once its view exists.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        // waitFor's outcome is not checked, so this assertion is what fails when nothing matched,
        // naming the missing type.
        assertNotNull(type.getSimpleName() + " not shown", found[0]);
        return type.cast(found[0]);
    }

    static View row(RecyclerView list, int position) {
        // The fixed 1000 by 4000 measure and layout make the list bind its visible rows; without
        // them no view holder exists for any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // A position whose row does not fit in the 4000-pixel height has no holder, so this line
        // would throw a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Toolbar toolbar(View view) {
        // The search is depth-first and checks a view before its children, so the first Toolbar
        // found wins. It returns null when the tree holds none.
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar t = toolbar(((ViewGroup) view).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
