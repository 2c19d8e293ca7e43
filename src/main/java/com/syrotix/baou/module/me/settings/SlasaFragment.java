/*
 * Shows a local asset HTML page in the bound WebView, with a loading indicator shown when a page
 * starts and hidden from the client's overridden `a` callback.
 */
package com.syrotix.baou.module.me.settings;

import android.graphics.Bitmap;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SlasaFragment extends SupportFragment {

    @BindView(R.id.webView) WebView webView;

    /**
     * Factory with no arguments; the fragment needs no setup state.
     */
    public static SlasaFragment createInstance() {
        return new SlasaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_slasa;
    }

    @Override
    protected void initView() {
        super.initView();
        initStatusView();
    }

    @Override
    protected void setupWebView() {
        webView.a("file:///android_asset/server.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap facIcon) {
                super.onPageStarted(webView, url, facIcon);
                // showLoading and hideLoading are paired across the two callbacks, so a started
                // page that also reaches `a` ends with the indicator hidden.
                SlasaFragment.this.showLoading();
            }

            @Override
            public void a(WebView webView, String url) {
                super.a(webView, url);
                SlasaFragment.this.hideLoading();
            }
        });
    }
}
