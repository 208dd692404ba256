/*
 * Builds the grammar topic list from the grammar_topics string array, numbering each entry, and
 * shows it through TopicImageAdapter. The theme preference decides between the light and dark
 * layouts. Tapping a row opens StudyPhraseActivity with a group number derived from the row
 * position, and touching the list hides the soft keyboard.
 */
package app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bratedex.app.spainphrases.Activity.StudyPhraseActivity;
import com.bratedex.app.spainphrases.R;

import java.util.ArrayList;

import app.adapter.TopicImageAdapter;
import app.phrase.AppUtils;

public class GrammarFragment extends Fragment {

    private ArrayList phraseList;
    ListView topicList;
    public TopicImageAdapter topicAdapter;
    SQLiteDatabase database = null;
    String query = "SELECT * FROM  grammar ";
    Cursor cursor = null;
    String language = "en";
    public static GrammarFragment newInstance() {
        GrammarFragment fragment = new GrammarFragment();

        return fragment;
    }


    public GrammarFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        language = prefs.getString("language_preference", "en");//set english as default if there is no preference value
        if(language.toLowerCase().equals("es")){
            language = "en";
        }
        // Theme value 2 picks the dark fragment and row layouts; any other value, including the
        // default 1, picks the light ones.
        String theme = prefs.getString("theme_preference_updated", "1");
        View view;
        if(theme.equals("2")){
            view = inflater.inflate(R.layout.fragment_grammar_dark, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_grammar, container, false);
        }
        topicList = (ListView) view.findViewById(R.id.grammarList);

        String[] topicNames = getResources().getStringArray(R.array.grammar_topics);
        phraseList = new ArrayList();
        for (int i = 0; i < topicNames.length; i++) {
            // Each entry gets a two-digit, one-based prefix, so the first name becomes 01.
            // followed by the name, and the tenth becomes 10.
            phraseList.add(String.format("%02d", i+1)+"."+topicNames[i]);
        }
        if(theme.equals("2")){
            // TopicImageAdapter picks icons by position, so the topic array must not be longer
            // than its icon table.
            topicAdapter= new TopicImageAdapter(getActivity(), R.layout.grammar_topic_row_dark, phraseList);
        }else{
            topicAdapter= new TopicImageAdapter(getActivity(), R.layout.grammar_topic_row, phraseList);
        }

        topicList.setAdapter(topicAdapter);
        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Intent _Intent=new Intent(getActivity(), StudyPhraseActivity.class);
                Bundle B = new Bundle();
                int typeId;
                // Positions 0 to 17 pass through unchanged, and from 18 on one is added, so
                // position 18 sends group 19 and position 19 sends group 20.
                if(position>17){
                    typeId=position+1;//group 18 is not listed here
                }else{
                    typeId=position;
                }
                B.putInt("group", typeId);
                _Intent.putExtras(B);
                startActivity(_Intent);
            }
        });
        topicList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                AppUtils.hideKeyboard(getActivity());
                return false;
            }
        });
        return view;
    }

}
