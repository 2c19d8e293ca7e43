/*
 * Exercises the Me tab's feedback, change-password, log-out and about pages as a logged-in user
 * would, tapping real views and reading toasts. Each test starts from setUp, which registers and
 * logs in through LoginJobTest, starts MainActivity and takes its Me tab fragment. tearDown stops
 * the AppRun after every test. The validation tests pin down the order in which the pages check
 * their input: local checks come before any request to the server.
 */
package com.syrotix.baou.module.me;

import static com.syrotix.baou.module.user.LoginJobTest.PHONE;
import static com.syrotix.baou.module.user.LoginJobTest.await;
import static com.syrotix.baou.module.user.LoginJobTest.click;
import static com.syrotix.baou.module.user.LoginJobTest.find;
import static com.syrotix.baou.module.user.LoginJobTest.logIn;
import static com.syrotix.baou.module.user.LoginJobTest.meTab;
import static com.syrotix.baou.module.user.LoginJobTest.text;
import static com.syrotix.baou.module.user.LoginJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.module.me.api.UserApi;
import com.syrotix.baou.module.me.settings.AboutFragment;
import com.syrotix.baou.module.me.settings.SettingFragment;
import com.syrotix.baou.module.me.settings.UpdatePasswordFragment;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;
import com.syrotix.baou.module.user.LoginJobTest;
import com.syrotix.baou.widget.TitleBar;

import neu.common.wrapper.http.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's feedback and settings jobs for a logged-in user, against the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * Holds the app and its server for one test; it is created fresh in setUp and stopped in
     * tearDown.
     */
    private AppRun run;
    /**
     * The Me tab of the started MainActivity, where each test begins its taps.
     */
    private MeFragmentNew me;

    @Before
    public void setUp() {
        run = new AppRun();
        LoginJobTest.registerAndLogIn(run);
        me = meTab(run.startMain().get());
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * The activity hosting the Me tab, where the pages pushed by taps are looked up.
     */
    private FragmentActivity main() {
        return me.getActivity();
    }

    private static void submit(FeedbackFragment page) {
        // The submit button is a toolbar menu item in the page's title bar, so it is triggered
        // through the menu by its id rather than by a view click.
        Toolbar toolbar = ((TitleBar) page.getView().findViewById(R.id.title_bar)).getToolbar();
        toolbar.getMenu().performIdentifierAction(R.id.action_submit, 0);
        // Lets the work posted by the submit run before the caller reads the toast.
        AppRun.idle(100);
    }

    @Test
    public void sendFeedback() {
        click(me, R.id.rl_feedback);
        FeedbackFragment page = find(main(), FeedbackFragment.class);
        type(page, R.id.et_feedback, "报告页打不开");
        type(page, R.id.et_contact, "13900000000");
        submit(page);
        // The answer comes back from the server asynchronously, hence await. String.valueOf turns
        // a missing toast's null into text, so the comparison never throws.
        await(() -> "提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppRun.idle(500);
        // After success and a short wait the page is no longer attached, meaning it closed itself.
        assertTrue(!page.isAdded());
    }

    @Test
    public void feedbackNeedsTextThenContact() {
        click(me, R.id.rl_feedback);
        FeedbackFragment page = find(main(), FeedbackFragment.class);
        // Spaces alone count as empty, and the feedback text is checked before the contact.
        type(page, R.id.et_feedback, "   ");
        type(page, R.id.et_contact, "13900000000");
        submit(page);
        assertEquals("请填写意见详情", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_feedback, "报告页打不开");
        // The text is now valid and the contact empty, so the second check is the one reached.
        type(page, R.id.et_contact, "");
        submit(page);
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeThePasswordThenLogInWithIt() {
        click(me, R.id.rl_setting);
        click(find(main(), SettingFragment.class), R.id.rl_update_pwd);
        UpdatePasswordFragment page = find(main(), UpdatePasswordFragment.class);
        type(page, R.id.et_old_pwd, "secret12");
        type(page, R.id.et_input_pwd, "newpass1");
        type(page, R.id.et_input_pwd_again, "newpass1");
        click(page, R.id.tv_update_pwd);
        await(() -> "密码修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A fresh login screen accepts the new password, showing the server stored it.
        logIn(Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get(), PHONE, "newpass1", "登录成功");
        // The passwords go in the body of an https request, not in its URL.
        okhttp3.Request request = ApiClient.getInstance(run.app).create(UserApi.class).changePassword(PHONE, "newpass1", "secret12").request();
        assertTrue(request.url().isHttps());
        assertNull(request.url().query());
    }

    @Test
    public void changePasswordChecksTheInputAndTheOldPassword() {
        click(me, R.id.rl_setting);
        click(find(main(), SettingFragment.class), R.id.rl_update_pwd);
        UpdatePasswordFragment page = find(main(), UpdatePasswordFragment.class);
        type(page, R.id.et_old_pwd, "secret12");
        // Five characters fall below the six-character minimum, so the length check fails even
        // though both entries match.
        type(page, R.id.et_input_pwd, "12345");
        type(page, R.id.et_input_pwd_again, "12345");
        click(page, R.id.tv_update_pwd);
        assertEquals("密码长度为 6~12 位", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_input_pwd, "newpass1");
        // Now of valid length but different, so the match check is the one that fails.
        type(page, R.id.et_input_pwd_again, "newpass2");
        click(page, R.id.tv_update_pwd);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // With a wrong old password and matching new ones, every local check passes and the
        // rejection comes from the server, hence await.
        type(page, R.id.et_old_pwd, "wrongold");
        type(page, R.id.et_input_pwd_again, "newpass1");
        click(page, R.id.tv_update_pwd);
        await(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));   // 605
    }

    @Test
    public void logOutClearsTheSessionAndRestartsMain() {
        click(me, R.id.rl_setting);
        click(find(main(), SettingFragment.class), R.id.tv_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping btn_right on the dialog confirms the log-out.
        dialog.findViewById(R.id.btn_right).performClick();
        AppRun.idle(100);
        assertNull(UserSession.getUserInfo(run.app));
        // Main restarts itself: a new MainActivity is started and the old one finishes.
        Intent next = shadowOf(main()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main().isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        click(me, R.id.rl_setting);
        click(find(main(), SettingFragment.class), R.id.rl_about);
        assertEquals("v1.0.0", text(find(main(), AboutFragment.class), R.id.tv_version_name));
    }
}
