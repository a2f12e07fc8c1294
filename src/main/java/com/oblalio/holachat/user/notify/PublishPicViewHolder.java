package com.oblalio.holachat.user.notify;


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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;

import java.io.File;

/**
 * One preview tile for a picked local image. Delete detaches the tile and reports its path.
 */
public class PublishPicViewHolder {
	private int radius = 5;
	private String path;
	private View itemView;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	private ImageView scanImage;
	private View deleteButton;
	private OnDeleteListener listener;

	public PublishPicViewHolder(Context context, String path, OnDeleteListener listener) {
		this.path = path;
		this.listener = listener;
		// Corner radius is 5dp converted to pixels for the rounded displayer.
		this.radius = DensityUtil.dpToPx(5);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.color.uil_failure);
		builder.showImageForEmptyUri(R.color.uil_failure);
		builder.showImageOnFail(R.color.uil_failure);
		builder.displayer(new RoundedBitmapDisplayer(radius));
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		displayOptions = builder.build();
		inflater = LayoutInflater.from(context);
	}

	private void bindDelete() {
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tile must be attached to a LinearLayout. A null parent or another layout
				// type throws here.
				LinearLayout parent = (LinearLayout) itemView.getParent();
				parent.removeView(itemView);
				if (listener != null) {
					listener.onDelete(path);
				}
			}
		});
	}

	@SuppressLint("InflateParams")
	public View getView() {
		// Each call inflates a new view and replaces itemView, so delete acts only on the latest
		// view returned.
		itemView = inflater.inflate(R.layout.msg_publish_pic_item, null);
		scanImage = (ImageView) itemView.findViewById(R.id.msg_scan_img);
		deleteButton = itemView.findViewById(R.id.msg_publish_pic_delete_img);
		File file = new File(path);
		// A missing file shows the default placeholder and starts no load.
		if (file.exists()) {
			// The file URI is decoded before loading, so escaped characters in the path appear as
			// plain text.
			ImageLoader.getInstance().displayImage(Uri.decode(Uri.fromFile(file).toString()), scanImage,
					displayOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							LogUtils.logInfo("onLoadingComplete", imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
						}
					});
		} else {
			scanImage.setImageResource(R.drawable.feed_space_head_img_default_big);
		}
		bindDelete();
		return itemView;
	}

	public interface OnDeleteListener {
		void onDelete(String path);
	}
}
