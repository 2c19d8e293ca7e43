/*
 * Opens CityDialogDialog through its builder, sets the current area in the bind-view callback,
 * presses confirm and records the two strings the click handler reads back. The test expects the
 * selection to start at the given province and city. Only getSelectedAddress adds the region name
 * in front.
 */
package com.syrotix.baou.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The province/city picker opens on the person's current area, read from assets/city.json. */
@RunWith(RobolectricTestRunner.class)
public class CityDialogDialogTest {

    @Test
    public void opensOnTheCurrentAreaWithItsRegion() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppResources.init(activity.getApplication());
        // Slot 0 holds the full address and slot 1 the province and city; an array so that the
        // lambdas can write into it.
        String[] picked = new String[2];
        new CityDialogDialog.CityDialogBuilder(activity.getSupportFragmentManager())
                .applyDefaultStyle()
                .setTitle("请选择城市")
                .setOnBindViewListener((helper, view, dialog) -> ((CityDialogDialog) dialog).setCurrentArea("浙江省", "宁波市"))
                .addOnClickViews(R.id.city_pick_cancel, R.id.city_pick_confirm)
                .setOnViewClickListener((helper, view, dialog) -> {
                    CityDialogDialog cities = (CityDialogDialog) dialog;
                    picked[0] = cities.getSelectedAddress();
                    picked[1] = cities.getSelectedProvinceCity();
                    dialog.dismiss();
                })
                .show();
        // Runs the show transaction so that the dialog's view exists before the fragment list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 relies on the dialog being the only fragment in this manager.
        activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.city_pick_confirm).performClick();

        assertEquals("华东 浙江省 宁波市", picked[0]);
        assertEquals("浙江省 宁波市", picked[1]);
    }
}
