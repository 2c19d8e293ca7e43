/*
 * Checks the home tab of MainActivity: the weather card and locating the phone again, the
 * first-run guide, the recommended drugs, and the login gate in front of six tiles. setUp starts a
 * local HTTP weather server, stores its URL in the baou.weather property, enables the network
 * provider with a fix in the shadow LocationManager, and opens the main screen. CityGeocoder,
 * installed through @Config, turns any fix into a city by latitude. answerWeather records each
 * city asked and sends a live reply or a forecast reply depending on the query. tearDown stops the
 * server, clears the property and stops the run.
 */
package com.syrotix.baou.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.module.home.drugs.DrugDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Home tab: the weather card (located again from its city row), the first-run guide, the recommended drugs open their detail; the six
 * tiles sit behind the login gate. The host plays location (a network fix in Guangzhou, its city
 * from the geocoder) and the AMap weather service (a small HTTP server here, -Dbaou.weather).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobTest.CityGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a level-list drawable stays one when Glide loads it, as on a device
public class HomeJobTest {
    private AppRun run;
    private HttpServer weather;
    /**
     * Synchronized because the HTTP server's thread adds to it while the test thread reads it.
     */
    private final List<String> citiesAsked = Collections.synchronizedList(new java.util.ArrayList<>());
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() throws IOException {
        run = new AppRun();
        startWeather();
        // The provider is enabled and the fix stored before openMain, so the fix is already there
        // when the home screen starts. Latitude 23.13 is south of 30, so CityGeocoder names 广州市.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.27);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        main = HomeRun.openMain(run);
        home = HomeRun.home(main);
    }

    @After
    public void tearDown() {
        weather.stop(0);
        System.clearProperty("baou.weather");
        run.stop();
    }

    @Test
    public void theWeatherCardShowsTheLocatedCitysWeather() {
        TextView city = home.getView().findViewById(R.id.city);
        // Waits for both the city and tomorrow's range, which come from the two different reply
        // forms of answerWeather.
        HomeRun.waitFor(() -> "广州市".contentEquals(city.getText())
                && ((TextView) home.getView().findViewById(R.id.tomorrow_temperature)).length() > 0);
        assertEquals("广州市", city.getText().toString());
        // The first request to the weather server named the located city.
        assertEquals("广州市", citiesAsked.get(0));
        assertEquals("23°", text(R.id.now_temperature));
        assertEquals("多云", text(R.id.today_weather));
        // 18/27° is the first forecast day's night and day temperatures, and 17/24° below is the
        // second day's.
        assertEquals("18/27°", text(R.id.today_temperature_range));
        assertEquals("空气湿度 70%", text(R.id.today_humidity));
        assertEquals("17/24°", text(R.id.tomorrow_temperature));

        // the phone moves; a tap on the city row locates it again and asks for the new city's weather
        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        // Latitude 39.9 is above 30, so CityGeocoder answers 北京市 for this fix.
        moved.setLatitude(39.9);
        moved.setLongitude(116.4);
        moved.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, moved);
        home.getView().findViewById(R.id.ll_search_city).performClick();
        HomeRun.waitFor(() -> "北京市".contentEquals(city.getText()));
        assertEquals("北京市", city.getText().toString());
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnly() {
        assertTrue(home.isGuideShowing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        run.runStartedServices();
        // A second MainActivity in the same run must not show the guide again.
        assertFalse(HomeRun.home(again).isGuideShowing());
    }

    @Test
    public void recommendedDrugOpensItsDetail() {
        RecyclerView list = home.getView().findViewById(R.id.rv_drugList);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        // The name in row 0 is read before the click so the detail can be compared with it.
        String first = ((TextView) HomeRun.row(list, 0).findViewById(R.id.tv_drug_name)).getText().toString();
        HomeRun.row(list, 0).performClick();
        DrugDetailFragment detail = HomeRun.shown(main, DrugDetailFragment.class);
        TextView name = detail.getView().findViewById(R.id.tv_drug_name);
        HomeRun.waitFor(() -> name.getText().length() > 0);
        assertEquals(first, name.getText().toString());
    }

    @Test
    public void theSixTilesAskForLoginFirst() {
        int[] tiles = {R.id.ll_drug_manager, R.id.look_drug_store, R.id.ll_electrical_inspection,
                R.id.ll_medical_record, R.id.ll_home_drug_search, R.id.ll_smart_analysis};
        // Each tile is tapped with no user logged in and must start the login activity.
        // getNextStartedActivity removes the intent it returns, so each pass sees only its own
        // tap.
        for (int tile : tiles) {
            home.getView().findViewById(tile).performClick();
            AppRun.idle(0);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(next);
            assertEquals("com.syrotix.baou.module.user.LoginAndRegisterActivity", next.getComponent().getClassName());
        }
    }

    private String text(int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    /** The AMap weather service as the host: live weather ("base") and the forecast ("all") of the city asked. */
    private void startWeather() throws IOException {
        // Port 0 takes a free port, and the real one is read back into the property.
        weather = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        weather.createContext("/v3/weather/weatherInfo", this::answerWeather);
        weather.start();
        System.setProperty("baou.weather", "http://127.0.0.1:" + weather.getAddress().getPort() + "/v3/weather/weatherInfo");
    }

    private void answerWeather(HttpExchange ex) throws IOException {
        // The raw query is decoded before matching, so a Chinese city name appears as text. The
        // regex keeps what follows city= up to the next &; a query without city= is kept whole as
        // the city.
        String query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
        String city = query.replaceAll(".*city=([^&]*).*", "$1");
        citiesAsked.add(city);
        // A query with extensions=base gets the live reply; any other query gets a two-day
        // forecast.
        String body = query.contains("extensions=base")
                ? "{\"status\":\"1\",\"lives\":[{\"city\":\"" + city + "\",\"weather\":\"多云\",\"temperature\":\"23\","
                + "\"humidity\":\"70\",\"reporttime\":\"2026-12-16 10:00:00\"}]}"
                : "{\"status\":\"1\",\"forecasts\":[{\"city\":\"" + city + "\",\"casts\":["
                + "{\"dayweather\":\"多云\",\"nighttemp\":\"18\",\"daytemp\":\"27\"},"
                + "{\"dayweather\":\"小雨\",\"nighttemp\":\"17\",\"daytemp\":\"24\"}]}]}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        // The length sent is the UTF-8 byte count, not the character count, because the body holds
        // multi-byte characters.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The host's geocoder: a fix south of 30°N lies in Guangzhou, one further north in Beijing (EegBookingJobTest's host too). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Always true, so a geocoder is reported present.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns one address per call, whatever maxResults is. A latitude of exactly 30 falls
            // to the southern branch, and the postal code follows the same split.
            Address address = new Address(Locale.CHINA);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(latitude > 30 ? "北京市" : "广州市");
            address.setPostalCode(latitude > 30 ? "110100" : "440100");
            return Collections.singletonList(address);
        }
    }
}
