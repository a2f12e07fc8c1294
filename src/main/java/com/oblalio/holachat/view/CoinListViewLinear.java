package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 用于设置带金币的多层级视图
 *
 */
public class CoinListViewLinear extends LinearLayout {

    /**
     * Empty callback type accepted by setCoinItemInfter; no members are defined or called on it.
     */
    public interface CoinItemInter {

    }

    /**
     * The only constructor takes an AttributeSet, so this view is meant to be inflated from XML;
     * children stack vertically.
     */
    public CoinListViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setCoinItemInfter(CoinItemInter coinItemInter) {
    }
}
