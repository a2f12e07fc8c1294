package com.oblalio.holachat.user.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

public class TagAdapter extends BaseAdapter {
	
	private Context         context;
	private List<TagBean> tags;
	public TagAdapter(Context context, List<TagBean> data) {
		this.context = context;
		this.tags = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never reached with null.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	     TagViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_cancel_adapter, parent, false);
		    holder = new TagViewHolder();
			holder.titleText =(TextView) convertView.findViewById(R.id.user_cancel_tv);
			convertView.setTag(holder);
		}else {
			holder = (TagViewHolder) convertView.getTag();
		}
		// Text colour is set in both branches because rows are recycled. Otherwise a reused row
		// would keep the previous tag's colour.
		holder.titleText.setText( tags.get(position).getText());
		if(tags.get(position).isSelected()){
			holder.titleText.setTextColor(context.getResources().getColor(R.color.color_54dcc1));
		}else{
			holder.titleText.setTextColor(context.getResources().getColor(R.color.color_9f9f9f));
		}
		return convertView;
	}

	private class TagViewHolder {
		private TextView  titleText;
	}

}
