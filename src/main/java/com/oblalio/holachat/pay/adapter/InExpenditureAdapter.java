package com.oblalio.holachat.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.pay.bean.ExpenditureItemBean;

import java.util.List;

/**
 * Each row gets an ExpenditureItemHolder built with this adapter's viewType, so one adapter
 * instance renders every row in a single display mode.
 */
public class InExpenditureAdapter extends BaseAdapter{
	/**
	 * 上下文
	 */
	private Activity activity;
	/**
	 * 适配器数据
	 */
	private List<ExpenditureItemBean> records;
	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater;
	/**
	 * 展示类型
	 */
	private int viewType;
	public InExpenditureAdapter(Activity activity,int viewType,List<ExpenditureItemBean> records){
		this.activity = activity;
		this.records = records;
		this.viewType = viewType;
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		if(records == null){
			return 0;
		}
		return records.size();
	}
	@Override
	public Object getItem(int position) {
		return records.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpenditureItemHolder holder =  null;
		// The holder is created once per inflated row and kept in the view tag; recycled rows
		// reuse it and are only rebound to the new position.
		if(convertView == null){
			convertView =  inflater.inflate(R.layout.inexpenditure_adapter, parent,false);
			holder =  new ExpenditureItemHolder(activity,viewType,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ExpenditureItemHolder) convertView.getTag();
		}
		holder.bind(records.get(position));
		return convertView;
	}
}
