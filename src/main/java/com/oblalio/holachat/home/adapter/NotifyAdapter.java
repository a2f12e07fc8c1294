package com.oblalio.holachat.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.oblalio.holachat.R;
import com.oblalio.holachat.home.holder.NotifyItemHolder;

import java.util.List;

/**
 * 通知adapter
 */
public class NotifyAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RecentContact> contacts;

	public NotifyAdapter(Context context, List<RecentContact> contacts) {
		this.context = context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public RecentContact getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a contact when the list changes.
		return position;
	}

	/**
	 * This only replaces the list. Callers must call notifyDataSetChanged for the list to redraw.
	 */
	public void setContacts(List<RecentContact> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		NotifyItemHolder holder = null;
		// Rows are recycled: the holder is created once per inflated view, kept in its tag, and
		// rebound to the current contact.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.notify_item_layout, parent, false);
			holder = new NotifyItemHolder(context, contentView);
			contentView.setTag(holder);
		} else {
			holder = (NotifyItemHolder) contentView.getTag();
		}

		holder.bind(getItem(position));

		return contentView;
	}

}
