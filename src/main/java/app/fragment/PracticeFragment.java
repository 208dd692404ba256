/*
 * Lists rows of the practice table through PhraseCursorAdapter2 and, on a tap, asks which of three
 * practice modes to open for that row. onCreateView runs the query, creates the adapter or gives
 * it the new cursor, and sets up the click and touch handlers. onResume queries again once the
 * database copy has finished, swaps the fresh cursor in, and closes the one it replaced. The
 * fragment owns phraseCursor and closes it in onDestroy, and it fetches database once from
 * PhraseDatabase and reuses it.
 */
package app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.bratedex.app.spainphrases.Activity.Actitivy_Input_Game;
import com.bratedex.app.spainphrases.Activity.Activity_Select_Game;
import com.bratedex.app.spainphrases.Activity.PracticeWithReview;
import com.bratedex.app.spainphrases.R;

import java.io.File;

import app.adapter.PhraseCursorAdapter2;
import app.phrase.AppUtils;
import app.phrase.PhraseDatabase;
import app.phrase.PrefsHelper;

public class PracticeFragment extends Fragment {

    Cursor phraseCursor;
    PhraseCursorAdapter2 phraseAdapter;
    SQLiteDatabase database = null;
    Cursor clickedCursor;
    String query = "SELECT * FROM  practice ";

    public static PracticeFragment newInstance() {
        PracticeFragment fragment = new PracticeFragment();
        return fragment;
    }

    /**
     * verbId and isLiked come from the tapped row's _id and flag columns; whichever mode is chosen
     * passes them on as the group and flag extras.
     */
    private void showModeDialog(int verbId, int isLiked) {
        final String[] mode = {getActivity().getString(R.string.mode_typing),
                getActivity().getString(R.string.mode_multiple_choice),
                getActivity().getString(R.string.mode_practice_review)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.mode_dialog_title));
        builder.setItems(mode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent _Intent;
                // The item index follows the order of the mode array: 0 is typing, 1 is multiple
                // choice and 2 is practice with review.
                switch (item) {
                    case 0:
                        _Intent = new Intent(getActivity(), Actitivy_Input_Game.class);
                        Bundle B = new Bundle();
                        B.putInt("group", verbId);
                        B.putInt("flag", isLiked);
                        _Intent.putExtras(B);
                        startActivity(_Intent);
                        break;
                    case 1:
                        _Intent = new Intent(getActivity(), Activity_Select_Game.class);
                        Bundle B1 = new Bundle();
                        B1.putInt("group", verbId);
                        B1.putInt("flag", isLiked);
                        _Intent.putExtras(B1);
                        startActivity(_Intent);
                        break;
                    case 2:
                        _Intent = new Intent(getActivity(), PracticeWithReview.class);
                        Bundle B2 = new Bundle();
                        B2.putInt("group", verbId);
                        B2.putInt("flag", isLiked);
                        _Intent.putExtras(B2);
                        startActivity(_Intent);
                        break;
                }
                // Any exception from dismiss is swallowed, so the tap handler does not throw from
                // here.
                try{
                    dialog.dismiss();
                }catch (Exception e){

                }

            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    dialog.dismiss();
                }catch (Exception e){

                }

            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public PracticeFragment() {
        // Required empty public constructor
    }
    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only when the copy-finished preference is true and the spainphrases_v1
        // file exists under the app directory; otherwise the cursor from onCreateView stays in
        // use.
        File sdCard = new File(AppUtils.getAppDir(getActivity()).toString());
        File verb_v1 = new File(sdCard.toString() + "/spainphrases_v1");
        if(PrefsHelper.getBoolean(getActivity(), "pref_finish_copy_db_new_andoid_8_20171023ES", false)) {
            if(verb_v1.exists()) {
                try {
                    if (database == null) {
                        database = PhraseDatabase.getInstance().getDatabase(getActivity());
                    }

                    // The old cursor is kept so it can be closed after the adapter has moved to
                    // the new one. swapCursor, unlike changeCursor, leaves closing to the caller,
                    // and closing first would leave the adapter on a closed cursor.
                    Cursor oldCursor = phraseCursor;
                    phraseCursor = database.rawQuery(query,null);
                    phraseCursor.moveToFirst();


                    // The adapter already exists here whenever onCreateView got as far as creating
                    // it, so in that case this path swaps rather than creating.
                    if (phraseAdapter == null) {
                        phraseAdapter = new PhraseCursorAdapter2(getActivity(), phraseCursor, 0);
                    } else {
                        phraseAdapter.swapCursor(phraseCursor);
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
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current cursor is closed here because the swap in onResume closes only the cursor it
        // replaced, never the one left in use.
        if(phraseCursor!=null && !phraseCursor.isClosed()) {
            phraseCursor.close();
            phraseCursor = null;
        }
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
            // A new cursor is queried each time the view is created.
            phraseCursor =  database.rawQuery(query,null);

            if (phraseCursor != null) {
                // moveToFirst runs only when rows exist; an empty result still gets an adapter,
                // and the list simply shows no rows.
                if(phraseCursor.getCount()>0) {
                    phraseCursor.moveToFirst();
                }
                if(phraseAdapter==null) {
                    phraseAdapter = new PhraseCursorAdapter2(getActivity(), phraseCursor, 0);
                } else {
                    // A recreated view reuses the adapter, which closes its old cursor.
                    phraseAdapter.changeCursor(phraseCursor);
                }
                typeList.setAdapter(phraseAdapter);
                typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View v, int position, long id) {
                        // For a cursor adapter, getItemAtPosition returns its cursor moved to that
                        // row, so _id and flag below are read from the tapped row.
                        clickedCursor = (Cursor) parent.getItemAtPosition(position);
                        int typeId=clickedCursor.getInt(clickedCursor.getColumnIndex("_id"));
                        int flag=clickedCursor.getInt(clickedCursor.getColumnIndex("flag"));
                        showModeDialog(typeId,flag);
                    }
                });
            }


            // The touch listener is set even when the query returned null, and returning false
            // keeps scrolling and clicks working.
            typeList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AppUtils.hideKeyboard(getActivity());
                    return false;
                }
            });
        }catch (Exception e) {
            // On any failure while querying or setting up the list, the inflated view is still
            // returned with whatever was set before the exception.
            e.printStackTrace();
        }


        return view;
    }

}
