package com.jalveto.baou.libs.common.widget;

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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WavePathView extends View {
    /**
     * 每屏宽度内的采样点数
     */
    private int sampleCount = 500;
    /**
     * Each sample is divided by this before drawing, so 7.0 becomes a 5px offset from the row
     * centre.
     */
    private float dataScale = 1.4f;
    /**
     * row count<p>
     * And if "rowCount" less than "lineCount", then prefer to use "lineCount"<p>
     */
    private int lineCount = 1, rowCount = lineCount;
    /**
     * paths<p>
     */
    private ArrayList<Path> paths = new ArrayList<>();
    // 每行的行高
    private int rowHeight = 0;
    /**
     * x where every path starts; onMeasure widens it to fit the Y labels.
     */
    private int originX = 20;
    // 每次点动 X 值的跨度,每次点所占步长
    private int stepX = 2;
    /**
     * 图表刷新频率<p>
     * 每个图表点及笔的重绘频率<p>
     */
    private int refreshRate = 100;
    private String[] yLabels = {};
    // 每条线待绘制的数据队列<pid,data>
    private SparseArray<LinkedList<Double>> dataQueues = new SparseArray<>();
    // 每条线当前的绘图点
    private SparseArray<PointF> points = new SparseArray<>();
    private Paint linePaint;
    // text paint
    private Paint labelPaint;
    private Rect textBounds;
    // 每帧画图任务线程池
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * True from start until the view is detached; onDraw uses it to choose between the sampled y
     * and the row centre.
     */
    private boolean started;
    // 脱离窗口时正在运行，重新附加时需恢复
    private boolean restartOnAttach;
    // 绘图线程与定时任务共享数据的锁
    private final Object lock = new Object();

    public WavePathView(Context context) {
        this(context, null);
    }

    public WavePathView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavePathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint();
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
        //根据实际高度重新分配每行点的高度
        rowHeight = getMeasuredHeight() / rowCount;
        //根据宽度计算每次X方向的步长
        stepX = (getMeasuredWidth() - originX) / sampleCount;

        int maxLabelWidth = 0;
        for (String label : yLabels) {
            labelPaint.getTextBounds(label, 0, label.length(), textBounds);
            if (textBounds.width() + 40 > maxLabelWidth) {
                maxLabelWidth = textBounds.width() + 40;
            }
        }
        // Uses the same formula and text size as WaveAxisView, so with the same labels, the plot
        // start lines up with the axis view's label column.
        originX = maxLabelWidth < originX ? originX : maxLabelWidth + 20;
        // Rebuilds the paths for the new row geometry and rewinds the points to the new originX.
        resetPaths();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画原点
        for (int i = 0; i < lineCount; i++) {
            canvas.drawPoint(originX, getRowCenterY(i), linePaint);
        }
        //画波形
        synchronized (lock) {
        try {
            // SparseArray indices are used as keys. This matches because setOriginData stores rows
            // under 0..n-1. paths has lineCount entries, so a data row at or beyond lineCount
            // throws, and the catch below prints the error.
            for (int pid = 0; pid < dataQueues.size(); pid++) {
                Path path = paths.get(pid);
                if (points.get(pid) == null) {
                    // Before the first tick no point exists yet. The return skips the remaining
                    // lines and the reset check, and releases the lock.
                    return;
                }
                //moveTo相当于pen-up，lineTo相当于pen-down
                if (started) {
                    float y = getRowCenterY(pid) + points.get(pid).y;
                    path.lineTo(points.get(pid).x, y);
                } else {
                    path.lineTo(points.get(pid).x, getRowCenterY(pid));
                }
                canvas.drawPath(path, linePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //超出宽度时重置路径
        if (points.get(0) != null && points.get(0).x > getWidth()) {
            resetPaths();
        }
        }
    }

    /**
     * Non-positive lineCount and sampleCount of 100 or less keep the previous values. For example,
     * configure(3, 50, 25, 2) gives 3 lines, sampleCount 500, rate 25 and 3 rows. refreshRate is a
     * divisor in start, so it must be positive. Paths are rebuilt only on the next onMeasure.
     */
    public void configure(int lineCount, int sampleCount, int refreshRate, int rowCount) {
        this.lineCount = lineCount <= 0 ? this.lineCount : lineCount;
        this.sampleCount = sampleCount <= 100 ? this.sampleCount : sampleCount;
        this.refreshRate = refreshRate;
        this.rowCount = rowCount <= 0 || rowCount < this.lineCount ? this.lineCount : rowCount;
    }

    /**
     * Gives the axis view the same array, so both views size their label columns from the same
     * labels.
     */
    public void bindYLabels(WaveAxisView axisView, String[] yLabels) {
        this.yLabels = yLabels;
        axisView.setYLabel(yLabels);
    }

    /**
     * @param originData data rows indexed by pid
     */
    public void setOriginData(double[][] originData) {
        // Each row becomes a queue under its row index and replaces any queue already stored
        // there; keys beyond the new row count keep their old queues.
        for (int i = 0; i < originData.length; i++) {
            LinkedList<Double> dataQueue = new LinkedList<>();
            for (int j = 0; j < originData[i].length; j++) {
                dataQueue.addLast(originData[i][j]);
            }
            synchronized (lock) {
                dataQueues.put(i, dataQueue);
            }
        }
    }

    public void start() {
        if (started) return;
        if (dataQueues.get(0) != null && dataQueues.get(0).size() <= 0) return;

        // shutdownNow in onDetachedFromWindow leaves an executor that cannot accept tasks, so a
        // new one is made here.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        // The first tick comes after 1s, then every 1000 / refreshRate ms: 100 gives 10ms and 30
        // gives 33ms.
        scheduler.scheduleAtFixedRate(() -> {
            synchronized (lock) {
            for (int pid = 0; pid < dataQueues.size(); pid++) {
                if (points.get(pid) == null) {
                    // A line's first point starts one step right of originX.
                    PointF pointF = new PointF(originX, 0f);
                    pointF.x += stepX;
                    pointF.y = pollScaledValue(dataQueues.get(pid));
                    points.put(pid, pointF);
                } else {
                    points.get(pid).x += stepX;
                    points.get(pid).y = pollScaledValue(dataQueues.get(pid));
                }
            }
            }
            // postInvalidate lets this background thread ask the UI thread for an onDraw.
            postInvalidate();
        }, 1000, 1000 / refreshRate, TimeUnit.MILLISECONDS);
        started = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if the scheduler was running when the view was detached.
        if (restartOnAttach) {
            restartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (started) {
            // Cancels the repeating task. Points, paths and remaining samples are kept, so a later
            // start continues the trace.
            scheduler.shutdownNow();
            started = false;
            restartOnAttach = true;
        }
    }

    /**
     * pollFirst removes the sample, so each value is drawn once. An empty queue gives 0, and the
     * line then continues flat along its row centre.
     */
    private float pollScaledValue(LinkedList<Double> dataQueue) {
        Double firstPoint = dataQueue.pollFirst();
        return firstPoint == null ? 0 : (float) (firstPoint.floatValue() / dataScale);
    }

    public void setDataScale(float scale) {
        // Keeps the divisor in pollScaledValue positive, with 1 as the fallback.
        if (scale <= 0) {
            this.dataScale = 1;
        } else {
            this.dataScale = scale;
        }
    }

    public void setPaintColor(int paintColor) {
        linePaint.setColor(paintColor);
    }

    /**
     * Called from both onMeasure and onDraw. It locks because the scheduler thread writes the same
     * points; each point keeps its y and only its x is rewound.
     */
    private void resetPaths() {
        synchronized (lock) {
        paths.clear();
        for (int i = 0; i < lineCount; i++) {
            Path path = new Path();
            path.moveTo(originX, getRowCenterY(i));
            paths.add(path);
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).x = originX;
        }
        }
    }

    private float getRowCenterY(int pid) {
        return rowHeight * pid + rowHeight / 2;
    }
}
