/*
 * Drives login, registration and password reset through the app's screens under Robolectric, and
 * holds the step helpers that other job tests import statically. Before each test, prepare resets
 * the recorded toasts, re-enables ButterKnife's click debounce and grants the start permissions,
 * so taps register and toast checks see only this test's messages. register reads the verification
 * code straight from the server's store once the send-code toast shows, and logIn then waits for
 * the toast it expects. click idles the main looper after each tap, and await polls through
 * AppRun.waitFor, failing with the latest toast when the wait gives up. find walks the fragment
 * managers depth-first to locate added pages.
 */
package com.syrotix.baou.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.module.me.MeFragmentNew;
import com.syrotix.baou.module.me.settings.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Log in, register and reset the password from MainActivity's Me tab against the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * The account that tests register; ProfileJobsTest checks the profile's phone row against it.
     */
    public static final String PHONE = "13800138000";
    private AppRun run;

    @Before
    public void setUp() {
        run = new AppRun();
        prepare(run);
    }

    /** Toasts shown the app's way and recorded afresh, clicks let through, the start's permissions granted. */
    public static void prepare(AppRun run) {
        // Sets up the app's toast helper on this run's app, then clears ShadowToast so the latest
        // toast always comes from this test.
        ToastUtils.init(run.app, false);
        ShadowToast.reset();
        // Must run before any click, because the debounce flag is static and an earlier test can
        // leave it off.
        debounceReady();
        run.grantStartPermissions();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void registerAndLogInThroughAGatedRowThenOpenIt() {
        ActivityController<MainActivity> main = run.startMain();
        MeFragmentNew me = meTab(main.get());
        // The settings row needs a login, so for a logged-out user the tap starts the login
        // activity that follow then picks up.
        click(me, R.id.rl_setting);
        ActivityController<LoginAndRegisterActivity> login = run.follow(main.get());
        register(run, login.get(), PHONE, "secret12");
        logIn(login.get(), PHONE, "secret12", "登录成功");
        assertTrue(login.get().isFinishing());
        // The login screen finishes with result code 163, the same code the test hands back to
        // MainActivity below.
        assertEquals(163, shadowOf(login.get()).getResultCode());

        // Delivers that result to MainActivity through its shadow, after which the settings page
        // it was headed to is shown.
        shadowOf(main.get()).receiveResult(new Intent().setClassName(run.app,
                LoginAndRegisterActivity.class.getName()), 163, null);
        AppRun.idle(500);
        assertNotNull(find(main.get(), SettingFragment.class));
        // The session stored by the login holds the registered phone.
        assertEquals(PHONE, UserSession.getUserInfo(run.app).getUser().getPhone());
    }

    @Test
    public void theSessionSurvivesARestartAndTheMeTabShowsTheUser() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        register(run, login.get(), PHONE, "secret12");
        logIn(login.get(), PHONE, "secret12", "登录成功");
        // The login activity is torn down before Main starts, so the session must outlive the
        // activity that created it.
        login.pause().stop().destroy();

        MeFragmentNew me = meTab(run.startMain().get());
        assertEquals(PHONE, text(me, R.id.tv_mobile));
        // No user name was given at registration, so the Me page shows its not-set text.
        assertEquals("未设置", text(me, R.id.tv_username));
        // a gated row opens at once, with no login screen between
        click(me, R.id.rl_setting);
        assertNotNull(find((FragmentActivity) me.getActivity(), SettingFragment.class));
        // No activity was started, so the login screen was skipped.
        assertNull(shadowOf(me.getActivity()).getNextStartedActivity());
    }

    @Test
    public void loginShowsTheServersResultCodes() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        logIn(login.get(), PHONE, "secret12", "不存在该账号");            // 603
        // Six logins after registering: five with a wrong password, then one with the right
        // password that is still refused because of the lock.
        register(run, login.get(), PHONE, "secret12");
        for (int i = 0; i < 5; i++) {
            logIn(login.get(), PHONE, "wrong1", "账号或者密码错误");     // 600, five times
        }
        logIn(login.get(), PHONE, "secret12", "请3分钟之后重试");        // 601: locked
        // Failed logins store no session, and the login screen stays open.
        assertNull(UserSession.getUserInfo(run.app));
        assertTrue(!login.get().isFinishing());
    }

    @Test
    public void loginChecksPhoneAndPasswordBeforeAsking() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        LoginFragment page = find(login.get(), LoginFragment.class);
        // Five digits fail the phone check locally, so the toast is there at once with no await.
        type(page, R.id.et_account, "12345");
        click(page, R.id.tv_login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_account, PHONE);
        // The empty password is reported only once the phone is valid.
        type(page, R.id.et_password, "");
        click(page, R.id.tv_login);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerNeedsA6To12CharacterPasswordAndTheSentCode() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        click(find(login.get(), LoginFragment.class), R.id.ll_register_account);
        AppRun.idle(500);
        RegisterFragment page = find(login.get(), RegisterFragment.class);
        type(page, R.id.et_account, PHONE);
        click(page, R.id.tv_send_verification_code);
        await(() -> "验证码已经发送，请查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The code the server last issued for registering this phone, read from its store in place
        // of an SMS.
        String code = run.server.store().lastCode("register", PHONE);
        type(page, R.id.et_verification_code, code);
        // Both bounds are checked locally: 5 and 13 characters fail with the same toast, and 6
        // passes.
        type(page, R.id.et_password, "12345");
        click(page, R.id.btn_submit_register);
        assertEquals("密码长度在6到12位之间", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_password, "1234567890123");
        click(page, R.id.btn_submit_register);
        assertEquals("密码长度在6到12位之间", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_password, "123456");
        // Always differs from the real code: it is 111111 when the real one is 000000, and 000000
        // otherwise.
        type(page, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        click(page, R.id.btn_submit_register);
        // The server rejects a wrong code, so this toast is awaited.
        await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(page, R.id.et_verification_code, code);
        click(page, R.id.btn_submit_register);
        await(() -> "注册成功，请去登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void resetThePasswordWithAnSmsCodeThenLogInWithIt() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        ResetPasswordFragment page = openResetPage(login.get());
        click(page, R.id.tv_send_verification_code);
        await(() -> "验证码已经发送，请查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The reset code is stored under "reset", separately from the register code.
        type(page, R.id.et_verification_code, run.server.store().lastCode("reset", PHONE));
        type(page, R.id.et_password, "newpass1");
        click(page, R.id.btn_submit);
        await(() -> "密码重置成功，请去登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        ActivityController<LoginAndRegisterActivity> again = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        // The old password now fails and the new one works, so the server changed it.
        logIn(again.get(), PHONE, "secret12", "账号或者密码错误");
        logIn(again.get(), PHONE, "newpass1", "登录成功");
    }

    @Test
    public void leavingTheResetPageBeforeTheCodeIsSentIsNoCrash() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        ResetPasswordFragment page = openResetPage(login.get());
        // The click is made directly, without idling, so the reply is still pending when back is
        // pressed.
        page.getView().findViewById(R.id.tv_send_verification_code).performClick();
        // back twice before the reply: the loading dialog, then the page
        ShadowDialog.getLatestDialog().onBackPressed();
        login.get().onBackPressed();
        // The reply still arrives and shows its toast after the page is gone; the 1500 ms idle
        // lets delayed work run, and the test passes if none of it throws.
        await(() -> "验证码已经发送，请查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppRun.idle(1500);
        assertTrue(!page.isAdded());
    }

    /** Registers PHONE, then opens the reset page from the login screen with the account typed in. */
    private ResetPasswordFragment openResetPage(LoginAndRegisterActivity login) {
        register(run, login, PHONE, "secret12");
        click(find(login, LoginFragment.class), R.id.tv_reset_password);
        AppRun.idle(500);
        ResetPasswordFragment page = find(login, ResetPasswordFragment.class);
        // The phone is typed on the reset page itself; it is not carried over from the login page.
        type(page, R.id.et_account, PHONE);
        return page;
    }

    @Test
    public void rememberMeFillsTheNextLoginScreen() {
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        register(run, login.get(), PHONE, "secret12");
        // Remember-me is checked before the login, so the account and password it logs in with are
        // kept.
        click(find(login.get(), LoginFragment.class), R.id.cb_remember_user);
        logIn(login.get(), PHONE, "secret12", "登录成功");
        // A brand-new login activity fills itself from the kept account and password.
        LoginFragment next = find(Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get(), LoginFragment.class);
        assertEquals(PHONE, text(next, R.id.et_account));
        assertEquals("secret12", text(next, R.id.et_password));
    }

    // ------------------------------------------------------------------ shared steps

    /** ButterKnife drops a tap until its re-enable post runs; a test that ended before it ran leaves it off. */
    public static void debounceReady() {
        // Reflection sets the static field enabled of ButterKnife's DebouncingOnClickListener,
        // with a null target because the field is static; a missing class or field fails the test.
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user registered and logged in through the login screen, before the app starts on Main. */
    public static void registerAndLogIn(AppRun run) {
        // Calls prepare itself, so a caller such as ProfileJobsTest needs no separate setup.
        prepare(run);
        ActivityController<LoginAndRegisterActivity> login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        register(run, login.get(), PHONE, "secret12");
        logIn(login.get(), PHONE, "secret12", "登录成功");
        // The login activity is destroyed before the caller starts Main, and the stored session
        // stays.
        login.pause().stop().destroy();
    }


    /** Taps the third bottom tab and returns the Me page. */
    public static MeFragmentNew meTab(FragmentActivity main) {
        MainFragment mainFragment = find(main, MainFragment.class);
        ViewGroup tabs = mainFragment.getView().findViewById(R.id.bottomTabLayout);
        // Child index 2 of the tab layout is tapped, and the 500 ms idle lets the switch finish
        // before the page is looked up.
        tabs.getChildAt(2).performClick();
        AppRun.idle(500);
        MeFragmentNew me = find(main, MeFragmentNew.class);
        // The Me page must be visible, not merely added.
        assertTrue(me.isVisible());
        return me;
    }

    /** Register from the login screen: send the code, type what the "SMS" brought, submit. */
    public static void register(AppRun run, LoginAndRegisterActivity login, String phone, String password) {
        click(find(login, LoginFragment.class), R.id.ll_register_account);
        AppRun.idle(500);
        RegisterFragment page = find(login, RegisterFragment.class);
        type(page, R.id.et_account, phone);
        click(page, R.id.tv_send_verification_code);
        // The code exists only once the send-code toast has shown, so lastCode is read after this
        // wait.
        await(() -> "验证码已经发送，请查收".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(page, R.id.et_verification_code, run.server.store().lastCode("register", phone));
        type(page, R.id.et_password, password);
        click(page, R.id.btn_submit_register);
        await(() -> "注册成功，请去登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Idles 500 ms so the screens settle before the caller's next lookup of LoginFragment.
        AppRun.idle(500);
    }

    public static void logIn(LoginAndRegisterActivity login, String phone, String password, String toast) {
        // Clearing ShadowToast first stops an earlier identical toast from satisfying the wait;
        // the repeated wrong-password logins depend on this.
        ShadowToast.reset();
        LoginFragment page = find(login, LoginFragment.class);
        type(page, R.id.et_account, phone);
        type(page, R.id.et_password, password);
        click(page, R.id.tv_login);
        await(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps a view of the page, as a user would, and lets the main looper run what follows. */
    public static void click(Fragment page, int id) {
        // The id must be in the page's layout, or findViewById returns null and the click throws.
        page.getView().findViewById(id).performClick();
        AppRun.idle(100);
    }

    public static void type(Fragment page, int id, String text) {
        ((TextView) page.getView().findViewById(id)).setText(text);
    }

    public static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    public static void await(BooleanSupplier done) {
        // waitFor reports whether the condition came true before it gave up; on false, the failure
        // message names the latest toast, which often carries the server's answer.
        boolean held = AppRun.waitFor(done);
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), held);
    }

    /** The added fragment of the given type, searched through the child managers. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Searches from the activity's top-level manager; a miss fails with the current fragment
        // list and the back stack size.
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not shown in " + activity.getSupportFragmentManager().getFragments()
                + " back stack " + activity.getSupportFragmentManager().getBackStackEntryCount(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Null entries and fragments that are not added are skipped, so a removed page is
            // never returned.
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                return (T) f;
            }
            // Depth-first: a fragment's children are searched before its later siblings.
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
