package com.talvenix.guertz.tla.project.project.Defi.WebViewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

/**
 * Shows the page or PDF at the "url" extra in a WebView; "pdf" marks a document, which can be
 * zoomed.
 */
public class ParcoursActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcours);

        WebView web = findViewById(R.id.web_wv);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("pdf", false)) {
            web.getSettings().setBuiltInZoomControls(true);
            web.getSettings().setDisplayZoomControls(false);
        }
        web.loadUrl(getIntent().getStringExtra("url"));

        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
