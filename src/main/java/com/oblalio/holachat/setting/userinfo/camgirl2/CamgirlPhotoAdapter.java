package com.oblalio.holachat.setting.userinfo.camgirl2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 视频主播个人主页适配器
* @ClassName: CamgirlPhotoAdapter.java
* @Description: 视频主播个人主页适配器
*/

public class CamgirlPhotoAdapter extends CommonAdapter {
	
	
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	/**
	 * Side length in pixels of each square photo cell.
	 */
	private int imageSize = 0;
	
	
	
	public  CamgirlPhotoAdapter(Context context, int layoutId,
            List mDatas) {
		super(context, layoutId, mDatas);
		// Corner radius for the rounded displayer, 5dp converted to pixels.
		int roundedSize = DensityUtil.dpToPx(5.0F);
		
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.uil_failure);
		builder.showImageForEmptyUri(R.color.uil_failure);
		builder.showImageOnFail(R.color.uil_failure);
		builder.displayer(new RoundedBitmapDisplayer(roundedSize));
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions = builder.build();
		imageLoader = ImageLoader.getInstance();
		
		// Three columns with 10dp spacing counted three times. For example, a 1080px screen at 3x
		// density gives (1080 - 90) / 3 = 330px.
		imageSize = (ImageUtils.screenWidth - DensityUtil.dpToPx(10.0F) * 3) / 3;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		return super.onCreateViewHolder(parent, viewType);
	}
	@Override
	protected void convert(ViewHolder holder, Object object , final int position) {

		UserPicBean item=(UserPicBean) object;
		LinearLayout linear = (LinearLayout) holder.getView(R.id.camgirl_photo_item_linear);	
		ImageView imgView = (ImageView) holder.getView(R.id.camgirl_item_img);	
		
		// Assumes the image's parent is a LinearLayout. The cell is forced square at imageSize.
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) imgView.getLayoutParams();
		params.width = imageSize;
		params.height = imageSize;
		imgView.setLayoutParams(params);
		
		
		if (!TextUtils.isEmpty(item.getPicUrl())) {
			// Requests a resized image matching the cell size.
			String mImageUrl = ImageUtils.buildResizedUrlWithMode(item.getPicUrl(), imageSize,imageSize,0);
			imageLoader.displayImage(mImageUrl, imgView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			imgView.setVisibility(View.VISIBLE);
		}else{
			// Photos without a URL stay INVISIBLE so the grid keeps its spacing.
			imgView.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
	
	 
}
