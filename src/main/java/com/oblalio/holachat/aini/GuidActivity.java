package com.oblalio.holachat.aini;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.view.GuidPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro screen: a swipeable pager of inflated pages with dot indicators and a button that leaves
 * the guide.
 */
public class GuidActivity extends BaseActivity {

	private GuidPager pager;

	private List<View> pages = new ArrayList<>();

	/**
	 * Fixed at three dots. selectPoint loops over this array, so an index of 3 or more leaves
	 * every dot in the normal state.
	 */
	private ImageView pointImages[] = new ImageView[3];

	private Button nextImmediatelyBtn;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid_activity);
		findViews();
		initViews();
		setupViewPager();
		// Reports the first page as shown. Page numbers in these reports are 1-based, matching
		// position + 1 in onPageSelected.
		ReportSender.report(getApplicationContext(), "GUIDE", AppConstants.DEFAULT_VALUE, "1", AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViews() {
		pager = ((GuidPager) this.findViewById(R.id.guid_pager));
		pointImages[0] = ((ImageView) this.findViewById(R.id.guid_first_point_img));
		pointImages[1] = ((ImageView) this.findViewById(R.id.guid_seconde_point_img));
		pointImages[2] = ((ImageView) this.findViewById(R.id.guid_thirds_point_img));
		nextImmediatelyBtn = ((Button) this.findViewById(R.id.guid_immediately_btn));
	}

	private void initViews() {
		// The cast requires the root of guid_page to be an ImageView. Each call makes a separate
		// view, because the adapter adds each page to the container and one view cannot have two
		// parents.
		ImageView item1 = (ImageView) LayoutInflater.from(this).inflate(R.layout.guid_page, null);

		pages.add(item1);
		ImageView item2 = (ImageView) LayoutInflater.from(this).inflate(R.layout.guid_page, null);
		pages.add(item2);

		ImageView item3 = (ImageView) LayoutInflater.from(this).inflate(R.layout.guid_page, null);
		pages.add(item3);
		ImageView item4 = (ImageView) LayoutInflater.from(this).inflate(R.layout.guid_page, null);

		pages.add(item4);
		// Must run after findViews, since it dereferences every entry of pointImages.
		selectPoint(0);

		nextImmediatelyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportSender.report(getApplicationContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.ENTER, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
				finishGuide();
			}
		});

	}

	private void setupViewPager() {
		pager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages stay in the list and are reused, so destroying an item only detaches its
				// view.
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page view itself is returned as the item key, which is why isViewFromObject
				// compares by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});

		pager.setOnPageChangeListener(new GuidPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
				// Position 0 is reported as "1", keeping the numbering used in onCreate.
				ReportSender.report(getApplicationContext(), "GUIDE", AppConstants.DEFAULT_VALUE, String.valueOf(position + 1), AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
			}
		});
	}

	private void finishGuide() {
		// Home opens only when loginIfNeeded returns true; the guide finishes either way.
		if(LoginHelper.loginIfNeeded(currentActivity,0)){
			HomeNavigator.openHome(this);
		}
		
		finish();
	}

	public void selectPoint(int selectedIndex) {
		for (int j = 0; j < pointImages.length; j++) {
			if (selectedIndex == j) {
				pointImages[j].setImageResource(R.drawable.guid_normal_select_point);
			} else {
				pointImages[j].setImageResource(R.drawable.guid_normal_point);
			}
		}
	}

}
