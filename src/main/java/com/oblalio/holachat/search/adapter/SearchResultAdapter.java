package com.oblalio.holachat.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.search.holder.SearchItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the caller's own list. It keeps the reference, so the owner edits the list and
 * then calls notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {

	private List<CamgirlInfo> items = new ArrayList<>();
	private Activity activity;
	private LayoutInflater inflater;

	public SearchResultAdapter(Activity activity, List<CamgirlInfo> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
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
		SearchItemHolder holder = null;

		// Rows are recycled. A holder is made once per inflated view, kept as its tag and re-bound
		// for each position it shows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_item, parent, false);
			holder = new SearchItemHolder(activity, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchItemHolder) convertView.getTag();
		}

		holder.bind(items.get(position), position);

		return convertView;
	}
}
