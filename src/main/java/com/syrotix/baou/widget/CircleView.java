/*
 * Draws one row of equal circles in the paint colour, as many as fit across the width, centred
 * vertically.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syrotix.baou.R;


public class CircleView extends View {


    private int circleRadius=20;

    private int circleSpacing=10;

    private int columnCount;

    public CircleView(Context context) {
        this(context,null);
    }


    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重写onMeasure
        setMeasuredDimension(widthMeasureSpec, circleRadius * 2 + getPaddingTop() + getPaddingBottom());
        // Height fits one circle plus vertical padding. The count adds one spacing to the width
        // because n circles need only n-1 gaps, e.g. width 290 with the defaults gives (290+10)/50
        // = 6.
        columnCount= (getMeasuredWidth()+circleSpacing)/(circleRadius*2+circleSpacing);
    }
    private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < columnCount; i++) {
            // Each circle sits in a slot of 2r + spacing with half a spacing on its left, e.g. the
            // defaults place centres at 25, 75 and 125; horizontal padding is not applied.
            canvas.drawCircle(circleRadius+circleSpacing/2+(circleRadius*2+circleSpacing)*i,getHeight()/2,circleRadius,paint);
        }
    }

    /**
     * 设置半径
     *
     * @param circleRadius
     */
    public void  setRadiusAndSpacing(int circleRadius, int circleSpacing){
        this.circleRadius=circleRadius;
        this.circleSpacing=circleSpacing;
        // Only invalidate is called, so columnCount and the height keep the old radius until the
        // next measure pass.
        invalidate();
    }

    public void setColor(int color){
        this.paint.setColor(color);
        invalidate();
    }


}
