/*
 * Shows a bundled HTML page in a WebView, picked by the integer "flag" extra of the launching
 * intent: 1 loads about.html, 2 loads guild.html, and any other value leaves the layout with
 * nothing loaded.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.dratemex.doctor.R;

public class AboutVersionActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionbar_indeterminate_progress);

        // A missing extra reads as 0, which matches neither branch.
        int flag = getIntent().getIntExtra("flag", 0);
        Log.v("liujw", "##############flag " + flag);

        if (flag == 1) {
            mWebView = (WebView) findViewById(R.array.patient_list);
            mWebView.loadUrl("file:///android_res/raw/about.html");
        } else if (flag == 2) {
            mWebView = (WebView) findViewById(R.array.patient_list);
            mWebView.loadUrl("file:///android_res/raw/guild.html");
        }

    }
}
