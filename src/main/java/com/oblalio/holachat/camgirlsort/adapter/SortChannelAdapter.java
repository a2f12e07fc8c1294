/*
 * Shows one tab title per channel and colors the one at currentPosition. Tapping a tab does not
 * change the highlight itself; it broadcasts the tapped position inside this app, and whoever
 * receives it is left to switch channel and call setCurrentPosition.
 */
package com.oblalio.holachat.camgirlsort.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.hweb.bean.WebInfoBean;

import java.util.List;

/**
 * The channel tabs: one title per channel, the current one highlighted. A tap asks the browser
 * to show that channel (CAMGIRL_SORT_ITEM_UPDATE_BROADCAST with its position).
 */
public class SortChannelAdapter extends RecyclerView.Adapter<SortChannelAdapter.TabHolder> {

    private Activity activity;
    private List<WebInfoBean> channels;
    /**
     * Index of the highlighted tab; setCurrentPosition only stores it, so rows repaint on their
     * next bind.
     */
    private int currentPosition = 0;

    public SortChannelAdapter(Activity activity, List<WebInfoBean> channels) {
        this.activity = activity;
        this.channels = channels;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tabs are built in code: vertical padding is half the horizontal, by integer division of
        // the pixel value.
        TextView tab = new TextView(activity);
        int padding = DensityUtil.dpToPx(12);
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(15);
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(TabHolder holder, final int position) {
        holder.titleView.setText(channels.get(position).getTitle());
        // The current tab is #fd7072, every other #333333.
        holder.titleView.setTextColor(position == currentPosition ? Color.parseColor("#fd7072") : Color.parseColor("#333333"));
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.oblalio.holachatCAMGIRL_SORT_ITEM_UPDATE_BROADCAST");
                // Limiting the broadcast to this package keeps it to the app's own receivers.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("position", position);
                activity.sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null channel list shows no tabs.
        return channels == null ? 0 : channels.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TabHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
