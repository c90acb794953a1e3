/*
 * Shows the About screen with the app's version name, read from the package manager and prefixed
 * with the app name. If the lookup throws, the error is logged and the version text keeps its
 * layout default.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.brivatec.zsdada.R;

public class ZDKnowledgeAboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_about_us);
        setTitle("关于我们");

        TextView textView = findViewById(R.id.zd_about_us_version);
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            textView.setText("知识大大 V"+ pi.versionName);
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

    }
}
