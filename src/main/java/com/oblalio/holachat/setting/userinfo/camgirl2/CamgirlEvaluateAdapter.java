package com.oblalio.holachat.setting.userinfo.camgirl2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.setting.bean.CamgirlEvaluationBean;
import com.oblalio.holachat.view.CamgirlyGallary;
import deviceinfo.util.DeviceUtils;

import java.util.List;

/**
 * 用户或者视频主播评论、标签列表适配器
 */
public class CamgirlEvaluateAdapter extends BaseAdapter {

	private Activity activity;
	private List<CamgirlEvaluationBean> beans;
	
	private LayoutInflater inflater;
	private int avatarWidth;
	private int avatarHeight;
	/**
	 * 1 lists camgirl evaluations with a time, 2 lists user evaluations. No layout is inflated for
	 * any other value.
	 */
	private int mode;
	
	public CamgirlEvaluateAdapter(Activity activity, List<CamgirlEvaluationBean> beans, int mode){
		this.activity = activity;
		this.beans = beans;
		this.inflater = LayoutInflater.from(activity);
		this.mode = mode;
		
		// The avatar is 30dp square, e.g. 60px at density 2. The same size is used to request the
		// resized URL.
		this.avatarWidth = DeviceUtils.dpToPx(activity, 30.0F);
		this.avatarHeight = DeviceUtils.dpToPx(activity, 30.0F);
	}
	
	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled through the holder stored in the view tag. A row keeps the mode it was
		// created with.
		if (convertView == null){
			holder = new ViewHolder();
			
			// mode 1: camgirl evaluations with time, mode 2: user evaluations
			if (mode == 1){
				convertView = inflater.inflate(R.layout.evaluate_adapter, parent, false);
				// timeTv exists only in mode 1 rows, and it is read only when mode is 1.
				holder.timeTv = (TextView) convertView.findViewById(R.id.evalues_datatime_tv);
			} else if (mode == 2){
				 convertView = inflater.inflate(R.layout.user_evaluate_adapter, parent, false);
			}
			
			holder.gallery = (CamgirlyGallary) convertView.findViewById(R.id.evalues_gamelabel_view);
			holder.avatar = (ImageView) convertView.findViewById(R.id.evalues_head_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.evalues_name_tv);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserInfoBean user = beans.get(position).getUser();
		// With an empty URL no load starts, and the image left by a recycled row is cleared.
		if (!TextUtils.isEmpty(user.getHeadSmallUrl())){
			String imgUrl = ImageUtils.buildResizedUrlWithMode(user.getHeadSmallUrl(), avatarWidth, avatarHeight, 0);
			ImageLoaderHelper.displayHeadIcon(holder.avatar, imgUrl, true, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Tags the avatar with the URI that finished loading.
					view.setTag(imageUri);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
		}
		
		holder.nameTv.setText(user.getNickname());
		
		if (mode == 1){
			String dateText = DeviceUtils.formatChatTime(beans.get(position).getAdate(), ServerTimeManager.getInstance(activity).getServerTimeMillis());
			holder.timeTv.setText(dateText);
		}
		
		
		holder.gallery.setLabels(beans.get(position).getTags());
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView avatar;
		private TextView nameTv;
		private TextView timeTv;
		private CamgirlyGallary gallery;
	}
}
