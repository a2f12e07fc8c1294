package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.user.bean.UserProfile;
import com.oblalio.holachat.user.notify.NotifyPicViewHolder;

import java.util.List;

/**
 * 系统消息数据适配器
 */
public class MsgNotifyAdapter extends BaseAdapter  {

    private Activity activity;
    private List<UserProfile> items;
    private LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param activity ； 上下文
     */
    public MsgNotifyAdapter(Activity activity, List<UserProfile> items) {
        super();
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(this.activity);

    }


    // 获取消息列表长度
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    // 获取指定位置的消息
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // 获取指定位置消息的id
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当不存在View缓存，调用setTag设置标记
        NotifyPicViewHolder holder = null;
        // The holder is created once per inflated row and reused through the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.msg_notify_item_view, parent, false);
            holder = new NotifyPicViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotifyPicViewHolder) convertView.getTag();
        }
        // Passes the position along with the item.
        holder.bind(items.get(position), position);
        return convertView;
    }

}
