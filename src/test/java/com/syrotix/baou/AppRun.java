package com.syrotix.baou;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.CloudServer;

/**
 * Runs the app as the system would under Robolectric: the cloud server stand-in on a free port with
 * the app's hosts pointed at it, the services the app starts, and the activities it opens.
 */
public final class AppRun {
    public final CloudServer server = new CloudServer(0).start();
    public final Application app = RuntimeEnvironment.getApplication();

    public AppRun() {
        // A fresh EventBus: between tests Robolectric drops the main looper's queue, which can
        // leave the old bus's main-thread poster waiting on a message that never runs.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        System.setProperty("baou.server", server.url());
        runStartedServices();
    }

    /** The permissions the app asks for as it starts, granted as a user would. */
    public void grantStartPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs every service started so far (an IntentService's work on this thread), in order. */
    public void runStartedServices() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            run(intent);
        }
        idle(0);
    }

    @SuppressWarnings("unchecked")
    private void run(Intent intent) {
        try {
            Class<? extends Service> type =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().get();
            if (service instanceof IntentService) {
                Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                work.setAccessible(true);
                work.invoke(service, intent);
            } else {
                service.onStartCommand(intent, 0, 1);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("service " + intent, e);
        }
    }

    /** Lets the main looper run what is due within the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Replies come on the network's and the app's own threads in real time: idles the main looper 50 ms
     * at a time, up to 20 s of real time, until the condition holds; says whether it does.
     */
    public static boolean waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return done.getAsBoolean();
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            runStartedServices();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's start from the launcher: Splash, the guide skipped on a first start, Main. */
    @SuppressWarnings("unchecked")
    public ActivityController<MainActivity> startMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
        runStartedServices();
        idle(2500);
        ActivityController<Activity> next = follow(splash.get());
        if (next.get() instanceof MainActivity) {
            return (ActivityController<MainActivity>) (ActivityController<?>) next;
        }
        next.get().findViewById(R.id.tv_jump).performClick();
        return follow(next.get());
    }

    public void stop() {
        server.stop();
        System.clearProperty("baou.server");
    }
}
