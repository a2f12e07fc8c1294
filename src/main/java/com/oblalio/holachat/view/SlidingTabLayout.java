package com.oblalio.holachat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;

/**
 * 描述: 带图片和文字的导航组件，导航项放在 SlidingTabStrip里面
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the strip the indicator color to use for each tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);//获取指示器颜色
    }

    private int[] tabTextColors; //文本颜色每个导航都有自己的
    private int[] icons = null;//图片
    private int tabLayoutRes = 0;    //自定义布局
    private int titleViewId = 0;    //自定义导航文字id
    private int tabIconId;  //自定义导航图片id
	private SparseArray<String> contentDescriptions = new SparseArray<>();
    private SlidingTabStrip tabStrip = null;    //带指定位置的滚动条
    private View.OnClickListener tabClickListener;
    private ImageView myselfImgIcon;    //我的Icon
    private ViewPager viewPager;    //容器
    private ViewPager.OnPageChangeListener pageChangeListener; //viewpager改变监听
    private int scrollOffset;
    private int badgeViewId = 0;    //提示标签id
    private boolean distributeEvenly;   //每个导航平铺
    private boolean showDividers = false;   //是否显示分割线
    private boolean stripExpanded = false;  //是否展开条
    private Drawable dividerDrawable = null;    //分割线图片
    private boolean isClicker = false;  //是否是点击导航

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 禁用滚动条
        if (!isInEditMode()) {
            setHorizontalScrollBarEnabled(false);
            // 让滚动条充满Tab容器
            setFillViewport(true);
            // 读取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayoutView);
            // Attributes are read by index, so this order must match
            // R.styleable.SlidingTabLayoutView: 0 strip expanded, 1 divider drawable, 2 divider
            // position, 3 show dividers.
            this.showDividers = typedArray.getBoolean(3, false);
            this.stripExpanded = typedArray.getBoolean(0, false);
            this.dividerDrawable = typedArray.getDrawable(1);
            int dividerPosition = typedArray.getInt(2, 0);
            typedArray.recycle();
            // 24dp in pixels, for example 72px at density 3.0. This much space is left to the left
            // of the selected tab when scrolling to it.
            scrollOffset = (int) (24.0f * getResources().getDisplayMetrics().density);
            tabStrip = new SlidingTabStrip(context);
            tabStrip.setDividerPosition(dividerPosition);
            tabStrip.setIndicatorEnabled(stripExpanded);
            if(showDividers){
                tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                tabStrip.setDividerDrawable(dividerDrawable);
            }
            // The strip is the only child of this scroll view. In edit mode it is never created,
            // so tabStrip stays null.
            addView(tabStrip, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 使用默认布局创建导航
     */
    @TargetApi(14)
    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);//文本居中
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);//加粗
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        // Use the Theme's selectableItemBackground to ensure that the View has a pressed state
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        // 设置文本都大写
        if (Build.VERSION.SDK_INT >= 14){
            textView.setAllCaps(true);
        }
        // 16dp on every side, for example 48px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * 创建并设置图片和文字
     */
    private void populateTabs() {
        // Needs a pager with an adapter and builds one tab per page. Titles are passed empty, so
        // title views are hidden. When icons is set, it needs at least getCount() entries.
        final PagerAdapter adapter = this.viewPager.getAdapter();
        final View.OnClickListener clickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab("",icons==null?-1:icons[i],clickListener,i,adapter.getCount(),getResources().getColor(R.color.color_ff4641));
        }
    }

    /**
     * 标题字体颜色发生改变和图片亮起灰暗
     */
    private void updateTabSelection(int position, int positionOffsetPixels) {
        // Positions that have no tab are ignored, so a pager event cannot index past the strip.
        int tabCount = tabStrip.getChildCount();
        if(tabCount==0 || position < 0 || position >= tabCount) {
            return;
        }
        //视图的选中状态
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setSelected(i == position);
            //设置自定义的文字
            if (titleViewId != -1){
                TextView textView = (TextView) tabView.findViewById(titleViewId);
                if (textView != null){
                    textView.setSelected(i == position);
                }
            }
            //设置自定义的图标
            if (tabIconId != -1){
                ImageView imageView = (ImageView) tabView.findViewById(tabIconId);
                if (imageView != null){
                    imageView.setSelected(i == position);
                }
            }
        }
        View selectedChild = tabStrip.getChildAt(position);
		if (selectedChild != null) {
            // The first tab at rest scrolls to its own left edge. Any other position leaves
            // scrollOffset visible before it: a tab at left 300px with offset 72 gives scrollX
            // 228.
            int extraOffset = position > 0 || positionOffsetPixels > 0 ? scrollOffset : 0;
            int targetScrollX = selectedChild.getLeft() + positionOffsetPixels - extraOffset;
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * 添加一个Tab
     * @param title 标题
	 * @param iconResId 图标资源ID
     * @param listener 点击监听器
	 * @param position 当前Tab位置
     * @param tabCount 总Tab数量
     * @param defaultColor 默认颜色
     */
    public void addTab(CharSequence title, int iconResId, OnClickListener listener, int position, int tabCount, int defaultColor) {
        // A custom layout is used when tabLayoutRes > 0, otherwise a default TextView. The icon
        // and badge ids are looked up in the inflated layout, so ids above 0 assume a custom
        // layout.
        View tabView = null;  //当前tab视图容器  包含文字和图标
        TextView textView = null;   //文字

        // 如果使用自定义布局
        if (tabLayoutRes > 0) {
            LayoutInflater inflater =LayoutInflater.from(getContext());
            tabView = inflater.inflate(tabLayoutRes, tabStrip, false);
            textView = (TextView) tabView.findViewById(titleViewId);
        }

        //获取Item图标布局控件
        ImageView iconView = null;
        if(tabIconId > 0) {
            iconView = (ImageView) tabView.findViewById(tabIconId);
        }

        //获取Item视图视图右上角角标ImageView控件
        ImageView dotView = null;
        if(badgeViewId > 0){
           dotView = (ImageView) tabView.findViewById(badgeViewId);
        }

        // 如果没有自定义布局，创建默认的tabView
        if (tabView == null) {
            tabView = createDefaultTabView(getContext());
        }

        // With the default view, the tab itself is the title view.
        if (textView == null && TextView.class.isInstance(tabView)) {
            textView = (TextView) tabView;
        }

        if (distributeEvenly) {//每个导航平分
            // Width 0 with weight 1 gives every tab an equal share of the strip width.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
        }

       // 设置导航标题文字
        if(!TextUtils.isEmpty(title)){
            textView.setText(title);
            textView.setVisibility(VISIBLE);
        }else {
            textView.setVisibility(GONE);
        }

        // 设置导航标题文字颜色
        if (tabTextColors != null && tabTextColors.length > position && tabTextColors[position] > 0){
            textView.setTextColor(getResources().getColorStateList(tabTextColors[position]));
        }
        // 设置导航图片索引
        if (iconView != null && iconResId > 0){
            iconView.setImageResource(iconResId);
        }

        // 设置角标颜色
        if (dotView != null) {
            // SRC_ATOP tints the badge background with defaultColor and keeps its shape.
            Drawable dotDrawable = dotView.getBackground();
            dotDrawable.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
            dotView.setBackgroundDrawable(dotDrawable);
        }

        //设置点击监听
        tabView.setOnClickListener(listener);

        //设置Tab描述
	    String desc = contentDescriptions.get(position, null);
	    if (desc != null) {
		    tabView.setContentDescription(desc);
	    }
        // 将Tab视图添加到容器中
        tabStrip.addView(tabView);
        // 设置当前选中Tab位置
        if (position == viewPager.getCurrentItem()) {
            tabView.setSelected(true);
        }
    }

    /**
     * 判断页面改变是否由点击导航触发
     */
    public boolean getIsClicker(){
        // True once a tab has been tapped. Nothing here resets it, so callers clear it with
        // setIsClicker.
        return this.isClicker;
    }

    public ImageView getMyselfImgIcon(){
        return myselfImgIcon;
    }

    /**
     * The badge shows only when count > 0. A negative or out-of-range index, or a tab without a
     * badge view, changes nothing.
     */
    public void setBadgeVisible(int index, int count){
        if(index<0 || tabStrip==null) return;
        if (tabStrip.getChildCount()>index){
            View tabView = tabStrip.getChildAt(index);
            if (badgeViewId != 0 && tabView.findViewById(badgeViewId) != null){
                tabView.findViewById(badgeViewId).setVisibility(count>0?VISIBLE:GONE);
            }
        }
    }

    /**
     * 设置自定义的文字文件及id
     */
    public void setCustomTabViewAndTitle(int layoutResId, int titleViewId){
        // Icon and badge ids of 0 turn those lookups off.
        setCustomTabViewIds(layoutResId, titleViewId, 0,0);
    }

    /**
     * 设置都需要id
     */
    public void setCustomTabViewIds(int layoutResId,int titleViewId,int iconId,int tabDotId){
        this.tabLayoutRes = layoutResId;
        this.titleViewId = titleViewId;
        this.tabIconId = iconId;
        this.badgeViewId = tabDotId;
    }

    /***************************其它方法************************************************/
    @Override
    protected void onAttachedToWindow() {//当前视图附加到窗口时在设置的tab改变字体和图片颜色
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Applies the selected state and scroll position for the current page again once the
            // view is attached.
            updateTabSelection(viewPager.getCurrentItem(), 0);//标题字体和图片选中状态
        }
    }

    /**
     * 设置自定义颜色
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly){
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * 动态设置图片
     */
    public void setIcons(int[] icons){
        this.icons = icons;
    }


    public void setIsClicker(boolean isClicker){
        this.isClicker = isClicker;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * 设置指示器颜色列表
     * @param colors 颜色列表
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * 动态设置文字颜色
     */
    public void setTextColor(int[] textColors){
        this.tabTextColors = textColors;
    }

    /**
     * 设置ViewPager
     */
	public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed before rebuilding, so calling this again does not duplicate tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new SlidingTabLayout.InnerPageChangeListener());//添加监听事件
			populateTabs();//创建并设置文字和图片
		}
	}

    /**
     * 内部ViewPager页面改变监听器
     */
    private class InnerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scroll events for positions that have no tab are dropped and are not passed to the
            // outside listener.
            int tabCount = tabStrip.getChildCount();
            if(tabCount==0 || position < 0 || position >= tabCount) {
                return;
            }
            // 调用SlidingTabStrip设置滚动位置
            tabStrip.setScrollPosition(position,positionOffset);
            // 如果外部注册了页面滚动监听器，则回调通知
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip offset is reset to 0 at the selected page, the tab views are updated, and
            // only then is the outside listener told.
            tabStrip.setScrollPosition(position,0);//设置滚动位置
            updateTabSelection(position,0);//标题字体和图片选中状态
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Tab点击监听器
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // The clicked tab's index is found by comparing views, so it always matches the
                // strip order.
                if (view == tabStrip.getChildAt(i)) {
                    // Tapping the first tab while the first page is already showing also calls
                    // tabClickListener, when one is set.
                    if (i == 0 && viewPager.getCurrentItem()==0 && tabClickListener!=null){
                        tabClickListener.onClick(view);
                    }
                    // The flag is set before setCurrentItem, so page callbacks fired by the change
                    // can tell it came from a tap.
                    isClicker = true;
                    viewPager.setCurrentItem(i, true);//设置viewpager显示页面
                    return;
                }
            }
        }
    }
}
