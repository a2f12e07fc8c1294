package com.oblalio.holachat.setting.labelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 文件名：UserLabelView.java<br>
 * 内容摘要：显示兴趣、标签 <br>
 */
@SuppressLint("DrawAllocation")
public class UserLabelView extends RelativeLayout {
    private String tag = UserLabelView.class.getSimpleName();
    // Adapter对象
    private UserLabelAdapter adapter;
    // 横向间距
    private int dividerWidth = 0;
    // 纵向间距
    private int dividerHeight = 0;
    // 标签内容的宽的和
    protected int totalWidth = 0;
    // 是否是单行显示
    protected boolean singleLine = false;
    // 是否可以添加更多按钮
    protected boolean addMoreEnabled = true;
    // 是否刷新子线程
    private static boolean refreshEnabled;

    /**
     * 构造函数
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public UserLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 获取是否刷新子线程
     *
     * @return boolean
     */
    private static final boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Bound to the main looper so attach, which removes and adds child views, runs on the UI
     * thread even when RefreshRunnable posts from a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null adapter or a failure inside attach is only logged, so the handler keeps
            // working.
            try {
                Bundle bundle = msg.getData();
                if (bundle.containsKey("getRefreshThreadHandler")) {
                    adapter.attach(UserLabelView.this);
                }
            } catch (Exception e) {
                Log.w(tag, e);
            }
        }
    };

    private final void sendBundle(Handler handler, Bundle args) {
        Message msg = handler.obtainMessage();
        msg.setData(args);
        handler.sendMessage(msg);
    }

    /**
     * 子线程延时后通知主线程重新填充标签
     *
     */
    private final class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            // Delays the refill by 50 ms. finally still sends the message if the sleep is
            // interrupted.
            try {
                Thread.sleep(50);
            } catch (Exception e) {

            } finally {
                bundle.putBoolean("getRefreshThreadHandler", true);
                sendBundle(handler, bundle);
            }
        }
    }

    /**
     * 获取当前View的纵向间距
     *
     * @return int
     */
    public final int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * 获取当前View的横向间距
     *
     * @return int
     */
    public final int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * 获取是否有标签因超出而被删除
     *
     * @return boolean
     */
    public boolean getIsSingle() {
        // Reading the flag clears it whenever addMoreEnabled is true, so it can only return true
        // in the mode where overflowing labels are removed.
        if (addMoreEnabled) {
            singleLine = false;
        }
        return singleLine;
    }

    /**
     * 获取标签内容的宽的和
     *
     * @return int
     */
    public int getWidthView() {
        return totalWidth;
    }

    /**
     * Left-aligned layout. left is the right edge of the last placed label, and a label whose
     * right edge passes r starts a new row at x = 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        totalWidth = 0;
        // 当前行底部的纵坐标
        int child_b = 0;
        // 当前行已摆放内容的右边界
        int left = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Example with divider 10 and labels 80 and 60: left becomes 80, then 150.
            left += childWidth + (left == 0 ? 0 : getDividerWidth());
            if (i == 0 && (left <= r)) {
                child_b += childHeight;
            }
            if (left > r) { // 换行
                // 最后一个子View换行时宽度清零
                if (childCount - 1 == i) {
                    totalWidth = 0;
                } else {
                    totalWidth = childWidth + getDividerWidth();
                }
                // 高度累加
                child_b += childHeight + getDividerHeight();
                // Without "add more", the first overflowing label is removed and the loop ends.
                // singleLine then skips the height reset and stops further adapter fills.
                if (!addMoreEnabled) {
                    // 不能添加更多时删除超出的标签
                    singleLine = true;
                    removeView(child);
                    break;
                }
                child.layout(0, child_b - childHeight, childWidth, child_b);
            } else { //完全显示
                // A second wrap test uses totalWidth, which counts a divider after every label on
                // the row, and compares it with getWidth() rather than r.
                if (getWidthView() + childWidth + getDividerWidth() - getDividerWidth() > getWidth()) {
                    // 累计宽度超出View宽度，换行
                    // 最后一个子View换行时宽度清零
                    if (childCount - 1 == i) {
                        totalWidth = 0;
                    } else {
                        totalWidth = childWidth + getDividerWidth();
                    }
                    // 高度累加
                    child_b += childHeight + getDividerHeight();

                    child.layout(0, child_b - childHeight, childWidth, child_b);
                } else {
                    // 直接摆放，不需要换行
                    totalWidth = totalWidth + childWidth + getDividerWidth();
                    child.layout(left - childWidth, child_b - childHeight, left, child_b);
                    // continue skips the reset below, so left keeps growing along the same row.
                    continue;
                }

            }
            // 换行后以当前子View的右边界作为下一个子View的参照
            left = childWidth;
        }
        // Resizes the view to the bottom of the last row. setLayoutParams requests another layout
        // pass.
        if (!singleLine) {
            // 重设自定义ViewGroup高度
            ViewGroup.LayoutParams params = getLayoutParams();// 获取自定义ViewGroup的LayoutParams
            params.height = child_b;
            setLayoutParams(params);
        }
        if (isRefreshEnabled()) {
            Thread thread = new Thread(new RefreshRunnable());
            thread.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as-is whatever their mode, so wrap_content gets the full size
        // offered by the parent.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(0, 0);
        }
    }

    /**
     * 设置适配器
     *
     * @param adapter UserLabelAdapter
     */
    public void setAdapter(UserLabelAdapter adapter) {

        this.adapter = adapter;
        // attach fills the labels immediately, using addMoreEnabled as it is at this moment.
        adapter.attach(this);

    }

    /**
     * 添加更多按钮
     *
     * @param enabled
     *            boolean
     */
    public void setAddMoreView(boolean enabled) {
        // Clears singleLine so a view that cut labels before can lay out fully with the new
        // setting.
        singleLine = false;
        addMoreEnabled = enabled;
    }

    /**
     * 设置当前View的纵向间距
     *
     * @param height int
     */
    public void setDividerHeight(int height) {
        this.dividerHeight = height;
    }

    /**
     * 设置当前View的横向间距
     *
     * @param width  int
     */
    public void setDividerWidth(int width) {
        this.dividerWidth = width;
    }

    /**
     * 设置Label itemClick listener
     *
     * @param l Label itemClick listener
     */
    public void setOnItemClickListener(ItemClickListener l) {
        // Ignored while no adapter is set. The adapter reapplies its stored listeners on each
        // attach.
        if (adapter != null) {
            adapter.setItemClickListener(l);
        }
    }

    /**
     * 设置Label itemLongClick listener
     *
     * @param l Label itemLongClick listener
     */
    public void setOnItemLongClickListener(ItemLongClickListener l) {
        if (adapter != null) {
            adapter.setItemLongClickListener(l);
        }
    }

}
