/*
 * Runs a discovery search against an AmplifierStandIn on this machine and checks the first result
 * the service reports. The device's discovery port is put into a system property before the
 * service is built. The intent carries the Wi-Fi name and password extras, and the service is
 * bound with that intent before search is called. Results arrive on a listener callback, so the
 * test polls a one-slot array while idling the main looper; onError fails the test from inside the
 * callback. tearDown stops the device and clears the property.
 */
package com.syrotix.baou.module.device.conv.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.syrotix.baou.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.device.AmplifierStandIn;

/** Discovery: PortableSearcherService finds the amplifier stand-in over UDP and hands on the Wi-Fi set in EegCollectFragment2. */
@RunWith(RobolectricTestRunner.class)
public class PortableDiscoveryJobTest {
    private final AmplifierStandIn device = new AmplifierStandIn();

    @After
    public void tearDown() {
        device.stop();
        System.clearProperty("baou.device.udpPort");
    }

    @Test
    public void findsTheStandInWithTheHomeWifi() throws Exception {
        // The port stored is whatever startDiscovery(0) returns, so each run uses a port the
        // system hands out rather than a fixed one.
        System.setProperty("baou.device.udpPort", String.valueOf(device.startDiscovery(0)));
        // the extras as EegCollectFragment2 puts them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortableSearcherService.class)
                .putExtra("ssid", "HomeNet").putExtra("pwd", "secret123");
        PortableSearcherService service = Robolectric.buildService(PortableSearcherService.class, intent).create().get();
        service.onBind(intent);
        // A one-element array lets the anonymous listener hand its list back to the test; null
        // means no callback has arrived yet.
        ArrayList<PortableSearcherService.SearchResult>[] found = new ArrayList[1];
        service.search(new PortableSearcherService.SearchListener() {
            public void onStart() { }
            public void onFinish() { }
            public void onDevicesFound(ArrayList<PortableSearcherService.SearchResult> devices) { found[0] = devices; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        // Up to 100 rounds of a 50 ms sleep plus a 50 ms idle, about 5 to 10 seconds, ending as
        // soon as a list arrives.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(50);
            AppRun.idle(50);
        }
        assertNotNull("no device found", found[0]);
        PortableSearcherService.SearchResult d = found[0].get(0);
        assertEquals("127.0.0.1", d.getHost());
        assertEquals("BYS_000001", d.getName());
        assertEquals("HomeNet", d.getSsid());
        assertEquals("secret123", d.getPassword());
        service.onUnbind(intent);
    }
}
