package com.oblalio.holachat.home.header.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.setting.bean.PlaceholderBean;

import java.util.List;

/** The UserInfoList Adapter of This Activity. */
public class UserInfoListAdapter extends BaseAdapter {

    /**
     * The lists and settings are stored by reference, so changes the caller makes later show on
     * the next getView.
     */
    private Activity activity;
    private List<UserInfoBean> users;
    private View headerView;
    private PlaceholderBean settings;
    private List<BannerBean> banners;

    public UserInfoListAdapter(Activity activity, List<UserInfoBean> users,
                               List<BannerBean> banners, View headerView,
                               PlaceholderBean settings) {
        this.activity = activity;
        this.users = users;
        this.headerView = headerView;
        this.settings = settings;
        this.banners = banners;
    }

    /**
     * Always one row, so getView is only asked for position 0 and binds the first user at most.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoHeaderHolder holder;
        View rootView;
        // The holder is kept as the view's tag, so a recycled view keeps its holder and its
        // inflated layout.
        if (convertView == null) {
            holder = new UserInfoHeaderHolder(activity, headerView, this);
            rootView = holder.getView(activity);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (UserInfoHeaderHolder) rootView.getTag();
        }

        // Bind with data or refresh it.
        if (users == null || users.size() == 0) {
            holder.bind(null, settings, banners);
        } else {
            holder.bind(users.get(position), settings, banners);
        }

        return rootView;
    }

}
