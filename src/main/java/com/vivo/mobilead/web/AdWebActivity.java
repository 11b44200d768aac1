/*
 * Creates a full-screen WebView in code with JavaScript on, loads the requested page, and closes
 * the activity only when the page history is exhausted.
 */
package com.vivo.mobilead.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The SDK's landing page: shows extra "url", or else extra "html". Back goes back in the page history first. */
public class AdWebActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HTML = "html";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // String.valueOf turns a missing html extra into the text "null", so a string is
            // always loaded. A null base URL loads the markup under about:blank.
            webView.loadDataWithBaseURL(null, String.valueOf(getIntent().getStringExtra(EXTRA_HTML)),
                    "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's page and resources when the activity goes away.
            webView.destroy();
        }
        super.onDestroy();
    }
}
