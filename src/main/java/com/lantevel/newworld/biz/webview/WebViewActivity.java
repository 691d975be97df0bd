/*
 * Opens a web page in a WebView below a HeadTitleView title bar. start packs the title and URL
 * into the intent extras "title" and "url", and onCreate reads them back by the same keys. Any
 * intent that opens this screen must therefore carry both extras under those names.
 */
package com.lantevel.newworld.biz.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantevel.newworld.NZBaseActivity;
import com.lantevel.newworld.R;
import com.lantevel.newworld.view.HeadTitleView;

/**
 * Shows a web page under a title bar whose left area closes the screen.
 */
public class WebViewActivity extends NZBaseActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        HeadTitleView headTitleView = (HeadTitleView) findViewById(R.id.webview_head);
        headTitleView.setTitle(getIntent().getStringExtra("title"));
        headTitleView.setReturnVisible(true);

        WebView webView = (WebView) findViewById(R.id.webview_content);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The page loads only after the client and settings are in place, so even the first page
        // opens in this view with scripts on.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
