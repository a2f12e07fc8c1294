package com.oblalio.holachat.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.CamgirlInfo;

import java.util.List;

/**
 * 排行榜列表适配器,第一项为榜首头部
 */
public class RankingAdapter extends BaseAdapter {
    private Activity activity;
    private List<CamgirlInfo> items;
    private int rankType;
    private LayoutInflater inflater;

    public RankingAdapter(Activity activity, List<CamgirlInfo> items, int rankType) {
        this.activity = activity;
        this.items = items;
        this.rankType = rankType;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        // Two row types: 0 for the top-three header and 1 for every later rank.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        int count;
        if (items == null) {
            return 0;
        } else {
            count = items.size();
        }
        if (count > 3) {
            return count - 2;
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        RankingHeadHolder headHolder = null;
        RankingItemHolder itemHolder = null;
        if (view == null) {
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.home_ranking_head_holder, parent, false);
                    headHolder = new RankingHeadHolder(activity, rankType, view);
                    view.setTag(headHolder);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.home_ranking_adapter, parent, false);
                    itemHolder = new RankingItemHolder(activity, rankType, view);
                    view.setTag(itemHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    headHolder = (RankingHeadHolder) view.getTag();
                    break;
                case 1:
                    itemHolder = (RankingItemHolder) view.getTag();
                    break;
                default:
                    break;
            }
        }
        // Row 1 binds items.get(3), row 2 binds items.get(4), and so on.
        switch (type) {
            case 0:
                headHolder.setData(items);
                break;
            case 1:
                // 头部占用前三名,列表项从第三名之后开始
                itemHolder.bind(items.get(position + 2), position + 2);
                break;
            default:
                break;
        }
        return view;
    }
}
