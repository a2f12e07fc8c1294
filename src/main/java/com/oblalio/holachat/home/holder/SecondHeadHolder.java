package com.oblalio.holachat.home.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.CamgirlPage;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.adapter.HomeSectionAdapter2;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.view.glorious.GloriousRecyclerView;

import app.api.Navigator;

import java.util.ArrayList;
import java.util.List;

public class SecondHeadHolder {

    /**
     * Holds headImage1 to headImage3 in order so that loadImages can index them; its length of 3
     * matches the limit in loadImages.
     */
    private ImageView[] headImages = new ImageView[3];
    private ImageView headImage1, headImage2, headImage3;
    private GloriousRecyclerView rankingRecycler;
    private LinearLayout moreLayout;
    private TextView moreText;

    private View view;
    private Activity activity;
    private View rankingBgView;

    private HomeSectionAdapter2 rankingAdapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private int imageSize = 0;


    private List<CamgirlPage> items = new ArrayList<>();
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeNavigator.openFindMoreIfVip(activity);
        }
    };


    public SecondHeadHolder(Activity activity) {
        this.activity = activity;
        // The view is inflated with the application context, while the activity is kept for
        // navigation and the ranking adapter.
        Context context = activity.getApplicationContext();
        view = LayoutInflater.from(context).inflate(R.layout.second_headview_layout, null, false);
        // 38 dp in pixels, used as the requested width and height of the resized cover URLs.
        imageSize = DensityUtil.dpToPx((float) 38.0);
        initViews();
        bindMoreClick();
        initImageOptions();
    }


    private void bindMoreClick() {
        rankingBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openRanking(activity);
            }
        });
    }

    private void initViews() {
        rankingBgView = view.findViewById(R.id.second_head_ranking_bg_layout);
        headImage1 = (ImageView) view.findViewById(R.id.head_imageV1);
        headImage2 = (ImageView) view.findViewById(R.id.head_imageV2);
        headImage3 = (ImageView) view.findViewById(R.id.head_imageV3);

        rankingRecycler = (GloriousRecyclerView) view.findViewById(R.id.head_glorious_recyclerView);
        moreLayout = (LinearLayout) view.findViewById(R.id.seocnd_head_global_more_linear);
        moreText = (TextView) view.findViewById(R.id.seocnd_head_global_more_tv);

        headImages[0] = headImage1;
        headImages[1] = headImage2;
        headImages[2] = headImage3;

        LinearLayoutManager glm2 = new LinearLayoutManager(activity);
        rankingRecycler.setLayoutManager(glm2);

    }

    private void initImageOptions() {
        imageLoader = ImageLoader.getInstance();
        // The options are built once for each holder and shared by every head image.
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.head_defualt_icon);
            builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            builder.showImageOnFail(R.drawable.head_defualt_icon);


            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);

            // 图片加载到ImageView时的加载样式
            builder.displayer(new RoundedBitmapDisplayer(100));

            displayOptions = builder.build();
        }
    }


    public View getView() {
        return view;
    }

    public void setData(List<CamgirlPage> data) {

        // The entries are copied into items, and the ranking adapter is given items, never the
        // caller's list.
        items.clear();
        items.addAll(data);
        if (rankingAdapter == null) {
            rankingAdapter = new HomeSectionAdapter2(activity, items);
            rankingRecycler.setAdapter(rankingAdapter);
        } else {
            rankingAdapter.setData(items);
            rankingAdapter.notifyDataSetChanged();
        }

        // When data is empty, the more row keeps the visibility it had before.
        if (items != null && items.size() > 0) {

            CamgirlPage camgirlPage = null;
            for (int i = 0; i < data.size(); i++) {
                CamgirlPage cp = data.get(i);
                if (cp != null && cp.getTag() != null) {
                    // The tag id is compared as text, so it matches whether the id is numeric or a
                    // string. The first section with id 0 decides the more row.
                    if ("0".equals("" + cp.getTag().getId())) {
                        camgirlPage = cp;
                        break;
                    }
                }
            }


            // The more row is shown only when that section reports more items; clicking it calls
            // HomeNavigator.openFindMoreIfVip.
            if (camgirlPage != null && camgirlPage.isHasMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreText.setText(camgirlPage.getTips());
                moreLayout.setOnClickListener(moreClickListener);
            } else {
                moreLayout.setVisibility(View.GONE);

            }
        }

    }



    public void loadImages(List<CamgirlInfo> images) {
        if (images != null && images.size() > 0) {
            // At most three covers are shown. With fewer than three images, the remaining slots
            // keep what they showed before.
            for (int i = 0; i < images.size() && i < 3; i++) {
                CamgirlInfo info = images.get(i);
                if (!TextUtils.isEmpty(info.getFirstCover())) {
                    String url = ImageUtils.buildResizedUrlWithMode(info.getFirstCover(), imageSize, imageSize, 0);
                    // The tag holds the last URL loaded into the view, so an unchanged cover is
                    // not reloaded each time refreshContent runs.
                    if (!url.equals(headImages[i].getTag())) {
                        this.imageLoader.displayImage( url, headImages[i], displayOptions);
                        headImages[i].setTag(url);
                    }
                } else {
                    headImages[i].setImageResource(R.color.color_eaeaea);
                    // The tag is cleared so that a later cover URL for this slot is always loaded.
                    headImages[i].setTag("");
                }
            }
        }
    }


}
