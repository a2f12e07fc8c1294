package com.oblalio.holachat.setting.hola.fragament;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.setting.bean.UserDetailBean;
import com.oblalio.holachat.setting.hola.adapter.HolaInfoAdapter;
import com.oblalio.holachat.setting.hola.db.HolaInfoDao;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import app.api.HolaApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the account's stored records. The first 30 come straight from the database. Later pages
 * are cut from the full list, which is loaded once in the background.
 */
public class HolaInfoNotifyFragment extends Fragment {

    private StatusView statusView;
    private NewMyListView listView;
    private Activity activity;
    private List<UserDetailBean> holaInfos = new ArrayList<>();
    private HolaInfoAdapter adapter;
    private int page = 1;
    private boolean hasMore = true;
    private boolean isLoading;
    private String userId = "";
    private View rootView;
    private boolean isLoadingUsers = false;
    /**
     * This is static, so all instances share it. It is cleared on initial load and on destroy.
     * Keyed by userId.
     */
    public static HashMap<String, UserInfoBean> userCache = new HashMap<>();
    private List<UserDetailBean> allInfos = new ArrayList<>();

    private void initListener() {
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    scheduleLoad();
                }
            }
        });
    }

    private void loadUserInfos() {
        if (holaInfos.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (UserDetailBean userDetailBean : holaInfos) {
            // Only user ids not yet in the cache are looked up. Ids also missing from the local
            // user table are collected for one server request.
            if (userDetailBean.getUserInfo() != null && !TextUtils.isEmpty(userDetailBean.getUserInfo().getUserId()) && userCache.get(userDetailBean.getUserInfo().getUserId()) == null) {
                UserInfoBean infoBean = UserInfoDao.findByUserId(activity, userDetailBean.getUserInfo().getUserId());
                if (infoBean != null) {
                    userCache.put(userDetailBean.getUserInfo().getUserId(), infoBean);
                } else {
                    builder.append(userDetailBean.getUserInfo().getUserId());
                    builder.append(",");
                }
            }
        }
        String userIds = builder.toString().trim();
        // Only one server request runs at a time. Ids gathered while one is pending are requested
        // only by a later updateList(true).
        if (!isLoadingUsers && !TextUtils.isEmpty(userIds)) {
            isLoadingUsers = true;
            // Drops the trailing comma, so "a,b," becomes "a,b".
            userIds = userIds.substring(0, userIds.length() - 1);
            HolaApi.loadUserInfoListByIds(activity, userIds, new Callback() {

                @Override
                public void onSuccess(Object data) {
                    List<UserInfoBean> infos = (List<UserInfoBean>) data;
                    for (UserInfoBean info : infos) {
                        userCache.put(info.getUserId(), info);
                    }
                    // Passing false redraws without starting another lookup, so a successful
                    // request cannot start a new one.
                    updateList(false);
                    isLoadingUsers = false;
                }

                @Override
                public void onFailure(Object data) {
                    isLoadingUsers = false;
                }
            });
        }
    }

    private void scheduleLoad() {
        if (!isLoading) {
            isLoading = true;
            // isLoading blocks further load-more calls until onPostExecute clears it. The task
            // starts 500 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    startLoadTask();
                }
            }, 500);
        }

    }

    private void hideStatus() {
        statusView.setVisibility(View.GONE);
    }

    private void loadInitialData() {
        userId = UserInfoBean.getHolaUserId(activity);
        userCache.clear();
        List<UserDetailBean> list = HolaInfoDao.queryInfos(activity, userId, 30);
        if (list != null && list.size() > 0) {
            holaInfos.addAll(list);
        }
        if (holaInfos.size() == 0) {
            showStatus();
            statusView.showLoading();
        } else {
            hideStatus();
        }
        int len = holaInfos == null ? 0 : holaInfos.size();
        // Fewer than 30 rows means everything is already shown, so load-more stays off.
        if (len < 30) {
            hasMore = false;
        }
        listView.setMoreState(3);
        if (len == 0) {
            showEmpty();
        }
        listView.setIsRefresh(false);
        updateList(true);
        initListener();
    }

    private void startLoadTask() {
        new LoadTask(activity).execute();
    }

    private void updateList(boolean isLoadUser) {
        if (isLoadUser) {
            loadUserInfos();
        }
        // The adapter is created once per view with holaInfos. Later calls only notify it, so holaInfos has
        // to be changed in place.
        if (adapter == null) {
            adapter = new HolaInfoAdapter(activity, holaInfos);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showStatus() {
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        loadInitialData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.holainfo_notify_fragment, container, false);
        adapter = null;
        listView = (NewMyListView) rootView.findViewById(R.id.comm_view_listview);
        View headerView = inflater.inflate(R.layout.listview_header_empty, listView, false);
        headerView.findViewById(R.id.header_empty_10_view).setVisibility(View.GONE);
        headerView.findViewById(R.id.header_empty_16_view).setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        statusView = (StatusView) rootView.findViewById(R.id.comm_view_status);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userCache.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void postponeEnterTransition() {
        super.postponeEnterTransition();
    }

    public void showEmpty() {
        showStatus();
        ChatUtils.applyStatusView(statusView, 1);
    }

    public void resetListView() {
        if (listView != null) {
            ListViewUtils.scrollListToTop(activity, listView);
        }
    }

    private class LoadTask extends AsyncTask<List<UserDetailBean>, Integer, String> {

        private LoadTask(Context context) {}

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(List<UserDetailBean>... args) {
            // The full list is read from the database only once, off the main thread. Later pages
            // reuse it.
            if (allInfos != null && allInfos.size() == 0) {
                allInfos = HolaInfoDao.queryAllInfos(activity, userId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The first load-more discards the rows from the initial query and refills from
            // allInfos. Both are in the same newest-first order, so no row is listed twice.
            if (page == 1) {
                holaInfos.clear();
            }
            page += 1;
            // 每页30条，从全部记录中补足到当前页
            hasMore = (30 * page) < allInfos.size();
            // With 75 records, the first load-more sets page 2, hasMore is 60 < 75 and items 0 to
            // 59 are shown. The next sets page 3, hasMore is false and items 60 to 74 are added.
            int len = hasMore ? 30 * page : allInfos.size();
            int count = holaInfos == null ? 0 : holaInfos.size();
            // count is how many rows are already shown, so only new items are appended. When
            // nothing is left, the loop is skipped.
            if (count < allInfos.size()) {
                for (int i = count; i < len; i++) {
                    holaInfos.add(allInfos.get(i));
                }
            }
            listView.setMoreState(3);
            // Clearing isLoading re-enables scheduleLoad. updateList(true) then looks up user info
            // for the newly added rows.
            isLoading = false;
            updateList(true);
        }

    }

}
