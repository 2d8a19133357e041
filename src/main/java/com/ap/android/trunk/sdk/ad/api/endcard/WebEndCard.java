/*
 * Shows an end card in a WebView, loaded either from the ad's end-card URL or from its end-card
 * HTML, depending on the mode passed in. Links starting with http or about:blank stay in the
 * WebView, while other schemes go to whatever activity can open them. A download started by the
 * page first asks for confirmation. Confirming starts DownloadService and then tells the
 * EndCardListener the card is complete; cancelling reloads the end-card HTML.
 */
package com.ap.android.trunk.sdk.ad.api.endcard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ap.android.trunk.sdk.ad.activity.APDialogActivity;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIADVideoController;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

public final class WebEndCard {

    /**
     * These are the two mode values for the constructor; any other mode leaves the WebView with no
     * content.
     */
    public static final int           TYPE_HTML = 10001;
    public static final int           TYPE_URL  = 10002;
    WebView                           webView;
    ProgressBar                       progressBar;
    private             Activity      activity;
    private             View          rootView;
    private             APIAD         apiAd;
    private             int           mode;
    APIADVideoController.EndCardListener listener;

    public WebEndCard(final Activity activity, APIAD apiAd, int mode, APIADVideoController.EndCardListener listener) {
        this.activity = activity;
        this.apiAd = apiAd;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Inflates and configures the WebView only once, so the page loads on the first call and later
     * calls return the same view.
     */
    public final View getView(ViewGroup parent) {
        if (rootView == null) {
            rootView = inflateView(parent);
            setupWebView();
        }
        return rootView;
    }

    private void setupWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置webview推荐使用的窗口
        webView.getSettings().setDisplayZoomControls(false); //隐藏webview缩放按钮
        webView.getSettings().setJavaScriptEnabled(true); //支持js
        //捕获广告的点击事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Returning super's result lets the WebView load these links itself. The checks
                // match prefixes, so any url beginning with http stays in the page. A null or
                // empty url is caught here before toLowerCase is reached.
                if (url == null || url.equals("") || url.startsWith("http") || url.startsWith("https") || url.toLowerCase().startsWith("about:blank")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                // Any other scheme, for example tel:, is sent out as a browsable intent through
                // APCore's context rather than the card's activity, with FLAG_ACTIVITY_NEW_TASK
                // added.
                Intent resultIntent = new Intent();
                resultIntent.setData(Uri.parse(url));
                resultIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                resultIntent.setComponent(null);
                resultIntent.setSelector(null);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no activity resolves, nothing starts, yet true is still returned, so the
                // WebView does not try to load the link either.
                boolean hasLauncer = resultIntent.resolveActivity(APCore.getContext().getPackageManager()) != null;
                if (hasLauncer) {
                    APCore.getContext().startActivity(resultIntent);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each update shows the bar at the new value, and at 100 the bar is hidden again
                // right after.
                showProgress(newProgress);
                if (newProgress == 100) {
                    hideProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        if (this.mode == TYPE_URL) {
            webView.loadUrl(apiAd.getEndCard());
        } else if (this.mode == TYPE_HTML) {
            webView.loadData(apiAd.getEndCardHtml(), "text/html", "UTF-8");
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                APDialogActivity.show(APCore.getContext(), "是否确认下载此应用", new APDialogActivity.DialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling reloads the end-card HTML in both modes, replacing whatever
                        // page started the download.
                        webView.loadData(apiAd.getEndCardHtml(), "text/html", "UTF-8");
                    }

                    @Override
                    public void onConfirm() {
                        DownloadService.startDownload(APCore.getContext(), url, "", "");
                        // onComplete is posted 150 ms later on the looper of the thread running
                        // onConfirm, rather than called at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete();
                            }
                        }, 150);
                    }
                });
            }
        });
    }

    private View inflateView(final ViewGroup parent) {
        // attachToRoot is false, so the caller adds the returned view. webView and progressBar
        // stay null until this runs, and setupWebView uses both.
        View view = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_ad_endcard_webview"), parent, false);
        progressBar = (ProgressBar) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_progress_bar"));
        webView = (WebView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_web_view"));

        return view;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }
}
