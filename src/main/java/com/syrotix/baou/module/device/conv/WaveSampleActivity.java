/*
 * Shows a swipeable pager of four sample EEG waveform images, with a caption under the current
 * image and previous and next arrows. Two samples have little interference and artifact, and two
 * have much. onCreate binds the views, then initStepList builds parallel image and caption lists
 * and a page listener, and bindStepButtons wires the arrows to scroll one page at a time. Arrow
 * clicks only scroll the pager, so the page listener is the one place that updates the caption and
 * arrow visibility after any page change.
 */
package com.syrotix.baou.module.device.conv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.widget.TitleBar;
import com.syrotix.baou.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class WaveSampleActivity extends AppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.rv_step)
    RecyclerViewPager mStepRv;
    @BindView(R.id.iv_pre)
    AppCompatImageView mStepPreIv;
    @BindView(R.id.iv_next)
    AppCompatImageView mStepNextIv;
    @BindView(R.id.tvInfo)
    TextView tvInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_eeg_guide_wave);
        ButterKnife.bind(this);

        initStepList();
        bindStepButtons();
    }

    private void initStepList() {
        StatusBarUtil.setTranslucent(this, true);
        titleBar.getToolbar().setNavigationIcon(R.drawable.vector_ic_arrow_back);
        setSupportActionBar(titleBar.getToolbar());
        // steps and infos are parallel lists, and the caption at index i describes the image at
        // index i, so entries must be added in pairs.
        List<Integer> steps = new ArrayList<>();
        List<String> infos = new ArrayList<>();
        steps.add(R.drawable.img_eeg_guide_wave_eeg1);
        infos.add("干扰小，伪差小的波形示例1");
        steps.add(R.drawable.img_eeg_guide_wave_eeg2);
        infos.add("干扰小，伪差小的波形示例2");
        steps.add(R.drawable.img_eeg_guide_wave_eeg3);
        infos.add("干扰大，伪差大的波形示例1");
        steps.add(R.drawable.img_eeg_guide_wave_eeg4);
        infos.add("干扰大，伪差大的波形示例2");
        mStepRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mStepRv.setAdapter(new BaseRvAdapter<Integer>(this, steps, R.layout.layout_img_match) {
            @Override
            protected void convert(BaseViewHolder holder, Integer item, int position, int viewType) {
                // Each item is a drawable resource id, which Glide loads into the page's image
                // view.
                Glide.with(context)
                        .load(item)
                        .into(((ImageView) holder.getView(R.id.iv_img)));
            }
        });
        mStepRv.addOnPageChangedListener((oldPosition, newPosition) -> {
            tvInfo.setText(infos.get(newPosition));
            // Position 3 is hard-coded as the last page to match the four entries added above, so
            // adding or removing samples means changing this and the next-arrow bound too.
            if (newPosition == 0) {
                mStepPreIv.setVisibility(View.GONE);
                mStepNextIv.setVisibility(View.VISIBLE);
            } else if (newPosition == 3) {
                mStepPreIv.setVisibility(View.VISIBLE);
                mStepNextIv.setVisibility(View.GONE);
            } else {
                mStepPreIv.setVisibility(View.VISIBLE);
                mStepNextIv.setVisibility(View.VISIBLE);
            }
        });
        // The listener fires only on a page change, so the first page's caption and hidden
        // previous arrow are set here by hand.
        tvInfo.setText(infos.get(0));
        mStepPreIv.setVisibility(View.GONE);
    }

    private void bindStepButtons() {
        mStepPreIv.setOnClickListener(view -> {
            // The bounds keep scrolling inside the four pages: from position 0 the previous arrow
            // does nothing, and from position 3 the next arrow does nothing.
            if (mStepRv.getCurrentPosition() > 0) {
                mStepRv.smoothScrollToPosition(mStepRv.getCurrentPosition() - 1);
            }
        });
        mStepNextIv.setOnClickListener(view -> {
            if (mStepRv.getCurrentPosition() < 3) {
                mStepRv.smoothScrollToPosition(mStepRv.getCurrentPosition() + 1);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon is reported as android.R.id.home, so tapping the back
        // arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
