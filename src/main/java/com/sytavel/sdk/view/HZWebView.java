/*
 * Inflates a title bar and a WebView, sets the title and loads the URL in place. The close button
 * detaches the view from whatever parent it was added to.
 */
package com.sytavel.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sytavel.sdk.R;

/**
 * A titled web page shown over an SDK view; its close button removes it again.
 */
public class HZWebView extends HZBaseView {

    public HZWebView(Context context, String title, String url) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.handzonesdk_webview, this, true);
        TextView nameText = findViewById(R.id.text_name);
        nameText.setText(title);
        // The page is removed straight from its parent rather than through HZViewController, so
        // the view beneath it stays open.
        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(HZWebView.this);
            }
        });
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient makes links load inside this view rather than opening a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
