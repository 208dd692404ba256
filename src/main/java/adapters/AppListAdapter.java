/*
 * Fills one row per AppItem with its icon, title and description, reusing recycled rows and
 * inflating the given layout only when none is offered.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

import java.util.List;

import models.AppItem;

/**
 * Offered apps with icon, title and description.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {

    /**
     * Kept so getView inflates this layout itself, which must hold the appIcon, appTitle and
     * appDescription views.
     */
    private final int layoutId;

    public AppListAdapter(Context context, int layoutId, List<AppItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row gets all three views overwritten below, so nothing from its previous
            // item stays visible.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        AppItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.appIcon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.appTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.appDescription)).setText(item.getDescription());
        return convertView;
    }
}
