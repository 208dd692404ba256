package com.bratedex.app.spainphrases.Activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.R;

import app.phrase.LocaleHelper;
import app.phrase.PhraseDatabase;

/**
 * One grammar topic: its name as title and its rows of the grammar table, Spanish beside the
 * chosen language. Opened with "group", the topic number (0 to 17, 19 or 20).
 */
public class StudyPhraseActivity extends AppCompatActivity {

    /**
     * Held so that onDestroy can close it. The list adapter reads from it while the screen is
     * open.
     */
    Cursor cursor;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped before the resources are created, so the title array and the layout use the
        // chosen language.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_phrase);

        // A missing extra gives topic 0.
        int group = getIntent().getIntExtra("group", 0);
        // Topic 18 is not listed, so topics 19 and 20 are names 18 and 19.
        String[] topics = getResources().getStringArray(R.array.grammar_topics);
        TextView title = (TextView) findViewById(R.id.studyTitle);
        // Group 19 reads topics[18] and group 20 reads topics[19]; group 5 reads topics[5].
        title.setText(topics[group <= 17 ? group : group - 1]);

        findViewById(R.id.studyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference", "en");
        // Spanish is the es column itself, so English is shown beside it instead.
        if (language.toLowerCase().equals("es")) {
            language = "en";
        }
        // The language names a column, so it is part of the SQL; the topic is a bound value.
        cursor = PhraseDatabase.getInstance().getDatabase(this).rawQuery(
                "SELECT _id, es, " + language + " FROM grammar WHERE topic = ?",
                new String[]{String.valueOf(group)});

        ListView list = (ListView) findViewById(R.id.studyList);
        // CursorAdapter needs the _id column from the query. es and the language column fill the
        // two views in that order.
        list.setAdapter(new SimpleCursorAdapter(this, R.layout.row_study, cursor,
                new String[]{"es", language}, new int[]{R.id.studySpanish, R.id.studyTranslation}, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips a cursor that was never opened or is already closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
