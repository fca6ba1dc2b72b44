/*
 * Shows the full text of one entry, chosen by an ID and a content-type ordinal from the intent. A
 * background thread reads the title record and the detail text from DbManager. It posts the text
 * back to the UI and stores the title and author in fields. The options menu later uses those
 * fields to open ActivityBK with the title, or ActivityBD with title plus author.
 */
package com.kk.xx.yun;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.kk.xx.yun.dao.DbManager;
import com.kk.xx.yun.dao.TitleData;

public class ActivityDetail extends BaseActivity {
    // Extra name for the ID extra passed into this Activity
    public static String EXTRA_TITLE_ID = "extra_title_id";
    /**
     * Holds a DbManager.ContentType ordinal rather than the enum itself. Any value other than
     * TANGSHI or SONGCI leaves the detail text empty.
     */
    public static String EXTRA_DATA_TYPE = "extra_data_type";

    /**
     * Stays null until the background query finds a title record. The menu handler treats null as
     * "not loaded yet".
     */
    private String title = null;
    private String author = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        setTitle(R.string.title_shi_detail);
        final TextView detailView = (TextView) findViewById(R.id.detail);

        // Get the intent extra
        final String titleId = getIntent().getStringExtra(EXTRA_TITLE_ID);
        // A missing extra defaults to NONE's ordinal, which matches neither branch below. The
        // screen then shows an empty string and still dismisses the progress dialog.
        final int dataType = getIntent().getIntExtra(EXTRA_DATA_TYPE, DbManager.ContentType.NONE.ordinal());

        // Paired with hideProgressDialog in the posted runnable, which runs whether or not a
        // record was found.
        showProgressDialog();

        // The database queries run off the calling thread. Only the detail text is posted back
        // through uiHandler; title and author are written directly to the fields.
        new Thread(new Runnable() { // Query title and detail from database (background)
            @Override
            public void run() {
                TitleData titleData = null;
                String detailString = "";

                if (dataType == DbManager.ContentType.TANGSHI.ordinal()) {
                    titleData = DbManager.getInstance().queryTitle(titleId, DbManager.ContentType.TANGSHI);
                    detailString = DbManager.getInstance().queryDetail(titleId, DbManager.ContentType.TANGSHI);

                } else if (dataType == DbManager.ContentType.SONGCI.ordinal()) {
                    titleData = DbManager.getInstance().queryTitle(titleId, DbManager.ContentType.SONGCI);
                    detailString = DbManager.getInstance().queryDetail(titleId, DbManager.ContentType.SONGCI);
                }
                // If no record matches the ID, title and author stay null, so both menu searches
                // do nothing.
                if (titleData != null) {
                    title = titleData.title;
                    author = titleData.author;
                }

                final String text = detailString;
                // TextView changes must happen on the UI thread, so the text is copied into a
                // final local and applied through uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        detailView.setText(text);
                        hideProgressDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detail, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Swallows menu clicks while the query is still running or found nothing, so neither
        // search starts with a null value.
        if (title == null || author == null) {
            return true;
        }
        if (item.getItemId() == R.id.bk_search) {
            if (title != null && title.length() > 0) {
                Intent intent = new Intent(this, ActivityBK.class);
                intent.putExtra(ActivityBK.EXTRA_QUERY, title);
                startActivity(intent);
            }
            return true;
        } else if (item.getItemId() == R.id.bd_search && (title.length() > 0 || author.length() > 0)) {
            Intent intent = new Intent(this, ActivityBD.class);
            intent.putExtra(ActivityBD.EXTRA_QUERY, title + author);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
