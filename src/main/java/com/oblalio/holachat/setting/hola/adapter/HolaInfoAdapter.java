package com.oblalio.holachat.setting.hola.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.bean.UserDetailBean;

import java.util.List;

/**
 * Notification list adapter with two row types. Level 1 uses HolaPhotoViewHolder, and every other
 * level uses HolaInfoViewHolder.
 */
public class HolaInfoAdapter extends BaseAdapter {

    private Activity activity;
    private List<UserDetailBean> items;
    private LayoutInflater inflater;

    public HolaInfoAdapter(Activity context, List<UserDetailBean> items) {
        this.activity = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This must equal the number of distinct values getItemViewType returns. ListView only hands
     * back a convertView of the same type, so the tag cast in getView matches the holder created
     * for it.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getLevel() == 0) {
            return 0;
        } else if (items.get(position).getLevel() == 1) {
            return 1;
        }
        // Levels other than 0 and 1 fall back to the info layout.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is created once per inflated view and stored as its tag. Recycled views reuse
        // that holder.
        if (convertView == null) {
            HolaInfoViewHolder infoViewHolder = null;
            HolaPhotoViewHolder holaPhotoViewHolder = null;
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.holainfo_adapter, parent, false);
                infoViewHolder = new HolaInfoViewHolder(activity, convertView);
                convertView.setTag(infoViewHolder);
            } else if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.holaphoto_holder, parent, false);
                holaPhotoViewHolder = new HolaPhotoViewHolder(activity, convertView);
                convertView.setTag(holaPhotoViewHolder);
            }
        }
        HolaInfoViewHolder infoViewHolder = null;
        HolaPhotoViewHolder holaPhotoViewHolder = null;
        if (getItemViewType(position) == 0) {
            infoViewHolder = (HolaInfoViewHolder) convertView.getTag();
        } else if (getItemViewType(position) == 1) {
            holaPhotoViewHolder = (HolaPhotoViewHolder) convertView.getTag();
        }

        if (getItemViewType(position) == 0) {
            infoViewHolder.bindData(items.get(position));
        } else if (getItemViewType(position) == 1) {
            holaPhotoViewHolder.bindData(items.get(position));
        }

        return convertView;
    }

}
