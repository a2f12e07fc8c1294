package com.oblalio.holachat.home.header.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.nim.avchatkit.common.util.OfficialUtil;
import com.netease.nim.avchatkit.common.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.setting.bean.PlaceholderBean;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.view.CustomViewPager;
import com.oblalio.holachat.view.DotLayout;
import com.oblalio.holachat.pay.billing.PayNavigator;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;
import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;

import java.util.List;

/** The Account information Holder of personal Fragment. */
public class UserInfoHeaderHolder {
    private Activity activity;
    private View rootView;

    private ImageView headImage;
    private TextView nameText;
    private TextView versionText;
    private TextView gemstoneText;
    private ImageView vipBadge;
    private View moreMemberDot;
    private TextView vipText;
    private ImageView onlineImage;

    private CustomViewPager bannerPager;
    private DotLayout bannerDots;
    private BannerPagerAdapter bannerAdapter;

    private LinearLayout vipLayout;
    private LinearLayout addStoryLayout;
    private LinearLayout editInfoLayout;
    private LinearLayout moreLayout;
    private ViewGroup totalLayout;
    private LinearLayout headTotalLayout;
    private RelativeLayout gemstoneIconLayout;
    private LinearLayout gemstoneAddLayout;
    private RelativeLayout titleGroupLayout; // 高度设为状态栏的高度
    private String lastHeadUrl = "";

    private int headSize = 0;       // the image size for headImage
    private UserInfoBean userInfo;
    private TextView idText;
    private boolean isCamgirl = false;

