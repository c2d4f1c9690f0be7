package com.elveren.apps.eruditeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//In-app web page showing the link passed in the "LINK" extra
public class MainPage extends AppCompatActivity {

    /**
     * Package-visible; MainScreenTest reads the loaded URL from it.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        //Keep the navigation inside this page instead of the browser
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        // The page has no URL of its own; it shows only what the starting intent carries.
        webView.loadUrl(getIntent().getStringExtra("LINK"));
    }
}
