/*
 * Shows the about screen: it fills the version line from the app's version name, sets the
 * about_icp text on its view through AdSettings, and opens ActivityPrivMenu3 when the about_priv3
 * view is tapped.
 */
package com.kk.xx.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ActivityAbout extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_page_title);
        TextView version = findViewById(R.id.about_version);
        // The about_version string is a format whose one argument is the version name that
        // AdSettings returns for this context.
        version.setText(getString(R.string.about_version, AdSettings.getAppVersionName(this)));
        AdSettings.setLinkText((TextView) findViewById(R.id.about_icp), this, getString(R.string.about_icp));
        // ActivityPrivMenu3 is opened only from here.
        findViewById(R.id.about_priv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityAbout.this, ActivityPrivMenu3.class));
            }
        });
    }
}
