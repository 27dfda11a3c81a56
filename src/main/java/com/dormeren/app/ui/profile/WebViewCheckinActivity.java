/*
 * Shows the server's check-in page inside a WebView. initView sets up JavaScript, in-view
 * navigation and a progress bar driven by load progress. initData, which BaseActivity runs
 * afterwards, loads the page URL with the current session token appended as a query parameter.
 */
package com.dormeren.app.ui.profile;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormeren.app.R;
import com.dormeren.app.data.api.ApiClient;
import com.dormeren.app.databinding.ActivityWebviewCheckinBinding;
import com.dormeren.app.ui.common.BaseActivity;

/**
 * 每日签到页面：在 WebView 中打开服务端的签到页，以当前会话的 token 识别用户
 */
public class WebViewCheckinActivity extends BaseActivity<ActivityWebviewCheckinBinding> {

    @Override
    protected ActivityWebviewCheckinBinding getViewBinding() {
        return ActivityWebviewCheckinBinding.inflate(getLayoutInflater());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // JavaScript is switched on before any page loads, since initData only runs after
        // initView.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // 页内跳转留在 WebView 中
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progressBar.setProgress(newProgress);
                // The bar stays visible while progress is below 100 and is hidden once loading
                // completes.
                binding.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        // The path is appended directly to api_base_url, so that string must end with a slash.
        binding.webView.loadUrl(getString(R.string.api_base_url) + "checkin/page.php?token="
                + ApiClient.getInstance().getToken());
    }
}
