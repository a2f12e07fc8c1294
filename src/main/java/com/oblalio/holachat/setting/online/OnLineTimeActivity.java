package com.oblalio.holachat.setting.online;


import com.oblalio.holachat.comm.util.UrlBuilder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import deviceinfo.util.PrefUtil;
import com.oblalio.holachat.home.event.bean.OnlineStatusEvent;
import com.oblalio.holachat.setting.bean.OnlineTimeBean;
import com.oblalio.holachat.setting.online.adapter.OnlineTimeAdapter;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import base.framework.net.http.api.RequestHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName OnLineTimeActivity
 * @Description 在线时间设置
 */
public class OnLineTimeActivity extends BaseActivity {
    /**
     * Per-user cache of the option list; the key ends with the current user id so accounts do not
     * share cached options.
     */
    private ImageButton backButton;
    private TextView titleView;
    private ListView listView;
    private StatusView statusView;
    private OnlineTimeAdapter adapter;
    /**
     * The adapter holds this same list instance, so refreshes must clear and refill it in place
     * rather than assign a new list.
     */
    private List<OnlineTimeBean> dataList = new ArrayList<>();
    /**
     * Holds the value of the selected option, not a user identifier; it is sent to the server and
     * posted in the status event.
     */
    private int userId = 0;

    /**
     * Set after an item click sends an update and cleared by either callback; while it is set,
     * further clicks are ignored.
     */
    private boolean requesting = false;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.onlinetime_activity);
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        statusView.setOnReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retry does exactly what reload does, so both paths go through loadData().
                statusView.getOnReloadListener().onClick(view);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (UrlBuilder.checkNetwork(currentActivity)) {
                    if (adapter == null||requesting) {
                        return;
                    }

                    int size = dataList == null ? 0 : dataList.size();
                    // The footer added in initViews sits at position size, so "position > size -
                    // 1" ignores clicks on the footer as well as re-clicks on the selected row.
                    if (adapter.getSelectedPosition() == position || position > size - 1) {
                        return;
                    }

                    // -1 means no row is selected yet, so there is no previous selection to clear.
                    if (adapter.getSelectedPosition() != -1) {
                        dataList.get(adapter.getSelectedPosition()).setSelected(0);
                    }
                    dataList.get(position).setSelected(1);
                    // The list is marked locally before the server answers; a failed request only
                    // shows a toast and leaves this new selection in place.
                    userId = dataList.get(position).getValue();
                    sendStatusUpdate();

                    adapter.notifyDataSetChanged();
                    requesting = true;//标识当前在更新
                }

            }
        });
    }

    private void sendStatusUpdate() {
        RequestHelper.updateOnlineTime(getApplicationContext(),
                userId, new Callback() {

                    @Override
                    public void onFailure(Object msg) {
                        requesting = false;
                        ToastUtils.showToast(currentActivity, 0,
                                13,
                                currentActivity.getResources().getString(
                                        R.string.comm_error_server));
                    }

                    @Override
                    public void onSuccess(Object result) {
                        requesting = false;
                        // The event carries the value that was just saved, so other screens can
                        // follow the new setting.
                        EventBus.getDefault().post(new OnlineStatusEvent(5, String.valueOf(userId), null));
                    }
                });

    }

    private void initViews() {
        this.backButton = (ImageButton) findViewById(R.id.title_back_iv);
        this.titleView = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        this.listView = (ListView) findViewById(R.id.onlinetime_listview);
        this.statusView = (StatusView) findViewById(R.id.onlinetime_view_status);
        LayoutInflater inflater = LayoutInflater
                .from(OnLineTimeActivity.this);
        View footerView = inflater.inflate(
                R.layout.onlinetime_show_listview, null);
        // The footer counts as a list row, which is why the item click handler checks the position
        // against the data size.
        listView.addFooterView(footerView);

    }

    private void loadData() {
        RequestHelper.getOnlineTimeList(getApplicationContext(),
                new Callback() {

                    @Override
                    public void onSuccess(Object result) {
                        @SuppressWarnings("unchecked")
                        List<OnlineTimeBean> data = (List<OnlineTimeBean>) result;
                        if (data != null) {
                            // A null result leaves the current rows unchanged; only a non-null
                            // list replaces them, even if it is empty.
                            dataList.clear();
                            dataList.addAll(data);
                        }
                        int size = dataList == null ? 0 : dataList.size();
                        if (size == 0) {
                            //显示暂无状态
                            statusView.showEmpty();

                        } else {
                            hideStatusView();
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Object msg) {
                        // 失败时保留当前数据
                        if (dataList == null || dataList.size() == 0) {
                            showStatusView();
                            statusView.showError();
                        }
                    }
                });
    }

    private void hideStatusView() {
        statusView.setVisibility(View.GONE);
    }

    private void showStatusView() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        titleView.setText(R.string.auto_disturb_tv);
        // A cached copy lets the list show straight away; loadData() at the end then refreshes it
        // from the server.
        String json = PrefUtil.getString(getApplicationContext(), "ONLIMETIME_DATA_INFO_KEY"+UserInfoBean.getHolaUserId(getApplicationContext()));

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A parse error leaves the list as it was, and the empty check below falls back to
                // the loading state.
                dataList = OnlineTimeBean.parseList(jsonObject.optJSONObject("content").optJSONArray("mm_zdwr_info"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With nothing cached, the status view shows loading until loadData() fills the list or
        // shows the empty state.
        if (dataList == null || dataList.size() <= 0){
            showStatusView();
            statusView.showLoading();
        }else {
            hideStatusView();
        }
        adapter = new OnlineTimeAdapter(currentActivity, dataList);
        listView.setAdapter(adapter);
        loadData();
    }
}