    /**
     * The view and adapter arguments are not stored. rootView stays null until getView inflates
     * it, so getView must run before bind.
     */
    public UserInfoHeaderHolder(Activity activity, View view, UserInfoListAdapter adapter) {
        this.activity = activity;

        // Default image options.
        headSize = DensityUtil.dpToPx(128.0F);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.head_defualt_icon).showImageForEmptyUri(R.drawable.head_defualt_icon).showImageOnFail(R.drawable.head_defualt_icon);
        builder.imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.build();
    }

    /**
     * Runs on every bind. Each call replaces the previous listeners on these views.
     */
    private void setClickListeners() {

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userInfo is read at click time, so this opens the user bound most recently.
                if (userInfo != null) {
                    Navigator.openUserDetail(activity, userInfo.getUserId());
                }
            }
        });
        totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginHelper.loginIfNeeded(activity, 0);
            }
        });
        headTotalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        gemstoneIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCamgirl is set by bindUserInfo; camgirl accounts do not open the pay screen.
                if (!isCamgirl) {
                    PayNavigator.openWemePay(activity, AppConstants.FROM_PROFILE);
                }
            }
        });

        // More Location.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrokerNavigator.openMoreManager(activity);
            }
        });

        // AddStory Location.
        addStoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrokerNavigator.openStoryManager(activity);
            }
        });

        // Edit Information Location.
        editInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUpdateUserInfo(activity);
            }
        });
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //vip 用户打开 MyVip；否则，买vip
                if (UserInfoBean.isUserVip()) {
                    Navigator.openMyVip(activity);
                } else {
                    Broadcasts.sendPayVipGoToMyVip(1,true);
                }
            }
        });
    }

    /**
     * Every view used by bind and setClickListeners is looked up here, once, right after
     * inflation.
     */
    private void findViews() {
        titleGroupLayout = rootView.findViewById(R.id.user_info_title_group_relat);
        ImageView addStoryCover = rootView.findViewById(R.id.user_head_cover_img);
        headImage = rootView.findViewById(R.id.user_info_head_img);// Find the user head image.
        nameText = rootView.findViewById(R.id.user_info_name_tv);
        totalLayout = rootView.findViewById(R.id.user_info_total_relat);
        headTotalLayout = rootView.findViewById(R.id.user_info_head_total_linear);
        View exitEmptyView = rootView.findViewById(R.id.user_info_exit_empty_view);
        vipBadge = rootView.findViewById(R.id.user_info_head_vip_tv);
        versionText = rootView.findViewById(R.id.user_info_version_tv);// the version text.
        moreLayout = (LinearLayout) rootView.findViewById(R.id.user_info_head_more_linear);// the More button.
        addStoryLayout = rootView.findViewById(R.id.user_info_head_addstory_linear);// the add story button.
        editInfoLayout = rootView.findViewById(R.id.user_ifno_editinfo_linear);// the edit info button.
        gemstoneText = rootView.findViewById(R.id.user_info_gemstone_tv);
        gemstoneIconLayout = (RelativeLayout) rootView.findViewById(R.id.user_head_gemstone_icon_relate);
        gemstoneAddLayout = (LinearLayout) rootView.findViewById(R.id.user_info_gemstone_add_linear);

        bannerPager = (CustomViewPager) rootView.findViewById(R.id.user_head_select_viewpage);

        bannerDots = rootView.findViewById(R.id.user_head_banner_dotLayout);

        vipLayout = (LinearLayout) rootView.findViewById(R.id.user_my_hold_vip_linear);
        vipText = (TextView) rootView.findViewById(R.id.user_my_hold_vip_tv);
        moreMemberDot = rootView.findViewById(R.id.user_info_head_more_member_point);
        onlineImage = (ImageView) rootView.findViewById(R.id.user_head_online_img);
        idText = (TextView) rootView.findViewById(R.id.user_info_id_tv);

        // Set the Application version.
        versionText.setText(activity.getResources().getString(R.string.my_user_version_tv) + AppConstants.VERSION_MAJOR + "."
                + AppConstants.VERSION_MINOR + "." + AppConstants.VERSION_PATCH + "." + AppConstants.VERSION_BUILD);

        // The title group is resized only when the status bar height is known and the activity is
        // in the foreground; otherwise it keeps its layout height. The LinearLayout params assume
        // a LinearLayout parent.
        if (BaseActivity.statusBarHeight != 0) {
            if (BaseActivity.isForeground && titleGroupLayout != null) {
                titleGroupLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, BaseActivity.statusBarHeight);
                titleGroupLayout.setLayoutParams(params);
            }
        }

    }

    /**
     * 绑定头像和用户名
     */
    private void bindUserInfo() {

        loadHeadImage(userInfo.getHeadSmallUrl());

        if (UserInfoBean.isOfficial(activity)) {
            nameText.setCompoundDrawablePadding(ScreenUtil.dip2px(6.0F));
            nameText.setCompoundDrawables(null, null, OfficialUtil.getOfficialLogoBitmap(activity), null);
        }
        // With a birthday the name reads as nickname, comma, age, for example "Anna, 24"; without
        // one it is the nickname alone.
        if (TextUtils.isEmpty(userInfo.getBirthday())) {
            nameText.setText(userInfo.getNickname());
        } else {
            String age = AgeCalculator.calculateAge(userInfo.getBirthday());
            nameText.setText(userInfo.getNickname() + ", " + age);
        }

        // Camgirl accounts show the coin count but hide the add-gemstone button.
        if (UserInfoBean.isCamgirl(userInfo.getUserType())) {
            isCamgirl = true;
            gemstoneText.setText(DeviceUtils.formatCount(userInfo.getTotalTreasureCoin()) + "");
            gemstoneAddLayout.setVisibility(View.GONE);
        } else {
            isCamgirl = false;
            gemstoneText.setText(DeviceUtils.formatCount(userInfo.getTotalTreasureCoin()) + "");
            gemstoneAddLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The head-image loader.
     */
    private void loadHeadImage(String headSmallUrl) {
        if (!UrlBuilder.isHttpUrl(headSmallUrl) || lastHeadUrl.equals(headSmallUrl)) {
            return;
        }

        String picUrl = ImageUtils.buildResizedUrlWithMode(headSmallUrl, headSize, headSize, 0);
        ImageLoaderHelper.displayHeadIcon(headImage, picUrl, true, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {

            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                // Only a completed load records the URL, so a failed load leaves lastHeadUrl
                // unchanged and is tried again on the next bind.
                lastHeadUrl = uri;
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

            }

        });
    }

    /**
     * Builds the pager only once. After the adapter exists, later calls, even with different
     * banners, change nothing. A null or empty list builds nothing.
     */
    private void bindBanner(List<BannerBean> banners) {
        if (bannerAdapter == null && banners != null && banners.size() > 0) {
            // Banner images are requested at 250dp by 142dp.
            bannerAdapter = new BannerPagerAdapter(activity, banners,
                    DensityUtil.dpToPx(250.0F),
                    DensityUtil.dpToPx(142.0F));

            int bannerCount = banners == null ? 0 : banners.size();
            bannerDots.setDots(bannerCount, 0, R.drawable.user_pager_point_nomal, R.drawable.user_pager_point_choose);

            bannerPager.setAdapter(bannerAdapter);

            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual page onto a dot. With 3 banners, page 7 selects dot 1.
                    int count = position % bannerCount;
                    bannerDots.setCurrentIndex(count);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

            });
        }

    }

    /**
     * The View of UserInfoList Header.
     */
    @SuppressLint("InflateParams")
    public View getView(Context context) {
        // Inflates only once. Later calls return the same view and ignore the context passed in.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.user_info_list_item_view, null);
            findViews();
        }
        return rootView;
    }

    /**
     * Bind information to View.
     *
     * @param user the UserInfoBean.
     */
    public void bind(UserInfoBean user, PlaceholderBean settings, List<BannerBean> banners) {
        // Requires getView to have run first, since every view used below is found in findViews.
        this.userInfo = user;
        //MoreTab 待处理信息提示气泡
        if (ChatUtils.hasUnreadNotifications(activity)) {
            moreMemberDot.setVisibility(View.VISIBLE);
        } else {
            moreMemberDot.setVisibility(View.GONE);
        }

        //更新在线状态图标显示
        if ("not_ok".equals(PrefUtil.getString(activity, "DISTURBCHECKBOX_STATUE_KEY"))) {
            onlineImage.setVisibility(View.GONE);
        } else {
            onlineImage.setVisibility(View.VISIBLE);
        }

        if (this.userInfo != null) {
            idText.setText(this.userInfo.getUserId() + "");
            bindUserInfo();

            // Vip Badge.
            if ("1".equals(this.userInfo.getVip())) {
                vipBadge.setVisibility(View.VISIBLE);
            } else {
                vipBadge.setVisibility(View.GONE);
            }

        } else {
            headImage.setImageResource(R.drawable.head_defualt_icon);
            nameText.setText("");
        }

        if (UserInfoBean.isUserVip()) {
            vipText.setText(activity.getResources().getString(R.string.my_hold_vip));
        } else {
            vipText.setText(activity.getResources().getString(R.string.my_hold_vip));
        }

        // bind the banners.
        bindBanner(banners);

        setClickListeners();
    }

}
