/*
 * Turns each cursor row into a bookmark row. newView inflates the layout and bindView fills both
 * text views, then hides one of them. The display setting is read again on every bind, so a
 * changed setting shows on rows bound afterwards.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

import app.phrase.PrefsHelper;

/**
 * Bookmarked phrases. "pref_display_lang" picks what a row shows: 0 the Spanish text, 1 the
 * translation, 2 (the default) both. The cursor needs the columns es and the language code.
 */
public class PhraseCursorAdapter extends CursorAdapter {

    /**
     * Names the cursor column read for the translation line, so it must match a column the cursor
     * returns.
     */
    private final String language;

    /**
     * The cursor comes before the context here, the reverse of the CursorAdapter order it is
     * passed on in.
     */
    public PhraseCursorAdapter(Cursor cursor, Context context, String language, int flags) {
        super(context, cursor, flags);
        this.language = language;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_bookmark, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView spanishText = (TextView) view.findViewById(R.id.bookmarkSpanish);
        TextView translationText = (TextView) view.findViewById(R.id.bookmarkTranslation);
        spanishText.setText(cursor.getString(cursor.getColumnIndex("es")));
        // Both texts are always set, even one that is hidden next, so a later change of the
        // setting needs no re-query.
        translationText.setText(cursor.getString(cursor.getColumnIndex(language)));

        int display = PrefsHelper.getInt(context, "pref_display_lang", 2);
        // Example: display 1 hides the Spanish line and keeps the translation. Any value other
        // than 0 or 1 leaves both visible.
        spanishText.setVisibility(display == 1 ? View.GONE : View.VISIBLE);
        translationText.setVisibility(display == 0 ? View.GONE : View.VISIBLE);
    }
}
