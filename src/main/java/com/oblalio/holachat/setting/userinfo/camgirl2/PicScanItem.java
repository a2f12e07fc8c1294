package com.oblalio.holachat.setting.userinfo.camgirl2;


import com.oblalio.holachat.comm.util.LogUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;

import java.io.File;

/**
 * One removable thumbnail for a local image file. getView builds the view, and the delete button
 * removes it from its LinearLayout parent.
 */
public class PicScanItem {
	private String path;
	private OnPicDeleteListener deleteListener;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	private View itemView, deleteView;
	private ImageView image;

	public PicScanItem(Context con, String path, OnPicDeleteListener listener, String displayName, String dateToken) {
		this.path = path;
		deleteListener = listener;

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.uil_failure);
		builder.showImageForEmptyUri(R.color.uil_failure);
		builder.showImageOnFail(R.color.uil_failure);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// EXACTLY scales the decoded bitmap to the target view size. With ARGB_8888 each pixel
		// takes 4 bytes, so a 500x500 decode holds about 1 MB.
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions = builder.build();

		inflater = LayoutInflater.from(con);
	}

	/**
	 * 绑定删除点击事件
	 */
	private void bindDeleteClick() {
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinearLayout)itemView.getParent()).removeView(itemView);
				if (deleteListener != null) {
					deleteListener.onDelete(path);
				}
			}
		});
	}

	@SuppressLint("InflateParams")
	public View getView() {
		// Each call inflates a new view and overwrites itemView, image and deleteView, so delete
		// acts on the most recently built view.
		itemView = inflater.inflate(R.layout.select_pic_scan_item, null);
		image = (ImageView)itemView.findViewById(R.id.pic_scan_imageV);
		deleteView = itemView.findViewById(R.id.pic_scan_delete_view);
		File file = new File(path);
		if (file.exists()) {
			// Uri.decode turns escapes such as %20 back into plain characters before the URI
			// string reaches the loader.
			ImageLoader.getInstance().displayImage(Uri.decode(Uri.fromFile(file).toString()), image, displayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							LogUtils.logInfo("onLoadingComplete", imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							LogUtils.logInfo("onLoadingFailed", imageUri + ":" + failReason.toString());
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
							LogUtils.logInfo("onLoadingCancelled", imageUri);
						}
					});

		} else {
			// A missing file shows the default picture and starts no load.
			this.image.setImageResource(R.drawable.feed_space_head_img_default_big);
		}
		bindDeleteClick();
		return itemView;
	}

	public interface OnPicDeleteListener {
		void onDelete(String url);
	}

}
