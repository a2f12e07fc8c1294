package com.oblalio.holachat.setting.say.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.SayConfItemBean;

import java.util.List;

/**
 * Shows each SayConfItemBean's content as one row. It holds the caller's list itself, so edits to
 * that list show only after notifyDataSetChanged.
 */
public class SayItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private List<SayConfItemBean> items;

	public SayItemAdapter(Activity activity,List<SayConfItemBean> beans) {
		this.activity = activity;
		inflater=LayoutInflater.from(activity);
		items=beans;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return items==null?0:items.size();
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
        ViewHolder holder;
        // Rows are inflated once and then recycled; the holder kept in the tag avoids repeating
        // findViewById on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.say_item, parent, false);
            holder.text=(TextView) convertView.findViewById(R.id.say_item_tv);
            holder.line=convertView.findViewById(R.id.say_item_line_relat);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(items.get(position).getContent());
    
        return convertView;
	}
	
    class ViewHolder {
    	private TextView text;
    	private View line;
    }

}
