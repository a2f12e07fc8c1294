package com.oblalio.holachat.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.avchatkit.gift.GiftToastInfo;
import com.oblalio.holachat.R;
import com.oblalio.holachat.video.panel.GiftToastView;

import java.util.List;

/**
 * List adapter that renders each GiftToastInfo through a GiftToastView kept as the row's tag.
 */
public class GiftToastAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GiftToastInfo> toasts;

    public GiftToastAdapter(Context context, List<GiftToastInfo> toasts) {
        this.context = context;
        this.toasts = toasts;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return toasts == null ? 0 : toasts.size();
    }

    @Override
    public GiftToastInfo getItem(int position) {
        // No bounds or null check: callers pass only positions below getCount().
        return toasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftToastView holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.gift_toast, parent, false);
            holder = new GiftToastView(context, convertView);
            convertView.setTag(holder);
        }else{
            holder = (GiftToastView) convertView.getTag();
        }

        holder.show(getItem(position));

        return convertView;
    }

    /**
     * Does not refresh the view; the caller must call notifyDataSetChanged().
     */
    public void setToasts(List<GiftToastInfo> toasts){
        this.toasts = toasts;
    }
}
