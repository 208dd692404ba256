/*
 * Draws one AnswerRecord per row of the list and reuses recycled rows. The layout id given to the
 * constructor is inflated for every new row, so whatever layout is passed must hold all four views
 * that getView looks up.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.spainphrases.R;

import java.util.List;

import model.AnswerRecord;

/**
 * The answers of a practice round: question, given and expected answer, and a right or wrong mark.
 * The row layout (list_phrase_layout or row_practice) holds the same views.
 */
public class PhraseListAdapter extends ArrayAdapter<AnswerRecord> {

    /**
     * Stored so getView can inflate the row itself rather than rely on ArrayAdapter's default
     * binding of a single TextView.
     */
    private final int layoutId;

    public PhraseListAdapter(Context context, int layoutId, List<AnswerRecord> records) {
        super(context, layoutId, records);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. A recycled row has all four views
        // overwritten below, so no values from its earlier item remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        AnswerRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.answerQuestion)).setText(record.getQuestion());
        ((TextView) convertView.findViewById(R.id.answerGiven)).setText(record.getGivenAnswer());
        ((TextView) convertView.findViewById(R.id.answerExpected)).setText(record.getExpectedAnswer());
        ((ImageView) convertView.findViewById(R.id.answerResult)).setImageResource(
                record.isCorrect() ? R.drawable.ic_answer_right : R.drawable.ic_answer_wrong);
        return convertView;
    }
}
