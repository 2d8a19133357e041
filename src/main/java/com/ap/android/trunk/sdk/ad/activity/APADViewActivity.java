/*
 * Shows an ad landing page in a WebView with a title bar, a close button and a load progress bar.
 * start packs the URL, title and slot id into the intent. onCreate reads them back, logs the slot
 * and URL, wires up the views and loads the URL. onDestroy releases the WebView.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * The in-app browser an ad's landing page opens in.
 */
public class APADViewActivity extends Activity {
    private static final String TAG = "APADViewActivity";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    /**
     * The slot id is read only for the log line in onCreate.
     */
    private static final String EXTRA_SLOT = "slot";

    private WebView webView;

    /**
     * The screen is launched from the given Activity, so it opens in that Activity's task without
     * a NEW_TASK flag.
     */
    public static void start(Activity activity, String url, String title, String slotId) {
        Intent intent = new Intent(activity, APADViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SLOT, slotId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "appic_ad_webview"));
        String url = getIntent().getStringExtra(EXTRA_URL);
        LogUtils.i(TAG, "slot: " + getIntent().getStringExtra(EXTRA_SLOT) + ", open landing page: " + url);
        ((TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_ad_webview_titleView")))
                .setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(IdentifierGetter.getIDIdentifier(this, "appic_ad_webview_closeBtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressView = (ProgressBar) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_ad_webview_progressView"));
        webView = (WebView) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_ad_webview_webview"));
        // JavaScript is switched on so that pages which build or navigate by script can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar stays visible while progress is below 100 and hides at 100. For example,
                // 40 shows it and 100 hides it, and a later load that reports less shows it again.
                progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // With a plain WebViewClient, links load inside this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // webView is set only partway through onCreate, so it can still be null here.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
