package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.user.bean.ChatMessage;
import com.oblalio.holachat.user.notify.NotifyUserViewHolder;

import java.util.List;

/**
 * 消息详情数据适配器
 */
public class MsgDetailAdapter extends BaseAdapter {

    private Activity activity;
    private List<ChatMessage> items;
    private LayoutInflater inflater;
    private boolean flag;

    /**
     * 构造方法
     *
     * @param activity ； 上下文
     */
    public MsgDetailAdapter(Activity activity, List<ChatMessage> items, boolean flag) {
        super();
        this.activity = activity;
        this.items = items;
        this.flag = flag;
        inflater = LayoutInflater.from(this.activity);

    }

    /**
     * Swaps the list without refreshing. Call notifyDataSetChanged afterwards.
     */
    public void setItems(List<ChatMessage> items) {
        this.items = items;
    }


    // 获取消息列表长度
    @Override
    public int getCount() {
        // A null list counts as empty.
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
        NotifyUserViewHolder holder = null;
        // The holder is built once per inflated row and kept in the view tag. The flag is handed
        // to each new holder as given to the constructor.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.msg_detail_item_view, parent, false);
            holder = new NotifyUserViewHolder(activity, convertView, flag);
            convertView.setTag(holder);
        } else {
            holder = (NotifyUserViewHolder) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

}
