/*
 * Shows three entry images for the headband, wearable and EEG screens. Each click first requires a
 * signed-in user; otherwise it opens the login activity and sets mPendingLogin. The EventBus
 * handler reacts to code 200 on the main thread: if a login was started here, the host activity is
 * finished, and the flag is reset either way. The headband entry opens the collection screen when
 * HeadbandManager reports a connection and the setup screen otherwise.
 */
package com.syrotix.baou.module.home.device;

import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.HeadbandManager;
import com.syrotix.baou.helper.utils.PhoneUtils;
import com.syrotix.baou.model.event.EventMessage;
import com.syrotix.baou.module.home.device.conv.EegCollectFragment2;
import com.syrotix.baou.module.home.device.handband.HeadbandCollectFragment;
import com.syrotix.baou.module.home.device.handband.HeadbandFragment;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntranceFragment extends SupportFragment {

  public static EntranceFragment newInstance() {
    return new EntranceFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_entrance;
  }

  @Override
  protected boolean isEventBusEnabled() {
    return true;
  }

  @Override
  protected boolean isSwipeBackEnabled() {
    return false;
  }

  @Override
  protected void onLazyInitView() {
    super.onLazyInitView();
    setLazyInitEnabled(false);
  }

  @OnClick(R.id.iv_headband)
  public void headband() {
    if (PhoneUtils.getCurrentUser() == null) {
      LoginAndRegisterActivity.start(getContext(), LoginAndRegisterActivity.class);
      // Records that login was opened from here, so the code-200 handler knows to finish the host
      // activity.
      mPendingLogin = true;
      return;
    }
    if (HeadbandManager.isConnected()) {
      startFragment(HeadbandCollectFragment.newInstance());
    } else {
      startFragment(HeadbandFragment.newInstance());
    }

  }

  @OnClick(R.id.iv_bluetooth_wear)
  public void bluetoothWear() {
    if (PhoneUtils.getCurrentUser() == null) {
      LoginAndRegisterActivity.start(getContext(), LoginAndRegisterActivity.class);
      mPendingLogin = true;
      return;
    }

    startFragment(BluetoothWearFragment.newInstance());

  }

  @OnClick(R.id.iv_electroencephalograph)
  public void electroencephalograph() {
    if (PhoneUtils.getCurrentUser() == null) {
      LoginAndRegisterActivity.start(getContext(), LoginAndRegisterActivity.class);
      mPendingLogin = true;
      return;
    }
    startFragment(new EegCollectFragment2());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EventMessage message) {
    switch (message.getCode()) {
      // Only code 200 is handled; every other code is ignored.
      case 200:
        if (mPendingLogin) {
          mActivity.finish();
        }
        mPendingLogin = false;
        break;
    }
  }
}
