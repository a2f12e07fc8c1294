package com.oblalio.holachat.home.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.search.logic.SearchLauncher;
import com.oblalio.holachat.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import deviceinfo.util.DeviceUtils;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;

/**
 * Home pager with a recommend tab at page 0. DynamicFragment is added as page 1 only when
 * UserInfoBean.isCamgirl is true. A quick-return header slides with scrolling.
 */
public class FindFragment extends BaseFragment implements HeaderItem, ViewPager.OnPageChangeListener {

    public static int defaultSelection = -1;
    public static int initialSelection = 0;

    private Activity activity;
    private Context context;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View headerView;
    private ImageView searchIcon;
    private View searchView;
    private View blankView;
    private View extraHeaderView;

    private int currentPage = 0;

    private FindPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    BaseHomeTabFragment recommendTab;
    DynamicFragment dynamicFragment;

    private QuickReturnRecyclerViewOnScrollListener.Builder quickReturnHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_new_find_fragment, container, false);
        bindViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupQuickReturn();
        updateSearchIcon();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction("com.oblalio.holachatFIND_HEAD_SELECT_BROAD");
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // Registered on the activity. onDestroyView unregisters through the activity field,
            // which setupQuickReturn sets during onViewCreated.
            ContextCompat.registerReceiver(getActivity(), pageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            if (pageReceiver != null) {
                activity.unregisterReceiver(pageReceiver);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.find_fragment_viewpager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.find_fragment_tabStrip);
        searchIcon = (ImageView) view.findViewById(R.id.home_search_img);
        searchView = view.findViewById(R.id.home_find_search_view);
        blankView = view.findViewById(R.id.find_fragment_blankView);
        headerView = view.findViewById(R.id.find_fragment_header_layout);
        view.findViewById(R.id.find_fragment_title_layout);
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.home_find_title_relat);
        LinearLayout headLinearLayout = (LinearLayout) view.findViewById(R.id.home_find_head_view_lienar);
    }

    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ViewPager clamps the index to the existing pages, so select 1 stays on page 0 when
            // only the recommend tab exists.
            if ("com.oblalio.holachatFIND_HEAD_SELECT_BROAD".equals(intent.getAction())) {
                int select = intent.getIntExtra("select", 0);
                if (viewPager != null) {
                    viewPager.setCurrentItem(select);
                }
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class FindPagerAdapter extends FragmentPagerAdapter {

        private FindPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every fragment in fragments must implement HeaderItem, or this cast throws
            // ClassCastException. Its getTitleRes supplies the title resource.
            int titleResId = ((HeaderItem) fragments.get(position)).getTitleRes();
            return getString(titleResId);
        }

    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Scrolling on the previous page may have slid the quick-return header away.
                // Resetting it here makes each newly selected page start with it fully shown.
                headerView.setTranslationY(0);
                headerView.setVisibility(View.VISIBLE);
                currentPage = position;
                updateSearchIcon();
                if (extraHeaderView != null) {
                    extraHeaderView.setTranslationY(0);
                    extraHeaderView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateSearchIcon hides the icon on page 0, so only page 1 acts. dynamicFragment
                // is null when the dynamic tab was not built.
                if (currentPage == 0) {
                } else if (currentPage == 1) {
                    if (dynamicFragment != null) {
                        dynamicFragment.showMenu();
                    }
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchLauncher.start(activity);
                ReportSender.report(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.PAGE_HOME_SEARCH, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
            }
        });
    }

    /**
     * Call after every change of currentPage. On page 1 the icon opens the dynamic menu.
     */
    private void updateSearchIcon() {
        if (currentPage == 0) {
            searchIcon.setVisibility(View.GONE);
            searchIcon.setImageResource(R.drawable.hong_find_title_banner_icon);
        } else if (currentPage == 1) {
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setImageResource(R.drawable.home_city_icon);
        }
    }

    private void setupQuickReturn() {
        // buildFragments, setupPager and onDestroyView use these fields, and all of them run
        // later.
        context = getActivity().getApplicationContext();
        activity = getActivity();
        DensityUtil.setStatusBarPadding(context, blankView);
        int titleHeight = DeviceUtils.dpToPx(context, 46.0F);
        QuickReturnRecyclerViewOnScrollListener.Builder quickReturnHelperBuilder = new QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.TWITTER);
        // extraHeaderView must be supplied through setExtraHeader before the view is created, or
        // the helper gets a null target.
        quickReturnHelperBuilder.header(extraHeaderView);
        quickReturnHelperBuilder.minHeaderTranslation(DeviceUtils.dpToPx(context, 50.0F));
        quickReturnHelperBuilder.footer(headerView);
        // The header may slide up by the title height plus 30dp: -(46 + 30) = -76dp, which is
        // -228px at 3x density.
        quickReturnHelperBuilder.minFooterTranslation(-titleHeight - DeviceUtils.dpToPx(context, 30.0F));
        quickReturnHelperBuilder.isSnappable(true);
        quickReturnHelper = quickReturnHelperBuilder;
        // The task does no background work. Its onPostExecute runs setupPager on the main thread
        // after this callback returns, once quickReturnHelper is set for buildFragments.
        InitTask task = new InitTask(activity);
        task.execute();
    }

    private void setupPager() {
        buildFragments();
        if (pagerAdapter == null || viewPager.getAdapter() == null) {
            pagerAdapter = new FindPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeps every tab alive. With two tabs the limit is 2, so neither fragment is
            // destroyed while off-screen.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            tabStrip.setIndicatorWidth(DensityUtil.dpToPx(8.0F));
            tabStrip.setIndicatorHeight(DensityUtil.dpToPx(4.0F));
            tabStrip.setTabPaddingLeftRight(DeviceUtils.dpToPx(context, 6.0F));
            tabStrip.setSelectedTabTypefaceStyle(Typeface.BOLD);
            tabStrip.setSelectedTabTextSize(DeviceUtils.dpToPx(context, 24.0F));
            tabStrip.setIndicatorCornerDp(2);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
            // Users for whom isCamgirl is true open on page 1, which buildFragments adds under the
            // same check.
            if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))) {
                currentPage = 1;
            }
            viewPager.setCurrentItem(currentPage);
            updateSearchIcon();
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private class InitTask extends AsyncTask<String, Integer, String> {

        private InitTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            setupPager();
        }
    }

    private void buildFragments() {
        // Rebuilt from scratch on each call. Index 0 is always the recommend tab, and index 1
        // exists only under the isCamgirl check; showMenu and selectDynamicTab rely on that order.
        fragments.clear();
        recommendTab = new HomeFirstTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "TAB_RECOMMEND");
        recommendTab.setArguments(bundle);
        recommendTab.setLoadingHelper(quickReturnHelper);
        fragments.add(recommendTab);
        int type = UserInfoBean.getUserInfoType(context);
        if (UserInfoBean.isCamgirl(type)) {
            dynamicFragment = new DynamicFragment();
            fragments.add(dynamicFragment);
        }
    }

    public void selectDynamicTab() {
        if (viewPager != null) {
            // Page 1 is the dynamic tab. When it was not built, the pager clamps to page 0.
            viewPager.setCurrentItem(1);
        }
    }

    public void setExtraHeader(View header) {
        extraHeaderView = header;
    }

    public int getCurrentPage() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getTitleRes() {
        return R.string.tab_find;
    }

    @Override
    public int getIndicatorColorRes() {
        return R.color.color_2dbe60;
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
        return R.drawable.home_tab_icon_home;
    }
}
