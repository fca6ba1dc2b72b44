/*
 * Shows a fixed screen from the priv_menu2 layout and closes it when the priv_back view is
 * clicked.
 */
package com.kk.xx.yun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ActivityPrivMenu2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priv_menu2);
        findViewById(R.id.priv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whichever activity launched this one.
                finish();
            }
        });
    }
}
