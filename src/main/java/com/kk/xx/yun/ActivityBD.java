/*
 * Shows search results for a query passed in the launching intent, loading them inside an in-app
 * WebView with JavaScript enabled.
 */
package com.kk.xx.yun;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLEncoder;

public class ActivityBD extends BaseActivity {
    public static String EXTRA_QUERY = "ExterBaduKey";
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk);
        setTitle(R.string.title_bd);
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            String key = getIntent().getStringExtra(EXTRA_QUERY);
            // Percent-encoding as UTF-8 keeps spaces and non-ASCII text valid in the wd parameter.
            // A missing extra makes encode throw, and the catch shows that as a toast.
            webView.loadUrl("https://www.baidu.com/s?wd=" + URLEncoder.encode(key, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(this, "Error:"+e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
