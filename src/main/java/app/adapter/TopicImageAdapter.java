/*
 * Shows a list of strings as rows that pair each label with a topic icon picked by row position.
 * getView inflates the row layout given at construction only when no view is recycled, keeps its
 * label and icon in a ViewHolder stored as the view's tag, and then fills both from items and
 * imageResIds for the requested position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

import app.phrase.FontCache;

import java.util.ArrayList;

public class TopicImageAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList items;
    int layoutId;
    // icon drawable for each list position
    int[] imageResIds = {
            R.drawable.topic_01, R.drawable.topic_02, R.drawable.topic_03, R.drawable.topic_04, R.drawable.topic_05,
            R.drawable.topic_06, R.drawable.topic_07, R.drawable.topic_08, R.drawable.topic_09, R.drawable.topic_10,
            R.drawable.topic_11, R.drawable.topic_12, R.drawable.topic_13, R.drawable.topic_14, R.drawable.topic_15,
            R.drawable.topic_16, R.drawable.topic_17, R.drawable.topic_18, R.drawable.topic_19, R.drawable.topic_20
};
    public TopicImageAdapter(Context context, int layoutId, ArrayList items) {
        super(context, layoutId, items);
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }
    /**
     * Casts the stored element, so every element of items must be a String or this throws
     * ClassCastException.
     */
    @Override
    public String getItem(int position){
        return (String) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The id is just the position, so it follows the row's place in the list rather than the item
     * itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The context passed to the constructor must be an Activity, because its inflater is
            // reached through this cast.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            convertView = layoutInflater.inflate(layoutId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.topicLabel);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.topicIcon);
            // The typeface is set only when a row is first inflated; a recycled row keeps it, so
            // it is not set again on each bind.
            viewHolder.label.setTypeface(FontCache.get(context, "fonts/RobotoCondensed-Bold.ttf"));
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String category = (String) items.get(position);
        if (category != null ) {
            viewHolder.label.setText(category);
        }
        // The icon is taken by position, so the list must hold no more entries than the 20
        // drawables in imageResIds.
        viewHolder.icon.setImageResource(imageResIds[position]);
        return convertView;
    }
    private class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
