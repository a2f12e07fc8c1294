package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.pay.bean.ProductBean;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists pay products as selectable cards. The selected flag lives on each ProductBean, and the
 * adapter mirrors it in selectedPosition.
 */
public class PayInfoAdapter extends RecyclerView.Adapter<PayInfoAdapter.PayInfoViewHolder> {

	private List<ProductBean> payItems = new ArrayList<ProductBean>();

	/**
	 * Index of the item last known as selected. It starts at 1 until a bound item reports itself
	 * selected, and it must be a valid index of payItems whenever a click arrives.
	 */
	private int selectedPosition = 1;

	private Activity activity;
	private LayoutInflater inflater;
	private OnItemSelectListener listener;
	private String companyLabel="";

	public PayInfoAdapter(Activity activity, List<ProductBean> payItems) {
		this.activity = activity;
		this.payItems = payItems;
		this.inflater = LayoutInflater.from(activity);
		companyLabel=activity.getResources().getString(R.string.pay_company_money);
		DensityUtil.showToast(R.string.vip_moneytv);
	}

	@Override
	public int getItemCount() {
		return payItems == null ? 0 : payItems.size();
	}

	@Override
	public void onBindViewHolder(PayInfoViewHolder holder, int index) {
		// Both branches set every background and text colour because recycled holders keep the
		// previous item's look. Binding a selected item also records its index, so the click
		// handler knows which flag to clear.
		if (payItems.get(index).isSelected()) {
			selectedPosition = index;
			// The background variant follows whether tips exist, matching the tips row that is
			// shown or hidden below.
			if (TextUtils.isEmpty(payItems.get(index).getTopTips())) {
				holder.itemLayout.setBackgroundResource(R.drawable.vip_select_payinfo_item_notips_select_bg);
			} else {
				holder.itemLayout.setBackgroundResource(R.drawable.vip_select_payinfo_item_select_bg);
			}
			holder.monthsText.setTextColor(activity.getResources().getColor(R.color.white));
			holder.unitText.setTextColor(activity.getResources().getColor(R.color.white));
			holder.companyText.setTextColor(activity.getResources().getColor(R.color.white));
			holder.moneyText.setTextColor(activity.getResources().getColor(R.color.white));
		} else {
			if (TextUtils.isEmpty(payItems.get(index).getTopTips())) {
				holder.itemLayout.setBackgroundResource(R.drawable.vip_select_payinfo_item_notips_white_bg);
			} else {
				holder.itemLayout.setBackgroundResource(R.drawable.vip_select_payinfo_item_white_bg);
			}
			holder.monthsText.setTextColor(activity.getResources().getColor(R.color.color_999999));
			holder.companyText.setTextColor(activity.getResources().getColor(R.color.color_333333));
			holder.unitText.setTextColor(activity.getResources().getColor(R.color.color_333333));
			holder.moneyText.setTextColor(activity.getResources().getColor(R.color.color_999999));
		}
		holder.monthsText.setText(payItems.get(index).getName());
		holder.unitText.setText(payItems.get(index).getUnit());
		// Shows the label, the formatted average price, a slash and the period; the total line
		// below uses the same label.
		holder.companyText.setText(companyLabel+ChatUtils.formatPercent(payItems.get(index).getFeePoint())+"/"+payItems.get(index).getTag());
		holder.moneyText.setText(companyLabel+ChatUtils.formatPercent((payItems.get(index).getUnit())));
		if (TextUtils.isEmpty(payItems.get(index).getTopTips())) {
			holder.tipsLayout.setVisibility(View.GONE);
		} else {
			holder.tipsLayout.setVisibility(View.VISIBLE);
			holder.tipsText.setText(payItems.get(index).getTopTips());
		}
		// The listener captures the index at bind time, so a click reports the position this
		// holder was last bound to.
		holder.itemLayout.setOnClickListener(new PayItemClickListener(payItems.get(index), index));
	}

	@Override
	public PayInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PayInfoViewHolder(inflater.inflate(R.layout.vip_select_payinfo_item, parent, false));
	}

	class PayInfoViewHolder extends RecyclerView.ViewHolder {
		private View itemLayout;
		private TextView monthsText;
		private TextView companyText;
		private TextView moneyText;
		private TextView unitText;

		private View tipsLayout;
		private TextView tipsText;

		public PayInfoViewHolder(final View itemView) {
			super(itemView);
			itemLayout = itemView.findViewById(R.id.payinfo_item_relat);
			itemLayout = itemView.findViewById(R.id.payinfo_item_linear);
			monthsText = (TextView) itemView.findViewById(R.id.payinfo_months_tv);
			companyText = (TextView) itemView.findViewById(R.id.payinfo_company_tv);
			moneyText = (TextView) itemView.findViewById(R.id.payinfo_money_tv);
			unitText = (TextView) itemView.findViewById(R.id.payinfo_unit_tv);
			tipsLayout = itemView.findViewById(R.id.payinfo_tips_linear);
			tipsText = (TextView) itemView.findViewById(R.id.payinfo_tips_tv);
		}

	}

	class PayItemClickListener implements View.OnClickListener {
		ProductBean payInfo;
		int position;

		public PayItemClickListener(ProductBean payInfo, int position) {
			this.payInfo = payInfo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, clicks change nothing, since selection flags are only moved
			// when someone will be told.
			if (listener != null) {
				payItems.get(selectedPosition).setSelected(false);
				payItems.get(position).setSelected(true);
				selectedPosition = position;
				listener.onItemSelected(payInfo, position);
			}
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	// 位置选中时的监听接口
	public interface OnItemSelectListener {
		public void onItemSelected(ProductBean payInfo, int position);
	}
}
