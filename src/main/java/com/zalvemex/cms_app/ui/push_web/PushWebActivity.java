package com.zalvemex.cms_app.ui.push_web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.base.BaseActivity;

/**
 * A web page in the app: the title bar shows "title" and the WebView loads "url". The other web
 * screens extend it and only choose another title or URL.
 */
public class PushWebActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_push_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText(getPageTitle());
        // JavaScript is on for every page, in this class and in all the screens that extend it.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in the browser.
        webView.setWebViewClient(new WebViewClient());
        // The page loads last, after the client is set, so the first page and its links stay in
        // this view.
        webView.loadUrl(getPageUrl());
    }

    /**
     * Subclasses override this and getPageUrl. A null title leaves the title bar empty.
     */
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
