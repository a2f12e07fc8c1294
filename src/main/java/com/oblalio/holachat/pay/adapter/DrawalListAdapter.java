package com.oblalio.holachat.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.pay.bean.PayParamsBean;

import java.util.List;

/**
 * ListView adapter for withdrawal records, shown from PayParamsBean fields. Colours and labels are
 * resolved once, in the constructor.
 */
public class DrawalListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PayParamsBean> items;
	private int normalColor;
	private int successColor;
	private int failColor;
	private String gudacoinLabel;
	private String emptyText = "";

	public DrawalListAdapter(Activity activity, List<PayParamsBean> items) {
		super();
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
		this.normalColor = activity.getResources().getColor(R.color.color_333333);
		this.successColor = activity.getResources().getColor(R.color.color_329427);
		this.failColor = activity.getResources().getColor(R.color.color_ff4444);
		this.gudacoinLabel = DensityUtil.getString(R.string.gudacoin_tv);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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

		DrawalViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawal_list_item, parent, false);
			holder = new DrawalViewHolder();
			holder.idText = (TextView) convertView.findViewById(R.id.drawal_item_id_tv);
			holder.dateText = (TextView) convertView.findViewById(R.id.drawal_item_data_tv);
			holder.amountText = (TextView) convertView.findViewById(R.id.drawal_item_mon_tv);
			holder.companyText = (TextView) convertView.findViewById(R.id.drawal_item_company_tv);
			holder.speedText = (TextView) convertView.findViewById(R.id.drawal_item_speed_tv);
			convertView.setTag(holder);
		} else {
			holder = (DrawalViewHolder) convertView.getTag();
		}

		PayParamsBean item = items.get(position);

		// Joining with "" always passes text, so a null field shows as "null".
		holder.idText.setText("" + item.getNonceStr());
		holder.dateText.setText("" + item.getAppId());
		holder.amountText.setText("" + item.getSign());

		// Any pay type but 1 sets empty text, which clears a recycled row's label.
		holder.companyText.setText(item.getPayType() == 1 ? gudacoinLabel : emptyText);

		// Read status 0, 1 and 2 map to the normal, success and fail colours. Other values keep
		// the colour the recycled view already had.
		if (item.getReadStatus() == 0) {
			holder.speedText.setTextColor(this.normalColor);
		} else if (1 == item.getReadStatus()) {
			holder.speedText.setTextColor(this.successColor);
		} else if (2 == item.getReadStatus()) {
			holder.speedText.setTextColor(this.failColor);
		}

		return convertView;
	}

	class DrawalViewHolder {
		private TextView idText;
		private TextView dateText;
		private TextView amountText;
		private TextView companyText;
		private TextView speedText;
	}

}
