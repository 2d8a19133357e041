package com.ap.android.trunk.sdk.pub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ap.android.trunk.sdk.core.base.listener.CallbackListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

/**
 * A channel's web pay page: shows the page of the Intent extra "url". When the user leaves it, the
 * static callback is told once, so that the pay asks the server whether the order was paid.
 */
public class APWebViewActivity extends Activity {

    /**
     * Static, so only one pay page is reported at a time. Setting a new callback replaces one not
     * yet told.
     */
    private static CallbackListener callback;

    public static void setCallback(CallbackListener listener) {
        callback = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "appic_pay_paying"));
        WebView webView = (WebView) findViewById(IdentifierGetter.getIDIdentifier(this, "appic_pay_paying_webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(IdentifierGetter.getIDIdentifier(this, "appic_pay_paying_closeBtn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The close button and the back key both end here. Only the server knows whether the order was
     * paid, so leaving the page is reported as a cancel.
     */
    @Override
    public void finish() {
        super.finish();
        CallbackListener listener = callback;
        // Cleared before the call, so a second finish reports nothing.
        callback = null;
        if (listener != null) {
            listener.onFailure(ErrorCodes.CALLBACK_CODE_CANCEL, "pay page closed");
        }
    }
}
