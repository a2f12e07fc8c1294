package com.oblalio.holachat.setting.hola.adapter;


import deviceinfo.util.DeviceUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import app.api.ChatUtils;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.setting.bean.TimestampedTextBean;
import com.oblalio.holachat.setting.bean.UserDetailBean;
import com.oblalio.holachat.setting.hola.fragament.HolaInfoNotifyFragment;
import com.oblalio.holachat.user.format.DateUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one level-0 notification row from a UserDetailBean. Content comes from getContent, the link
 * from getUrlLink, the result colour from getResultColor and the right-hand title from
 * getRightTopTitle.
 */
public class HolaInfoViewHolder {

    private View itemLayout;// 整个控件的背景布局
    private TextView timeView;// 时间
    private ImageView headImage;// 头像
    private TextView nameView;// 用户名
    private TextView rightTitleView;// 右侧标题
    private TextView descriptionView;// 功能描述信息
    private TextView resultView;// 审核后结果
    private TextView contentView;// 内容
    private ListView contentListView;// 内容
    private View emptyView;// 分割线
    private HolaContentAdapter listAdapter;
    private int imageWidth, imageHeight;
    private Activity activity;
    private UserDetailBean infoBean;

    public HolaInfoViewHolder(Activity activity, View contentView) {
        this.activity = activity;
        // The avatar is requested at 30dp square, converted to pixels for the resize URL.
        imageWidth = DeviceUtils.dpToPx(activity, 30.0F);
        imageHeight = DeviceUtils.dpToPx(activity, 30.0F);
        bindViews(contentView);
    }

    /**
     * The listener reads infoBean when the tap happens, so it opens the link of the most recently
     * bound bean.
     */
    private void bindJumpClick() {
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
        itemLayout = convertView.findViewById(R.id.holainfo_item_linear);
        timeView = (TextView) convertView.findViewById(R.id.holainfo_item_time_tv);
        headImage = (ImageView) convertView.findViewById(R.id.holainfo_item_head_img);
        nameView = (TextView) convertView.findViewById(R.id.holainfo_item_name_tv);
        rightTitleView = (TextView) convertView.findViewById(R.id.holainfo_item_title_right_tv);
        descriptionView = (TextView) convertView.findViewById(R.id.holainfo_item_description_tv);
        resultView = (TextView) convertView.findViewById(R.id.holainfo_item_result_tv);
        contentView = (TextView) convertView.findViewById(R.id.holainfo_item_content_tv);
        contentListView = (ListView) convertView.findViewById(R.id.holainfo_item_content_listview);
        emptyView = convertView.findViewById(R.id.holainfo_item_empty30_tv);
        return convertView;
    }

