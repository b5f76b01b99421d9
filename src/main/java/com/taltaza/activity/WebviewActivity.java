package com.taltaza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltaza.R;

/**
 * Shows the page of the "link" extra, with the "tit" extra as the toolbar title.
 */
public class WebviewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getIntent().getStringExtra("tit"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String link = getIntent().getStringExtra("link");
        Log.wtf("WEBVIEW", link + "");
        webView = (WebView) findViewById(R.id.webview);
        // Pages and the links in them open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
    }
}
