package adapters;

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
 * Review rows. While "pref_PREF_DISPLAY_IN_REVIEWES" is true (the default) a row shows the Spanish
 * text and the tip popup the translation; otherwise the other way round. The checked row is
 * highlighted by the row background, which follows the list's activated state.
 */
public class ReviewAdapter extends CursorAdapter {

    private final String language;

    /**
     * The group does not change how a row is drawn; the cursor already holds its rows.
     */
    public ReviewAdapter(Context context, Cursor cursor, String language, int group) {
        // Flags 0 registers no content observer, so new data needs a new cursor.
        super(context, cursor, 0);
        this.language = language;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_review, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read on every bind, so a toggled setting applies to the rows bound after it.
        String column = PrefsHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEWES", true) ? "es" : language;
        TextView text = (TextView) view.findViewById(R.id.reviewText);
        // Non-breaking spaces become ordinary spaces, so the text can wrap there.
        text.setText(cursor.getString(cursor.getColumnIndex(column)).replace("\u00a0", " "));
    }
}
