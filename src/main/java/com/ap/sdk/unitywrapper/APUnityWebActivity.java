package com.ap.sdk.unitywrapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

public class APUnityWebActivity extends Activity {

    private final static String TAG = "APADViewActivity";
    private final static String KEY_URL = "url";
    private final static String KEY_TITLE = "title";

    public interface OnWebViewListener {
        void onClose();
    }

    private static APUnityWebActivity.OnWebViewListener webViewListener;


    public static void start(Activity activity, String url, String title, APUnityWebActivity.OnWebViewListener viewListener) {
        webViewListener = viewListener;
        Intent intent = new Intent(activity, APUnityWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String url, APUnityWebActivity.OnWebViewListener viewListener) {
        webViewListener = viewListener;
        Intent intent = new Intent(activity, APUnityWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, "");
        activity.startActivity(intent);
    }

    //广告URL
    private String url;
    private String title;


    private TextView titleView;
    private View closeBtn;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_unity_webview);
        getValueFromIntent();
        initComponents();

        addListener();

        directlyFinishIfUrlIsEmpty();

        webView.loadUrl(url);
        titleView.setText(title);

        LogUtils.i(TAG, "open landingpage: " + url);
    }

    private void directlyFinishIfUrlIsEmpty() {
        if (url == null || url.trim().equals("")) {
            finish();
        }
    }

    private void getValueFromIntent() {
        Intent intent = getIntent();
        this.url = intent.getStringExtra(KEY_URL);
        this.title = intent.getStringExtra(KEY_TITLE);
    }

    private void initComponents() {
        titleView = (TextView) findViewById(R.id.ap_unity_title);
        closeBtn = findViewById(R.id.ap_unity_closeBtn);
        webView = (WebView) findViewById(R.id.ap_unity_webview);
        progressBar = (ProgressBar) findViewById(R.id.ap_unity_progressBar);

        WebSettings webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);


        /*
            默认不允许https页面下加载http资源，强制则开启
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //是否阻塞加载网络图片  协议http or https
        webSettings.setBlockNetworkImage(false);
        // 是否应该支持使用其屏幕缩放控件和手势缩放
        webSettings.setSupportZoom(false);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                if (url == null) {
                    return false;
                }
                try {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

        });

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();//返回上一页面
        } else {
            super.onBackPressed();//退出Activity
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();

        if (webViewListener != null) {
            webViewListener.onClose();
        }
    }

    private void addListener() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
