// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central):
// SupportHelper. a(fm, cls) = findFragment. The other methods are the fragment stack that the
// two delegates share, on the support FragmentManager: each page is added under its class name,
// the page below it is hidden, and the transaction goes on the back stack under the same name.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportHelper {
    static final String RESULT_CODE = "fragmentation_result_code";
    static final String RESULT_DATA = "fragmentation_result_data";

    /**
     * The most recently added fragment of exactly this class in the manager, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T a(FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
            return;
        }
        try {
            ft.commitNow();
        } catch (IllegalStateException e) {
            // Called while the manager runs other transactions: it runs right after them.
            ft.commitAllowingStateLoss();
        }
    }

    static void commitToBackStack(FragmentManager fm, FragmentTransaction ft) {
        // A back-stack transaction cannot be committed now; it is executed right after instead.
        ft.commitAllowingStateLoss();
        if (!fm.isStateSaved()) {
            try {
                fm.executePendingTransactions();
            } catch (IllegalStateException e) {
                // Called while the manager runs other transactions: it runs right after them.
            }
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            ft.add(containerId, to, tag(to));
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        commit(fm, ft);
    }

    /**
     * Adds toFragment in the container of from and hides from; popping shows from again.
     */
    static void start(Fragment from, ISupportFragment toFragment) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment to = (Fragment) toFragment;
        FragmentAnimator animator = toFragment.d();
        if (animator == null && from.getActivity() instanceof ISupportActivity) {
            // toFragment is not attached yet: it gets the animator of the activity it goes to.
            animator = ((ISupportActivity) from.getActivity()).l();
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(),
                    animator.getPopEnter(), animator.getPopExit());
        }
        // from stays alive under toFragment: its view and event handlers keep running.
        ft.add(from.getId(), to, tag(to));
        ft.hide(from);
        ft.addToBackStack(tag(to));
        commitToBackStack(fm, ft);
    }

    static void startForResult(Fragment from, ISupportFragment toFragment, int requestCode) {
        ((Fragment) toFragment).setTargetFragment(from, requestCode);
        start(from, toFragment);
    }

    /**
     * Starts toFragment in place of from: back from toFragment goes to the page below from.
     */
    static void startWithPop(Fragment from, ISupportFragment toFragment) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            int containerId = from.getId();
            pop(fm);
            Fragment below = top(fm, containerId);
            if (below != null) {
                start(below, toFragment);
                return;
            }
        }
        // from is a root page: toFragment becomes the root.
        Fragment to = (Fragment) toFragment;
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(from).add(from.getId(), to, tag(to));
        commit(fm, ft);
    }

    /**
     * Shows showFragment; hides hideFragment, or with none every other page of the same container.
     * A showFragment not yet added is added to the container of hideFragment.
     */
    static void showHide(FragmentManager fallback, ISupportFragment showFragment, ISupportFragment hideFragment) {
        Fragment show = (Fragment) showFragment;
        Fragment hide = (Fragment) hideFragment;
        FragmentManager fm = show.isAdded() ? show.getFragmentManager()
                : hide != null && hide.isAdded() ? hide.getFragmentManager() : fallback;
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (!show.isAdded()) {
            ft.add(hide != null ? hide.getId() : show.getId(), show, tag(show));
        }
        ft.show(show);
        if (hide != null) {
            if (hide != show) {
                ft.hide(hide);
            }
        } else {
            for (Fragment other : fm.getFragments()) {
                if (other != null && other != show && other.getId() == show.getId() && !other.isHidden()) {
                    ft.hide(other);
                }
            }
        }
        commit(fm, ft);
    }

    /**
     * Pops the top page of the back stack and gives its result to the page that started it for
     * one. Returns false when there is nothing to pop.
     */
    static boolean pop(FragmentManager fm) {
        int count = fm == null ? 0 : fm.getBackStackEntryCount();
        if (count == 0) {
            return false;
        }
        Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        if (fm.isStateSaved()) {
            fm.popBackStack();
        } else {
            fm.popBackStackImmediate();
        }
        if (top != null && top.getTargetFragment() instanceof ISupportFragment) {
            Bundle args = top.getArguments();
            int resultCode = args == null ? 0 : args.getInt(RESULT_CODE, 0);
            Bundle data = args == null ? null : args.getBundle(RESULT_DATA);
            ((ISupportFragment) top.getTargetFragment()).a(top.getTargetRequestCode(), resultCode, data);
        }
        return true;
    }

    /**
     * The page shown on top: the last added fragment of the manager that is not hidden.
     */
    static Fragment top(FragmentManager fm, int containerId) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()
                    && (containerId == 0 || fragment.getId() == containerId)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Back goes to the page on top, its own child pages first; true when a page consumed it.
     */
    static boolean dispatchBack(FragmentManager fm) {
        Fragment top = top(fm, 0);
        if (top == null) {
            return false;
        }
        if (top.isAdded() && dispatchBack(top.getChildFragmentManager())) {
            return true;
        }
        return ((ISupportFragment) top).B();
    }
}
