/*
 * Drives an upload from BandFileActivity end to end against a local CloudServer. It registers a
 * user over plain HTTP, saves that user as the session, writes one .edfx file into a day folder,
 * opens the screen, selects the file and triggers the upload. The only success signal checked is
 * the latest toast text, polled until it matches. The server's URL goes into the baou.server
 * property right after start; tearDown stops the server and clears the property.
 */
package com.syrotix.baou.module.device.headband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.widget.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubs.server.CloudServer;

/**
 * Selected .edfx files go to the server: an EEG upload record, the files (fast upload, then the real
 * one on 530), and the files linked to the record.
 */
@RunWith(RobolectricTestRunner.class)
public class EegFileUploadTest {

    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("baou.server");
    }

    @Test
    public void selectedFileIsUploadedAndLinked() throws Exception {
        // Port 0 is passed, and the address is read back from url() rather than fixed in the test.
        server = new CloudServer(0).start();
        System.setProperty("baou.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        AppResources.init(app);
        ToastUtils.init(app, false);

        String phone = "13800000071";
        // Registration needs a verify code. The first call asks the server to issue one, and the
        // test reads it back from the server's store with lastCode, keyed by purpose and phone.
        call("GET", "/neuroCloud/unify/user/register/verify_code?mobile=" + phone);
        JsonObject reg = call("POST", "/neuroCloud/unify/user/register?mobile=" + phone + "&user_type=1&password=secret1"
                + "&verify_code=" + server.store().lastCode("register", phone));
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        // The session user takes the id from the registration reply's data.user_id, so the session
        // refers to a user the server knows.
        user.setUserId(reg.getAsJsonObject("data").get("user_id").getAsInt());
        user.setPhone(phone);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        UserSession.saveUserInfo(app, info);

        File day = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/headband/2026-12-16");
        assertTrue(day.mkdirs());
        try (FileWriter out = new FileWriter(new File(day, "default_1_20261216 101500_1.edfx"))) {
            out.write("0.01\nF7 FP1 FP2 F8\n");
        }

        BandFileActivity activity = Robolectric.setupActivity(BandFileActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Two children: the day header and the file row.
        await(() -> list.getChildCount() == 2);

        MineEegDataFragment fragment = (MineEegDataFragment) activity.getSupportFragmentManager().getFragments().get(0);
        MenuItem upload = ((TitleBar) activity.findViewById(R.id.title_bar)).getToolbar().getMenu().findItem(R.id.action_upload);
        // The order matters to the test: the menu click comes first, then the click on row 1, the
        // file row, and only then onCabItemClicked with the same menu item, which is expected to
        // send the selected file.
        fragment.onMenuItemClick(upload);
        list.getChildAt(1).performClick();
        fragment.onCabItemClicked(upload);

        // String.valueOf turns a missing toast into the text "null", so the check stays false
        // instead of throwing while no toast has been shown yet.
        await(() -> "脑电文件关联成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("脑电文件关联成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends one request with no body and parses the whole reply as a JSON object. getInputStream
     * throws on an error status, so a failed call fails the test.
     */
    private JsonObject call(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /**
     * Polls up to 200 times, 50 ms apart, idling the main looper each time. On time-out it returns
     * quietly and leaves the failure to the assertion that follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
