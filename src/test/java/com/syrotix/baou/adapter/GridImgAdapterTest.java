/*
 * Binds two pictures into a laid-out RecyclerView and taps the image in the second row. It then
 * checks that the child-click listener got the view id, the position and the item string.
 */
package com.syrotix.baou.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.syrotix.baou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A tap on a picture reaches the screen's child-click listener with its view, row and item. */
@RunWith(RobolectricTestRunner.class)
public class GridImgAdapterTest {

    @Test
    public void pictureTapReportsItsRow() {
        Context context = RuntimeEnvironment.getApplication();
        GridImgAdapter adapter = new GridImgAdapter(context, new ArrayList<>(Arrays.asList("a.jpg", "b.jpg")), R.layout.item_grid_img);
        // An array holds the results because the lambda may capture only effectively final locals;
        // its elements can still change.
        Object[] reported = new Object[3];
        adapter.setOnItemChildClickListener((view, holder, position, item) -> {
            reported[0] = view.getId();
            reported[1] = position;
            reported[2] = item;
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(list);
        // An exact 480 × 800 measure and layout make the RecyclerView create and bind its rows;
        // without them getChildAt has no children to return.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);

        // The second child is row 1, so the expected position is 1 and the item is "b.jpg".
        list.getChildAt(1).findViewById(R.id.iv_img).performClick();

        assertEquals(R.id.iv_img, reported[0]);
        assertEquals(1, reported[1]);
        assertEquals("b.jpg", reported[2]);
    }
}
