/*
 * Stores searches under the "drug" key in the app context and reads them back. The checks cover
 * newest-first order, moving a repeat to the front, the cap of ten, and what clear returns.
 */
package com.syrotix.baou.helper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The search history that the drug search shows: newest first, no repeats, at most 10. */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsNewestFirstWithoutRepeatsAndCapsAtTen() {
        // Twelve adds store d0..d11; the cap of ten keeps d11 down to d2. Adding d5 again moves it
        // to the front without growing the list.
        for (int i = 0; i < 12; i++) {
            RecentHistory.addToRecent(context, "drug", "d" + i);
        }
        RecentHistory.addToRecent(context, "drug", "d5");

        assertEquals(Arrays.asList("d5", "d11", "d10", "d9", "d8", "d7", "d6", "d4", "d3", "d2"),
                RecentHistory.getList(context, "drug"));
    }

    @Test
    public void clearReportsWhetherAnythingWasStored() {
        // Robolectric gives each test a fresh application, so nothing is stored yet and clear
        // returns false.
        assertFalse(RecentHistory.clear(context, "drug"));
        RecentHistory.addToRecent(context, "drug", "a");
        assertTrue(RecentHistory.clear(context, "drug"));
        assertNull(RecentHistory.getList(context, "drug"));
    }
}
