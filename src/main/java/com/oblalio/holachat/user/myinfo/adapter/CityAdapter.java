package com.oblalio.holachat.user.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.user.bean.CamgirlDetail;
import com.oblalio.holachat.user.myinfo.holder.CityItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list reference and does not copy it. A null list is reported as zero rows.
 */
public class CityAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<CamgirlDetail> cities = new ArrayList<CamgirlDetail>();
	
	public CityAdapter(Context context, List<CamgirlDetail> cities) {
		super();
		this.context = context;
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cities == null?0:cities.size();
	}

	@Override
	public CamgirlDetail getItem(int index) {
		return cities.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItemHolder holder = null;
		// A convertView without a holder tag is not reused, and a fresh row is inflated instead.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CityItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.find_city_item, parent, false);
			holder = new CityItemHolder(context, convertView);
			convertView.setTag(holder);
		}
		if (holder != null) {
			CamgirlDetail   cityDetail = getItem(position);
			if (cityDetail != null) {
				holder.bindUser(cityDetail);
			}
		}
		return convertView;
	}
	
	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setCities(List<CamgirlDetail> cities){
		this.cities=cities;
	}

}
