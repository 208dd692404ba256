package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

/**
 * Group rows (_id, flag) of the practice table. Row 0 is the bookmarked phrases; row n covers the
 * phrase ids 10n-9 to 10n, so _id 3 reads "21 - 30". A flag of 1 shows the flagged icon.
 */
public class PhraseCursorAdapter2 extends CursorAdapter {

    public PhraseCursorAdapter2(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_group, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Read by column name, so the cursor must contain _id and flag, in any order.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        // Any value other than 1, including 0, shows the unfilled flag.
        boolean flagged = cursor.getInt(cursor.getColumnIndex("flag")) == 1;

        TextView rangeText = (TextView) view.findViewById(R.id.groupRange);
        // Row 0 stands for the bookmarked set and has no phrase range.
        if (id == 0) {
            rangeText.setText(context.getString(R.string.bookmarked_phrases));
        } else {
            // _id 1 gives "1 - 10"; _id 12 gives "111 - 120".
            rangeText.setText((id * 10 - 9) + " - " + (id * 10));
        }
        ((ImageView) view.findViewById(R.id.groupFlag)).setImageResource(
                flagged ? R.drawable.ic_main_flagged : R.drawable.ic_flag_unfilled);
    }
}
