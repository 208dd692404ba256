/*
 * Shows the bookmarked phrases (rows of the Spainphrases table with flag = 1) as a cursor-backed
 * list, with the English or chosen-language column beside the Spanish text. Every refresh goes
 * through one local broadcast action, RELOAD_LIST_GROUP_BOOKMARK. onResume, the clear-all dialog
 * and the display-language menu all send it, and the receiver registered in onCreate answers by
 * requerying in reloadList and swapping the adapter's cursor. Tapping a row opens the phrase
 * viewer for a result; an OK result from it, or the exit tab, closes this screen with RESULT_OK as
 * well. The first visible row is saved in onDestroy and can be scrolled back to from the "more"
 * menu.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.bratedex.app.spainphrases.R;

import java.util.ArrayList;

import adapter.PhraseCursorAdapter;

import app.ads.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.phrase.AppUtils;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

public class YourBookmarkActivity extends BaseActivity implements View.OnClickListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    ListView listView;
    TextView emptyView;
    ImageButton menuButton;
    ImageButton backButton;
    ImageButton deleteButton;
    ImageButton spareButton;
    String theme;
    PhraseCursorAdapter adapter;
    ArrayList items;
    private View footerView;
    int selectedIndex = -1;
    String language = "";
    String displayLanguage = "en";
    Context context;
    BottomNavigationView bottomNavigation;
    private int position = 0;

    private SQLiteDatabase database;

    /**
     * Any broadcast with the reload action triggers a full requery; the extras carried by the
     * intent do not change what is loaded.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("RELOAD_LIST_GROUP_BOOKMARK");
            reloadList();
        }
    };

    PopupMenu popupMenu;
    /**
     * Paired with the navigation_more case, which hides the banner before showing its popup.
     * Dismissing that popup shows the banner again, but only when the user is not ad-free.
     */
    PopupMenu.OnDismissListener menuDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            AdView adView = findViewById(R.id.activitySubPhraseAdView);
            if (adView != null) {
                if (!AppUtils.isAdFree(context)) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects the table's current flags each time the
        // screen comes back to the front. The receiver was already registered in onCreate, so it
        // is listening when this is sent.
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (listView != null) {
            // Saved under the same key that the "Scroll to last" menu action reads, so the user
            // can jump back to this row later.
            int firstPos = listView.getFirstVisiblePosition();
            PrefsHelper.putInt(context, "PREF_BOOKMARK_POSITIONSpanish", firstPos);

        }
        super.onDestroy();
        // Unregistered from the same manager it was registered with. getInstance resolves to the
        // application context, so sends that use the activity context reach the same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // Closes the adapter's last cursor.
        if (adapter != null) adapter.changeCursor(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme "2" picks the dark style and layout; any other value, including the default "1",
        // gives the light one. setTheme must run before setContentView for the style to apply.
        theme = sharedPref.getString("theme_preference_updated", "1");
        int layout;
        if (theme.equals("2")) {
            setTheme(R.style.MyAppTheme_Dark);
            layout = R.layout.ub_activity_your_recording_dark;
        } else {
            setTheme(R.style.MyAppTheme);
            layout = R.layout.ub_activity_your_recording;
        }
        setContentView(layout);
        context = this;
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(YourBookmarkActivity.this);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ub_bookmark_menu_item));

        ImageButton shareButton = (ImageButton) findViewById(R.id.shareButton);
        shareButton.setVisibility(View.GONE);

        menuButton = (ImageButton) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(this);

        menuButton.setVisibility(View.VISIBLE);

        deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        backButton = (ImageButton) findViewById(R.id.backButton);
        spareButton = (ImageButton) findViewById(R.id.spareButton);
        spareButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        loadBannerAd();
        countInterstitialClick(this);

        language = sharedPref.getString("language_preference", "en");
        // Spanish is the language being learned, so show English beside it instead
        if (language.toLowerCase().equals("es")) {
            language = "en";
        }
        displayLanguage = language;
        items = new ArrayList();

        // Added below with isSelectable false, so the footer cannot be clicked and never reaches
        // the item click handler.
        footerView = LayoutInflater.from(this).inflate(R.layout.ub_group_verb_footer, null);


        listView = (ListView) findViewById(R.id.listView);
        listView.addFooterView(footerView, null, false);

        emptyView = (TextView) findViewById(R.id.emptyview);
        View emptyView = findViewById(R.id.emptyview);
        try {

            database = PhraseDatabase.getInstance()
                    .getDatabase(context);

            // The middle column is the display language code read above, used directly as a column
            // name; a stored code of fr would select _id, es, fr, flag, isremember, data. Only
            // rows with flag = 1 are loaded, lowest _id first.
            String query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM Spainphrases"
                    + " where flag = 1 ORDER by _id ASC ";
            Cursor cursor = database.rawQuery(query, null);
            // If opening the database or the query throws, the catch below leaves adapter null and
            // the list without an adapter. reloadList then has no adapter to hand a cursor to.
            adapter = new PhraseCursorAdapter(cursor, this, language, 0);
            listView.setAdapter(adapter);

            listView.setEmptyView(emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Hides the keyboard on any touch and returns false, so the list still scrolls and handles
        // clicks normally.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard((Activity) context);
                return false;
            }


        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                try {
                    // The adapter item is the cursor moved to the tapped row, so _id is read from
                    // that phrase. The position is passed along as LISTPOSITION, and request code
                    // 100 is matched in onActivityResult.
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    int verbId = cursor.getInt(cursor.getColumnIndex("_id"));
                    Intent intent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
                    Bundle b = new Bundle();
                    b.putInt("VERB_ID", verbId);
                    b.putInt("REQUEST_FROM", 1);
                    b.putInt("LISTPOSITION", position);
                    intent.putExtras(b);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                }
            }
        });


        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            finish();

        } else if (id == R.id.deleteButton) {
            new AlertDialog.Builder(this)
                    .setTitle(context.getString(R.string.title_confirm_clear_all))
                    .setMessage(context.getString(R.string.msg_confirm_clear_all))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // After the database call the same reload broadcast is sent, so the
                            // list requeries and shows what the table now holds.
                            PhraseDatabase.getInstance()
                                    .resetFlags();
                            Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                            intent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();


        } else if (id == R.id.menuButton) {
            PopupMenu popup = new PopupMenu(context,
                    v);

            popup.inflate(R.menu.ub_menu_language);

            // The stored choice is 0, 1 or 2 (written by the menu handler below, default 2). It is
            // shifted by one because the choices sit at menu indexes 1 to 3, so the default 2
            // checks item 3.
            int iCurrentSelection = PrefsHelper.getInt(context, "pref_display_lang",
                    2);
            MenuItem menuItem = popup.getMenu().getItem(iCurrentSelection + 1);

            menuItem.setChecked(true);

            popup.getMenu().getItem(1)
                    .setTitle(getString(R.string.ub_dis_lang_en));

            String[] languages = getResources().getStringArray(
                    R.array.language_coded_array);
            // Finds the index of the current language code in the coded array. For example, with
            // codes en, fr, de and language fr, the loop stops at k = 1.
            int k = 0;
            for (k = 0; k < languages.length; k++) {
                if (languages[k].equals(language)) {
                    break;
                }

            }
            int titlePosition = k;
            // When the code is not in the array, k equals its length and the title falls back to
            // the last entry; with three codes, k = 3 becomes 2. The same index is then used into
            // the languages title array.
            if (k == languages.length) {
                titlePosition = k - 1;
            }
            popup.getMenu().getItem(2).setTitle(getResources().getStringArray(R.array.languages)[titlePosition]);
            popup.getMenu().getItem(3)
                    .setTitle(getResources().getString(R.string.ub_dis_lang_lear));

            popup.show();

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(
                        MenuItem item) {
                    Intent intent = null;
                    // Each case stores its choice (vi as 1, en as 0, learnlang as 2, matching the
                    // +1 offset above) and creates the reload intent. Unknown items return false
                    // before the intent is used, so it is never null when the code after the
                    // switch runs.
                    switch (item.getItemId()) {
                        case R.id.vi:
                            if (item.isChecked()) {
                                item.setChecked(false);
                            } else {
                                item.setChecked(true);
                            }
                            PrefsHelper.putInt(
                                    context,
                                    "pref_display_lang", 1);
                            Toast.makeText(context,context.getString(R.string.ub_dis_lang_vi),
                                    Toast.LENGTH_SHORT).show();

                            intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                            break;

                        case R.id.en:
                            if (item.isChecked()) {
                                item.setChecked(false);
                            } else {
                                item.setChecked(true);
                            }
                            PrefsHelper.putInt(
                                    context,
                                    "pref_display_lang", 0);
                            Toast.makeText(context,context.getString(R.string.ub_dis_lang_en),
                                    Toast.LENGTH_SHORT).show();

                            intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                            break;

                        case R.id.learnlang:

                            if (item.isChecked()) {
                                item.setChecked(false);
                            } else {
                                item.setChecked(true);
                            }
                            PrefsHelper.putInt(
                                    context,
                                    "pref_display_lang", 2);
                            Toast.makeText(context,context.getString(R.string.ub_dis_lang_lear),
                                    Toast.LENGTH_SHORT).show();

                            intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                            break;

                        default:
                            return false;
                    }
                    intent.putExtra("xxx", "XXX");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    return true;
                }
            });

        }
    }

    /**
     * Builds the same query again and swaps the new cursor in with changeCursor, leaving the
     * list's adapter in place. LocalBroadcastManager delivers to the receiver on the main thread.
     */
    private synchronized void reloadList() {
        try {
            database = PhraseDatabase.getInstance()
                    .getDatabase(context);

            String query = "SELECT _id, es, " + language + ", flag ,isremember,data FROM Spainphrases"
                    + " where flag = 1 ORDER by _id ASC ";

            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                if (adapter != null) {
                    adapter.changeCursor(cursor);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.navigation_tutor:
                // The tutor tab simply closes this screen with no result set.
                finish();
                return true;

            case R.id.navigation_more:

                View adView = findViewById(R.id.activitySubPhraseAdView);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }

                popupMenu = new PopupMenu(
                        context,
                        findViewById(R.id.navigation_more));

                popupMenu.inflate(R.menu.ub_list_group_verb_menu);

                popupMenu.show();

                popupMenu.setOnDismissListener(menuDismissListener);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(
                            MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.actionScrollToTop:
                                AppUtils.showMessage(context,
                                        "Scroll to top");
                                // Posted to the list's message queue, so the scroll runs after the
                                // popup's click handling has returned.
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is the code to land at top of list.
                                        listView.smoothScrollToPosition(0);
                                    }
                                });
                                break;
                            case R.id.actionScrollToLast:
                                AppUtils.showMessage(context,
                                        "Scroll to last");

                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Return to the position saved when the screen was last closed
                                        listView.smoothScrollToPositionFromTop(
                                                PrefsHelper.getInt(context,
                                                        "PREF_BOOKMARK_POSITIONSpanish", 0),
                                                0);
                                    }
                                });
                                break;
                            default:
                                return false;
                        }

                        return true;
                    }
                });

                return true;

            case R.id.navigation_exit:

                // Finishes with RESULT_OK, the same result onActivityResult passes up when the
                // phrase viewer returns OK.
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();

                return true;

        }

        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 100 (the phrase viewer) returning RESULT_OK closes this screen. In that
        // case it passes RESULT_OK on to whatever started this screen.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
