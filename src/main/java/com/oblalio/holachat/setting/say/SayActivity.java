package com.oblalio.holachat.setting.say;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.bean.SayConfItemBean;
import com.oblalio.holachat.setting.bean.SayConfigBean;
import com.oblalio.holachat.setting.say.adapter.SayItemAdapter;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.menulistview.SwipeMenu;
import com.oblalio.holachat.view.menulistview.SwipeMenuCreator;
import com.oblalio.holachat.view.menulistview.SwipeMenuItem;
import com.oblalio.holachat.view.menulistview.SwipeMenuListView;

import app.api.HolaApi;
import app.api.Navigator;

import deviceinfo.util.DeviceUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：SayActivity.java<br>
 * 内容摘要：个性签名显示界面<br>
 */
public class SayActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private TextView optionsText;

    private FrameLayout optionsLayout;

    private StatusView statusView;

    private SwipeMenuListView listView;
    private TextView footerText;
    private List<SayConfItemBean> items = null;
    private SayItemAdapter adapter = null;

    private boolean isLoading = false;
    /**
     * Stays 0 until a config is applied, so the add button shows the limit toast until cached or
     * server data arrives.
     */
    private int limit = 0;

    private boolean canDelete = true;

    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 添加签名
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tolerates a null list, which counts as 0 entries.
                int size = items == null ? 0 : items.size();
                if (size < limit) {
                    Navigator.openAddSay(currentActivity);
                } else {

                    ToastUtils.showToastMessage(getApplicationContext(),
                            String.format(getResources().getString(R.string.add_say_limit_tips), limit + ""));
                }

            }

        });

        // 构建侧滑菜单选项
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建删除选项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // 设置背景色
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.color_ff3333)));
                // 设置宽度
                deleteItem.setWidth(DensityUtil.dpToPx(80.0F));
                String title = getResources().getString(R.string.delete_btn);
                // 设置menu文字
                deleteItem.setTitle(title);
                // 文字格式
                deleteItem.setTitleSize(15);
                // 文字颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 添加到菜单栏
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);// 创建菜单选项

        // 根据菜单选项实现删除功能
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                // Index 0 is the only menu item, created in the creator above.
                case 0: // 删除
                    deleteItem(position);
                    break;
                }
                return false;
            }
        });

        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {

            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

    }

    private void deleteItem(int position) {
        // Only one delete request at a time. Swipes meanwhile are ignored without feedback.
        if (canDelete) {
            canDelete = false;
            HolaApi.deleteSay(getApplicationContext(), items.get(position).getId(), new Callback() {
                @Override
                public void onFailure(Object error) {
                    // The failure value "928.2" gets its own message, and every other failure gets
                    // the generic one.
                    if ("928.2".equals(error)) {
                        ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.delete_one_tips));
                    } else {
                        ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.delete_fail));
                    }
                    canDelete = true;
                }

                @Override
                public void onSuccess(Object result) {
                    // Removes by the position captured when the request started.
                    items.remove(position);
                    canDelete = true;
                    notifyAdapter();
                }
            });

        }

    }

    /**
     * View控件绑定
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleView = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsText = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.VISIBLE);

        statusView = (StatusView) findViewById(R.id.comm_view_status);
        listView = (SwipeMenuListView) findViewById(R.id.slidedelete_listview);

        // Inflated with listView as parent for its layout params, but not attached, because
        // addFooterView adds it.
        View footerView = LayoutInflater.from(this).inflate(R.layout.say_foot_view, listView, false);
        footerText = (TextView) footerView.findViewById(R.id.say_foot_tv);

        // Added before any adapter is set, since older platform versions reject addFooterView
        // after setAdapter.
        listView.addFooterView(footerView);

    }

    private void loadData() {
        // Ignores calls while a load is pending.
        if (!isLoading) {
            isLoading = true;
            HolaApi.loadSayInfo(getApplicationContext(), new Callback() {
                @Override
                public void onFailure(Object error) {
                    isLoading = false;
                    // Network state picks between the error and no-network status screens.
                    if (DeviceUtils.isNetworkConnected(currentActivity)) {
                        updateStatus(2);
                    } else {
                        updateStatus(3);
                    }
                }

                @Override
                public void onSuccess(Object result) {

                    SayConfigBean confItemBean = (SayConfigBean) result;

                    applySayConfig(confItemBean);

                    isLoading = false;
                    updateStatus(1);
                }
            });
        }
    }

    /**
     * Status codes: 0 loading, 1 empty, 2 error, 3 no network. When items exist, the status view
     * is hidden whatever the code.
     */
    private void updateStatus(int status) {
        if (items != null && items.size() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            switch (status) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showEmpty();
                break;
            case 2:
                statusView.showError();
                break;
            case 3:
                statusView.showNoNetwork();
                break;
            }
        }
    }

    /**
    * 方法：applySayConfig<br>
    * 功能：应用签名配置数据<br>
    * 参数：@param config
    */
    private void applySayConfig(SayConfigBean config) {
        // A null config is ignored, which keeps the previous limit and list.
        if (config != null) {
            limit = config.getSayNumber();
            // Refills the same list object that was handed to the adapter instead of replacing it.
            items.clear();
            if (config.getSayConfs() != null) {
                items.addAll(config.getSayConfs());
            }
            // The adapter is created on the first config, whether from cache or from the server.
            if (adapter == null) {
                adapter = new SayItemAdapter(this, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            footerText.setText(config.getTipsInfo());

        }
    }

    /**
     * 初始化默认设置
     */
    private void initData() {
        titleView.setText(R.string.say_btn);
        optionsText.setText(R.string.add_options_tv);
        optionsText.setTextColor(getResources().getColor(R.color.color_ff6666));

        // Must exist before applySayConfig clears it and before updateStatus reads it.
        items = new ArrayList<SayConfItemBean>();
        //缓存
        String cache = FileStore.readCache("say_info_data_key");
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONObject josn = new JSONObject(cache);
                applySayConfig(new SayConfigBean(josn.optJSONObject("content")));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Shows loading only if the cache gave no items.
        updateStatus(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_say);
        findViews();
        // initData needs the views from findViews, and loadData runs last so cached data is
        // already on screen.
        initData();
        bindListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
    * 方法：onEvent<br>
    * 功能：显示用户提交的签名<br>
    * 参数：@param sayItem
    */
    public void onEvent(SayConfItemBean sayItem) {
        // Handles the SayConfItemBean that AddSayActivity posts after a successful submit. It is
        // appended locally with no reload, and the add limit check then sees the larger size.
        if (sayItem != null) {
            items.add(sayItem);
            notifyAdapter();
            updateStatus(1);
        }
    }
}
