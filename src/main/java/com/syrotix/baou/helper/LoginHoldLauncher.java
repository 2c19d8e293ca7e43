/*
 * Routes activity launches through a headless LoginHoldFragment. The fragment is attached under a
 * fixed tag to an activity's fragment manager or a fragment's child fragment manager. The builder
 * methods store the target class and intent on that fragment, and execute or startWithCallback
 * then call its checkLoginAndProceed. The fragment is found or added lazily on first use and
 * cached by the provider. Because it is looked up by tag, every launcher on the same manager
 * shares one fragment and its stored settings.
 */
package com.syrotix.baou.helper;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;


public class LoginHoldLauncher {
    private FragmentProvider<LoginHoldFragment> holder;

    public static LoginHoldLauncher with(@NonNull FragmentActivity activity) {
        return new LoginHoldLauncher(activity);
    }

    public static LoginHoldLauncher with(@NonNull Fragment fragment) {
        return new LoginHoldLauncher(fragment);
    }

    private LoginHoldLauncher(FragmentActivity activity) {
        this.holder = createHolder(activity.getSupportFragmentManager());
    }

    private LoginHoldLauncher(Fragment fragment) {
        this.holder = createHolder(fragment.getChildFragmentManager());
    }

    public <T> LoginHoldLauncher startActivity(Class<T> target) {
        return startActivityWithIntent(target, null);
    }

    /**
     * Both values are always overwritten, so startActivity clears any intent left on the shared
     * fragment by an earlier launch.
     */
    public <T> LoginHoldLauncher startActivityWithIntent(Class<T> target, Intent intent) {
        holder.get().setTargetClass(target);
        holder.get().setTargetIntent(intent);
        return this;
    }

    public void execute() {
        holder.get().checkLoginAndProceed();
    }

    /**
     * Target and intent are not reset here, so the fragment keeps whatever an earlier call stored.
     */
    public <T> void startWithCallback(ActivityStarter<T> startAction) {
        holder.get().setCallback(startAction);
        holder.get().checkLoginAndProceed();
    }

    @FunctionalInterface
    public interface FragmentProvider<V> {
        V get();
    }

    public interface ActivityStarter<T> {
        void start(Class target, Intent intent);
    }

    @NonNull
    private FragmentProvider<LoginHoldFragment> createHolder(@NonNull FragmentManager manager) {
        return new FragmentProvider<LoginHoldFragment>() {
            private LoginHoldFragment fragment;

            @Override
            public LoginHoldFragment get() {
                return resolve();
            }

            public LoginHoldFragment resolve() {
                if (fragment == null) {
                    fragment = getOrAddHolderFragment(manager);
                }
                return fragment;
            }
        };
    }

    private LoginHoldFragment getOrAddHolderFragment(@NonNull FragmentManager manager) {
        LoginHoldFragment fragment = findHolderFragment(manager);
        if (fragment == null) {
            fragment = new LoginHoldFragment();
            // commitNow attaches the fragment synchronously, so the setters and
            // checkLoginAndProceed act on an added fragment and later findFragmentByTag calls see
            // it.
            manager.beginTransaction().add(fragment, "LoginHold").commitNow();
        }
        return fragment;
    }

    private LoginHoldFragment findHolderFragment(@NonNull FragmentManager manager) {
        return (LoginHoldFragment) manager.findFragmentByTag("LoginHold");
    }

    /**
     * Returns null when the class cannot be instantiated, for example without an accessible
     * no-argument constructor; the result is cast unchecked to the caller's type.
     */
    public static <T> T newInstance(Class target) {
        T pojo = null;
        try {
            pojo = (T) target.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return pojo;
    }

}
