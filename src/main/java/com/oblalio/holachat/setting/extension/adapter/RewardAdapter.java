package com.oblalio.holachat.setting.extension.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.CamgirlRewardBean;

import java.util.List;

import deviceinfo.util.DeviceUtils;

/**
 * 收益记录
 */
public class RewardAdapter extends BaseAdapter {

    private List<CamgirlRewardBean> rewards;
    private LayoutInflater inflater;

    public RewardAdapter(Context context, List<CamgirlRewardBean> rewards) {
        this.rewards = rewards;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CamgirlRewardBean getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never reached while rewards is null.
        return rewards==null ? 0 : rewards.size();
    }

    /**
     * Recycled rows reuse the holder from the view tag. Fields whose value fails its check are
     * cleared.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RewardViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_reward_adapter, parent, false);
            holder = new RewardViewHolder();
            holder.contentText = convertView.findViewById(R.id.reward_content_tv);
            holder.timeText = convertView.findViewById(R.id.reward_time_tv);
            holder.coinText = convertView.findViewById(R.id.reward_coin_tv);
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }

        // Only a positive reward is shown, with a plus sign: 5 becomes "+5".
        if (getItem(position).getReward()>0){
            holder.coinText.setText("+"+getItem(position).getReward());
        } else {
            holder.coinText.setText("");
        }
        if (!TextUtils.isEmpty(getItem(position).getId())){
            // The content line shows the record's id string.
            holder.contentText.setText(getItem(position).getId());
        } else {
            holder.contentText.setText("");
        }
        // A zero or negative adate clears the time text.
        if (getItem(position).getAdate()>0){
            final String formatDate = DeviceUtils.formatDate(getItem(position).getAdate());
            holder.timeText.setText(formatDate);
        } else {
            holder.timeText.setText("");
        }
        return convertView;
    }

    class RewardViewHolder {
        private TextView contentText;
        private TextView timeText;
        private TextView coinText;
    }
}
