package com.oblalio.holachat.blacklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.holder.BlacklistItemHolder;
import com.oblalio.holachat.blacklist.model.BlacklistItem;

import java.util.List;

/**
 * 黑名单adapter
 */
public class BlacklistAdapter extends BaseAdapter {

	private List<BlacklistItem> items;
	private Context context;
	private LayoutInflater inflater;

	public BlacklistAdapter(final Context context, final List<BlacklistItem> items) {
		this.context = context;
		// Keeps the caller's list reference rather than a copy. Changes made by the activity
		// appear after notifyDataSetChanged.
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public BlacklistItem getItem(final int position) {
		return items.get(position);
	}

	public void setItems(final List<BlacklistItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(final int position) {
		// The id is the position, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {
		BlacklistItemHolder holder;
		// Recycled rows reuse the holder stored in the view's tag instead of looking views up
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.blacklist_item, viewGroup, false);
			holder = new BlacklistItemHolder(context, view);
			view.setTag(holder);
		} else {
			holder = (BlacklistItemHolder) view.getTag();
		}

		holder.bind(getItem(position));

		return view;
	}

}
