/*
 * Lists rows of the Review table through ReviewCursorAdapter and opens ReviewPhraseActivity for a
 * tapped row, passing its _id as group along with its flag. onCreateView queries and binds the
 * list. onResume queries again once the database copy has finished, swaps the new cursor into the
 * adapter, and then closes the one it replaced. The fragment owns phraseCursor and closes it in
 * onDestroy, and it fetches database once from PhraseDatabase.
 */
package app.fragment;

import android.content.Intent;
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

import com.bratedex.app.spainphrases.Activity.ReviewPhraseActivity;
import com.bratedex.app.spainphrases.R;

import java.io.File;

import app.adapter.ReviewCursorAdapter;
import app.phrase.AppUtils;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

public class ReviewFragment extends Fragment {

    Cursor phraseCursor;
    ReviewCursorAdapter reviewAdapter;
    SQLiteDatabase database = null;
    String query = "SELECT * FROM  Review ";
    Cursor clickedCursor;

    public static ReviewFragment newInstance() {
        ReviewFragment fragment = new ReviewFragment();
        return fragment;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // At this point only the current cursor is still open, since each refresh closes the one
        // it replaced.
        if(phraseCursor!=null && !phraseCursor.isClosed()) {
            phraseCursor.close();
            phraseCursor = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        File sdCard = new File(AppUtils.getAppDir(getActivity()).toString());
        File verb_v1 = new File(sdCard.toString() + "/spainphrases_v1");
        // The refresh needs both the copy-finished preference and the spainphrases_v1 file in the
        // app directory; if either is missing, the list keeps the onCreateView cursor.
        if(PrefsHelper.getBoolean(getActivity(), "pref_finish_copy_db_new_andoid_8_20171023ES", false)) {
            if(verb_v1.exists()) {
                try {
                    if(database==null){
                        database = PhraseDatabase.getInstance().getDatabase(getActivity());
                    }
                    // Swap first, then close: swapCursor leaves the old cursor open, and closing
                    // it before the swap would leave the adapter reading a closed cursor.
                    Cursor oldCursor = phraseCursor;
                    phraseCursor = database.rawQuery(query,null);
                    phraseCursor.moveToFirst();
                    if(reviewAdapter==null) {
                        reviewAdapter = new ReviewCursorAdapter(getActivity(), phraseCursor, 0);
                    }else{
                        reviewAdapter.swapCursor(phraseCursor);
                    }
                    if(oldCursor != null && !oldCursor.isClosed()) {
                        oldCursor.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public ReviewFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ListView typeList = (ListView) view.findViewById(R.id.typeList);
        try{
            if (database == null) {
                database = PhraseDatabase.getInstance().getDatabase(getActivity());
            }
            phraseCursor = database.rawQuery(query,null);
            if (phraseCursor != null) {

                // An empty result skips moveToFirst but still binds the adapter, so the list shows
                // no rows.
                if(phraseCursor.getCount()>0) {
                    phraseCursor.moveToFirst();
                }
                if(reviewAdapter==null){
                    reviewAdapter = new ReviewCursorAdapter(getActivity(),phraseCursor,0);
                } else {
                    // A recreated view reuses the adapter, which closes its old cursor.
                    reviewAdapter.changeCursor(phraseCursor);
                }
                typeList.setAdapter(reviewAdapter);
                typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        // Reading the columns or starting the activity can throw, and the catch
                        // keeps a failed tap from ending the screen.
                        try{
                            // The adapter hands back its cursor placed on the tapped row, so the
                            // reads below take that row's values.
                            clickedCursor = (Cursor) parent.getItemAtPosition(position);
                            int typeId=clickedCursor.getInt(clickedCursor.getColumnIndex("_id"));
                            int flag=clickedCursor.getInt(clickedCursor.getColumnIndex("flag"));
                            Intent _Intent=new Intent(getActivity(), ReviewPhraseActivity.class);
                            Bundle B = new Bundle();
                            B.putInt("group", typeId);
                            B.putInt("flag", flag);
                            _Intent.putExtras(B);
                            startActivity(_Intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
            // Hides the keyboard on any touch and returns false, so the list still scrolls and
            // handles clicks.
            typeList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideKeyboard(getActivity());
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

}
