package com.oblalio.holachat.setting.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.holachat.comm.util.LogUtils;

/**
 *
 * 可以多行显示用户标签的View
 */
public class UserLabelMultiView extends UserLabelView {
    // 保存每一行的宽度
    private SparseIntArray lineWidths = new SparseIntArray();
    // 控制整体对齐方式：居中/居左,默认居中
    private boolean centerHorizontal = true;
    /**
     * 构造函数
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public UserLabelMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays labels out row by row. When centered, each row is shifted right by half its free space
     * from lineWidths, e.g. width 300 and row width 200 gives an offset of 50.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        totalWidth = 0;
        // 当前行底部的纵坐标
        int child_b = 0;
        // 当前行已摆放内容的右边界
        int left = 0;
        int lineIndex = 0;// 行数
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // This branch places the first label of the first row. Later rows get their start
            // position in the wrap branches below.
            if (left == 0) {
                // 行首标签，居中时加上左侧偏移
                int offset = lineWidths.get(lineIndex) == 0 ? 0
                        : (r - l - lineWidths.get(lineIndex)) / 2;
                if (!centerHorizontal) {
                    offset = 0;
                }
                left += offset + childWidth;
            } else {
                left += getDividerWidth() + childWidth;
            }
            // The first row's height is added once here, and only if the first label fits. Each
            // wrap then adds the next row's height plus the vertical divider.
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

                lineIndex++;
                left = childWidth
                        + (lineWidths.get(lineIndex) == 0 ? 0
                                : (r - l - lineWidths.get(lineIndex)) / 2);
                if (!centerHorizontal) {
                    left = childWidth;
                }

                // Without "add more", the first label that does not fit is removed and layout
                // stops. singleLine then skips the height reset and makes the adapter stop adding
                // labels.
                if (!addMoreEnabled) {
                    // 不能添加更多时删除超出的标签
                    singleLine = true;
                    removeView(child);
                    break;
                }

                // The label ends at left, so its left edge sits at the row's centering offset.
                child.layout(left - childWidth, child_b - childHeight, left, child_b);
            } else { //完全显示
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
                    lineIndex++;

                    child.layout(0, child_b - childHeight, childWidth, child_b);
                    left = childWidth;
                } else {
                    // 直接摆放，不需要换行
                    totalWidth = totalWidth + childWidth + getDividerWidth();
                    child.layout(left - childWidth, child_b - childHeight, left, child_b);
                }

            }
        }

        // Sets the height to the bottom of the last row. This is skipped once labels were cut.
        if (!singleLine) {
            // 重设自定义ViewGroup高度
            ViewGroup.LayoutParams params = getLayoutParams();// 获取自定义ViewGroup的LayoutParams
            params.height = child_b;
            LogUtils.logInfo("UserLabelMultiView onMeasure lengthY: " +
                    child_b);
            setLayoutParams(params);
        }
    }

    /**
     * Stores each row's total width in lineWidths as row index to width, and onLayout reads it for
     * centering. getWidth() is 0 until a child has been laid out, so such children are skipped and
     * centering only takes effect after a first layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
        int childCount = getChildCount();
        int lineWidth = 0;
        int line = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // measure(0, 0) is UNSPECIFIED in both directions, so each label takes its preferred
            // size whatever the parent width.
            child.measure(0, 0);
            LogUtils.logInfo("UserLabelMultiView onMeasure child.getWidth(): " +
                    child.getWidth() + " height: " + child.getHeight());
            if (child.getWidth() != 0) {
                lineWidth += lineWidth == 0 ? child.getWidth()
                        : child.getWidth() + getDividerWidth();
                // Example: width 300, divider 10, labels 120 each. The running width goes 120,
                // then 250. A third label gives 380 > 300, so row 1 starts at 120.
                if (lineWidth > sizeWidth) {
                    line++;
                    lineWidth = child.getWidth();
                    lineWidths.put(line, lineWidth);
                    LogUtils.logInfo("UserLabelMultiView onMeasure line2: " +
                            line + "  lineWidth: " + lineWidth);
                } else {
                    LogUtils.logInfo("UserLabelMultiView onMeasure line: " +
                            line + "  lineWidth: " + lineWidth);
                    lineWidths.put(line, lineWidth);
                }
            }
        }
    }

    /**
     * 设置整体对齐
     *
     * @param is
     *            true【居中】/false【居左】
     */
    public void setCenterHorizontal(boolean is) {
        centerHorizontal = is;
    }

}
