/*
 * Draws EfficacyCompareChartView0 into a 400×400 bitmap and checks each bar's top edge by sampling
 * one pixel 3 px below and one 3 px above the expected top. The expected geometry is rebuilt in
 * dp. The plot spans from 16 dp below the top to 32 dp above the bottom. Bars are 40 dp wide, with
 * their centres 24 dp plus half a bar to either side of the middle.
 */
package com.syrotix.baou.widget.efficacycompare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.util.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The regimen bar chart scales to the larger value plus half of it, raised to an even number: in
 * duration mode 300 s and 600 s become 5 and 10 minutes on a scale of 16 (not 15).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EfficacyCompareChartView0Test {

    @Test
    public void barsReachTheirShareOfTheEvenScale() {
        Context context = RuntimeEnvironment.getApplication();
        AppResources.init(context);
        EfficacyCompareChartView0 chart = new EfficacyCompareChartView0(context);
        chart.setData(300, 600, 1);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        int current = context.getResources().getColor(R.color.efficacy_compare_chart_0);
        int compare = context.getResources().getColor(R.color.efficacy_compare_chart_1);
        float density = context.getResources().getDisplayMetrics().density;
        float top = 16 * density;
        float bottom = 400 - 32 * density;
        float barWidth = 40 * density;
        // At density 1 the bar centres fall at x = 200 − 24 − 20 = 156 and x = 200 + 24 + 20 =
        // 244.
        int currentX = (int) (200 - 24 * density - barWidth / 2);
        int compareX = (int) (200 + 24 * density + barWidth / 2);
        // At density 1, top is 16, bottom is 368 and the height is 352, so the 5/16 bar's top is
        // 11/16 · 352 + 16 = 258 and the 10/16 bar's top is 6/16 · 352 + 16 = 148.
        int currentTop = (int) ((1 - 5f / 16) * (bottom - top) + top);
        int compareTop = (int) ((1 - 10f / 16) * (bottom - top) + top);

        // The 3 px margin tolerates anti-aliasing and the int truncation of the expected edge.
        assertEquals(current, bitmap.getPixel(currentX, currentTop + 3));
        assertNotEquals(current, bitmap.getPixel(currentX, currentTop - 3));
        assertEquals(compare, bitmap.getPixel(compareX, compareTop + 3));
        assertNotEquals(compare, bitmap.getPixel(compareX, compareTop - 3));
    }
}
