/*
 * Opens DatePickerDialog through its builder and, inside the view initializer, sets a 1990–2020
 * year range, picker mode 2 and no cycling. It then sets two dates and reads each back with
 * getDate. The first date lies in range and must come back unchanged, 29 February of a leap year
 * included. The second lies past the range and is expected to be held at 2020, while its month,
 * day and time stay as set.
 */
package com.syrotix.baou.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.dialog.base.PDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The date picker as the record editors open it: the year stays within the range it is given. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    @Test
    public void keepsTheDateWithinTheYearRange() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppResources.init(activity.getApplication());
        // Slot 0 holds the in-range date and slot 1 the out-of-range one.
        Date[] picked = new Date[2];
        PDialog dialog = new DatePickerDialog.DatePickerDialogBuilder(activity.getSupportFragmentManager())
                .applyDefaultStyle()
                .setViewInitializer((helper, view, d) -> {
                    DatePickerDialog picker = (DatePickerDialog) d;
                    picker.setYearRange(1990, 2020).setPickerMode(2).setCyclic(false)
                            .setDate(DateUtils.parseDateWithPattern("2016-02-29 08:30:00", "yyyy-MM-dd HH:mm:ss"));
                    picked[0] = picker.getDate();
                    picker.setDate(DateUtils.parseDateWithPattern("2031-07-15 23:05:09", "yyyy-MM-dd HH:mm:ss"));
                    picked[1] = picker.getDate();
                })
                .show();
        // The initializer runs only after the show transaction executes, so picked is still empty
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2016-02-29 08:30:00", format(picked[0]));
        Calendar held = Calendar.getInstance();
        held.setTime(picked[1]);
        assertEquals(2020, held.get(Calendar.YEAR));
        // substring(5) drops the "yyyy-" prefix, leaving "07-15 23:05:09", so the year is checked
        // only through the Calendar above.
        assertEquals("07-15 23:05:09", format(picked[1]).substring(5));
        dialog.dismiss();
    }

    private static String format(Date date) {
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(date);
    }
}
