/*
 * Help screen with a transparent status bar and three entries. The manual opens in
 * WebViewFragment(2) in place of this fragment, while the video tutorial and the wave sample open
 * as activities. On return from either activity, the light status bar style is reapplied.
 */
package com.syrotix.baou.module.device.conv;

import android.content.Intent;

import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.module.me.settings.WebViewFragment;

import neu.common.wrapper.ui.ImmersiveStatusBar;

public class GuideFragment extends SupportFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_eeg_guide;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        com.syrotix.baou.helper.StatusBarUtil.setTransparent(activity);
    }

    @OnClick(R.id.rl_guide_manual)
    public void onRlGuideManualClicked() {
        replaceFragment(WebViewFragment.newInstance(2));
    }

    @OnClick(R.id.rl_guide_video_tutorial)
    public void onRlGuideVideoTutorialClicked() {
        // Both activities use request code 0; onActivityResult checks neither codes nor results
        // and only restores the status bar.
        startActivityForResult(new Intent(context, GuideVideoActivity.class), 0);
    }

    @OnClick(R.id.rl_guide_wave_example)
    public void onRlGuideWaveExampleClicked() {
        startActivityForResult(new Intent(context, WaveSampleActivity.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            ImmersiveStatusBar.INSTANCE.setLightStatusBar(getActivity().getWindow().getDecorView());
        }
    }
}
