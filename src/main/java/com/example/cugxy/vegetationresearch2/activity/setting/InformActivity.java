package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.base.BaseActivity;

/**
 * Shows the notice page whose address the map screen passes as "url".
 */
public class InformActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        setTitle(getString(R.string.screen_inform));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        WebView webView = (WebView) findViewById(R.id.inform_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of handing over to a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null && url.length() != 0) {
            webView.loadUrl(url);
        }
    }
}
