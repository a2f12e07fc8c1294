package com.oblalio.holachat.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.video.bean.VideoRankingBean;
import com.oblalio.holachat.video.panel.RankingItemHolder;

import java.util.List;

/**
 * List adapter for ranking rows; each row is bound through a RankingItemHolder that was created
 * with this adapter's rankType.
 */
public class VideoRankingAdapter extends BaseAdapter {
    private Context context;
    private List<VideoRankingBean> rankings;
    private LayoutInflater inflater;
    private int rankType;

    public VideoRankingAdapter(Context context, List<VideoRankingBean> rankings, int rankType) {
        this.context = context;
        this.rankings = rankings;
        this.rankType = rankType;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rankings == null ? 0 : rankings.size();
    }

    @Override
    public VideoRankingBean getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingItemHolder holder;

        // A recycled view without a tag is inflated again, so the cast below never sees a view
        // that lacks a holder.
        if (convertView == null || convertView.getTag() == null){
            convertView = inflater.inflate(R.layout.video_ranking_item, parent, false);
            holder = new RankingItemHolder(context, convertView, rankType);
            convertView.setTag(holder);
        }else{
            holder = (RankingItemHolder) convertView.getTag();
        }

        // A null entry skips binding, so the row keeps whatever it showed before.
        if (holder != null && getItem(position) != null){
            holder.bind(getItem(position));
        }

        return convertView;
    }

    /**
     * Does not refresh the view; the caller must call notifyDataSetChanged().
     */
    public void setRankings(List<VideoRankingBean> rankings){
        this.rankings = rankings;
    }
}
