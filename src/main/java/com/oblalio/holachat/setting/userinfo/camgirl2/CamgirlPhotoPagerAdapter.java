package com.oblalio.holachat.setting.userinfo.camgirl2;


import com.oblalio.holachat.comm.util.LogUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.view.CustomViewPager;

import java.util.List;

/**
 * 视频主播个人主页页头照片墙管理类
 */
public class CamgirlPhotoPagerAdapter extends PagerAdapter {

	private List<CamgirlPhotoBean> photos;	// 主播照片列表
	
	private Context context;	//上下文

	/**
	 * Taken once from the list passed to the constructor and used to wrap pager positions.
	 */
	private int count = 0; // 照片文件个数
	
	public CamgirlPhotoPagerAdapter(Context context,
			List<CamgirlPhotoBean> photos) {
		this.context = context;
		this.photos = photos;

		if (photos != null) {
			count = photos.size();
		}
	}
	
	public List<CamgirlPhotoBean> getPhotos(){
		return photos;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		if (object instanceof View && container instanceof ViewGroup){
			((ViewGroup) container).removeView((View) object);
		}
	}


	@Override
	public int getCount() {

		// Several photos report 8000 pages so swiping appears endless. A single photo gives one
		// page, and an empty list gives none.
		if (photos != null && photos.size() != 0) {
			if (photos.size() == 1) {
				return 1;
			} else
				return 8000;
		} else
			return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Wraps the large page position onto the photo list, e.g. position 4001 with 3 photos
		// gives index 2. count is never 0 here because getCount returns 0 for an empty list.
		final int index = position % count;
		
		// The root of this layout must be an ImageView, because it is cast to one below.
		View itemView = View.inflate(context, R.layout.camgirl_view_photo_adapter, null);
		String imgUrl = ImageUtils.buildResizedUrlWithMode(photos.get(index).getPhotoUrl(),ImageUtils.screenWidth,ImageUtils.headPhotoHeight,4);
		ImageLoaderHelper.displayImage((ImageView)itemView, imgUrl, true, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		});
		itemView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (photos != null && photos.size() > 0) {
					
			        // An alpha below one third is taken to mean the next page is the one on
			        // screen. The index wraps to 0 after the last photo.
			        float alpha = ViewHelper.getAlpha(itemView);	// 根据透明度判断当前显示哪张
			        int realIndex = index;
			        if (alpha < 0.33333334F)
			        	realIndex = index + 1 >= count ? 0 : index + 1;
			        
					CamgirlPhotoBean attachment = photos.get(realIndex);
					
				}
			}
		});
		
		// The page is added only while it has no parent. Otherwise the event is just logged.
		if (itemView.getParent() == null)
			((CustomViewPager)container).addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		else
			LogUtils.logInfo("morgan", "BANNER ALREADY HAS PARENT");
		
		
		return itemView;
	}

	
	
	
}
