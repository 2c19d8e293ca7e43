/*
 * Builds each custom widget directly in a Robolectric activity and checks the state that its
 * attributes or calls leave behind. TitleBar and MultipleStatusLayout get their values through
 * Robolectric.buildAttributeSet. ExpandableListLayout is changed only through setExpandable.
 * SwipeItemLayout is inflated from item_equip_remind and tapped with synthetic touch events, first
 * while closed and then after open().
 */
package com.syrotix.baou.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app bar and the status overlay read their layout attributes by position, so each attribute
 * must land where the code reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class StyledWidgetsTest {

    @Test
    public void titleBarCentresTheTitleItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before the TitleBar exists, because a view resolves theme
        // attributes against its context when it is constructed.
        activity.setTheme(R.style.AppTheme);
        AppResources.init(activity);
        // Values are given as strings, and the attribute reader converts them, for example "true"
        // and "false" to booleans.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "用药提醒")
                .addAttribute(R.attr.showCenterTitle, "true")
                .addAttribute(R.attr.splitVisible, "false")
                .build();
        TitleBar titleBar = new TitleBar(activity, attrs);

        TextView centre = titleBar.findViewById(R.id.tv_center_title);
        assertEquals("用药提醒", centre.getText().toString());
        // With the centred title shown, the toolbar's own title is expected to be empty;
        // String.valueOf would turn a null title into "null", which also fails this check.
        assertEquals("", String.valueOf(titleBar.getToolbar().getTitle()));
        // splitVisible false is expected to remove the divider with GONE, not INVISIBLE.
        assertEquals(View.GONE, titleBar.findViewById(R.id.view_split).getVisibility());
    }

    @Test
    public void statusLayoutStartsInTheErrorStateItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.status, "error")
                .addAttribute(R.attr.errorText, "网络不给力")
                .addAttribute(R.attr.reloadButtonVisible, "false")
                .build();
        MultipleStatusLayout layout = new MultipleStatusLayout(activity, attrs);

        assertEquals(2, layout.getStatus());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.ll_error).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.ll_loading).getVisibility());
        assertEquals("网络不给力", ((TextView) layout.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.GONE, layout.findViewById(R.id.btn_reload).getVisibility());
    }

    @Test
    public void aListSetNotExpandableHidesItsToggle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built without an attribute set, so only setExpandable decides whether the toggle shows.
        ExpandableListLayout list = new ExpandableListLayout(activity);
        list.setExpandable(false);
        assertEquals(View.GONE, list.getChildAt(1).getVisibility()); // the toggle, after the rows
    }

    @Test
    public void aClosedSwipeRowKeepsItsMenuUnderTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.item_equip_remind);
        // setContentView places the inflated root as the first child of android.R.id.content, so
        // index 0 is the row itself.
        SwipeItemLayout row = (SwipeItemLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A one-element array, because the lambda can only capture effectively final locals.
        boolean[] deleted = {false};
        activity.findViewById(R.id.btnDelete).setOnClickListener(v -> deleted[0] = true);
        AppRun.idle(0);

        // getChildDrawingOrder(i) gives the index of the child drawn at position i, so the last
        // position yielding 0 means child 0 covers the menu.
        assertEquals(0, row.getChildDrawingOrder(row.getChildCount() - 1)); // the content, drawn last
        // Taps 2 px inside the right edge, where the delete button lies under the content while
        // the row is closed.
        tap(row, row.getWidth() - 2);
        assertFalse("a tap on a closed row's right edge deleted it", deleted[0]);
        // Once the row is open, the same tap is expected to reach btnDelete.
        row.open();
        tap(row, row.getWidth() - 2);
        assertTrue(deleted[0]);
    }

    /**
     * Sends a DOWN and an UP at (x, 5), 50 ms apart, then runs AppRun.idle(0), because a View
     * posts its click to the main looper on ACTION_UP instead of calling it at once.
     */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        AppRun.idle(0);
    }
}
