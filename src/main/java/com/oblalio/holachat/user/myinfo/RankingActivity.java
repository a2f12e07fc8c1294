package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.home.fragment.RankingCharmFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking screen: one RankingCharmFragment in a ViewPager under a colored title bar.
 */
public class RankingActivity extends BaseActivity {
	
	private ImageButton backButton;
	private TextView titleTv;
	private FrameLayout optionsLayout;
	private View headerView;

	private ViewPager rankingPager;
	
	private HomePagerAdapter pagerAdapter;
	
	RankingCharmFragment popularFragment;
	
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private void initData() {
		titleTv.setText(R.string.seconde_head_popular_title);
		// Back icon, white title and header background are set together so the title bar reads on
		// the color_3227e9 background.
		backButton.setImageResource(R.drawable.become_camgirl_back_icon);
		
		titleTv.setTextColor(getResources().getColor(R.color.white));
		headerView.setBackgroundResource(R.color.color_3227e9);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);

		popularFragment = new RankingCharmFragment();
		// The pager holds a single page, so 0 is the only valid position for setCurrentItem.
		fragments.add(popularFragment);
		// 初始化适配器
		pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), currentActivity, fragments, 0);

		rankingPager.setAdapter(pagerAdapter);
		rankingPager.setCurrentItem(0);
	}
	
	private void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RankingActivity.this.finish();
			}
		});
	}
	
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleTv = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		headerView = findViewById(R.id.user_info_relat);
		
		TextView optionsTv = (TextView) findViewById(R.id.title_options_tv);
		optionsLayout.setVisibility(View.GONE);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);

		rankingPager = (ViewPager) findViewById(R.id.ranking_fragment_viewpager);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		
		// findViews must run before setListeners and initData, which use its views.
		findViews();
		setListeners();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume so this bar keeps the same color as headerView each time the
		// screen comes back.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
		relativeLayout.setBackgroundResource(R.color.color_3227e9);
	}
	
}
