/*
 * Lists the audio recordings found in the record directory, newest first, and lets the user play
 * one, delete a checked set, or delete everything. onCreate lists the directory through
 * RecordFileFilter and sorts the files with dateComparator. It turns each file into a RecordItem
 * (name, formatted date, size) in recordItems, the list the RecordAdapter is built on. Taps open
 * the file in an external player through a URI. The multi-choice action mode tracks selections in
 * the adapter and deletes the checked files, removing an item only when its file was actually
 * deleted.
 */
package com.bratedex.app.spainphrases.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import adapter.RecordAdapter;

import model.RecordItem;

import app.phrase.AppUtils;
import app.phrase.RecordFileFilter;
import app.phrase.StoragePaths;

public class YourRecordFilesActivity extends Activity implements
        View.OnClickListener {

    ListView listView;
    ImageButton deleteAllButton;
    ImageButton backButton;
    String theme;
    public RecordAdapter adapter;
    String recordDirectory = StoragePaths.recordDir ;
    File[] recordFiles;
    private ArrayList recordItems;
    Context context;

    // Newest files first
    Comparator dateComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                return -1;
            } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                return 1;
            } else {
                return 0;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        theme = sharedPref.getString("theme_preference_updated", "1");
        int layout;
        if (theme.equals("2")) {
            setTheme(R.style.MyAppTheme_Dark);
            layout = R.layout.ub_activity_your_recording_sd_dark;
        } else {
            setTheme(R.style.MyAppTheme);
            layout = R.layout.ub_activity_your_recording_sd;
        }
        setContentView(layout);
        context = this;
        // Replaces the field's initial StoragePaths value. Every later path in this class is built
        // from this string or from getRecordDirectory again.
        recordDirectory = AppUtils.getRecordDirectory(this).toString();

        ImageButton extraButton = (ImageButton) findViewById(R.id.extraButton);
        ImageButton optionButton = (ImageButton) findViewById(R.id.optionButton);


        deleteAllButton = (ImageButton) findViewById(R.id.deleteButton);
        backButton = (ImageButton) findViewById(R.id.backButton);

        backButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        extraButton.setVisibility(View.GONE);
        optionButton.setVisibility(View.GONE);
        deleteAllButton.setVisibility(View.VISIBLE);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.ub_record_list));

        listView = (ListView) findViewById(R.id.listView);

        File dir = new File(recordDirectory);
        // listFiles returns null when the path is not a readable directory. The sort below then
        // throws, and the catch leaves recordItems empty so the empty view shows.
        recordFiles = dir.listFiles(new RecordFileFilter());

        recordItems = new ArrayList();
        if (theme.equals("2")) {
            adapter = new RecordAdapter(this, R.layout.ub_record_item_dark, recordItems);
        } else {
            adapter = new RecordAdapter(this, R.layout.ub_record_item, recordItems);
        }
        listView.setAdapter(adapter);

        try {
            Arrays.sort(recordFiles, dateComparator);
            DecimalFormat df = new DecimalFormat("0.00");
            for (int i = 0; i < recordFiles.length; i++) {
                Date lastModDate = new Date(recordFiles[i].lastModified());
                //save also seconds
                DateFormat formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String strDate = formattedDate.format(lastModDate);
                float size = recordFiles[i].length();
                String formatSize = "";
                // Sizes under 1 MiB are shown in KB and larger ones in MB, both with two decimals.
                // For example, 1536 bytes gives 1.50 KB and 3145728 bytes gives 3.00 MB.
                if (size < 1024 * 1024.0f) {
                    float sizeF = size / 1024.0f;
                    formatSize = df.format(sizeF) + " KB";
                } else {
                    float sizeF = size / (1024.0f * 1024.0f);
                    formatSize = df.format(sizeF) + " MB";

                }
                // recordItems is the adapter's backing list, so items added here appear after the
                // adapter has already been set.
                recordItems.add(new RecordItem(recordFiles[i].getName(), strDate,
                        formatSize));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        // Multiple-choice modal mode starts the action mode on a long press. The listener below
        // mirrors each check into the adapter's selection.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The position indexes recordItems directly. This holds because the list has no
                    // header or footer.
                    File file = new File(recordDirectory + "/"
                            + ((RecordItem) recordItems.get(position)).getFileName());
                    Uri contentUri = null;
                    // From Android N on, file URIs may not be passed to other apps, so a
                    // FileProvider content URI is used with a read grant. The authority string has
                    // to match the provider declared for the app; older versions take a plain file
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        contentUri = FileProvider.getUriForFile(context,
                                "com.bratedex.app.spainphrases.fileProvider", file);
                    } else {
                        contentUri = Uri.fromFile(file);
                    }
                    intent.setDataAndType(contentUri, "audio/*");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when no activity can handle the audio intent or the file cannot be
                    // mapped to a URI.
                    AppUtils.showMessage(context, "No app can play this recording");
                }
            }
        });
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {
                // Update the title in the CAB and the adapter's selection
                mode.setTitle(listView.getCheckedItemCount() + " Selected");
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB
                switch (item.getItemId()) {
                    case R.id.actionDelete:

                        // Walks the selected positions from the highest key down, so removing an
                        // item only affects positions above it, which are already handled. With
                        // selections 1 and 3, item 3 goes first and item 1 is still at index 1.
                        SparseBooleanArray checked = adapter.getSelectedIds();
                        for (int i = checked.size() - 1; i >= 0; i--) {
                            if (checked.valueAt(i)) {
                                RecordItem record = (RecordItem) adapter
                                        .getItem(checked.keyAt(i));
                                File file = new File(AppUtils
                                        .getRecordDirectory(context).toString()
                                        + "/"
                                        + ((RecordItem) recordItems.get(checked.keyAt(i))).getFileName());
                                if (file.exists()) {
                                    // A file that is missing or fails to delete stays in the list.
                                    if (file.delete()) {
                                        adapter.removeItem(record);
                                    }
                                }
                            }
                        }
                        // Finishing the mode calls onDestroyActionMode, which clears the adapter's
                        // selection.
                        mode.finish(); // Action picked, so close the CAB

                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode
                        .getMenuInflater();
                inflater.inflate(R.menu.ub_menu_context_list_record, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clear the adapter's selection when the CAB is removed
                adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            finish();

        } else if (id == R.id.deleteButton) {
            new AlertDialog.Builder(this)
                    .setTitle("Delete All Record files")
                    .setMessage("Are you sure you want to delete ALL record file?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                File dir = new File(recordDirectory);
                                // Deletes every entry in the directory's listing, not only the
                                // ones the record filter shows, and then empties the adapter.
                                if (dir.isDirectory()) {
                                    String[] children = dir.list();
                                    for (int i = 0; i < children.length; i++) {
                                        new File(dir, children[i]).delete();
                                    }
                                }

                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
