package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播选择列表
 *
 */
public class CamgirlPickerDialog {
	private Activity activity;
	private Dialog dialog;
	private TextView titleView;
	private View titleRelat;
	private ListView listView;
	private CamgirlAdapter adapter;
	/**
	 * Held by reference, not copied. The adapter is given the current list object on each
	 * show().
	 */
	private List<CamgirlInfo> camgirls = new ArrayList<CamgirlInfo>();
	private String title;
	private OnCamgirlSelectedListener listener;
	/**
	 * -1 highlights no row, since positions start at 0. The adapter reads this field directly, so
	 * a new value shows on the next show().
	 */
	private int selectedIndex = -1;
	public CamgirlPickerDialog(Activity activity){
		this.activity = activity;
	}
	
	private void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * 设置列表数据
	 * @param title
	 * @param camgirls
	 */
	public void setData(String title,List<CamgirlInfo> camgirls, int selectedIndex){
		this.title = title;
		this.camgirls = camgirls;
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * 设置选择回调
	 * @param listener
	 */
	public void setListener(OnCamgirlSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * 显示Dialog
	 */
	public void show(){
		// The dialog is created once and reused, but its content view is re-inflated on every
		// show().
		if(dialog == null){
			dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.broker_data_bottom_dialog, null);
		// Tapping the root, outside the rows and title, dismisses the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		titleRelat = view.findViewById(R.id.menu_title_relat);
		titleView = (TextView)view.findViewById(R.id.menu_title_tv);
		listView = (ListView) view.findViewById(R.id.menu_listview);
		TextView menu_title_tv = (TextView)view.findViewById(R.id.menu_title_tv);
		TextView menu_cannel = (TextView)view.findViewById(R.id.menu_cannel_tv);
		if(adapter == null){
			adapter = new CamgirlAdapter(activity, this.camgirls);
		}else{
			adapter.items = this.camgirls;
			adapter.notifyDataSetChanged();
		}
		titleView.setText(title);
		listView.setAdapter(adapter);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitting the list.
		dialog.getWindow().setLayout(-1,-2);
		// The empty listener makes the title clickable, so taps on it are consumed and never reach
		// the root's dismiss listener.
		titleRelat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	
	class CamgirlAdapter extends BaseAdapter{
		private List<CamgirlInfo> items;
		private Activity activity;
		private LayoutInflater inflater;
		private int size = 0;

		public CamgirlAdapter(Activity activity, List<CamgirlInfo> items){
			this.activity = activity;
			this.items = items;
			inflater = LayoutInflater.from(activity);
			// The same pixel size is used for both width and height of the requested icon.
			size = DensityUtil.dpToPx(25.0F);
		}
		
		@Override
		public int getCount() {
			// A null list shows no rows. The other methods assume a non-null list.
			return items == null ? 0 :items.size();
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
			ViewHolder holder;
			if(convertView == null){ 
				convertView = inflater.inflate(R.layout.broker_anchor_item, parent, false); 
				holder = new ViewHolder();
				holder.itemLayout = convertView.findViewById(R.id.menu_item_relat);
				holder.nameText = (TextView)convertView.findViewById(R.id.menu_name_tv);
				holder.divider = convertView.findViewById(R.id.menu_item_line);
				holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon_img);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			} 
			// Both colors are set because rows are recycled; otherwise a reused row would keep the
			// highlight.
			if (selectedIndex == position) {
				holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_ff6666));
			} else {
				holder.nameText.setTextColor(this.activity.getResources().getColor(R.color.color_666666));
			}
			// Only the last row hides its divider.
			if(items.size() -1 == position){ 
				holder.divider.setVisibility(View.GONE); 
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}


			holder.itemLayout.setBackgroundResource(R.drawable.shape_dialog_center_bg);
			// A new listener on every bind captures the row's current position.
			holder.itemLayout.setOnClickListener(new ItemClickListener(position));
			holder.nameText.setText(items.get(position).getName());

			String url = items.get(position).getHeadSmallUrl();
			url = ImageUtils.buildResizedUrlWithMode(url,size,size,0);
			ImageLoaderHelper.displayHeadIcon(holder.icon, url,true, null);

			return convertView;
		}
		
		class ViewHolder{
			private TextView nameText;
			private ImageView icon;
			private View itemLayout;
			private View divider;
		}
		
		class ItemClickListener implements android.view.View.OnClickListener{
			private int position;
			public ItemClickListener(int position){
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing and the dialog stays open. With one, the
				// dialog is dismissed before the callback runs.
				if(listener != null){
					dismissDialog();
					listener.onSelected(position, items.get(position).getUserId(),items.get(position).getNickname());
				}
			}
		}
	}
	
	public interface OnCamgirlSelectedListener{
		/**
		 * 选择回调
		 * @param position
		 * @param id  
		 * @param name
		 */
		void onSelected(int position, String id, String name);
	}
}
