/*
 * Connects an EegSocketClient to the AmplifierStandIn's stream and checks the first 500-column
 * matrix posted on EventBus: eight rows, with row 3 carrying a sine of the expected size and rate.
 * The test registers on EventBus before connecting, so no early matrix is missed. The client's
 * callback records the intent it is asked to open, which must name WaveActivity. tearDown
 * unregisters, stops the device and the AppRun, and clears the stream-port property.
 */
package com.syrotix.baou.module.device.conv.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.ext.event.MatrixEvent;
import com.syrotix.baou.module.device.handband.WaveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.AmplifierStandIn;

/** Live wave: EegSocketClient takes the stand-in's stream and posts it converted and filtered, one second a tick. */
@RunWith(RobolectricTestRunner.class)
public class LiveWaveJobTest {
    private final AmplifierStandIn device = new AmplifierStandIn();
    private final AppRun run = new AppRun();
    /**
     * Volatile because onEvent and the polling loop may run on different threads. Only the first
     * matrix with 500 columns is kept; later ones are ignored.
     */
    private volatile double[][] second;

    @Subscribe
    public void onEvent(MatrixEvent event) {
        double[][] m = event.getMatrix();
        if (second == null && m[0].length == 500) second = m;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        device.stop();
        run.stop();
        System.clearProperty("baou.device.streamPort");
    }

    @Test
    public void streamsTheStandInsSineAndOpensTheWave() throws Exception {
        System.setProperty("baou.device.streamPort", String.valueOf(device.startStream(0)));
        EventBus.getDefault().register(this);
        Intent[] opened = new Intent[1];
        EegSocketClient client = new EegSocketClient(run.app, (i, code) -> opened[0] = i);
        client.init();
        client.connect();
        // At most 120 rounds of a 50 ms sleep and a 50 ms idle; the loop ends once onEvent has
        // kept a matrix.
        for (int i = 0; i < 120 && second == null; i++) {
            Thread.sleep(50);
            AppRun.idle(50);
        }
        client.disconnect();
        assertNotNull("no second of wave", second);
        assertEquals(WaveActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(8, second.length);
        // channel 3 is the stand-in's 50 uV sine of 11 Hz: its peak and its zero crossings (22 a second)
        double peak = 0;
        int crossings = 0;
        // Only samples 250 to 499 are scanned, so any settling at the start of the block is left
        // out, and k - 1 stays in range. At 500 samples a second that is half a second: an 11 Hz
        // sine changes sign about 11 times there, hence the 9 to 13 window.
        for (int k = 250; k < 500; k++) {
            peak = Math.max(peak, Math.abs(second[3][k]));
            if (Math.signum(second[3][k]) != Math.signum(second[3][k - 1])) crossings++;
        }
        assertTrue("peak " + peak, peak > 35 && peak < 65);
        assertTrue("crossings " + crossings, crossings >= 9 && crossings <= 13);
    }
}
