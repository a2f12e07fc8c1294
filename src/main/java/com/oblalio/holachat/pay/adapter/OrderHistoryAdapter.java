package com.oblalio.holachat.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.pay.bean.OrderInfoBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView adapter for order history. The order type decides how a row looks: types 1–3 show an
 * amount and a state, and type 4 shows a status text read from the order's JSON param.
 */
public class OrderHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private List<OrderInfoBean> orders = null;
	private LayoutInflater inflater;
	private String gudacoinLabel = "";
	private String closeLabel = "";

	public OrderHistoryAdapter(Activity activity, List<OrderInfoBean> orders) {
		super();
		this.activity = activity;
		this.orders = orders;
		this.inflater = LayoutInflater.from(activity);
		this.gudacoinLabel = activity.getResources().getString(R.string.gudacoin_tv);
		this.closeLabel = activity.getResources().getString(R.string.transaction_close);
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows reuse the holder stored in the view tag, so every field below must be set
		// on each bind.
		HistoryViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weme_pay_history_item, parent, false);
			holder = new HistoryViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.pay_histrory_item_relat);
			holder.nameText = (TextView) convertView.findViewById(R.id.pay_histrory_item_name_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.pay_histrory_item_time_tv);
			holder.amountText = (TextView) convertView.findViewById(R.id.pay_histrory_item_gudacoin_tv);
			holder.statusText = (TextView) convertView.findViewById(R.id.pay_histrory_item_status_tv);
			holder.redDot = convertView.findViewById(R.id.pay_history_readstatus_red_dot);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		OrderInfoBean order = orders.get(position);

		holder.nameText.setText(order.getOrderDescription());
		holder.timeText.setText(order.getOrderTime());

		if (order.getType() == 4) {
			// 提现信息
			holder.amountText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_999999));

			// A parse failure is logged and clears the status text. The row still binds, using
			// the grey colour set above.
			try {
				JSONObject json = new JSONObject(order.getOrderParam());
				String cash_description = json.optString("cash_description");
				// A missing status reads as 0. Only 2 gets the highlight colour; 0 and unknown
				// values stay grey.
				int status = json.optInt("status", 0);
				holder.statusText.setText(cash_description);

				if (1 == status) {
					holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_999999));
				} else if (2 == status) {
					holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_ff6e53));
				} else if (3 == status) {
					holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_999999));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				holder.statusText.setText("");
			}

		} else {

			// A literal-first equals means a null status falls into the closed branch.
			if ("1".equals(order.getOrderStatus())) {
				holder.amountText.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.amountText.setTextColor(activity.getResources().getColor(R.color.color_ff6e53));
				holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_ff6e53));
				holder.statusText.setText(gudacoinLabel);
			} else {
				holder.amountText.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_999999));
				holder.statusText.setText(closeLabel);
			}

			// Types 1 and 3 show as credits and type 2 as a debit. Other types leave the amount
			// text unchanged.
			if (order.getType() == 1 || order.getType() == 3) {
				holder.amountText.setText("+" + order.getGoldCoin());
			} else if (order.getType() == 2) {
				holder.amountText.setText("-" + order.getGoldCoin());
			}
		}

		holder.itemLayout.setOnClickListener(new OrderClickListener(position, order));
		// Only read status 0 shows the dot; any other value hides it.
		if (order.getReadStatus() == 0) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class OrderClickListener implements View.OnClickListener {

		private OrderInfoBean order;

		private OrderClickListener(int position, OrderInfoBean order) {
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			// The bean is changed in place, so the new read state stays in the list. Type 1 opens
			// the detail without marking the order read. Any exception skips the refresh.
			try {
				if (order.getType() == 1) {
					JSONObject json = new JSONObject(order.getOrderParam());
					order.setOrderUuid(json.optString("order_uuid"));
					order.setOrderPayType(json.optInt("pay_type"));
					PayNavigator.openPayDetail(activity, order.getOrderUuid(), 1, order);
				} else if (order.getType() == 2 || order.getType() == 3) {
					// the param is only parsed; invalid JSON skips marking the order as read
					new JSONObject(order.getOrderParam());
					order.setReadStatus(1);
				} else if (order.getType() == 4) {
					JSONObject json = new JSONObject(order.getOrderParam());
					order.setOrderUuid(json.optString("order_uuid"));
					order.setOrderPayType(json.optInt("pay_type"));
					order.setReadStatus(1);
					PayNavigator.openPayDetail(activity, order.getOrderUuid(), 4, order);
				}
				// Redraws the rows so the dot matches the new read status.
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class HistoryViewHolder {
		private RelativeLayout itemLayout;
		private TextView nameText;
		private TextView timeText;
		private TextView amountText;
		private TextView statusText;
		private View redDot;
	}

}
