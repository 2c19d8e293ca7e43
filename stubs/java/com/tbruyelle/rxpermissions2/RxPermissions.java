/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by Maven Central):
 * request(permissions) gives, when subscribed, one Boolean: true if every permission is granted.
 * Permissions not yet granted are asked for through a headless fragment of the activity (or of
 * the fragment), and the answer comes from its onRequestPermissionsResult.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Checks the permissions against the context when a caller subscribes. It answers at once when
 * none are missing, and otherwise through one headless fragment, kept under a fixed tag, that
 * queues a subject for each request.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;
    private final Context context;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
        this.context = activity;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
        this.context = fragment.getContext();
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                // Before Android M a permission that is still missing gives false here, whereas
                // the library counts every permission as granted on those versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return Observable.just(false);
                }
                return requestFragment().request(missing.toArray(new String[0]));
            }
        });
    }

    private RxPermissionsFragment requestFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** The headless fragment that asks for permissions and hands back the answer. */
    public static class RxPermissionsFragment extends Fragment {
        private static final int REQUEST = 42;
        private final List<PublishSubject<Boolean>> pending = new ArrayList<>();

        Observable<Boolean> request(String[] permissions) {
            PublishSubject<Boolean> subject = PublishSubject.create();
            pending.add(subject);
            requestPermissions(permissions, REQUEST);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST || pending.isEmpty()) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The oldest pending request gets the combined result, whatever permissions came back.
            // The library instead matches each result to its subject by permission name.
            PublishSubject<Boolean> subject = pending.remove(0);
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
