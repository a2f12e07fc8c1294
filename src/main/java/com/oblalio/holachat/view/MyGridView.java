package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按全部条目展开，不在自身内部滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by 2 because MeasureSpec keeps its mode in the top two bits; a
        // larger size would corrupt the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
