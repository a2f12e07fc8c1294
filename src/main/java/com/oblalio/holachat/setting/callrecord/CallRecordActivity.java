package com.oblalio.holachat.setting.callrecord;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.home.adapter.HomePagerAdapter;
import com.oblalio.holachat.setting.callrecord.ui.CallRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录界面
 */
public class CallRecordActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private ImageButton backButton; // 后退按钮
    private TextView    titleText;  // 标题名称
    private FrameLayout optionsLayout;  // 选项布局
    private TextView    optionsText;    // 选项文本
    
    private TextView    allTypeText;    //显示全部类型
    private TextView    missTypeText;   //显示未接来电类型
    
    private CallRecordFragment  allFragment;    //全部通话记录Fragment
    private CallRecordFragment  missFragment;   //未接来电Fragment
    private ViewPager           viewPager;      //ViewPager

    private List<BaseFragment> fragments   =   new ArrayList<BaseFragment>();   //ViewPager中的Fragment列表

    private HomePagerAdapter   pagerAdapter; //PagerAdapter

    private int                 currentPosition     = 0;    //当前索引值
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        backButton = (ImageButton)findViewById(R.id.title_back_iv);
        titleText  = (TextView)findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        //操作按钮Layout
        optionsLayout = (FrameLayout)findViewById(R.id.title_options_fl);
        //选项文本
        optionsText = (TextView)findViewById(R.id.title_options_tv);
        //全部通话记录文本
        allTypeText = (TextView)this.findViewById(R.id.record_all_type_tv);
        //未接来电文本
        missTypeText    =    (TextView) this.findViewById(R.id.record_missing_type_tv);
        //通话记录ViewPager
        viewPager = (ViewPager) this.findViewById(R.id.call_record_viewpager);
    }

    /**绑定事件监听器*/
    private void bindListeners() {
        //全部通话记录监听
        allTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Page indices follow the order in initFragments: 0 is all records, 1 is missed
                // calls.
                viewPager.setCurrentItem(0);
            }
        });

        //未接来电监听
        missTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        
        //关闭动画监听
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });
    }

    /**关闭Activity动画*/
    private void closeWithAnimation() {
        finish();
        // Called after finish. It uses no enter animation and the close animation for this screen.
        overridePendingTransition(0, R.anim.activity_translate_close_enter);
    }
    
    /**初始化ViewPager's Fragments*/
    private void initFragments() {
        // Fragments are only created while the list is empty, so a repeated call cannot add
        // duplicate pages.
        if (fragments == null) {
            return;
        }
        if (fragments.size() == 0) {
            //全部通话记录Fragment
            allFragment    =    new CallRecordFragment();
            Bundle    allBundle    =    new Bundle();
            // The two pages use the same fragment class and differ only in the "types" argument,
            // "all" or "miss".
            allBundle.putString("types","all");
            allFragment.setArguments(allBundle);
            fragments.add(allFragment);
            
            //未接来电Fragment
            missFragment    =new CallRecordFragment();
            Bundle    missBundle    =    new Bundle();
            missBundle.putString("types","miss");
            missFragment.setArguments(missBundle);
            fragments.add(missFragment);
        }
    }

    /**设置ViewPager的内容*/
    private void setupViewPager() {
        initFragments();
        // The adapter and initial page are set only once, even if setupViewPager runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),
                    currentActivity, fragments, 0);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the page count (2), so both fragments stay alive and switching tabs
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setCurrentItem(currentPosition);
        }
        // 设置ViewPager当前View改变时的监听
        viewPager.addOnPageChangeListener(this);
    }

    /** 隐藏显示相应的TabTextView */
    private void updateTabs(int position) {
        // Any position other than 0 highlights the missed-call tab.
        switch (position) {
            case 0:
                allTypeText.setBackgroundResource(R.drawable.call_record_title_item_bg);
                missTypeText.setBackgroundResource(R.color.transparent);
                break;
            default:
                allTypeText.setBackgroundResource(R.color.transparent);
                missTypeText.setBackgroundResource(R.drawable.call_record_title_item_bg);
                break;
        }

    }

    /** 初始化标题栏 */
    private void initTitle() {
        titleText.setText(R.string.notify_head_04);
        optionsText.setText(R.string.options_right_tv);
        // The back button is hidden. Leaving is through the options text or the system back key,
        // both of which play the close animation.
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super has already finished the activity. This call adds the close transition.
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_record_activity);

        // Views must be found before the title, listeners and pager use them.
        initView();
        initTitle();
        bindListeners();
        setupViewPager();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs(position);
    }

}
