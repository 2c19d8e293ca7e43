/*
 * Device entry screen: three images start the portable EEG collection, headband and Bluetooth
 * wearable flows, and a menu item opens collection records. Each action goes through
 * LoginHoldLauncher. Its callback either shows a fragment in the parent MainFragment's tab area or
 * starts an activity. During lazy view setup the fragment caches that parent and shows a highlight
 * guide over the headband image and the menu. An EventBus subscription opens BandFileActivity for
 * one specific channel configuration.
 */
package com.syrotix.baou.module.device;

import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatImageView;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalveto.baou.module.band.model.ChannelConfig;
import com.jalveto.baou.module.band.ui.BandActivity;
import com.jalveto.baou.module.bong.ui.BongActivity;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.LoginHoldLauncher;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.module.device.conv.EegCollectFragment2;
import com.syrotix.baou.module.device.headband.BandFileActivity;
import com.teldadex.libs.neuroguide.GuideFactory;
import com.teldadex.libs.neuroguide.core.GuideBuilder;
import com.teldadex.libs.neuroguide.core.GuideNavigator;

import org.greenrobot.eventbus.Subscribe;

public class EntranceFragment2 extends SupportFragment {

    @BindView(R.id.ivBleWear)
    AppCompatImageView ivBleWear;
    @BindView(R.id.ivHandband)
    AppCompatImageView ivHandband;
    @BindView(R.id.ivPortable)
    AppCompatImageView ivPortable;

    public static EntranceFragment2 newInstance() {
        return new EntranceFragment2();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_entrance2;
    }

    private GuideNavigator guide;
    private MainFragment mainFragment;

    @Override
    protected void initLazyViews() {
        // The parent must be a MainFragment or this cast fails; the menu and image callbacks below
        // use this field, so they rely on initLazyViews having run.
        mainFragment = (MainFragment) getParentFragment();
        setupGuide();
    }

    private void setupGuide() {
        // Assumes the toolbar's second child is the ActionMenuView that holds the menu from
        // getMenuResId.
        ActionMenuView menuView = (ActionMenuView) getTitleBar().getToolbar().getChildAt(1);
        GuideBuilder builder = new GuideBuilder()
                .addCircleHighlight(ivHandband, 20, true)
                .addCircleHighlight(menuView, 0, true)
                .setLayoutRes(R.layout.view_guide_entrance_page1)
                .setFirstViewId(R.id.iv_guide_next);
        // Kept so hasActiveGuide can report whether the guide is still on screen.
        guide = GuideFactory.instance.create(this, "entrance")
                .setAlwaysShow(false)
                .addGuidePage(builder).show();
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.idMenuCollectRecord) {
            LoginHoldLauncher.with(this)
                    .startActivity(CollectionRecordsFragment.class)
                    .startWithCallback((clazz, intent) -> mainFragment.showTabFragment(LoginHoldLauncher.newInstance(clazz)));
        }
        // Returns true for every item, including items other than the record entry.
        return true;
    }

    @Override
    protected boolean useEventBus() {
        // Needed so that onEvent receives ChannelConfig posts.
        return true;
    }

    @Override
    protected boolean useLightStatusBar() {
        return true;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_collect_record;
    }

    public boolean hasActiveGuide() {
        // False before setupGuide has run, because guide is still null then.
        return guide != null && guide.isShowing();
    }

    @OnClick(R.id.ivPortable)
    public void electroencephalograph() {
        LoginHoldLauncher.with(this)
                .startActivity(EegCollectFragment2.class)
                .startWithCallback((clazz, intent) -> mainFragment.showTabFragment(new EegCollectFragment2()));
    }

    @OnClick(R.id.ivHandband)
    public void headband() {
        LoginHoldLauncher.with(this)
                .startActivity(BandActivity.class)
                .startWithCallback((clazz, intent) -> startActivity(new Intent(context, clazz)));
    }

    @OnClick(R.id.ivBleWear)
    public void bluetoothWear() {
        LoginHoldLauncher.with(this)
                .startActivity(BongActivity.class)
                .startWithCallback((clazz, intent) -> startActivity(new Intent(context, clazz)));
    }

    @Subscribe
    public void onEvent(ChannelConfig channelConfig) {
        // Only a channel count of exactly 806 opens BandFileActivity; any other configuration is
        // ignored.
        if (channelConfig.channelCount == 806) {
            startActivity(new Intent(context, BandFileActivity.class));
        }
    }
}
