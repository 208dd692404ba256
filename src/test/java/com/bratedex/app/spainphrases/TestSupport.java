package com.bratedex.app.spainphrases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratedex.app.spainphrases.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.phrase.PhraseDatabase;

/**
 * Shared test steps. The app keeps one database handle per process, while Robolectric gives each
 * test a new files folder: closeDatabase in @After makes the next test open its own copy.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the app once as a user would, which copies the phrase database on the first run.
     */
    public static SQLiteDatabase firstStart() {
        // Each call builds and starts another MainActivity, and none is destroyed here.
        Robolectric.buildActivity(MainActivity.class).setup();
        return PhraseDatabase.getInstance().getDatabase(context());
    }

    public static void closeDatabase() {
        SQLiteDatabase database = PhraseDatabase.getInstance().getDatabase(context());
        // A null or already closed handle is left alone, so @After may run this even after a test
        // closed the database itself.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
