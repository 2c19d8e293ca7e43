/*
 * Draws an electrode montage as a FrameLayout: one ImpedanceView child is given the position map,
 * and one small ImpedanceFlashView per electrode, found by its channel-name tag, shows that
 * electrode's impedance. showLayout fills electrodePositions with offsets from the centre for the
 * chosen montage, drops flash views whose names are gone and hands the map to the ImpedanceView.
 * onDraw then adds a flash view for each name still lacking one, and onSizeChanged reruns
 * showLayout with the stored label and repositions existing views. updateImpedance and the reset,
 * clear and summary methods reach the flash views by tag or by walking the children.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetectView extends FrameLayout {
    public static final String[] EMPTY_ARRAY = new String[]{};
    /**
     * The same eight names that layoutMiniMontage places.
     */
    public static final String[] channelNames = new String[]{"FP1", "T3", "C3", "O1", "FP2", "T4", "C4", "O2"};
    /**
     * Keyed by channel name, each value an offset in pixels from the view's centre with y growing
     * downward; both montage builders clear and refill this one map object.
     */
    private HashMap<String, PointF> electrodePositions = new HashMap<>();
    private float baseRadius;
    private float electrodeRadius;
    private PointF gndPoint = new PointF();
    private boolean showGndPoint = true;
    /**
     * Last label given to showLayout, reapplied on every size change; its default 0 matches
     * neither montage, so nothing is built until a real label arrives.
     */
    private int testLabel;

    public DetectView(Context context) {
        this(context, null);
    }

    public DetectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default, and onDraw is where the electrode views get
        // added, so drawing must be enabled.
        setWillNotDraw(false);
        ImpedanceView impedanceView = new ImpedanceView(getContext());
        // The tag lets the other methods find this child with findViewWithTag; it is never a key
        // in electrodePositions, so onSizeChanged leaves its margins alone.
        impedanceView.setTag("impedanceView");
        addView(impedanceView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the width minus 20 px, so a 720 px wide view is 700 px tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()-20);
        // The subtraction and halving run in int before widening to float: width 720 gives (720 -
        // 120) / 2 = 300 for baseRadius and 240 for electrodeRadius, and width 721 still gives
        // 300.
        baseRadius = (this.getMeasuredWidth() - 20*6) / 2;
        electrodeRadius = baseRadius * 0.8f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d("teldadexLog -- " + DetectView.class.getSimpleName(), "onSizeChanged: ");
        // The radii come from this measure: rebuild the montage and move the electrodes already
        // added to their new points. onLayout follows and places them by these margins.
        showLayout(testLabel);
        for (int i = 0; i < getChildCount(); i++) {
            PointF point = electrodePositions.get(getChildAt(i).getTag());
            if (point != null) {
                LayoutParams layoutParams = (LayoutParams) getChildAt(i).getLayoutParams();
                // Same centring as addElectrodeView, recomputed from the new measured width.
                layoutParams.leftMargin = (int) (point.x - 15 + this.getMeasuredWidth() / 2);
                layoutParams.topMargin = (int) (point.y - 15 + this.getMeasuredWidth() / 2);
            }
        }
    }

    /**
     * Only 8 and 24 rebuild the positions. Any other value keeps the previous map but still passes
     * it on and redraws. The radii come from onMeasure, so before the first measure every point
     * sits at 0,0 until onSizeChanged rebuilds the montage.
     */
    public void showLayout(int testLabel) {
        this.testLabel = testLabel;
        // 8: mini montage, 24: full montage
        if (testLabel == 8){
            layoutMiniMontage();
        } else if (testLabel == 24) {
            layoutFullMontage();
        }
        // Electrodes that the new montage lacks are removed; onDraw adds the ones it gains.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Walking from the last child down keeps the remaining indices valid after
            // removeViewAt; only flash views are checked, so the ImpedanceView is kept.
            if (getChildAt(i) instanceof ImpedanceFlashView && !electrodePositions.containsKey(getChildAt(i).getTag())) {
                removeViewAt(i);
            }
        }
        Log.d("teldadexLog -- " + DetectView.class.getSimpleName(), "testLabel: "+ testLabel);
        ((ImpedanceView)findViewWithTag("impedanceView")).setPoints(electrodePositions);
        invalidate();
    }

    private void layoutMiniMontage() {
        electrodePositions.clear();
        // T3 T4 C3 C4 FP2 FP1 O1 O2
        electrodePositions.put("T3", new PointF(-electrodeRadius, 0));
        electrodePositions.put("T4", new PointF(electrodeRadius, 0));
        electrodePositions.put("C3", new PointF(-electrodeRadius / 2, 0));
        electrodePositions.put("C4", new PointF(electrodeRadius / 2, 0));

        // Angle of -72°: with electrodeRadius 240 this is about (74.2, -228.3), upper right
        // because y grows downward; the other three electrodes mirror it across both axes.
        float fp2x = (float) (electrodeRadius * Math.cos(-2 * Math.PI / 5));
        float fp2y = (float) (electrodeRadius * Math.sin(-2 * Math.PI / 5));
        electrodePositions.put("FP2", new PointF(fp2x, fp2y));
        electrodePositions.put("FP1", new PointF(-fp2x, fp2y));
        electrodePositions.put("O1", new PointF(-fp2x, -fp2y));
        electrodePositions.put("O2", new PointF(fp2x, -fp2y));
    }

    private void layoutFullMontage() {
        electrodePositions.clear();
        // CZ T3 T4 GND REF C3 C4 FZ PZ F8 F7 T5 T6 FP2 FP1 O1 O2 F4 F3 P3 P4 A2 A1
        // 中线
        electrodePositions.put("CZ", new PointF(0, 0));
        electrodePositions.put("T3", new PointF(-electrodeRadius, 0));
        electrodePositions.put("T4", new PointF(electrodeRadius, 0));
        // -2π + π/18 is the same angle as +10°, so REF sits on the outer baseRadius circle just
        // below the horizontal on the right, about (295.4, 52.1) when baseRadius is 300.
        float refX = (float) (baseRadius * Math.cos(-2 * Math.PI + Math.PI / 18));
        float refY = (float) (baseRadius * Math.sin(-2 * Math.PI + Math.PI / 18));
        // GND takes the top of the inner circle, the same point onDraw writes into gndPoint.
        electrodePositions.put("GND", new PointF(0, -electrodeRadius));
        electrodePositions.put("REF", new PointF(refX, refY));

        electrodePositions.put("C3", new PointF(-electrodeRadius / 2, 0));
        electrodePositions.put("C4", new PointF(electrodeRadius / 2, 0));

        electrodePositions.put("FZ", new PointF(0, -electrodeRadius / 2));
        electrodePositions.put("PZ", new PointF(0, electrodeRadius / 2));


        // 侧面
        float f8x = (float) (electrodeRadius * Math.cos(-2 * Math.PI / 10));
        // Angle of -36° on the inner circle: with electrodeRadius 240, F8 is about (194.2,
        // -141.1).
        float f8y = (float) (electrodeRadius * Math.sin(-2 * Math.PI / 10));
        electrodePositions.put("F8", new PointF(f8x, f8y));
        electrodePositions.put("F7", new PointF(-f8x, f8y));
        electrodePositions.put("T5", new PointF(-f8x, -f8y));
        electrodePositions.put("T6", new PointF(f8x, -f8y));

        float fp2x = (float) (electrodeRadius * Math.cos(-2 * Math.PI / 5));
        float fp2y = (float) (electrodeRadius * Math.sin(-2 * Math.PI / 5));
        electrodePositions.put("FP2", new PointF(fp2x, fp2y));
        electrodePositions.put("FP1", new PointF(-fp2x, fp2y));
        electrodePositions.put("O1", new PointF(-fp2x, -fp2y));
        electrodePositions.put("O2", new PointF(fp2x, -fp2y));

        // 中间层
        float f4x = f8x / 1.8f;
        // The F4 group takes the F8 x scaled by 1/1.8 and the F8 y raised by 0.4 times
        // electrodeRadius before the same scaling: with 240 that is about (107.9, (-141.1 - 96) /
        // 1.8 ≈ -131.7).
        float f4y = (f8y - electrodeRadius * 0.8f / 2) / 1.8f;
        electrodePositions.put("F4", new PointF(f4x, f4y));
        electrodePositions.put("F3", new PointF(-f4x, f4y));
        electrodePositions.put("P3", new PointF(-f4x, -f4y));
        electrodePositions.put("P4", new PointF(f4x, -f4y));

        // 耳部
        float a2x = (float) (baseRadius * Math.cos(-2 * Math.PI / 36));
        // Angle of -10° on the outer circle mirrors REF across the horizontal, so A2 is about
        // (295.4, -52.1) when baseRadius is 300.
        float a2y = (float) (baseRadius * Math.sin(-2 * Math.PI / 36));
        electrodePositions.put("A2", new PointF(a2x, a2y));
        electrodePositions.put("A1", new PointF(-a2x, a2y));
    }

    /**
     * Stores the flag for onDraw and forwards it to the ImpedanceView before redrawing.
     */
    public void setShowGNDPoint(boolean show) {
        this.showGndPoint = show;
        ((ImpedanceView)findViewWithTag("impedanceView")).setShowGNDPoint(show);
        invalidate();
    }

    public void updateImpedance(String channelName, int impedanceLevel) {
        // Names outside the current montage have no view, and none exist before the first onDraw,
        // so such updates are dropped.
        ImpedanceFlashView flashView = (ImpedanceFlashView) findViewWithTag(channelName);
        if (flashView != null) {
            flashView.setLevel(channelName ,impedanceLevel);
        }
    }

    /**
     * Stops every flash animation and restores full alpha, but keeps each view's level and colour.
     */
    public void resetImpedanceViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImpedanceFlashView) {
                ((ImpedanceFlashView)getChildAt(i)).stopFlash();
            }
        }
    }

    /**
     * Level -1 gives each dot the base primary colour, cancels its flashing and blanks its stored
     * name, so getSugMustOverLoad finds nothing afterward.
     */
    public void clearImpedanceValues() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImpedanceFlashView) {
                ((ImpedanceFlashView)getChildAt(i)).setLevel("", -1);
            }
        }
    }

    /**
     * Returns exactly two lists, channels at level 2 first and channels above 2 second, each in
     * child order; a view adds to at most one list, and views below 2 or without a name add to
     * neither.
     */
    public List<List<String>> getSugMustOverLoad() {
        List<List<String>> mustOverLoad = new ArrayList<>();
        List<String> middleImpedances = new ArrayList<>();
        List<String> largerImpedances = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImpedanceFlashView) {
                String middle = ((ImpedanceFlashView)getChildAt(i)).getMiddleLevelChannel();
                if (!TextUtils.isEmpty(middle)) {
                    middleImpedances.add(middle);
                    continue;
                }
                String larger = ((ImpedanceFlashView)getChildAt(i)).getLargerLevelChannel();
                if (!TextUtils.isEmpty(larger)) {
                    largerImpedances.add(larger);
                }
            }
        }
        mustOverLoad.add(middleImpedances);
        mustOverLoad.add(largerImpedances);
        return mustOverLoad;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画电极
        Set<Map.Entry<String, PointF>> entries = electrodePositions.entrySet();
        // addElectrodeView skips names that already have a view, so after the first pass this loop
        // adds only electrodes a new montage gained; existing views are moved in onSizeChanged,
        // not here.
        for (Map.Entry<String, PointF> entry : entries) {
            String channelName = entry.getKey();
            PointF point = entry.getValue();
            addElectrodeView(channelName, point);
        }

        // gnd
        if (showGndPoint) {
            gndPoint.set(0, -electrodeRadius);
        }
    }

    private void addElectrodeView(String channelName, PointF point) {
        // The lookup searches the whole hierarchy by tag, so a name that already has a view is
        // never added twice.
        if (findViewWithTag(channelName) == null) {
            ImpedanceFlashView flashView = new ImpedanceFlashView(getContext());
            flashView.setTag(channelName);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Subtracting 15, half of ImpedanceFlashView's fixed 30 px size, centres the dot:
            // point (-240, 0) in a 720 px view gives left -240 - 15 + 360 = 105 and top 0 - 15 +
            // 360 = 345.
            layoutParams.leftMargin = (int) (point.x - 15 + this.getMeasuredWidth() / 2);
            layoutParams.topMargin = (int) (point.y - 15 + this.getMeasuredWidth() / 2);
            addView(flashView, layoutParams);
        }
    }
}
