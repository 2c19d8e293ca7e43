/*
 * Shows four example wave images in a ViewPager with a caption beneath, paged by swiping or by the
 * previous and next arrows. Images and captions sit in two parallel lists, and onPageSelected maps
 * any page index back to a caption with modulo 4. The toolbar's back arrow leaves the screen
 * through onBackPressed.
 */
package com.syrotix.baou.module.device.portable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.module.adapter.ImageViewPagerAdapter;
import com.syrotix.baou.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.utils.StatusBarUtils;

public class WaveSampleActivity extends AppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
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
        // Binding must come after setContentView, because it looks the ids up in the inflated
        // layout, and before initView, which uses every bound field.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBar(this, true);
        // The toolbar gets its arrow and is then installed as the support action bar, so a tap on
        // the arrow reaches onOptionsItemSelected as android.R.id.home.
        titleBar.getToolbar().setNavigationIcon(R.drawable.vector_ic_arrow_back);
        setSupportActionBar(titleBar.getToolbar());
        // Index i of the image list and index i of the caption list describe the same sample, so
        // both must be added to in the same order.
        List<Integer> integerList = new ArrayList<>();
        final List<String> strings = new ArrayList<>();
        integerList.add(R.drawable.img_eeg_guide_wave_eeg1);
        strings.add("干扰小，伪差小的波形示例1");
        integerList.add(R.drawable.img_eeg_guide_wave_eeg2);
        strings.add("干扰小，伪差小的波形示例2");
        integerList.add(R.drawable.img_eeg_guide_wave_eeg3);
        strings.add("干扰大，伪差大的波形示例1");
        integerList.add(R.drawable.img_eeg_guide_wave_eeg4);
        strings.add("干扰大，伪差大的波形示例2");
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(getApplicationContext(), integerList);
        viewPager.setAdapter(adapter);
        // Asks for page 4 * 50 = 200; since 200 % 4 == 0, that page pairs with the first caption,
        // which the next line sets directly because the page listener is only added further down.
        viewPager.setCurrentItem(integerList.size() * 50);
        tvInfo.setText(strings.get(0));

        // 上一步
        mStepPreIv.setOnClickListener(view -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true));

        // 下一步
        mStepNextIv.setOnClickListener(view -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The divisor is the caption count; e.g. page 203 gives 203 % 4 = 3, the fourth
                // caption, so adding a sample means changing this number as well.
                tvInfo.setText(strings.get(position % 4));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
