/*
 * Prepares what the file list screen needs: resources, toasts, and a saved user whose id 7 matches
 * the 7 in the file name. It then writes one .edfx file and one .txt file into a day folder under
 * external storage and starts BandFileActivity. The list fills after the activity starts, so the
 * test polls, sleeping and idling the main looper, until the adapter has items. It expects exactly
 * two items: a header named after the folder and the .edfx file, so the .txt file is not listed.
 */
package com.syrotix.baou.module.device.headband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.EegFileUploadSectionBean;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The headband's "EEG files" screen lists the .edfx files that recording left under
 * <external storage>/<package>/headband/<yyyy-MM-dd>/, one section per day.
 */
@RunWith(RobolectricTestRunner.class)
public class BandFileActivityTest {

    @Test
    public void listsTheLocalEdfxFilesByDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what AppLauncherIntentService does when the app starts
        AppResources.init(app);
        ToastUtils.init(app, false);
        UserInfoResponse.UserBean user = new UserInfoResponse.UserBean();
        user.setUserId(7);
        UserInfoResponse info = new UserInfoResponse();
        info.setUser(user);
        // Saved before the activity is set up, so the user is already in the session when the
        // screen opens.
        UserSession.saveUserInfo(app, info);

        File day = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/headband/2026-12-16");
        // mkdirs returns false when the folder already exists, so a folder left behind by an
        // earlier run fails the test here.
        assertTrue(day.mkdirs());
        try (FileWriter out = new FileWriter(new File(day, "default_7_20261216 101500_1.edfx"))) {
            out.write("0.01\n");
        }
        // A second file without the .edfx ending, so the item count also shows that other files
        // are left out.
        new File(day, "notes.txt").createNewFile();

        BandFileActivity activity = Robolectric.setupActivity(BandFileActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Up to 100 rounds of 50 ms; the loop ends once the adapter exists and holds at least one
        // item.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        com.syrotix.baou.adapter.EegFileUploadAdapter adapter =
                (com.syrotix.baou.adapter.EegFileUploadAdapter) list.getAdapter();
        // One header item for the day folder plus one item for the .edfx file; notes.txt adds
        // none.
        assertEquals(2, adapter.getItemCount());
        EegFileUploadSectionBean header = adapter.getItem(0);
        assertTrue(header.isHeader());
        assertEquals("2026-12-16", header.getHeader());
        assertEquals("default_7_20261216 101500_1.edfx",
                adapter.getItem(1).getEntity().getEegDataBean().getEegFileName());
    }
}
