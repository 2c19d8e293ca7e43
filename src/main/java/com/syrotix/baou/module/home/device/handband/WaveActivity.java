/*
 * Shows a live multi-channel waveform with an elapsed-time clock. onCreate reads the channel
 * layout from the launching Intent, sets up the wave view, links it to the axis view and registers
 * on the EventBus. Each WaveDataEvent then pushes its two-dimensional data into the wave view.
 * onPostCreate slides the bottom panel into place and fades in the axis, and drawing and the timer
 * start only when that fade ends. The EventBus registration made in onCreate is removed in
 * onDestroy.
 */
package com.syrotix.baou.module.home.device.handband;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.core.event.WaveDataEvent;
import com.syrotix.baou.widget.AxisView;
import com.syrotix.baou.widget.WavePathView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

/**
 * This activity do nothing, just display waveform.
 */

public class WaveActivity extends AppCompatActivity {

    @BindView(R.id.tv_time)
    Chronometer mTimeTv;
    @BindView(R.id.wavePathView)
    WavePathView mWavePathView;
    @BindView(R.id.axisView)
    AxisView mAxisView;
    @BindView(R.id.bottomLayout)
    View mBottomView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Any of these extras that is missing falls back to 0, and the label array is null if it
        // was not passed.
        int channelCount = intent.getIntExtra("channelCount", 0);
        int outputPerScreen = intent.getIntExtra("outputPerScreen", 0);
        int dataSize = intent.getIntExtra("dataSize", 0);
        int minChannelCount = intent.getIntExtra("minChannelCount", 0);
        String[] label = intent.getStringArrayExtra("label");

        // The channel layout has to reach the wave view before it is bound to the axis view and
        // before any data arrives through onEvent.
        mWavePathView.setup(channelCount, outputPerScreen, dataSize, minChannelCount);
        mWavePathView.bindAxisView(mAxisView, label);

        mWavePathView.setPaintColor(ContextCompat.getColor(this, R.color.bounded));
        mWavePathView.setDataScale(2.0f);

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        /***
         * layout anim
         */
        mBottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getHeight only has a real value after layout, which is why this runs in the
                // global-layout callback. The panel starts one full height below its resting place
                // and slides back to a translation of 0 over one second.
                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mBottomView, "translationY", new float[]{(float) mBottomView.getHeight(), 0});
                bottomAnimator.setDuration(1000);
                bottomAnimator.start();
                // The listener removes itself so the slide plays once, not again on every later
                // layout pass.
                mBottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The axis fades from fully transparent to opaque over one second, and its end listener
        // below drives the rest of the start-up.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAxisView, "alpha", new float[]{0, 1});
        objectAnimator.setDuration(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Drawing waits for the fade to finish, so no waveform appears over a half-visible
                // axis.
                mWavePathView.startDraw();
                // Uses the caller's startTime if given, otherwise now, and adds one second. For
                // example, a startTime of 50000 gives a base of 51000, so the clock holds at zero
                // for that first second.
                long base = getIntent().getLongExtra("startTime",
                        SystemClock.elapsedRealtime()) + 1000; // 延后一秒钟
                startTimer(base);
            }
        });
        objectAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Has no thread mode, so EventBus delivers on the thread that posted the event, and the data
     * goes straight into the wave view.
     */
    @Subscribe()
    public void onEvent(WaveDataEvent event) {
        double[][] data = event.getData();
        mWavePathView.setOriginData(data);
    }

    /**
     * Takes a View so it can serve as a click handler, and leaves the screen through normal back
     * navigation.
     */
    public void back(View v) {
        onBackPressed();
    }

    /**
     * 显示计时器
     *
     * @param startTime 开始时间
     */
    private void startTimer(long startTime) {
        mTimeTv.setBase(startTime);
        // Because this runs right after setBase(startTime), the difference is 0 and hour is 0. The
        // format becomes "00:%s", which the tick listener below replaces with its own text.
        int hour = (int) ((startTime - mTimeTv.getBase()) / 1000 / 60);
        mTimeTv.setFormat("0" + String.valueOf(hour) + ":%s");
        // Each tick rewrites the text as HH:MM:SS from the elapsed time since the base.
        mTimeTv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Math.max keeps the display at 00:00:00 while the current time is still before
                // the delayed base. For example, 3725 elapsed seconds shows as 01:02:05.
                long seconds = Math.max(0, (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000);
                chronometer.setText(String.format(Locale.US, "%02d:%02d:%02d",
                        seconds / 3600, seconds / 60 % 60, seconds % 60));
            }
        });
        // The chronometer is started only after the base and the tick listener are set, so the
        // first tick already uses the custom format.
        mTimeTv.start();
    }

}
