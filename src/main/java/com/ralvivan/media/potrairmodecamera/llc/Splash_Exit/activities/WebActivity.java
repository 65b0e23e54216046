package com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global.Globals;

/** Shows the privacy policy page, Globals.privacyPolicy. */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        // Links open in this view rather than in a browser.
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(Globals.privacyPolicy);
    }
}
