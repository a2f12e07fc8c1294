package com.oblalio.holachat.setting.userinfo.fragment;


import com.oblalio.holachat.comm.util.LogUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.userinfo.camgirl2.CamgirlPhotoPagerAdapter;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.view.CustomViewPager;
import com.oblalio.holachat.view.DotLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络图片 轮播
 */
public class CamgirlPhotoHeadView extends FrameLayout {


    private       CustomViewPager              viewPager;

    private CamgirlPhotoPagerAdapter adapter;

    private DotLayout    indicator;

    private int photoCount=0;

    private TextView photoNumText;

    private String trackData;

    public CamgirlPhotoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.camgirl_photo_head_view, this, true);

        viewPager = (CustomViewPager) findViewById(R.id.camgirlphoto_pager);

        setupPager();
    }

    private void setupPager() {
        // The pager height is forced to the computed scaled size, whatever the layout declares.
        int mScaledSize = UserJsonParser.computeScaledSize();
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = mScaledSize;
        viewPager.setLayoutParams(lp);



        viewPager.setCurrentItem(4000);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int  lastState  = ViewPager.SCROLL_STATE_IDLE;
            private boolean isSettling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (isSettling) {
                    isSettling = false;
                }
                // The dots and the "n/total" counter are only updated when there are at least two
                // photos. The modulo turns a raw page position into a photo index.
                if (adapter.getPhotos() != null && adapter.getPhotos().size() > 1) {
                    if(indicator!=null)
                    indicator.setCurrentIndex(position % adapter.getPhotos().size());
                    if(photoNumText!=null){
                        photoNumText.setText(toPageNumber(position, adapter.getPhotos().size())+"/"+photoCount);
                    }
                }
                // A page-view report goes out on every selection, but only when tracking data was
                // supplied and the current user is not a camgirl.
                if(!TextUtils.isEmpty(trackData)&&!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(getContext()))){
                    ReportSender.report(getContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.PHOTO_PAGE_SELECTED, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, trackData);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    isSettling = true;
                } else if (lastState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    isSettling = false;
                }
                lastState = state;
            }
        });

    }



    /**
     * An empty or null photo list returns early and leaves the existing dots as they are.
     */
    private void refreshIndicator() {
        LogUtils.logInfo("roman", "refreshIndicator");
        if (adapter.getPhotos() == null || adapter.getPhotos().isEmpty()) {
            LogUtils.logInfo("roman", "Banner is empty");
            return;
        }
        if(indicator!=null)
        indicator.setDots(adapter.getPhotos().size(),
                viewPager.getCurrentItem() % adapter.getPhotos().size(),
                R.drawable.point_nomal,
                R.drawable.point_choose);
    }

    /**
     * Gives the 1-based photo number. For example, position 203 with 3 photos gives 203 % 3 + 1 =
     * 3. Total must be positive, because zero throws ArithmeticException.
     */
    private int toPageNumber(int position, int total) {
        return (position%total) + 1;
    }


    public  void setPhotos(List<CamgirlPhotoBean> photos,String trackData){
        // A null list is treated as empty, so the adapter never holds null.
        if(photos == null) photos = new ArrayList<CamgirlPhotoBean>();
        this.trackData = trackData;
        adapter = null;
        // Each call replaces the adapter, so the pager restarts from the new list.
        adapter = new CamgirlPhotoPagerAdapter(getContext() , photos);
        viewPager.setAdapter(adapter);
        int pos = 0;
        if(adapter.getPhotos().size() > 1){
          // The start position is a multiple of the size. For example, 3 photos gives 300, and 300
          // % 3 = 0, so the counter reads "1/3".
          pos = adapter.getPhotos().size() * 100;
          viewPager.setCurrentItem(pos);
        }
        photoCount=photos.size();
        if(photoNumText!=null && photoCount > 0){
            photoNumText.setText(toPageNumber(pos, adapter.getPhotos().size())+"/"+photoCount);
        }
        refreshIndicator();
    }
    public  void setIndicator(DotLayout indicator){
          this.indicator=indicator;
    }
    public  void setPhotoheadnumTv(TextView photoNumText){
        this.photoNumText=photoNumText;
    }
}
