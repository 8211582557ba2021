package com.example.cugxy.vegetationresearch2.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cugxy.vegetationresearch2.R;
import com.example.cugxy.vegetationresearch2.activity.TopBarActivity;

/**
 * Shows the notice page whose address the map screen passes as "url".
 */
public class InformActivity extends TopBarActivity {

    public InformActivity() {
        super(R.layout.activity_inform, R.string.screen_inform);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
