/*
 * Lists the online-time options, showing a check mark on rows whose bean has selected equal to 1.
 * The activity is used only to inflate row views, and the list passed in is read directly, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.oblalio.holachat.setting.online.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.OnlineTimeBean;

import java.util.List;

/**
 * Rows of the online-time options; the row whose bean is selected shows the check mark.
 */
public class OnlineTimeAdapter extends BaseAdapter {

	private Activity activity;
	private List<OnlineTimeBean> dataList;

	public OnlineTimeAdapter(Activity activity, List<OnlineTimeBean> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	/**
	 * The first selected row, or -1 when none is.
	 */
	public int getSelectedPosition() {
		// Scans in order, so when several beans are marked selected the lowest position wins.
		int size = getCount();
		for (int i = 0; i < size; i++) {
			if (dataList.get(i).getSelected() == 1) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public OnlineTimeBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view is given; a recycled row gets both its
			// text and its mark set again below.
			convertView = LayoutInflater.from(activity).inflate(R.layout.onlinetime_item, parent, false);
		}
		OnlineTimeBean bean = dataList.get(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.onlinetime_item_name_tv);
		ImageView checkImage = (ImageView) convertView.findViewById(R.id.onlinetime_item_check_iv);
		nameText.setText(bean.getName());
		// INVISIBLE rather than GONE keeps the mark's space, so names line up in checked and
		// unchecked rows.
		checkImage.setVisibility(bean.getSelected() == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
