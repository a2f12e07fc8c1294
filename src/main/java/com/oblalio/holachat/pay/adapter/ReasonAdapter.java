package com.oblalio.holachat.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.pay.bean.ReasonBean;

import java.util.List;

public class ReasonAdapter extends BaseAdapter {

	private List<ReasonBean> reasons;
	
	private LayoutInflater inflater;
	
	/**
	 * Defaults to the first reason. Callers must call notifyDataSetChanged after setSelectedIndex
	 * for the highlight to move.
	 */
	private int selectedIndex = 0;
	
	private Activity activity;
	public ReasonAdapter(Activity activity,List<ReasonBean> reasons){
		this.activity = activity;
		this.reasons = reasons;
		inflater = LayoutInflater.from(activity);
	}
	
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	@Override
	public int getCount() {
		return reasons==null?0:reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ReasonHolder{
		private TextView reasonText;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReasonHolder holder = null;
		if(convertView==null){
			holder = new ReasonHolder();
			convertView = inflater.inflate(R.layout.pay_cancel_resaon_item, parent,false);
			holder.reasonText = (TextView) convertView.findViewById(R.id.reason_tv);
			convertView.setTag(holder);
		}else{
			holder = (ReasonHolder) convertView.getTag();
		}
		// Both branches set the background and the text colour, because recycled rows keep the
		// previous state.
		if(selectedIndex==position){
			holder.reasonText.setBackgroundResource(R.drawable.pay_details_btn_bg);
			holder.reasonText.setTextColor(activity.getResources().getColor(R.color.white));
		}else{
			holder.reasonText.setBackgroundResource(R.drawable.shape_d9d9d9_bg);
			holder.reasonText.setTextColor(activity.getResources().getColor(R.color.color_666666));
		}
		holder.reasonText.setText(reasons.get(position).getReason());
		return convertView;
	}

}
