/*
 * Feeds a ListView with one row per message from three parallel lists of sender, subject and date
 * strings, where position i in each list describes the same message.
 */
package norvino.tempemail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class EmailListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter keeps the caller's lists rather than copies, so all three must stay the same
     * length. The count comes from senders alone, and a shorter subjects or dates list would throw
     * in getView.
     */
    private final List<String> senders, subjects, dates;

    EmailListAdapter(Context context, List<String> senders, List<String> subjects, List<String> dates) {
        this.context = context;
        this.senders = senders;
        this.subjects = subjects;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return senders.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and all three text fields are overwritten, so no text
        // from an earlier position survives.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.email_row, parent, false);
        ((TextView) row.findViewById(R.id.row_sender)).setText(senders.get(position));
        ((TextView) row.findViewById(R.id.row_subject)).setText(subjects.get(position));
        ((TextView) row.findViewById(R.id.row_time)).setText(dates.get(position));
        return row;
    }
}
