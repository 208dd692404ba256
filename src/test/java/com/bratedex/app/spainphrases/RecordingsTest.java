/*
 * Tests for the screen that lists recorded files, opened from the main menu. record creates a file
 * of an exact size in the record directory with a fixed modification time that differs only in the
 * second, so each test controls the order. label renders one adapter row and reads a text through
 * PhraseCardTest.text. The tests cover opening a recording in a player through a content URI,
 * newest-first order with date and size labels, deleting selected rows through the list's action
 * mode, and deleting all files after confirmation.
 */
package com.bratedex.app.spainphrases;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.YourRecordFilesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

import app.phrase.AppUtils;

import static com.bratedex.app.spainphrases.PhraseCardTest.idle;
import static com.bratedex.app.spainphrases.PhraseCardTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private final Application app = (Application) TestSupport.context();
    /**
     * The same directory the screen lists, so files made here show up as rows.
     */
    private final File folder = AppUtils.getRecordDirectory(app);
    private Activity activity;
    private ListView list;

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    /** A recording last changed on 5 March 2024 at 14:07:second. */
    private File record(String name, long size, int second) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file an exact size without writing any content.
            out.setLength(size);
        }
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 5, 14, 7, second);
        // Only the second changes between files, so a higher second means a newer file.
        file.setLastModified(time.getTimeInMillis());
        return file;
    }

    private void openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_records);
        activity = Robolectric.buildActivity(YourRecordFilesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(0);
        list = activity.findViewById(R.id.listView);
    }

    private String label(int position, int id) {
        // A null convertView makes the adapter build a fresh row, which shows the adapter's
        // current state.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** A selected row is drawn activated: its background turns to the highlight. */
    private void assertSelectedRows(boolean... selected) {
        for (int position = 0; position < selected.length; position++) {
            assertEquals(selected[position], list.getAdapter().getView(position, null, list).isActivated());
        }
    }

    @Test
    public void tappingARecordingOpensItInAPlayer() throws Exception {
        record("Hola_.m4a", 100, 0);
        openFromMainMenu();
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/*", intent.getType());
        assertEquals("content://com.bratedex.app.spainphrases.fileProvider/record/Hola_.m4a", intent.getData().toString());
        // The mask checks that the read-grant bit is set, whatever other flags are there.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void newestFirstWithDateAndSizeInKbOrMb() throws Exception {
        record("old.m4a", 2048, 1);
        record("new.m4a", 1536, 9);
        record("mid.m4a", 1024 * 1024, 5);
        // The .txt file is left out, so the list shows three rows.
        record("notes.txt", 10, 20);
        openFromMainMenu();
        assertEquals(3, list.getCount());
        assertEquals("new.m4a", label(0, R.id.recordName));
        assertEquals("05/03/2024 14:07:09", label(0, R.id.recordDate));
        // 1536 / 1024 gives 1.50 KB, 1048576 bytes give 1.00 MB, and 2048 bytes give 2.00 KB.
        assertEquals("1.50 KB", label(0, R.id.recordSize));
        assertEquals("mid.m4a", label(1, R.id.recordName));
        assertEquals("1.00 MB", label(1, R.id.recordSize));
        assertEquals("old.m4a", label(2, R.id.recordName));
        assertEquals("2.00 KB", label(2, R.id.recordSize));
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndDeleteAllTheRest() throws Exception {
        // Seconds 3, 2 and 1 order the rows a, b, c, so positions 0 and 2 are a and c.
        File first = record("a.m4a", 10, 3);
        File kept = record("b.m4a", 10, 2);
        File last = record("c.m4a", 10, 1);
        openFromMainMenu();
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        assertSelectedRows(true, false, true);
        // The list keeps its action mode in a private field, which is read by reflection so the
        // delete item can be run directly.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.actionDelete, 0);
        idle(0);
        assertFalse(first.exists());
        assertFalse(last.exists());
        assertTrue(kept.exists());
        assertEquals(1, list.getCount());
        assertEquals("b.m4a", label(0, R.id.recordName));
        // After deleting, no row stays selected.
        assertSelectedRows(false);

        // The delete button asks for confirmation first; the positive button removes every
        // remaining file, and the empty view then shows.
        activity.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, folder.list().length);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
