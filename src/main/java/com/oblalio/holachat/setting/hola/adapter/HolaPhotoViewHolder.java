package com.oblalio.holachat.setting.hola.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.setting.bean.UserDetailBean;
import com.oblalio.holachat.view.YuanJiaoImageView;
import deviceinfo.util.DeviceUtils;

/**
 * Binds one level-1 row: a banner image from getUrlPic, the time, footer text from getLeftBottomTitle,
 * and a link from getUrlLink.
 */
public class HolaPhotoViewHolder {

    private View itemLayout;// 整个控件的背景布局
    private TextView timeView;// 时间
    private YuanJiaoImageView photoView;// 配图
    private TextView footerView;// 底部文字
    private ImageView nextView;// 下一步标志
    private UserDetailBean infoBean;
    private Activity activity;
    private int imageWidth, imageHeight;

    public HolaPhotoViewHolder(Activity activity, View contentView) {
        this.activity = activity;
        // The banner spans the screen width minus 30dp and is 115dp tall. For example, a 1080px
        // screen at 3x density gives 1080 − 90 = 990 by 345 px.
        imageWidth = ImageUtils.screenWidth - DensityUtil.dpToPx(30.0F);
        imageHeight = DensityUtil.dpToPx(115.0F);
        bindViews(contentView);
    }

    /**
     * The listener reads infoBean when the tap happens, so a recycled holder opens the link of its
     * current bean.
     */
    private void bindClick() {
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WebInfoBean linkBean = new WebInfoBean();
                linkBean.setGotoUrl(infoBean.getUrlLink());
                HomeNavigator.openWebView(activity, linkBean, 4);
            }
        });
    }

    private View bindViews(View convertView) {
        itemLayout = convertView.findViewById(R.id.holaphoto_item_linear);
        // This reuses the time view id from the info row layout.
        timeView = (TextView) convertView.findViewById(R.id.holainfo_item_time_tv);
        photoView = (YuanJiaoImageView) convertView.findViewById(R.id.holaphoto_img);
        footerView = (TextView) convertView.findViewById(R.id.holapfoot_tv);
        nextView = (ImageView) convertView.findViewById(R.id.holaphoto_next_img);
        return convertView;
    }

    public void bindData(UserDetailBean infoBean) {
        this.infoBean = infoBean;
        String timeLanguage = DeviceUtils.formatChatTime(infoBean.getNotifyTime(), ServerTimeManager.getInstance(activity).getServerTimeMillis());
        timeView.setText(timeLanguage);

        final String photoUrl = ImageUtils.buildResizedUrlWithMode(infoBean.getUrlPic(), imageWidth, imageHeight, 0);

        ImageLoaderHelper.displayImage(photoView, photoUrl, true, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        // The arrow shows whenever a link is present.
        if (!TextUtils.isEmpty(this.infoBean.getUrlLink())) {
            nextView.setVisibility(View.VISIBLE);
        } else {
            nextView.setVisibility(View.GONE);
        }
        // The click listener is attached only when footer text exists, so the link alone does not
        // make the row clickable.
        if (!TextUtils.isEmpty(this.infoBean.getLeftBottomTitle())) {
            footerView.setText("" + this.infoBean.getLeftBottomTitle());
            bindClick();
        } else {
            footerView.setText("");
            itemLayout.setOnClickListener(null);
            itemLayout.setClickable(false);
        }
    }
}
