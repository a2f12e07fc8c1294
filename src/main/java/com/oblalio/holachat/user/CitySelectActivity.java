package com.oblalio.holachat.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.user.bean.CityBean;
import com.oblalio.holachat.user.bean.ProvinceBean;
import com.oblalio.holachat.user.bean.SelectCityBean;
import com.oblalio.holachat.user.bean.UserInfoEditPageBean;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市页面
 */
public class CitySelectActivity extends BaseActivity {

    private ImageButton titleBackButton;

    private TextView titleTextView;

    private FrameLayout titleOptionsLayout;

    private TextView titleOptionsTextView;

    private RecyclerView provinceRecyclerView;

    private RecyclerView cityRecyclerView;

    private Resources resources;

    private CommonAdapter provinceAdapter;

    private CommonAdapter cityAdapter;

    /**
     * 省份
     */
    private List<ProvinceBean> provinceBeans;

    /**
     * 城市
     */
    private List<CityBean> cityBeans = new ArrayList<>();

    /**
     * 选择的省份
     */
    private ProvinceBean selectedProvince;

    /**
     * 选择的 城市
     */
    private Map<String, SelectCityBean> selectedCities = new HashMap<>();

    /**
     * 已选择城市的省份 name
     */
    private Map<String, String> selectedProvinceNames = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_select_activity);

        // Order matters: views must be found before listeners bind, and the intent data must be
        // read before initViews and initData use it.
        findViews();
        bindListeners();
        getIntentData();
        initViews();
        initData();
    }

    @Override
    public void onBackPressed() {

        // The picks are made on a working copy, so backing out returns RESULT_CANCELED and leaves
        // UserInfoEditActivity.selectedStayCities as it was.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 布局初始化
     */
    private void findViews() {

        // 头布局
        titleBackButton = findViewById(R.id.title_back_iv);
        titleTextView = findViewById(R.id.title_title_tv);
        titleOptionsLayout = findViewById(R.id.title_options_fl);
        titleOptionsTextView = findViewById(R.id.title_options_tv);

        provinceRecyclerView = findViewById(R.id.city_select_activity_province_recyclerV);
        cityRecyclerView = findViewById(R.id.city_select_activity_city_recyclerV);
    }

    /**
     * 点击事件监听
     */
    private void bindListeners() {
        // 返回按钮
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // 确定按钮
        titleOptionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This hands over the map object itself, not a copy.
                UserInfoEditActivity.selectedStayCities = selectedCities;

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 获取从上个界面传进来的数据
     */
    private void getIntentData() {

        Intent intent = getIntent();

        if (intent == null || !intent.hasExtra("pageBean")) {
            return;
        }

        UserInfoEditPageBean pageBean = (UserInfoEditPageBean) intent.getSerializableExtra("pageBean");

        this.provinceBeans = pageBean.getProvinceBeans();

        if (provinceBeans != null && provinceBeans.size() > 0) {

            // The first province is preselected. An empty list leaves selectedProvince null, so
            // refreshCityList builds no city list.
            selectedProvince = provinceBeans.get(0);
        }
    }

    /**
     * 初始界面
     */
    private void initViews() {

        resources = getResources();

        // Hidden until at least one city is picked. refreshCityList toggles it after every change.
        titleOptionsLayout.setVisibility(View.GONE);
        titleTextView.setText(R.string.stay_city);
        titleOptionsTextView.setText(getString(R.string.sure_btn));

        // Clear first, then copy, so the working map starts as exactly the edit page's current
        // picks.
        selectedCities.clear();
        selectedCities.putAll(UserInfoEditActivity.selectedStayCities);

        // Must run after the copy, so provinces that already hold picked cities are tinted on
        // first draw.
        refreshSelectedProvinceNames();
    }

    /**
     * 初始数据
     */
    private void initData() {

        if (provinceBeans == null) {
            return;
        }

        refreshProvinceList();

        refreshCityList();
    }

    /**
     * 刷新省份列表
     */
    private void refreshProvinceList() {

        // The adapter, layout manager and click listener are set up only once. Later calls just
        // redraw.
        if (provinceAdapter == null) {

            provinceAdapter = new CommonAdapter<ProvinceBean>(this.getApplicationContext(), R.layout.select_city_item, provinceBeans) {
                @Override
                protected void convert(ViewHolder holder, ProvinceBean data, int position) {

                    holder.setText(R.id.select_city_item_textV, data.getName());

                    // 当前选中滑块
                    if (data.getId().equals(selectedProvince.getId())) {

                        holder.getView(R.id.select_city_item_textV).setBackgroundResource(R.color.color_6c73d3);
                        ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.white));

                    } else {
                        holder.getView(R.id.select_city_item_textV).setBackgroundResource(R.drawable.user_info_item_selector_bg);

                        // selectedProvinceNames is keyed by province id, not by name.
                        if (selectedProvinceNames.containsKey(data.getId())) {

                            ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.color_6251b9));
                        } else {
                            ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.color_333333));
                        }

                    }
                }
            };

            provinceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Switching province redraws both lists. The city list is replaced by the new
                    // province's cities.
                    selectedProvince = provinceBeans.get(position);

                    refreshProvinceList();
                    refreshCityList();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                    return false;
                }
            });

            provinceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            provinceRecyclerView.setAdapter(provinceAdapter);

        } else {
            provinceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新城市列表
     */
    private void refreshCityList() {

        if (selectedProvince != null) {

            // The city adapter was built on this same list object, so it is refilled in place
            // rather than reassigned.
            cityBeans.clear();
            cityBeans.addAll(selectedProvince.getCityBeans());

            if (cityAdapter == null) {

                cityAdapter = new CommonAdapter<CityBean>(this.getApplicationContext(), R.layout.select_city_item, cityBeans) {

                    @Override
                    protected void convert(ViewHolder holder, CityBean data, int position) {

                        holder.setText(R.id.select_city_item_textV, data.getName());

                        // 选中改变颜色
                        if (selectedCities.containsKey(data.getName())) {

                            ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.color_6251b9));
                        } else {

                            ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.color_333333));
                        }
                    }
                };

                cityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                        // 移除
                        if (selectedCities.containsKey(cityBeans.get(position).getName())) {

                            selectedCities.remove(cityBeans.get(position).getName());

                            // 添加
                        } else {

                            // 添加不超过 4 个地点。
                            if (selectedCities.size() == 4) {

                                showToast(getString(R.string.select_city_max_tips));
                                return;
                            }

                            SelectCityBean cityBean = new SelectCityBean();
                            cityBean.setCityId(cityBeans.get(position).getId());
                            cityBean.setCityName(cityBeans.get(position).getName());

                            // The city list always comes from selectedProvince, so it is the
                            // province of the tapped city.
                            cityBean.setProvinceId(selectedProvince.getId());
                            cityBean.setProvinceName(selectedProvince.getName());

                            selectedCities.put(cityBean.getCityName(), cityBean);
                        }

                        // Province names must be rebuilt before the province list redraws, or the
                        // tint would lag one tap behind.
                        refreshSelectedProvinceNames();
                        refreshProvinceList();

                        refreshCityList();

                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                        return false;
                    }
                });

                cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                cityRecyclerView.setAdapter(cityAdapter);

            } else {
                cityAdapter.notifyDataSetChanged();
            }
        }

        // 刷新确定按钮
        if (selectedCities.size() > 0) {

            titleOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            titleOptionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新模拟组合省份列表
     */
    private void refreshSelectedProvinceNames() {

        // The map is rebuilt from scratch so a province whose last city was removed loses its
        // tint. Several cities in one province collapse into one entry.
        selectedProvinceNames.clear();

        if (selectedCities.size() > 0) {

            for (String name : selectedCities.keySet()) {

                selectedProvinceNames.put(
                        selectedCities.get(name).getProvinceId(),
                        selectedCities.get(name).getProvinceName());
            }
        }
    }
}
