/*
 * Shows a full-screen WebView that loads whatever getPath returns; subclasses override getPath
 * with fixed pages, while this base reads the intent's "path" string extra.
 */
package org.gallarix.yzt.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

//网页界面，显示intent里"path"的地址
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Without a client, tapping a link would hand the address to another app instead of
        // loading it in this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getPath());
    }

    //要显示的页面地址
    protected String getPath() {
        return getIntent().getStringExtra("path");
    }
}
