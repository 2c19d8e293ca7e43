/*
 * Shows the app's version name on the about screen and opens a web page fragment when the SLASA
 * text is tapped. The version is read from the package manager when the view is set up, and the
 * title bar gets a back button.
 */
package com.syrotix.baou.module.me.settings;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;

/**
 * 关于界面
 */
public class AboutFragment extends SupportFragment {
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.SLASA)
    TextView slasa;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        PackageManager manager = context.getPackageManager();
        // If the package lookup fails, this default is shown as is, without the "v" prefix; on
        // success a name such as 1.2.0 is shown as v1.2.0.
        String versionName = "unknown";
        try {
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            mTvVersionName.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            mTvVersionName.setText(versionName);
            e.printStackTrace();
        }
    }

    @OnClick(R.id.SLASA)
    public void scanSlasa() {
        replaceFragment(WebViewFragment.newInstance(1));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        showBackButton();
    }
}
