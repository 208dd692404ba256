package app.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Group rows of the Review table, which have the same columns as the practice table.
 */
public class ReviewCursorAdapter extends PhraseCursorAdapter2 {

    public ReviewCursorAdapter(Context context, Cursor cursor, int flags) {
        // Layout and binding come unchanged from PhraseCursorAdapter2.
        super(context, cursor, flags);
    }
}
