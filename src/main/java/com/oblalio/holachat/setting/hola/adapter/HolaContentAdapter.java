package com.oblalio.holachat.setting.hola.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.setting.bean.TimestampedTextBean;
import com.oblalio.holachat.user.format.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the key/value pairs inside one notification row. Its height is set by HolaInfoViewHolder
 * from the item count.
 */
public class HolaContentAdapter extends BaseAdapter {

    private Activity activity;
    private List<TimestampedTextBean> items = new ArrayList<TimestampedTextBean>();

    public HolaContentAdapter(Activity activity, List<TimestampedTextBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder = null;
        // Standard holder pattern: views are looked up once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.hola_item_content_adapter, parent, false);
            holder = new ContentViewHolder();
            holder.keyView = (TextView) convertView.findViewById(R.id.holad_item_keycontent_tv);
            holder.valueView = (TextView) convertView.findViewById(R.id.holad_item_valuecontent_tv);
            holder.emptyView = convertView.findViewById(R.id.holad_item_empty_view);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        // The "" + prefix shows a null title as the text "null".
        holder.keyView.setText("" + items.get(position).getTitle());
        // A nonzero time takes precedence and is formatted relative to the server clock. A time of
        // 0 falls back to the text value.
        if (items.get(position).getTime() != 0) {
            holder.valueView.setText(DateUtils2.formatRelativeTime(items.get(position).getTime(), ServerTimeManager.getInstance(activity).getServerTimeMillis()
                    , 1));
        } else {
            holder.valueView.setText("" + items.get(position).getValue());
        }
        // The last row hides its spacer, and all earlier rows show it.
        if (items.size() - 1 == position) {
            holder.emptyView.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ContentViewHolder {
        private TextView keyView;
        private TextView valueView;
        private View emptyView;
    }

}
