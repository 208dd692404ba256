/*
 * Robolectric tests of the grammar tab. Its list shows 20 topics, each labelled with a two-digit
 * number, a dot and a name and shown with its topic icon. A tap opens StudyPhraseActivity with a
 * group extra, the topic name as title and 4 rows. openTopic checks the started intent's target
 * and builds the study screen from that intent, so the extras are those MainActivity sent.
 */
package com.bratedex.app.spainphrases;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.Activity.MainActivity;
import com.bratedex.app.spainphrases.Activity.StudyPhraseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrammarTest {

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void tappingATopicListsItsGrammarRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView topics = main.findViewById(R.id.grammarList);
        assertEquals(20, topics.getCount());
        assertEquals("01.Greetings", topics.getItemAtPosition(0));
        assertEquals("10.Directions", topics.getItemAtPosition(9));
        assertEquals("20.Future tense", topics.getItemAtPosition(19));
        View row = topics.getAdapter().getView(0, null, topics);
        assertEquals("01.Greetings", ((TextView) row.findViewById(R.id.topicLabel)).getText().toString());
        ImageView icon = row.findViewById(R.id.topicIcon);
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.topic_01, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Position 18 opens group 19, so a topic's group is not always its position.
        StudyPhraseActivity study = openTopic(main, topics, 18);
        assertEquals(19, study.getIntent().getIntExtra("group", -1));
        assertEquals("Past tense", ((TextView) study.findViewById(R.id.studyTitle)).getText().toString());
        ListView rows = study.findViewById(R.id.studyList);
        assertEquals(4, rows.getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Ayer comí en un restaurante.", ((TextView) first.findViewById(R.id.studySpanish)).getText().toString());
        assertEquals("Yesterday I ate in a restaurant.", ((TextView) first.findViewById(R.id.studyTranslation)).getText().toString());
    }

    /** Theme 2 layouts; every position opens a topic that has rows, under the name it was listed with. */
    @Test
    public void everyTopicOpensItsOwnGroupInTheme2() {
        // The theme and language prefs are written before MainActivity is built, so it starts with
        // theme 2 and French.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit()
                .putString("theme_preference_updated", "2").putString("language_preference", "fr").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView topics = main.findViewById(R.id.grammarList);
        int dark = ContextCompat.getColor(main, R.color.bg_screen_dark);
        // Both the list's parent and each row use the dark screen colour in theme 2.
        assertEquals(dark, ((ColorDrawable) ((View) topics.getParent()).getBackground()).getColor());
        assertEquals(dark, ((ColorDrawable) topics.getAdapter().getView(0, null, topics).getBackground()).getColor());

        List<Integer> groups = new ArrayList<>();
        for (int position = 0; position < 20; position++) {
            StudyPhraseActivity study = openTopic(main, topics, position);
            groups.add(study.getIntent().getIntExtra("group", -1));
            // substring(3) drops the number and dot: "01.Greetings" becomes "Greetings", the
            // expected title.
            assertEquals(((String) topics.getItemAtPosition(position)).substring(3),
                    ((TextView) study.findViewById(R.id.studyTitle)).getText().toString());
            ListView rows = study.findViewById(R.id.studyList);
            assertEquals(4, rows.getCount());
            if (position == 0) {
                View first = rows.getAdapter().getView(0, null, rows);
                // With French chosen, the first topic's first row translates into French.
                assertEquals("Salut, ça va ?", ((TextView) first.findViewById(R.id.studyTranslation)).getText().toString());
            }
        }
        // Positions 0 to 17 open groups 0 to 17, while 18 and 19 open 19 and 20; group 18 is never
        // opened from this list.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 20), groups);
    }

    private static StudyPhraseActivity openTopic(MainActivity main, ListView topics, int position) {
        // The id passed equals the position; the started intent is then taken from MainActivity's
        // queue.
        topics.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyPhraseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StudyPhraseActivity.class, intent).setup().get();
    }
}