    /**
     * An empty URL skips loading entirely, and the view keeps whatever it showed before.
     */
    private void loadHeadImage(final String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            final String url = ImageUtils.buildResizedUrlWithMode(imageUrl, imageWidth, imageHeight, 0);
            ImageLoaderHelper.displayHeadIcon(headImage, url, true, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    view.setTag(imageUri);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * A null bean leaves the row exactly as it was last bound.
     */
    public void bindData(UserDetailBean infoBean) {
        if (infoBean == null) {
            return;
        }
        this.infoBean = infoBean;
        String timeLanguage = DateUtils2.formatRelativeTime(infoBean.getNotifyTime(), ServerTimeManager.getInstance(activity).getServerTimeMillis(), 2);
        timeView.setText(timeLanguage);
        UserInfoBean userInfo = infoBean.getUserInfo();
        String headImg = "";
        String nickName = "";
        if (userInfo != null) {
            // A cached UserInfoBean in the fragment's static userInfoMap takes precedence over the
            // one embedded in the notification.
            if (HolaInfoNotifyFragment.userCache.get(userInfo.getUserId()) != null) {
                userInfo = HolaInfoNotifyFragment.userCache.get(infoBean.getUserInfo().getUserId());
            }
            headImg = userInfo.getHeadSmallUrl();
            nickName = userInfo.getNickname();
        } else {
            // With no user info, the name line shows the top-left title. The "" + prefix turns a
            // null into the text "null".
            nameView.setText("" + infoBean.getLeftTopTitle());
        }
        // 功能描述片段
        descriptionView.setText("" + infoBean.getDescription());
        // 审核后返回的结果
        resultView.setText("" + infoBean.getResult());

        if (!TextUtils.isEmpty(infoBean.getRightTopTitle())) {
            rightTitleView.setText("" + infoBean.getRightTopTitle());
            rightTitleView.setVisibility(View.VISIBLE);
        } else {
            rightTitleView.setVisibility(View.GONE);
        }

        // Only statuses 1, 2, 24, 25, 26, 27 and 28 use the list path. All other statuses show
        // getContent as plain text.
        int status = infoBean.getNotifyType();
        // 这些状态的内容是key/value的JSON数组，用列表显示
        if ((status == 26) || (status == 27) || (status == 25) || (status == 24) || (status == 28) || (status == 1) || (status == 2)) {
            contentView.setVisibility(View.GONE);
            contentListView.setVisibility(View.VISIBLE);
            // Statuses 1, 26 and 27 hide the spacer below the list. Statuses 2, 24, 25 and 28 show
            // it.
            if ((status == 1) || (status == 26) || (status == 27)) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            try {
                List<TimestampedTextBean> items = new ArrayList<TimestampedTextBean>();
                if (!TextUtils.isEmpty(infoBean.getContent())) {
                    JSONArray jsonArray = new JSONArray(infoBean.getContent());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            TimestampedTextBean bean = new TimestampedTextBean();
                            bean.setTitle(jsonObject.optString("key"));
                            if ((status == 26) || (status == 27) || (status == 25) || (status == 24) || (status == 28) || (status == 1) || (status == 2)) {
                                // 第二项的值是时间
                                if (i == 1) {
                                    // The entry at index 1 is read as a number, which
                                    // HolaContentAdapter formats as relative time when it is
                                    // nonzero. Every other entry keeps its value as text.
                                    bean.setTime(jsonObject.optLong("value"));
                                } else {
                                    bean.setValue(jsonObject.optString("value"));
                                }
                            } else {
                                bean.setValue(jsonObject.optString("value"));
                            }
                            items.add(bean);
                        }
                    }
                }
                listAdapter = new HolaContentAdapter(activity, items);
                LayoutParams lParams = contentListView.getLayoutParams();
                lParams.width = LayoutParams.MATCH_PARENT;
                // Each row is budgeted 25dp, and 5dp is taken off once. For example, 3 items give
                // 3 × 25 − 5 = 70dp, converted to pixels.
                lParams.height = items.size() * DensityUtil.dpToPx(25f) - DensityUtil.dpToPx(5f);
                contentListView.setLayoutParams(lParams);
            } catch (Exception e) {
                e.printStackTrace();
                listAdapter = new HolaContentAdapter(activity, new ArrayList<TimestampedTextBean>());
            }

            contentListView.setAdapter(listAdapter);
        } else {

            contentListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(infoBean.getContent())) {
                contentView.setText(infoBean.getContent());
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        // Only rows that carry a link get a click listener.
        if (!TextUtils.isEmpty(infoBean.getUrlLink())) {
            bindJumpClick();
        } else {
            itemLayout.setOnClickListener(null);
        }
        // The avatar is shown only when the head URL is non-empty.
        if (!TextUtils.isEmpty(headImg)) {
            headImage.setVisibility(View.VISIBLE);
            // 名字
            nameView.setText(nickName);
            loadHeadImage(userInfo.getHeadSmallUrl());
        } else {
            headImage.setVisibility(View.GONE);
            if (userInfo != null) {
                nameView.setText(nickName);
            }
        }
        String colorString = infoBean.getResultColor();
        if (TextUtils.isEmpty(colorString)) {
            colorString = "#333333"; // 默认颜色
        }
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        resultView.setTextColor(Color.parseColor(ChatUtils.ensureHashPrefix(colorString)));

    }
}
