/*
 * Adapts a list of translation language beans for a ListView, drawing each row as its name, an
 * optional group letter and a check mark. The letter is the bean's initial, upper-cased and
 * compared with the row before, so only the first row of a run of equal initials shows it, and
 * only while showIndex is set. A tap on the name passes the row's list position to the listener.
 */
package com.oblalio.holachat.view.indexlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.gsonbean.TranlateMessageBean;

import java.util.List;

/**
 * List of translation languages grouped by initial: with the index shown, the first row of each
 * initial carries the letter. The selected row is marked; a tap reports the row.
 */
public class IndexListAdapter extends BaseAdapter {

    public interface OnIndexItemSelectedListener {
        void onIndexItemSelected(int position);
    }

    private Context context;
    private List<TranlateMessageBean> list;
    /**
     * List position of the row showing the check mark. The setters only change fields, so the list
     * must be notified before a change shows.
     */
    private int selectedIndex;
    private boolean showIndex = false;
    private OnIndexItemSelectedListener listener;

    public IndexListAdapter(Context context, List<TranlateMessageBean> list, int selectedIndex) {
        this.context = context;
        this.list = list;
        this.selectedIndex = selectedIndex;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnIndexItemSelectedListener(OnIndexItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.index_list_item, parent, false);
            holder = new ViewHolder();
            holder.letterText = (TextView) convertView.findViewById(R.id.index_item_letter_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.index_item_name_tv);
            holder.checkText = (TextView) convertView.findViewById(R.id.index_item_check_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TranlateMessageBean bean = list.get(position);
        // A null initial becomes empty, and an empty initial never shows a letter.
        String initial = bean.getInitial() == null ? "" : bean.getInitial().toUpperCase();
        // The letter heads a group: shown only where the initial changes.
        String previous = position > 0 && list.get(position - 1).getInitial() != null ? list.get(position - 1).getInitial().toUpperCase() : null;
        // Example: initials a, a, b give A on row 0, nothing on row 1 and B on row 2. Row 0 has no
        // previous row, so its letter shows whenever it has one.
        if (showIndex && !TextUtils.isEmpty(initial) && !initial.equals(previous)) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(initial);
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        holder.nameText.setText(bean.getName());
        // INVISIBLE rather than GONE keeps the check's space, so names line up whether or not a
        // row is checked.
        holder.checkText.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        // The listener is set on every bind so a recycled row reports its current position, not
        // the one it was built for. Taps outside the name text are not reported.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndexItemSelected(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView letterText;
        TextView nameText;
        TextView checkText;
    }
}
