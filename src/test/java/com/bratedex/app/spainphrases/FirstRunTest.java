/*
 * Robolectric tests of the first-start copy of the phrase database. The first start writes the
 * file spainphrases_v1 in the app directory and sets the COPIED pref, and a later start keeps the
 * edited copy. A start after the file was deleted copies it afresh even though the pref is still
 * set.
 */
package com.bratedex.app.spainphrases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratedex.app.spainphrases.Activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.phrase.AppUtils;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

import static com.bratedex.app.spainphrases.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Pref key that marks the copy as done.
     */
    private static final String COPIED = "pref_finish_copy_db_new_andoid_8_20171023ES";

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void firstStartCopiesTheDatabaseAndSetsThePref() {
        File copy = new File(AppUtils.getAppDir(context()), "spainphrases_v1");
        assertFalse(copy.exists());
        assertFalse(PrefsHelper.getBoolean(context(), COPIED, false));

        SQLiteDatabase database = TestSupport.firstStart();

        assertTrue(copy.exists());
        assertTrue(PrefsHelper.getBoolean(context(), COPIED, false));
        try (Cursor c = database.rawQuery("SELECT count(*), max(_id) FROM Spainphrases", null)) {
            c.moveToFirst();
            // A row count and largest _id both of 1167 show the whole table arrived, with no id
            // beyond the row count.
            assertEquals(1167, c.getInt(0));
            assertEquals(1167, c.getInt(1));
        }
        assertEquals("Hola.", query(database, "SELECT es FROM Spainphrases WHERE _id = 1"));
    }

    @Test
    public void laterStartKeepsTheCopyButReplacesAMissingFile() {
        TestSupport.firstStart();
        // Row 1 is unflagged so a fresh copy can be told apart: the copied data has it flagged, as
        // the last assert shows.
        PhraseDatabase.getInstance().setFlag(1, false);
        TestSupport.closeDatabase();

        // With the pref set and the file present, this start keeps the copy, so row 1 still reads
        // 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        SQLiteDatabase database = PhraseDatabase.getInstance().getDatabase(context());
        assertEquals("0", query(database, "SELECT flag FROM Spainphrases WHERE _id = 1"));

        // The pref is still set, but the file is gone: the next start copies it again.
        database.close();
        // The database is closed before its file is deleted.
        assertTrue(new File(AppUtils.getAppDir(context()), "spainphrases_v1").delete());
        Robolectric.buildActivity(MainActivity.class).setup();
        database = PhraseDatabase.getInstance().getDatabase(context());
        assertEquals("1", query(database, "SELECT flag FROM Spainphrases WHERE _id = 1"));
    }

    private static String query(SQLiteDatabase database, String sql) {
        try (Cursor c = database.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
