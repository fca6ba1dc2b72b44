/*
 * Launches SplashActivity with a launcher intent and agrees to the privacy dialog it shows. It
 * then follows the intent it starts into MainActivity and prints that screen's title, search hint,
 * match modes with the chosen one, and menu titles to standard output. It asserts nothing; it only
 * prints what the screen shows.
 */
package com.kk.xx.yun;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): starts the app as a phone does and prints MainActivity's screen.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The latest dialog after setup is taken to be the privacy dialog.
        AlertDialog privacy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Privacy dialog: " + shadowOf(privacy).getTitle() + " -> agree");
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the agree button's handler has started the next activity
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", title: " + main.getTitle());
        System.out.println("Search field hint: " + ((EditText) main.findViewById(R.id.search_edit)).getHint());
        Spinner modes = main.findViewById(R.id.searchModeSpinner);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < modes.getCount(); i++) s.append(i == 0 ? "" : ", ").append(modes.getItemAtPosition(i));
        System.out.println("Match modes: " + s + " (chosen: " + modes.getSelectedItem() + ")");
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so the titles can be
        // read without opening any menu.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.search_edit)).getMenu();
        main.onCreateOptionsMenu(menu);
        // The builder is reused, so it is emptied before the menu titles are appended.
        s.setLength(0);
        for (int i = 0; i < menu.size(); i++) s.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
        System.out.println("Menu: " + s);
    }
}
