package com.oblalio.holachat.setting.extension;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.collection.SparseArrayCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.setting.extension.adapter.ExtensionPagerAdapter;
import com.oblalio.holachat.view.SlidingTabLayout;

/**
 * @ClassName: ExtensionActivity
 * @Description:我的推广
 */
public class ExtensionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ExtensionPagerAdapter pagerAdapter;
	private SparseArrayCompat<HeaderItem> fragments = new SparseArrayCompat<HeaderItem>();

	private ImageButton backButton;
	private TextView titleView;

	private FrameLayout optionsLayout;
	private TextView userNumView;
	private TextView consumeView;

	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		backButton.setImageResource(R.drawable.camgirl_back_icon);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		titleView.setTextColor(getResources().getColor(R.color.white));
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);

		findViewById(R.id.user_infos_relat).setBackgroundResource(R.color.transparent);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		findViewById(R.id.group_title_bar_relat).setBackgroundResource(R.color.transparent);
		viewPager = (ViewPager) findViewById(R.id.extension_activity_viewpager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.extension_activity_slidingTabLayout);
		userNumView = (TextView) findViewById(R.id.extension_user_num_tv);
		consumeView = (TextView) findViewById(R.id.extension_consume_tv);
	}

	private void initViews() {
		titleView.setText(R.string.extension_activity_title);
	}

	private void bindEvents() {
		// bindEvents runs before setupViewPager in onCreate, so this listener is already on the
		// tab layout when the pager is attached.
		tabLayout.setOnPageChangeListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initData() {
	}

	private void setupViewPager() {
		fragments.clear();

		ExtensionUserFragment allFragment = new ExtensionUserFragment();
		allFragment.setUserType(ExtensionUserFragment.TYPE_ALL);
		ExtensionUserFragment consumeFragment = new ExtensionUserFragment();
		consumeFragment.setUserType(ExtensionUserFragment.TYPE_CONSUME);
		ExtensionUserFragment noConsumeFragment = new ExtensionUserFragment();
		noConsumeFragment.setUserType(ExtensionUserFragment.TYPE_NO_CONSUME);

		fragments.put(ExtensionUserFragment.TYPE_ALL, allFragment);
		fragments.put(ExtensionUserFragment.TYPE_CONSUME, consumeFragment);
		fragments.put(ExtensionUserFragment.TYPE_NO_CONSUME, noConsumeFragment);

		// The adapter and tabs are set up only once. Later calls only refresh the existing
		// adapter.
		if (pagerAdapter == null) {
			pagerAdapter = new ExtensionPagerAdapter(getApplicationContext(), getSupportFragmentManager(), fragments);
			// Keeping every page alive off screen means switching tabs never rebuilds a fragment.
			viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
			viewPager.setAdapter(pagerAdapter);
			// The TYPE_ constants double as page positions here, with TYPE_ALL as the starting
			// page.
			viewPager.setCurrentItem(ExtensionUserFragment.TYPE_ALL);
			// Tab view, colors and even spacing are all set before setViewPager attaches the
			// pager.
			tabLayout.setCustomTabViewAndTitle(R.layout.extension_activity_tab_item, R.id.tab_label);
			tabLayout.setTextColor(pagerAdapter.getTextColors());
			tabLayout.setDistributeEvenly(true);
			tabLayout.setViewPager(viewPager);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private void updateCounts(int allNum, int consumeNum) {
		userNumView.setText(String.valueOf(allNum));
		consumeView.setText(String.valueOf(consumeNum));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extension_activity);
		findViews();
		bindEvents();
		initViews();
		setupViewPager();
		initData();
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

	/**
	 * Only code 5 is handled. Its payload is the total user count and its extra the consuming
	 * count, and both must be Integers, since a null or another type throws on the cast or
	 * unboxing.
	 */
	public void onEvent(ValueHolder holder) {
		if (holder.code == 5) {
			updateCounts((Integer) holder.payload, (Integer) holder.extra);
		}
	}
}
