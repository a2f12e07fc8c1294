package com.oblalio.holachat.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.view.PagerSlidingTabStrip;
import com.oblalio.holachat.view.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab page hosting a pager of child lists. It builds exactly one child, a HomeMsgListFragment
 * of type 2.
 */
public class HomeFindFragment extends BaseFragment implements HeaderItem, ViewPager.OnPageChangeListener {

    private Activity activity;
    private Context context;
    private StatusView statusView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView searchImage;
    private HomeMsgListFragment msgFragment;
    /**
     * 状态栏
     */
    private View blankView;

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private HomePagerAdapter tabAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_find_fragment, container, false);
        findViews(view);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrokerNavigator.openPublish(activity,0);
            }
        });
    }

    private void findViews(View view) {
        statusView = view.findViewById(R.id.loading_status_view);
        viewPager = view.findViewById(R.id.find_fragment_viewpager);
        tabStrip = view.findViewById(R.id.find_fragment_tabStrip);
        searchImage = view.findViewById(R.id.home_search_img);
        blankView = view.findViewById(R.id.find_fragment_blankView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setupViewPager, which reads the activity and context fields
        // set in initViews.
        initViews();
        setupViewPager();
    }

    /**
     * Each HeaderItem getter here returns a resource id. getTitleRes gives a string, getTextColorRes and
     * getIndicatorColorRes give colors, and getIconRes gives the tab selector drawable. getHeight is 0 and
     * getTitle is empty.
     */
    @Override
    public int getTitleRes() {
        return R.string.dynamic_title;
    }

    @Override
    public int getTextColorRes() {
        return R.color.home_tab_color;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.home_dynamic_tab_selector;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getIndicatorColorRes() {
        return R.color.color_2dbe60;
    }

    /**
     * The activity is captured once the view exists. blankView takes the status bar padding from
     * DensityUtil.
     */
    private void initViews() {
        activity = getActivity();
        context = activity.getApplicationContext();
        // searchImage shows the publish icon, and its click listener opens publishing with 0.
        searchImage.setImageResource(R.drawable.home_msg_publish_icon);
        DensityUtil.setStatusBarPadding(context, blankView);
    }

    public int getFragmentType() {
        return 2;
    }

    /**
     * The first call for each view builds the adapter and styles the tab strip. Later calls only
     * notify the adapter and strip after fragments has been rebuilt.
     */
    private void setupViewPager() {
        initAttentionFragment();
        if (tabAdapter == null) {
            tabAdapter = new HomePagerAdapter(getChildFragmentManager(), activity, fragments,0);
            viewPager.setAdapter(tabAdapter);
            // The limit equals the page count, so every page stays alive; with the single page
            // this is 1.
            viewPager.setOffscreenPageLimit(tabAdapter.getCount());
            tabStrip.setTextColor(getResources().getColor(R.color.color_333333));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.color_333333));
            tabStrip.setIndicatorWidth(DensityUtil.dpToPx(8));
            tabStrip.setIndicatorHeight(DensityUtil.dpToPx(4));
            tabStrip.setTabPaddingLeftRight(deviceinfo.util.DeviceUtils.dpToPx(context, 6));
            tabStrip.setSelectedTabTypefaceStyle(Typeface.BOLD);
            tabStrip.setIndicatorCornerDp(2);
            tabStrip.setSelectedTabTextSize(deviceinfo.util.DeviceUtils.dpToPx(context, 24));
            tabStrip.setViewPager(viewPager);
            // The tab strip forwards page changes to this fragment, whose handlers are empty. The
            // listener added in bindListeners is a separate one.
            tabStrip.setOnPageChangeListener(HomeFindFragment.this);
            viewPager.setCurrentItem(0);
        } else {
            tabAdapter.notifyDataSetChanged();
            tabStrip.notifyDataChanged();
        }
    }

    /**
     * The list is cleared first, so repeated setup never duplicates tabs.
     */
    private void initAttentionFragment() {
        fragments.clear();
        msgFragment = new HomeMsgListFragment();
        // Type 2 goes into the child's request and cache file name. It also makes the child reload
        // fully on the attention broadcast instead of patching rows.
        msgFragment.setTypeAndTitle(2, getActivity().getResources().getString(R.string.msg_attent));
        fragments.add(msgFragment);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
