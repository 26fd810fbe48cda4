/*
 * Reads the "url" extra, then either hands it to another app as a PDF and finishes, or loads it in
 * this screen's WebView with JavaScript on. The back image and the back key both close the screen
 * through PageStarter.
 */
package com.talvenix.guertz.tla.project.project.Defi.WebViewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * Shows the page at the "url" extra in a WebView; a document marked "pdf" is handed to the device's viewer.
 */
public class ParcoursActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("pdf", false)) {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"));
            finish();
            // Returning before setContentView means no layout is ever shown for a PDF.
            return;
        }
        setContentView(R.layout.activity_parcours);

        WebView web = findViewById(R.id.web_wv);
        web.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view rather than in an outside browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);

        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view with this listener, so every click closes the screen.
        onBackPressed();
    }
}
