/*
 * Shows live EEG waveforms in a wave view with a Y axis, a sensitivity seek bar and an
 * elapsed-time clock. onCreate configures the views and registers for EventBus, and each EegData
 * event hands its data to the wave view. After creation the bottom bar slides in and the axis
 * fades in. Only when the one-second fade ends does drawing start and the clock begin counting.
 * The EventBus registration is released in onDestroy.
 */
package com.jalveto.baou.module.band.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalveto.baou.libs.common.widget.WaveAxisView;
import com.jalveto.baou.libs.common.widget.WavePathView;
import com.jalveto.baou.module.band.R;
import com.jalveto.baou.module.band.model.EegData;

import java.util.Locale;

import neu.common.wrapper.ui.ImmersiveStatusBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BandWaveActivity extends AppCompatActivity {

    private WavePathView wavePath;
    private WaveAxisView axisView;
    private View bottomLayout;
    private TextView sensitivityText;
    private Chronometer timer;
    private SeekBar seekBar;

    private static String[] labels = new String[]{"", "", "", ""};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_wave);
        bindViews();


        wavePath.configure(4, 500, 100, 1);
        wavePath.bindYLabels(axisView, labels);
        wavePath.setPaintColor(Color.parseColor(""));
        seekBar.setMax(100);
        seekBar.setProgress(50);
        // Moving the bar rescales the wave by the progress value, from 0 to 100, and refreshes the
        // sensitivity label.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wavePath.setDataScale(progress);
                sensitivityText.setText(String.format(Locale.CHINA, "", seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The initial label and scale are applied here because setProgress(50) ran before the
        // listener was attached.
        sensitivityText.setText(String.format(Locale.CHINA, "", seekBar.getProgress()));
        wavePath.setDataScale(seekBar.getProgress());
        EventBus.getDefault().register(this);
    }

    private void bindViews() {
        timer = findViewById(R.id.tv_time);
        wavePath = findViewById(R.id.wavePathView);
        axisView = findViewById(R.id.axisView);
        bottomLayout = findViewById(R.id.bottomLayout);
        seekBar = findViewById(R.id.seekBar);
        sensitivityText = findViewById(R.id.tv_sensitivity);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The bar's height is only known after layout, so the slide from one bar-height down to 0
        // runs in the first global layout pass. The listener then removes itself so the slide
        // plays once.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getHeight(), 0);
                animator.setDuration(1000);
                animator.start();
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        ObjectAnimator animator = ObjectAnimator.ofFloat(axisView, "alpha", 0, 1);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Drawing and the clock start only after the axis has fully faded in.
                wavePath.start();
                startTimer(getStartTime());
            }
        });
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveStatusBar.INSTANCE.setLayoutStable(getWindow().getDecorView());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private long getStartTime() {
        // Without a "startTime" extra the clock base is now. Either way 1000 ms is added, so the
        // displayed time is one second less than the time elapsed since that start.
        return getIntent().getLongExtra("startTime", SystemClock.elapsedRealtime()) + 1000;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EegData eegData) {
        double[][] data = eegData.getData();
        wavePath.setOriginData(data);
    }

    public void back(View view) {
        onBackPressed();
    }

    private void startTimer(long startTime) {
        timer.setBase(startTime);
        // Each tick writes HH:MM:SS from the elapsed time.
        timer.setOnChronometerTickListener(chronometer -> {
            // Example: 3725 seconds since the base gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60
            // = 5, shown as 01:02:05.
            long ss = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            chronometer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", ss / 3600, ss / 60 % 60, ss % 60));
        });
        timer.start();
    }
}
