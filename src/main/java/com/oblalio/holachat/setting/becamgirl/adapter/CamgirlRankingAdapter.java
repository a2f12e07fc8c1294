package com.oblalio.holachat.setting.becamgirl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.setting.bean.DateInfoBean;

import java.util.List;

/**
 * 排名列表，从第四名开始
 */
public class CamgirlRankingAdapter extends BaseAdapter {
    private List<CamgirlInfo> dataList;
    private LayoutInflater inflater;
    private Activity activity;
    private int rankType;

    /**
     * Only the int type is kept; it is passed to every row holder.
     */
    public CamgirlRankingAdapter(Activity activity,  List<CamgirlInfo> dataList, String rankType, int type, DateInfoBean rankingInfo) {
        super();
        this.activity = activity;
        this.dataList = dataList;
        this.rankType = type;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        int size = dataList == null ? 0 : dataList.size();
        // The first three entries belong to the header, so the count skips them: 10 entries give 7
        // rows, and 3 or fewer give 0.
        return size > 3 ? size - 3 : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position + 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingItemHolder holder = null;

        // A recycled view reuses its holder, so the type it was built with stays with it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.camgirl_ranking_adapter, parent, false);
            holder = new RankingItemHolder(activity, rankType, convertView);
            convertView.setTag(holder);

        } else {
            holder = (RankingItemHolder) convertView.getTag();
        }
        // Row position maps to list index + 3, so row 0 shows the fourth entry.
        CamgirlInfo bean = this.dataList.get(position + 3);
        holder.bindItem(bean, position + 3);

        return convertView;
    }

    public void setFilterText(String filterText) {
    }



    public void setRankingInfo(DateInfoBean rankingInfo) {
    }
}
