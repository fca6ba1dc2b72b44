/*
 * Base screen for this app. onCreate sets the status bar color, the theme and the up button, and
 * the home button maps to back. It also offers a shared, non-cancelable wait dialog and a
 * uiHandler that worker threads use to post work to the main thread.
 */
package com.kk.xx.yun;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MenuItem;

public class BaseActivity extends BaseAdAppCompatActivity {
    //通用Activity，避免重复代码

    private boolean useActionBar = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#0F9ADE"));
        if (useActionBar) {
            setTheme(R.style.MyTheme);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            setTheme(R.style.MyThemeNoTitleBar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ProgressDialog progressDialog = null;

    /**
     * The dialog is built once and reused. It is shown only when not already showing, so repeated
     * calls do not stack dialogs.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waiting));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * If no dialog exists yet, one is created so the call never meets null. A fresh dialog is not
     * showing, so nothing gets dismissed.
     */
    protected void hideProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wait dialog's window goes with the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Built during field initialization on the thread that creates the activity, which is the main
     * thread. Runnables posted to it from worker threads therefore run on the main thread.
     */
    protected Handler uiHandler = new Handler();
}
