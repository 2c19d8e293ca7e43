/*
 * Shows one of four documents in an embedded browser view, chosen by an integer passed in the
 * fragment arguments. newInstance stores the flag; initView reads it, sets the centre title and
 * gives the view and URL to WebViewLoader. The loader applies settings and attaches the two client
 * objects held in fields. Those clients drive the progress bar from load progress and from page
 * start and finish, and they decide how tapped links are handled: tel: links open the dialer,
 * while http and https stay in the same view.
 */
package com.syrotix.baou.module.me.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewFragment extends SupportFragment {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Only flags 1 to 4 show anything; any other value leaves both the title and the view
     * untouched.
     */
    public static WebViewFragment newInstance(int flag) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        // Without arguments the view stays blank; newInstance always supplies them.
        if (getArguments() == null) {
            return;
        }
        // getInt returns 0 when the key is absent, and 0 matches no case.
        int flag = getArguments().getInt("flag");
        switch (flag) {
            case 1:
                getTitleBar().setCenterTitleText("用户协议");
                // Case 1 loads a page bundled in the app's assets; the other cases load remote
                // pages.
                new WebViewLoader().loadPage(webView, "file:///android_asset/server.html");
                break;
            case 2:
                getTitleBar().setCenterTitleText("使用说明");
                new WebViewLoader().loadPage(webView, "http://docs.example/manual/");
                break;
            case 3:
                getTitleBar().setCenterTitleText("帮助中心");
                new WebViewLoader().loadPage(webView, "http://docs.example/help/");
                break;
            case 4:
                getTitleBar().setCenterTitleText("隐私政策");
                new WebViewLoader().loadPage(webView, "http://docs.example/agreement");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_slasa;
    }

    /**
     * The progress value runs from 0 to 100 and maps straight onto the bar. The null check covers
     * callbacks that arrive after unbind has cleared progressBar.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (progressBar != null) {
                progressBar.setProgress(i);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Shown when a page starts and hidden on finish; INVISIBLE keeps the bar's layout
            // space, so the page does not shift.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true means the view never follows a link on its own. Only the schemes
            // listed act, so a link with another scheme, such as mailto:, does nothing.
            String url = s;
            String scheme = Uri.parse(url).getScheme();
            switch (scheme) {
                case "tel":
                    dialNumber(url);//拨打电话
                    break;
                case "http":
                case "https":
                    // Loading the link explicitly keeps navigation inside this view instead of
                    // handing it to an outside browser.
                    webView.loadUrl(url);
                    break;
            }
            return true;
        }
    };

    /**
     * 对WebView设置的封装类
     */
    private class WebViewLoader {
        /**
         * Settings and clients are applied before loadUrl, so JavaScript, the progress updates and
         * link handling already work for the first page.
         */
        public void loadPage(WebView webView, String url) {
            applySettings(webView);
            webView.loadUrl(url);
        }

        public void applySettings(WebView webView) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Wide viewport together with overview mode fits the page width to the screen;
            // SINGLE_COLUMN reflows content into one column; DOM storage is for pages that use
            // local storage.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDomStorageEnabled(true);
            webView.setWebChromeClient(chromeClient); // WebView设置WebChromeClient类
            webView.setWebViewClient(webViewClient); // WebView设置WebViewClient类
        }
    }

    /**
     * 打开拨号界面
     *
     * @param phone tel: 链接
     */
    private void dialNumber(String phone) {
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phone));
        // Uses the inherited context field to start the dialer.
        context.startActivity(intent);
    }
}
