package com.oblalio.holachat.setting.labelview;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击回调接口
 *
 */
public interface ItemClickListener {
    /**
     * 回调接口
     *
     * @param parent AdapterView<?>
     * @param view View
     * @param position int
     * @param id long
     */
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
