package com.syrotix.baou.module.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syrotix.baou.AppRun;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.SplashActivity;
import com.syrotix.baou.model.response.UserInfoResponse;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.content.ComponentName;
import android.content.Intent;

import com.syrotix.baou.common.service.AlarmService;

/**
 * Shared by the diary and medication job tests: a user registered and logged in on the server
 * stand-in (the session saved as LoginFragment saves it), the app started to the home tab, a tile
 * clicked.
 */
public final class HomeTiles {
    public final AppRun run;
    public UserInfoResponse.UserBean user;
    public ActivityController<MainActivity> main;

    public HomeTiles(AppRun run) {
        this.run = run;
    }

    /** Registers a phone on the server, logs in there and saves the session the app reads. */
    public HomeTiles logIn(String phone) {
        call("GET", "/unify/user/register/verify_code?mobile=" + phone, null);
        String code = run.server.store().lastCode("register", phone);
        call("POST", "/unify/user/register", "mobile=" + phone + "&password=123456&verify_code=" + code);
        JsonObject login = call("POST", "/unify/user/login", "mobile=" + phone + "&password=123456");
        UserInfoResponse info = new Gson().fromJson(login.get("data"), UserInfoResponse.class);
        UserSession.saveUserInfo(run.app, info);
        user = info.getUser();
        return this;
    }

    /** Binds AlarmService as the system would, so a screen that binds it gets its binder. */
    public HomeTiles bindAlarmService() {
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        org.robolectric.Shadows.shadowOf(run.app).setComponentNameAndServiceForBindService(
                new ComponentName(run.app, AlarmService.class), service.onBind(new Intent(run.app, AlarmService.class)));
        return this;
    }

    /** Starts the app from SplashActivity to MainActivity's home tab. */
    public HomeTiles start() {
        main = run.startMain();
        return this;
    }

    /** Clicks a home tile and returns the screen it opened once it is shown. */
    public <T extends Fragment> T open(int tileId, Class<T> screen) {
        main.get().findViewById(tileId).performClick();
        AppRun.idle(100);
        T found = find(screen);
        if (found == null) {
            throw new AssertionError("tile opened no " + screen.getSimpleName());
        }
        return found;
    }

    public <T extends Fragment> T find(Class<T> screen) {
        return find(main.get().getSupportFragmentManager(), screen);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> screen) {
        for (Fragment f : fm.getFragments()) {
            if (screen.isInstance(f)) {
                return screen.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), screen);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A request straight to the server stand-in (setting up what another user's app stored). */
    public JsonObject call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(run.server.url() + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new Gson().fromJson(body.toString("UTF-8"), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    public static String form(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
