package com.oblalio.holachat.setting.becamgirl;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.setting.becamgirl.ranking.RankingFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 排行榜界面
 */
public class CamgirlRankingActivity extends BaseActivity {

    // 显示导航的容器
    private View userInfoLayout;

    // 标题
    private TextView titleText;

    // 返回按钮
    private ImageButton backButton;

    /**
     * Order in onCreate matters: findViews assigns the fields that setupListeners and initData
     * use. Calling either one first would throw NullPointerException.
     */
    private FrameLayout optionsLayout; // 标题栏右边选项的那层布局
    private HomePagerAdapter pagerAdapter;
    private ViewPager rankingPager;
    RankingFragment rankingFragment;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    private void initData() {

        titleText.setText(R.string.points_rank);
        backButton.setImageResource(R.drawable.become_camgirl_back_icon);
        titleText.setTextColor(getResources().getColor(R.color.white));
        userInfoLayout.setBackgroundResource(R.color.color_3227e9);
        findViewById(R.id.title_bottom_view).setVisibility(View.GONE);

        // The pager holds exactly one page, this RankingFragment, so item 0 is the only item there
        // is.
        rankingFragment = new RankingFragment();
        fragments.add(rankingFragment);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),currentActivity, fragments, 0);
        rankingPager.setAdapter(pagerAdapter);
        rankingPager.setCurrentItem(0);
    }

    private void setupListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This background is applied on every resume, not only at creation. The title bar gets
        // this color each time the screen comes back to the foreground.
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.group_title_bar_relat);
        relativeLayout.setBackgroundResource(R.color.color_3227e9);
    }

    private void findViews() {
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        userInfoLayout = findViewById(R.id.user_info_relat);
        // 编辑按钮
        TextView titleOptionsText = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.GONE);
        // title_bottom_view is hidden here and again in initData.
        findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
        rankingPager = (ViewPager) findViewById(R.id.ranking_fragment_viewpager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        findViews();
        setupListeners();
        initData();
    }
}
