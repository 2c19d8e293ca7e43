package com.syrotix.baou.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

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
        activity.setTheme(R.style.AppTheme);
        AppResources.init(activity);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "用药提醒")
                .addAttribute(R.attr.showCenterTitle, "true")
                .addAttribute(R.attr.splitVisible, "false")
                .build();
        TitleBar titleBar = new TitleBar(activity, attrs);

        TextView centre = titleBar.findViewById(R.id.tv_center_title);
        assertEquals("用药提醒", centre.getText().toString());
        assertEquals("", String.valueOf(titleBar.getToolbar().getTitle()));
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
        ExpandableListLayout list = new ExpandableListLayout(activity);
        list.setExpandable(false);
        assertEquals(View.GONE, list.getChildAt(1).getVisibility()); // the toggle, after the rows
    }
}
