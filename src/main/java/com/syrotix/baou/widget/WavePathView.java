/*
 * Draws a scrolling multi-channel waveform: setOriginData fills one sample queue per channel,
 * start schedules a background task that advances each channel's pen position and pops the next
 * scaled sample, and onDraw extends each channel's Path to that position. Paths, current points
 * and queues are shared between that task and the UI thread under lock. When channel 0 runs past
 * the view's width, resetPaths restarts every trace at the left offset. The task stops on detach
 * and restarts on reattach.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.jalveto.baou.libs.common.widget.WaveAxisView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WavePathView extends View {
    private int pointCount = 500;
    private float dataScale = 1.4f;
    private int channelCount = 1;
    /**
     * Number of rows the height is split into; configure keeps it at least channelCount, so spare
     * rows leave empty space below the traces.
     */
    private int channelSlots = channelCount;
    private ScheduledThreadPoolExecutor scheduler;
    private ArrayList<Path> paths = new ArrayList<>();
    private int rowHeight = 0;
    private int leftOffset = 20;
    private boolean started;
    // 脱离窗口时正在运行，重新附加时需恢复
    private boolean restartOnAttach;
    // 绘图线程与定时任务共享数据的锁
    private final Object lock = new Object();
    /**
     * Pixels the pen moves per tick, recomputed in onMeasure.
     */
    private int xStep = 2; // 2px
    private int refreshRate = 100; // 100点/秒
    private String[] yLabels = new String[0];
    private Paint labelPaint;
    /**
     * Keyed by channel index; samples are removed from the head as they are drawn, so each queue
     * drains once.
     */
    private SparseArray<LinkedList<Double>> dataQueues = new SparseArray<>();
    /**
     * Per-channel pen position; x grows by xStep each tick and y is the latest sample, offset from
     * the channel's center line.
     */
    private SparseArray<PointF> currentPoints = new SparseArray<>();
    private Paint linePaint = new Paint();

    private Rect textBounds;

    public WavePathView(Context context) {
        this(context, null);
    }
    public WavePathView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavePathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setAntiAlias(true);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(30);
        textBounds = new Rect();
        scheduler = new ScheduledThreadPoolExecutor(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 300px tall view with 3 slots gives rowHeight 100, so channel 1 centers at
        // 150.
        rowHeight = getMeasuredHeight() / channelSlots;
        // Integer division: a 1020px width, offset 20 and 500 points give xStep 2, so one screen
        // width holds about pointCount samples.
        xStep = (getMeasuredWidth() - leftOffset) / pointCount;
        int widest = 0;
        for (String label : yLabels) {
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);
            if (textBounds.width() + 20 > widest) {
                widest = textBounds.width() + 20;
            }
        }
        // Adds 20px on top of the widest label, which already includes 20px of padding; the offset
        // only ever grows.
        leftOffset = (widest < leftOffset ? leftOffset : widest + 20);
        // Rebuilds paths for the new geometry and sends existing pens back to the left edge.
        resetPaths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制通道
        for (int i = 0; i < channelCount; i++) {
            // Marks each channel's start point at the left offset.
            canvas.drawPoint(leftOffset, channelY(i), linePaint);
        }
        synchronized (lock) {
        try {
            for (int i = 0; i < dataQueues.size(); i++) {
                Path path = paths.get(i);

                // Leaves onDraw as soon as a channel has no pen yet, which is the case before the
                // first tick.
                if (currentPoints.get(i) == null) {
                    return;
                }
                // Before start the line is drawn flat on the center line; once started, y is the
                // sample offset from it.
                if (started) {
                    float yy = channelY(i) + currentPoints.get(i).y;
                    path.lineTo(currentPoints.get(i).x, yy);
                } else {
                    path.lineTo(currentPoints.get(i).x, channelY(i));
                }

                canvas.drawPath(path, linePaint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Channel 0 drives the wrap: once its pen passes the view width, all paths restart at the
        // left.
        if (currentPoints.get(0) != null && currentPoints.get(0).x > getWidth()) {
            resetPaths();
        }
        }
    }

    public void configure(int channelCount, int perSecDataNum, int refreshTimesPerSec, int channelSlots) {
        // Zero or negative counts keep the previous value, and a perSecDataNum of 100 or less
        // keeps the previous pointCount.
        this.channelCount = channelCount <= 0 ? this.channelCount : channelCount;
        this.pointCount = perSecDataNum <= 100 ? this.pointCount : perSecDataNum;
        // Must be positive, since start divides 1000 by it to get the period; 100 gives a 10 ms
        // period.
        this.refreshRate = refreshTimesPerSec;
        // Example: 4 channels with slots 2 gives 4 slots; with slots 6 it gives 6.
        this.channelSlots = (channelSlots <= 0 || channelSlots < this.channelCount ? this.channelCount : channelSlots);
    }

    public void bindYLabels(WaveAxisView axisView, String[] yLabels) {
        this.yLabels = yLabels;
        axisView.setYLabel(yLabels);
    }

    /**
     * Replaces the queue of each channel index present in samples; channels beyond samples.length
     * keep their old queues.
     */
    public void setOriginData(double[][] samples) {
        for (int i = 0; i < samples.length; i++) {
            LinkedList<Double> queue = new LinkedList<>();
            for (int j = 0; j < samples[i].length; j++) {
                queue.addLast(samples[i][j]);
            }
            synchronized (lock) {
                dataQueues.put(i, queue);
            }
        }
    }

    public void start() {
        if (started) {
            return;
        }

        // Refuses to start if channel 0 has an empty queue; with no queue at all for channel 0 it
        // still starts.
        if (dataQueues.get(0) != null && dataQueues.get(0).size() <= 0) {
            return;
        }

        // An executor shut down on detach cannot be reused, so a fresh one is created.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        // First tick after 1000 ms, then every 1000/refreshRate ms; postInvalidate is used because
        // this runs off the UI thread.
        scheduler.scheduleAtFixedRate(() -> {
            synchronized (lock) {
            for (int i = 0; i < dataQueues.size(); i++) {
                if (currentPoints.get(i) == null) {
                    PointF pointF = new PointF(leftOffset, 0);
                    pointF.x = pointF.x + xStep;
                    pointF.y = pollValue(dataQueues.get(i));
                    currentPoints.put(i, pointF);
                } else {
                    currentPoints.get(i).x = currentPoints.get(i).x + xStep;
                    currentPoints.get(i).y = pollValue(dataQueues.get(i));
                }
            }
            }
            postInvalidate();
        }, 1000, 1000 / refreshRate, TimeUnit.MILLISECONDS);
        started = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (started) {
            scheduler.shutdownNow();
            started = false;
            // Remembers the running state so onAttachedToWindow restarts the task.
            restartOnAttach = true;
        }
    }

    private float pollValue(LinkedList<Double> queue) {
        Double value = queue.pollFirst();
        if (value == null) {
            // An exhausted queue yields 0, so the trace flattens onto the center line.
            return 0;
        }
        // Example: a sample of 2.8 with dataScale 1.4 is drawn 2px from the center line.
        return value.floatValue() / dataScale; //映射到合适的大小
    }

    public void setDataScale(float scale) {
        // Non-positive scales fall back to 1, which also keeps pollValue from dividing by zero.
        if (scale <= 0) {
            dataScale = 1;
        } else {
            dataScale = scale;
        }
    }

    public void setPaintColor(int color) {
        linePaint.setColor(color);
    }

    private void resetPaths() {
        synchronized (lock) {
        paths.clear();
        for (int i = 0; i < channelCount; i++) {
            Path path = new Path();
            path.moveTo(leftOffset, channelY(i));
            paths.add(path);
        }
        for (int i = 0; i < currentPoints.size(); i++) {
            currentPoints.get(i).x = leftOffset;
        }
        }
    }

    private float channelY(int channelOffset) {
        // Center of row channelOffset; integer division truncates the half row, so rowHeight 101
        // gives a 50px half.
        return rowHeight * channelOffset + rowHeight / 2;
    }

}
