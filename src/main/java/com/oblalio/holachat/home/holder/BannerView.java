package com.oblalio.holachat.home.holder;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.home.adapter.StubPagerAdapter;
import com.oblalio.holachat.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

    private Context context;

    private CustomViewPager pager;
    private StubPagerAdapter pagerAdapter;
    private int currentPosition;

    private List<ImageView> indicatorViewList = new ArrayList<>();
    private int itemCount = 0;
    private int pageWidth = ImageUtils.bannerWidth;
    private int pageHeight = ImageUtils.bannerHeight;

    public boolean isStartData = true;
    private BannerPageListener pageListener;

    /**
     * Auto-advance for message 1 while isStartData is true. From the last page it jumps to page 0
     * without animation; otherwise it scrolls one page forward with animation. If the pager or
     * adapter is missing or there are no items, it posts itself again after 3000 ms.
     */
    private WeakHandler<BannerView> handler = new WeakHandler<BannerView>(this) {
        @Override
        protected void onMessageReceived(Message msg, BannerView owner) {
            if (1 == msg.what && isStartData) {
                if (pager != null && itemCount > 0 && pagerAdapter != null) {
                    if (pager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                        pager.setCurrentItem(0, false);
                    } else {
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(1, 3000L);
                }
            }
        }
    };



    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPager(attrs);
    }

    private void initPager(AttributeSet attrs) {
        // Lets the pages draw outside the pager, which has a fixed banner width and height and is
        // centered horizontally.
        setClipChildren(false);
        pager = new CustomViewPager(context);
        LayoutParams pagerParams = new LayoutParams(pageWidth, pageHeight);
        pagerParams.gravity = Gravity.CENTER_HORIZONTAL;

        pager.setLayoutParams(pagerParams);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentPosition != position)
                    currentPosition = position;

                if (pageListener != null) {
                    pageListener.onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addView(pager);
    }

    public void setBannerViewInterface(BannerPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setIsStartData(boolean isStartData) {
        this.isStartData = isStartData;
    }

    public interface BannerPageListener {
        void onPageChanged(int currentPosition);
    }

}
