package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.home.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists BannerBean rows with icon, title and link text. The list must not be null, since getCount
 * reads its size directly.
 */
public class MyVipAdapter extends BaseAdapter {

    private List<BannerBean> vipItems = new ArrayList<BannerBean>();
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    public MyVipAdapter(Activity activity, List<BannerBean> list) {
        this.vipItems = list;
        inflater = LayoutInflater.from(activity);
        // Options are built once and shared by every row's image request.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.transparent);
        builder.showImageForEmptyUri(R.color.transparent);
        builder.showImageOnFail(R.color.transparent)
                .imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(true).cacheOnDisk(true);
        // Full color depth at 4 bytes per pixel, so a 100 by 100 icon takes 40,000 bytes.
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.considerExifParams(true);
        displayOptions = builder.build(); // 构建完成

    }


    @Override
    public int getCount() {
        return vipItems.size();
    }

    @Override
    public Object getItem(int position) {
        return vipItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectMode(boolean isSelect) {
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_vip_item_adapter, parent, false);
            holder = new VipViewHolder();
            holder.picImg = (ImageView) convertView.findViewById(R.id.my_vip_item_pic_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.my_vip_item_title_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.my_vip_item_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (VipViewHolder) convertView.getTag();
        }
        // All listener callbacks are empty, so images load without any per-row handling.
        ImageLoader.getInstance().displayImage(vipItems.get(position).getIcon(),holder.picImg,displayOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
        // Concatenation turns the value into a string, and a null title shows as the text null.
        holder.titleTv.setText(""+vipItems.get(position).getTitle());
        holder.contentTv.setText(""+vipItems.get(position).getLink());
        return convertView;
    }

    /**
     * Views are cached in the row tag so findViewById runs only once per inflated row.
     */
    class VipViewHolder {
        private ImageView picImg;
        private TextView titleTv;
        private TextView contentTv;
    }
}
