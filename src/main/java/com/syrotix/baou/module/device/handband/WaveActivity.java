/*
 * Shows a live multichannel waveform. onCreate reads the wave layout parameters and labels from
 * the launching intent, configures WavePathView and, for a headband, a sensitivity slider, then
 * subscribes to EventBus. Each MatrixEvent hands its matrix to the wave view. onPostCreate slides
 * in the bottom bar and fades in the axis; only when that fade ends do the wave view and the
 * elapsed-time clock start.
 */
package com.syrotix.baou.module.device.handband;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalveto.baou.libs.common.widget.WaveAxisView;
import com.syrotix.baou.R;
import com.syrotix.baou.ext.event.MatrixEvent;
import com.syrotix.baou.widget.WavePathView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WaveActivity extends AppCompatActivity {
    @BindView(R.id.tv_time)
    Chronometer mTimeTv;
    @BindView(R.id.wavePathView)
    WavePathView mWavePathView;
    @BindView(R.id.axisView)
    WaveAxisView mAxisView;
    @BindView(R.id.bottomLayout)
    View mBottomView;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tv_sensitivity)
    TextView sensityTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wave);
        // Must precede the view calls below; the bound fields are null until then.
        ButterKnife.bind(this);
        boolean isHeadband = getIntent().getBooleanExtra("isHeadband", false);
        // Missing extras fall back to 0, and a missing label array to null.
        int chCount = getIntent().getIntExtra("channelCount", 0);
        int showVectors = getIntent().getIntExtra("outputPerScreen", 0);
        int sampleImpulses = getIntent().getIntExtra("dataSize", 0);
        int chCountMin = getIntent().getIntExtra("minChannelCount", 0);
        String[] label = getIntent().getStringArrayExtra("label");

        mWavePathView.configure(chCount, showVectors, sampleImpulses, chCountMin);
        mWavePathView.bindYLabels(mAxisView, label);
        mWavePathView.setPaintColor(ContextCompat.getColor(this, R.color.bounded));

        seekBar.setVisibility(isHeadband ? View.VISIBLE : View.GONE);
        sensityTv.setVisibility(isHeadband ? View.VISIBLE : View.GONE);

        if (isHeadband) {
            // Range 0–100 starting at 50; each value goes straight to setDataScale and is shown in
            // uV/cm.
            seekBar.setMax(100);
            seekBar.setProgress(50);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mWavePathView.setDataScale(progress);
                    sensityTv.setText(String.format(Locale.CHINA, "灵敏度:%d uV/cm", seekBar.getProgress()));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // setProgress ran before the listener was attached, so the initial label and scale are
            // set by hand.
            sensityTv.setText(String.format(Locale.CHINA, "灵敏度:%d uV/cm", seekBar.getProgress()));
            mWavePathView.setDataScale(seekBar.getProgress());
        } else {
            mWavePathView.setDataScale(2);
        }

        // Paired with unregister in onDestroy; events arrive only between these calls.
        EventBus.getDefault().register(WaveActivity.this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The height is zero before layout, so the slide waits for the first global layout; the
        // listener then removes itself so it runs once.
        mBottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Starts one full height below its place and moves up to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight(), 0);
                animator.setDuration(1000);
                animator.start();
                mBottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        ObjectAnimator animator = ObjectAnimator.ofFloat(mAxisView, "alpha", 0, 1);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mWavePathView.start();
                // Missing startTime defaults to now. Adding 1000 ms moves the base later, so the
                // clock reads one second less than the time since startTime.
                long startTime = getIntent().getLongExtra("startTime", SystemClock.elapsedRealtime());
                startTimer(startTime + 1000);
            }
        });
        animator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(WaveActivity.this);
    }

    /**
     * With the default thread mode this runs on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(MatrixEvent event) {
        double[][] datas = event.getMatrix();
        mWavePathView.setOriginData(datas);
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Chronometer shows elapsedRealtime minus the base.
     */
    private void startTimer(long startTime) {
        mTimeTv.setBase(startTime);
        // Each tick writes HH:MM:SS from the elapsed time.
        mTimeTv.setOnChronometerTickListener(chronometer -> {
            // Seconds since base; 3725 s shows as 01:02:05.
            long ss = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            chronometer.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", ss / 3600, ss / 60 % 60, ss % 60));
        });
        mTimeTv.start();
    }
}
