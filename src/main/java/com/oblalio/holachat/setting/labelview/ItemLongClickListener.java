package com.oblalio.holachat.setting.labelview;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按回调接口
 *
 */
public interface ItemLongClickListener {
    /**
     * 回调接口
     *
     * @param parent AdapterView<?>
     * @param view View
     * @param position int
     * @param id long
     * @return boolean
     */
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

}
