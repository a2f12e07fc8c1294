package com.oblalio.holachat.setting.callrecord.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.callrecord.model.CallRecord;

import java.util.List;

/**
 * 通话记录ListView适配器
 */
public class CallRecordAdapter extends BaseAdapter {

    private Activity       activity;
    private LayoutInflater inflater;
    private List<CallRecord> records;

    public CallRecordAdapter(Activity activity,List<CallRecord> records) {
        this.activity = activity;
        this.records = records;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The ListView then never calls getItem or getView.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CallRecordItemHolder viewHodler=null;
        // A new row is inflated without attaching it to the parent, which the ListView requires.
        // Reused rows get their holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.callrecord_adapter, parent,false);
            viewHodler=new CallRecordItemHolder(activity,view);
            view.setTag(viewHodler);
        }else{
            viewHodler=(CallRecordItemHolder) view.getTag();
        }
        //绑定数据
        viewHodler.bind(records.get(position));
        return view;
    }

}
