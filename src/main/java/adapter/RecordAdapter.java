/*
 * Lists RecordItem rows and keeps a multiple selection keyed by list position, not by item.
 * toggleSelection flips a position and getView shows selected rows as activated. removeSelection
 * drops every mark. Because marks belong to positions, removing an item leaves the marks on the
 * same indices, which may now show other items.
 */
package adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

import java.util.List;

import model.RecordItem;

/**
 * Recording files with name, date and size, plus the positions selected for deletion.
 */
public class RecordAdapter extends ArrayAdapter<RecordItem> {

    private final int layoutId;
    /**
     * Not final, because removeSelection replaces it with a new empty array rather than clearing
     * it.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public RecordAdapter(Context context, int layoutId, List<RecordItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        RecordItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.recordName)).setText(item.getFileName());
        ((TextView) convertView.findViewById(R.id.recordDate)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.recordSize)).setText(item.getSize());
        // An unselected position reads false from the sparse array, so a recycled row that was
        // activated before is reset here.
        convertView.setActivated(selectedIds.get(position));
        return convertView;
    }

    /**
     * Only selected positions are kept, each with the value true.
     */
    public void toggleSelection(int position) {
        if (selectedIds.get(position)) {
            selectedIds.delete(position);
        } else {
            selectedIds.put(position, true);
        }
        // Redraws the visible rows so their activated state follows the change at once.
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy. After removeSelection a caller still holding it keeps
     * the old marks, since the field then points to a new array.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void removeItem(RecordItem item) {
        remove(item);
        // ArrayAdapter.remove already notifies by default; the extra call only redraws again.
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // A fresh array instead of clear(), so earlier references from getSelectedIds are left
        // unchanged.
        selectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
