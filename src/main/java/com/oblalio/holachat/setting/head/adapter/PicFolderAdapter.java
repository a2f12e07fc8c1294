package com.oblalio.holachat.setting.head.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.ImageFolder;
import com.oblalio.holachat.setting.head.SelectPicActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists image folders with name, picture count and a thumbnail read from folder.path. The row
 * whose name matches SelectPicActivity.currentFolderName is highlighted.
 */
public class PicFolderAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<ImageFolder> folders;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayOptions;

	public PicFolderAdapter(Context context, ArrayList<ImageFolder> folders, String currentDir) {
		super();
		this.context = context;
		this.folders = folders;
		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.feed_space_head_img_default_big);
		builder.showImageOnFail(R.drawable.feed_space_head_img_default_big);
		builder.showImageOnLoading(R.drawable.feed_space_head_img_default_big);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		displayOptions = builder.build();
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty.
		return folders != null ? folders.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return folders.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FolderViewHolder viewHolder = null;
		ImageFolder folder = folders.get(position);
		if (convertView == null) {
			viewHolder = new FolderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pic_popwindow_item, parent, false);
			viewHolder.folderName = (TextView) convertView.findViewById(R.id.pic_popwindow_item_folder_name);
			viewHolder.picCount = (TextView) convertView.findViewById(R.id.pic_popwindow_item_pic_nums);
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.pic_popwindow_item_imageV);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.pic_popwindow_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderViewHolder) convertView.getTag();
		}
		viewHolder.folderName.setText(folder.fileName);
		viewHolder.picCount.setText(String.valueOf(folder.count));

		// The loader is only called for files that still exist. Missing files show the default
		// drawable instead.
		File file = new File(folder.path);
		if (file.exists()) {
			imageLoader.displayImage("file:///" + folder.path, viewHolder.thumbnail, displayOptions, null);
		} else {
			viewHolder.thumbnail.setImageResource(R.drawable.feed_space_head_img_default_big);
		}

		// selectedFolderName must be non-null here. Both branches set the colour, so a recycled
		// row never keeps an earlier highlight.
		if (SelectPicActivity.currentFolderName.equals(folder.fileName)) {
			viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_efefef));
		} else {
			viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	private class FolderViewHolder {
		public TextView folderName;
		public TextView picCount;
		public ImageView thumbnail;
		public RelativeLayout layout;
	}
}
