/*
 * Turns a one-shot AMap location fix into two chained requests to the weather endpoint, the live
 * report first and then the forecast, and merges both JSON answers into a WeatherUseful. The
 * running flag is set in start() and cleared only inside finish(), so one lookup runs at a time. A
 * failed fix, a failed call, a non-success status or a parse exception each end in finish(null),
 * which posts to the main thread. destroy() cancels queued calls and drops the listener, so a late
 * finish only resets the flag.
 */
package com.syrotix.baou.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrotix.baou.bean.WeatherUseful;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Locates the phone once each time its lifecycle owner starts, then loads the live weather and the
 * forecast of that city from the AMap weather service and reports them as one WeatherUseful.
 * Callbacks arrive on the main thread: onSubscribed first, onWeatherUpdated on success, and
 * onFinished in every case. The setting -Dbaou.weather=<url> points the weather requests at another
 * host that answers as the AMap weather service does (a test's stand-in on this machine).
 */
public class LocationWeatherHelper implements LifecycleObserver {

    private static final String WEATHER_URL = "http://restapi.amap.com/v3/weather/weatherInfo";
    private static final String WEATHER_KEY = "YOUR_AMAP_WEB_KEY";

    private final Context context;
    /**
     * OkHttp delivers its callbacks on its own worker threads, so results are posted back to the
     * main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private AMapLocationClient locationClient;
    private WeatherCallback listener;
    /**
     * Guards against a second ON_START starting an overlapping lookup while one is still in
     * flight.
     */
    private boolean running;

    public LocationWeatherHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(WeatherCallback listener) {
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.onSubscribed();
        }
        // A client left from an earlier start is released before a new one replaces it.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.a(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this::onLocated);
        locationClient.startLocation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        // Cancelled calls reach onFailure, whose finish(null) then finds no listener and only
        // clears the flag.
        client.dispatcher().cancelAll();
        listener = null;
        running = false;
    }

    private void onLocated(AMapLocation location) {
        // A nonzero error code or an empty city ends the lookup with no weather, so the listener
        // gets only onFinished.
        if (location.getErrorCode() != 0 || location.getCity() == null || location.getCity().isEmpty()) {
            finish(null);
            return;
        }
        String city = location.getCity();
        // The forecast request starts only after the live answer has status "1". The inner lambda
        // captures both JSON objects for toWeather.
        request(city, "base", live -> request(city, "all", forecast -> finish(toWeather(live, forecast))));
    }

    private void request(String city, String extensions, JsonHandler next) {
        // The URL is rebuilt per call, so the baou.weather property is read at request time. The
        // "base" answer is read for "lives" and the "all" answer for "forecasts".
        HttpUrl url = HttpUrl.parse(System.getProperty("baou.weather", WEATHER_URL)).newBuilder()
                .addQueryParameter("key", WEATHER_KEY)
                .addQueryParameter("city", city)
                .addQueryParameter("extensions", extensions)
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // A non-JSON body or a missing status field throws here and falls to the catch
                    // below, ending in finish(null).
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (!"1".equals(json.get("status").getAsString())) {
                        finish(null);
                        return;
                    }
                    // An exception thrown by next is caught below as well, such as toWeather
                    // meeting a missing lives or forecasts array.
                    next.handle(json);
                } catch (RuntimeException | IOException e) {
                    finish(null);
                } finally {
                    // Closed on every path, including after next has queued the second request.
                    response.close();
                }
            }
        });
    }

    /**
     * Today's range and tomorrow's values come from the first two forecast days; a missing day
     * leaves them empty.
     */
    private static WeatherUseful toWeather(JsonObject live, JsonObject forecast) {
        // Both arrays need a first element; otherwise this throws, and the caller's catch reports
        // no weather.
        JsonObject now = live.getAsJsonArray("lives").get(0).getAsJsonObject();
        JsonArray casts = forecast.getAsJsonArray("forecasts").get(0).getAsJsonObject().getAsJsonArray("casts");
        String todayRange = "";
        String tomorrowTemperature = "";
        String tomorrowWeather = "";
        if (casts.size() > 0) {
            JsonObject today = casts.get(0).getAsJsonObject();
            // With nighttemp 12 and daytemp 20 the range reads "12/20°", night first.
            todayRange = text(today, "nighttemp") + "/" + text(today, "daytemp") + "°";
        }
        if (casts.size() > 1) {
            JsonObject tomorrow = casts.get(1).getAsJsonObject();
            tomorrowTemperature = text(tomorrow, "nighttemp") + "/" + text(tomorrow, "daytemp") + "°";
            // With fewer than two casts the tomorrow fields stay empty, and weatherLevel("") below
            // then gives 5.
            tomorrowWeather = text(tomorrow, "dayweather");
        }
        String weatherName = text(now, "weather");
        return new WeatherUseful(text(now, "city"), text(now, "temperature") + "°", todayRange,
                text(now, "humidity"), weatherLevel(weatherName), weatherName,
                tomorrowTemperature, weatherLevel(tomorrowWeather), tomorrowWeather, text(now, "reporttime"));
    }

    /**
     * The level picks the item of the weather level-list drawables: 0 sunny, 1 cloudy, 2 overcast,
     * 3 rain, 4 snow, 5 anything else.
     */
    static int weatherLevel(String weather) {
        // The checks run in this order, so a name with both the snow and the rain character gives
        // 4, and one with both overcast and cloud gives 2.
        if (weather == null || weather.isEmpty()) return 5;
        if (weather.contains("雪")) return 4;
        if (weather.contains("雨")) return 3;
        if (weather.contains("阴")) return 2;
        if (weather.contains("云")) return 1;
        if (weather.contains("晴")) return 0;
        return 5;
    }

    private static String text(JsonObject json, String name) {
        // A missing or JSON-null field becomes an empty string instead of throwing, so it only
        // blanks its own part of the result.
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private void finish(WeatherUseful weather) {
        handler.post(() -> {
            // Cleared even when the listener was dropped, so a later start() can run again.
            running = false;
            if (listener == null) {
                return;
            }
            // Failures skip onWeatherUpdated but still call onFinished.
            if (weather != null) {
                listener.onWeatherUpdated(weather);
            }
            listener.onFinished();
        });
    }

    /**
     * Continuation given a successful answer's JSON; it lets request() chain the live and forecast
     * calls.
     */
    private interface JsonHandler {
        void handle(JsonObject json);
    }

    public interface WeatherCallback {
        void onSubscribed();

        void onWeatherUpdated(WeatherUseful weather);

        void onFinished();
    }
}
