/*
 * Runs the main search screen: the user types a query, picks a search mode, and can reuse a past
 * query from a history spinner. search() splits the query with PinyinIndex on a worker thread.
 * Back on the UI thread it either shows an error toast, asks the user to choose readings in a
 * dialog, or passes syllable indexes and the selected mode position straight to
 * ActivitySearchResult. The mode is kept in private preferences and restored in onCreate, and
 * history is reloaded from HistoryDatabase in each onStart. onCreate also uses AdSettings state to
 * decide whether to show a rating dialog, a dialog that closes the screen, or a full-screen ad.
 */
package com.kk.xx.yun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	private AppCompatEditText searchEdit;
    private AppCompatSpinner historySpinner;
    private ArrayAdapter historyAdapter;
    /**
     * Backs historyAdapter directly, so every change must be followed by notifyDataSetChanged.
     * When it is not empty, its first entry is a blank placeholder and its last is the
     * clear-history label.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private Dialog refuseDialog;
    private AppCompatSpinner modeSpinner;
    /**
     * The search mode is stored under searchModeKey as the mode spinner's position.
     */
    private final String prefName = "pref_app_main";
    private final String searchModeKey = "search_mode_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The enabled flag is worked out again on every onCreate from the current time.
		if(AdSettings.isAfterCutoff(System.currentTimeMillis())) {
			AdSettings.setEnabled(true);
		} else {
			AdSettings.setEnabled(false);
		}

		searchEdit = (AppCompatEditText)findViewById(R.id.search_edit);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search();
			}
		});

        historySpinner = (AppCompatSpinner) findViewById(R.id.searchHistorySpinner);
        historyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, historyList);
        historyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        historySpinner.setAdapter(historyAdapter);
        historySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Index 0 is the blank placeholder and the default selection, so choosing it does
                // nothing.
                if (index == 0) // 预留
                    return;
                // The clear entry is recognised by its label text. Clearing empties both the
                // database and the in-memory list.
                if(historyList.get(index).equals(getString(R.string.clear_search_history))) {
                    HistoryDatabase.getInstance().clearSearchHistory();
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                } else {
                    searchEdit.setText(historyList.get(index));
                    // Returning to 0 lets the same history entry be picked again, because the
                    // spinner only reports a change of selection.
                    historySpinner.setSelection(0); // 重置默认显示
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

		modeSpinner = (AppCompatSpinner) findViewById(R.id.searchModeSpinner);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.search_type_array));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Every selection, including the one made by setSelection below, is written at
                // once.
                saveSearchMode(MainActivity.this, index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Called after the listener is attached and restores the stored position. If nothing was
        // saved it is 0.
        modeSpinner.setSelection(getSearchMode(this));

        AdSettings.initUmengConfig(KKApplication.instance);

		long currentTime = System.currentTimeMillis();
		// The rating dialog appears only when both checks pass. Passing exitApp as true gives it a
		// negative button.
		if(AdSettings.checkAdTime(this, currentTime)) {
			if(AdSettings.isAutoFeedback(this)) {
				showRatingDialog(this, true, false);
			}
		}

		// This branch comes first. A count of 5 or more with a network connection shows the dialog
		// that finishes the activity, and no ad is shown. A count of 4 falls through to the ad
		// branch.
		int count = AdSettings.getRefuseTimesFlag(this);
		if (count > 4 && NetworkUtils.isNetworkConnected(this)) {
			showRefuseDialog(count);
		} else if (AdSettings.isEnabled() && !AdSettings.isBelowAndroidOreo(this)) {
			int mode = AdSettings.getAdStartMode(this);

			// Only start modes 1 and 2 show a full-screen ad. isShowGdtInsert chooses which of the
			// two kinds.
			if (mode == 1 || mode == 2) {
				if (AdSettings.isShowGdtInsert(this)) {
					showGdtInterstitial();
				} else {
					showCsjFullScreenVideo();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        // Rebuilds the list each time the activity becomes visible. For example, two stored
        // queries give four entries: blank, q1, q2 and the clear label. With no stored queries the
        // list is empty, with no placeholder or clear entry.
        ArrayList<String> history = HistoryDatabase.getInstance().getSearchHistory();
        historyList.clear();
        if (history.size() > 0)
            historyList.add(""); // 预留
        historyList.addAll(history);
		if (history.size() > 0)
            historyList.add(getString(R.string.clear_search_history));
        historyAdapter.notifyDataSetChanged();
        historySpinner.setSelection(0);
    }

    private void search() {
	    // Only an exactly empty string is rejected, so a query of spaces goes on to segmentation.
	    final String query = searchEdit.getEditableText().toString();
		if (query.equals("")) {
			Toast.makeText(MainActivity.this, R.string.query_empty, Toast.LENGTH_LONG).show();
			return;
		}

		// The progress dialog is hidden inside the posted runnable, on every outcome.
		showProgressDialog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// There are three outcomes. Null leads to an error toast. An empty list makes the
				// code look up one syllable index per character. A non-empty list holds the
				// candidate readings per character for the dialog.
				final ArrayList<ArrayList<PinyinIndex.Entry>> list = PinyinIndex.getInstance().segmentPinyin(query);

				final ArrayList<Integer> indexes = new ArrayList<Integer>();
				// 包括单个汉字输入
				if (list != null && list.size() == 0) {
					// A query of two characters gives two indexes, in character order.
					for (int i = 0; i < query.length(); ++i)
						indexes.add(PinyinIndex.getInstance().indexOfSyllable(query.substring(i, i + 1)));
				}

				boolean hasLetter = false;
				// The letter check runs only when the list is null and the filter setting is on.
				// Otherwise hasLetter stays false and the general toast is shown.
				if (list == null && PinyinSettings.isFilterSimple())
					hasLetter = PinyinIndex.getInstance().containsPinyinLetter(query);

				// A final copy, because an anonymous class can only capture final locals.
				final boolean hasLetter2 = hasLetter;
                // Toasts, dialogs and the next activity are started only from the runnable posted
                // to uiHandler, not from this worker thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
						hideProgressDialog();
                        if (list == null) { // 包含非汉字
                            if (hasLetter2) {
                                Toast.makeText(MainActivity.this, R.string.query_not_simple_hanZi, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MainActivity.this, R.string.query_not_hanZi, Toast.LENGTH_LONG).show();
                            }
                        } else if (list.size() > 0) {
							// 多音
							showDuoyinDialog(query, list);
						} else {
							openSearchResult(indexes);
						}
                    }
                });
            }
		}).start();
	}

	/**
	 * The layout has four fixed rows (t1–t4, s1–s4, l1–l4), and one is made visible per query
	 * character. Row pos shows character pos and the readings from list.get(pos).
	 */
	private void showDuoyinDialog(String query, ArrayList<ArrayList<PinyinIndex.Entry>> list) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View view = factory.inflate(R.layout.duoyin_dialog, null);

		final ArrayList<AppCompatTextView> textviewList = new ArrayList<>();
		textviewList.add((AppCompatTextView) view.findViewById(R.id.t1));
		textviewList.add((AppCompatTextView) view.findViewById(R.id.t2));
		textviewList.add((AppCompatTextView) view.findViewById(R.id.t3));
		textviewList.add((AppCompatTextView) view.findViewById(R.id.t4));

		final ArrayList<AppCompatSpinner> spinnerList = new ArrayList<>();
        spinnerList.add((AppCompatSpinner) view.findViewById(R.id.s1));
        spinnerList.add((AppCompatSpinner) view.findViewById(R.id.s2));
        spinnerList.add((AppCompatSpinner) view.findViewById(R.id.s3));
        spinnerList.add((AppCompatSpinner) view.findViewById(R.id.s4));

		final ArrayList<LinearLayout> frameList = new ArrayList<>();
        frameList.add((LinearLayout) view.findViewById(R.id.l1));
        frameList.add((LinearLayout) view.findViewById(R.id.l2));
        frameList.add((LinearLayout) view.findViewById(R.id.l3));
        frameList.add((LinearLayout) view.findViewById(R.id.l4));

		final AppCompatDialog dialog = new AppCompatDialog(this);

		// Holds one syllable index per character. Each starts at the first reading and is replaced
		// by that row's spinner. For example, if the second spinner picks reading 1, the result is
		// [list[0][0].index, list[1][1].index].
		final ArrayList<Integer> selections = new ArrayList<>();
		for(int pos = 0; pos < query.length(); ++pos) {
            selections.add(list.get(pos).get(0).index); // 设置默认选项
			frameList.get(pos).setVisibility(View.VISIBLE);
			textviewList.get(pos).setText(query.substring(pos, pos + 1));
			final int pos2 = pos; // 匿名内部类要求final变量
			ArrayList<String> readings = new ArrayList<>();
			ArrayList<PinyinIndex.Entry> entryList = list.get(pos);
			for (int index = 0; index < entryList.size(); ++index)
                readings.add(entryList.get(index).text);
			// With only one reading there is nothing to choose, so the spinner is disabled but
			// still shows that reading.
			if (readings.size() < 2)
                spinnerList.get(pos).setEnabled(false);
			ArrayAdapter readingAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, readings);
            readingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerList.get(pos).setAdapter(readingAdapter);
            spinnerList.get(pos).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                    selections.set(pos2, list.get(pos2).get(index).index);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        view.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK sends the current selections. Cancel, or a touch outside, just closes the
                // dialog without searching.
                openSearchResult(selections);
				dialog.dismiss();
            }
        });

        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				dialog.dismiss();
            }
        });

		dialog.setTitle(R.string.duoyin_dialog_title);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Returns 0 when no mode has been saved.
	 */
	private int getSearchMode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getInt(searchModeKey, 0);
	}

	private void saveSearchMode(Context context, int mode) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(searchModeKey, mode);
        // commit() writes synchronously before returning.
        editor.commit();
    }

	private void openSearchResult(ArrayList<Integer> indexes) {
		Intent intent = new Intent(MainActivity.this, ActivitySearchResult.class);
		// The mode is read from the spinner at the time of the call, not from preferences.
		intent.putIntegerArrayListExtra("Extera_serach_key", indexes);
		intent.putExtra("Extera_serach_mode", modeSpinner.getSelectedItemPosition());
        startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, ActivitySettings.class));
			return true;
		} else if (item.getItemId() == R.id.menu_feedback) {
			showFeedback(this);
			return true;
		} else if (item.getItemId() == R.id.menu_priv_menu1) {
			startActivity(new Intent(this, ActivityPrivMenu1.class));
			return true;
		} else if (item.getItemId() == R.id.menu_priv_menu2) {
			startActivity( new Intent(this, ActivityPrivMenu2.class));
			return true;
		} else if (item.getItemId() == R.id.menu_priv) {
			// A null second argument is passed through unchanged to
			// SplashActivity.showPrivacyDialog.
			SplashActivity.showPrivacyDialog(this, null);
			return true;
		} else if (item.getItemId() == R.id.about) {
			startActivity( new Intent(this, ActivityAbout.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// 评价含QQ群信息
	private void showFeedback(Context context) {
		// The menu path sets both flags, so the connect message can appear when ads are allowed.
		showRatingDialog(context, true, true);
	}

	private void showRatingDialog(Context context, boolean exitApp, final boolean connectQq) {
		// Auto feedback is switched off on every call, whether from onCreate or from the menu.
		AdSettings.disableAutoFeedback(MainActivity.this);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.pingjia_dialogtitle);
		// The connect message needs both connectQq and isAdAllowed. Otherwise exitApp chooses
		// between the two rating texts.
		if (connectQq && AdSettings.isAdAllowed(MainActivity.this)) {
			builder.setMessage(R.string.connect_qq);
		} else if (exitApp) {
			builder.setMessage(R.string.pingjia_dialog_content);
		} else {
			builder.setMessage(R.string.pingjia_dialog_content2);
		}
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(dialog != null) {
					dialog.dismiss();
				}

				// This is the negation of the message condition, so the store page opens only when
				// the rating text was shown. Any exception while starting the market: URI is
				// swallowed and the dialog simply closes.
				if (!connectQq || !AdSettings.isAdAllowed(MainActivity.this)) {
					try {
						final Uri uri = Uri.parse("market://details?id=" + getPackageName());
						final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});

		// Both callers in this file pass exitApp as true, so the negative button is always added
		// here.
		if(exitApp) {
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
		// After showing, the back key cannot dismiss the dialog, so only its buttons close it.
		builder.show().setCancelable(false);
	}

	/**
	 * Any earlier refuse dialog that is still open is dismissed before a new one replaces the
	 * field.
	 */
	private void showRefuseDialog(int times){
		if (refuseDialog != null && refuseDialog.isShowing()) {
			refuseDialog.dismiss();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The count is appended to the message text, so a count of 6 shows the string followed by
		// 6.
		builder.setMessage(getString(R.string.refuse_by_user_toast) + times);
		builder.setCancelable(true);
		refuseDialog = builder.create();
		// Every dismissal finishes the activity, including the back key, since the dialog is
		// cancelable. Touches outside it are ignored.
		refuseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		refuseDialog.setCanceledOnTouchOutside(false);
		refuseDialog.show();
	}

}
