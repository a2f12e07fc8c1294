package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.user.bean.CamgirlStatusBean;

import java.util.List;

/**
 * 主播身份数据适配器
 *
 */
public class AnchorMemberAdapter extends BaseAdapter {

    private Activity activity;
    private List<CamgirlStatusBean> items;
    private LayoutInflater inflater;
    private boolean flag;
    private AnchorMemberHolder.AnchorActionListener listener;
    private int mode = 1;

    /**
     * 构造方法
     *
     * @param activity ； 上下文
     */
    public AnchorMemberAdapter(Activity activity, List<CamgirlStatusBean> items, int mode, AnchorMemberHolder.AnchorActionListener listener) {
        super();
        this.activity = activity;
        this.items = items;
        this.flag = this.flag;
        this.listener = listener;
        this.mode = mode;
        inflater = LayoutInflater.from(this.activity);

    }

    // 获取列表长度
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    // 获取指定位置的数据
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // 获取指定位置的id
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当不存在View缓存，调用setTag设置标记
        AnchorMemberHolder holder = null;
        // The holder is built once per inflated row and kept in the view tag. Reused rows get it
        // back from the tag, so mode and listener come from construction.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.anchor_member_item, parent, false);
            holder = new AnchorMemberHolder(activity, convertView, mode, listener);
            convertView.setTag(holder);
        } else {
            holder = (AnchorMemberHolder) convertView.getTag();
        }
        holder.bind(items.get(position), position);
        return convertView;

    }

}
