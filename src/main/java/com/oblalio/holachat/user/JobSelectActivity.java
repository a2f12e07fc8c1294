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
import java.util.List;

/**
 * 选择职业（沿用省份城市数据）
 */
public class JobSelectActivity extends BaseActivity {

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
     * 职业类型
     */
    private List<ProvinceBean> jobBeans;

    /**
     * 职业名称
     */
    private List<CityBean> cityBeans = new ArrayList<>();

    /**
     * 选择的职业类型
     */
    private ProvinceBean selectedProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.job_select_activity);

        // Order matters: listeners need the views, and initData needs jobBeans from the intent.
        findViews();
        bindListeners();
        getIntentData();
        initViews();
        initData();
    }

    @Override
    public void onBackPressed() {

        // Back leaves UserInfoEditActivity.selectedCity unchanged.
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

        // The city-select list ids are reused: the left list holds job types and the right list
        // holds job names.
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

        this.jobBeans = pageBean.getJobBeans();

        if (jobBeans != null && jobBeans.size() > 0) {

            // The first job type is preselected. An empty list leaves selectedProvince null, so no
            // job list is built.
            selectedProvince = jobBeans.get(0);
        }
    }

    /**
     * 初始界面
     */
    private void initViews() {

        resources = getResources();

        // No confirm listener is bound here. Tapping a job returns right away, so the button stays
        // hidden (see also the end of refreshCityList).
        titleOptionsLayout.setVisibility(View.GONE);
        titleTextView.setText(R.string.work);
        titleOptionsTextView.setText(getString(R.string.sure_btn));

    }

    /**
     * 初始数据
     */
    private void initData() {

        // Without data, both lists stay empty and only back is possible.
        if (jobBeans == null) {
            return;
        }

        refreshProvinceList();

        refreshCityList();
    }

    /**
     * 刷新省份列表
     */
    private void refreshProvinceList() {

        // The adapter and listener are set up only once. Later calls just redraw.
        if (provinceAdapter == null) {

            provinceAdapter = new CommonAdapter<ProvinceBean>(this.getApplicationContext(), R.layout.select_city_item, jobBeans) {

                @Override
                protected void convert(ViewHolder holder, ProvinceBean data, int position) {

                    holder.setText(R.id.select_city_item_textV, data.getName());

                    // 当前选中滑块设置样式
                    if (data.getId().equals(selectedProvince.getId())) {

                        holder.getView(R.id.select_city_item_textV).setBackgroundResource(R.color.color_6c73d3);
                        ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.white));

                    } else {
                        holder.getView(R.id.select_city_item_textV).setBackgroundResource(R.drawable.user_info_item_selector_bg);
                        ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.color_333333));
                    }
                }
            };

            provinceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Switching type redraws both lists and loads that type's job names.
                    selectedProvince = jobBeans.get(position);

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
     * 刷新职业列表
     */
    private void refreshCityList() {

        if (selectedProvince != null) {

            cityBeans.clear();
            // The job adapter was built on this same list object, so it is refilled in place
            // rather than reassigned.
            cityBeans.addAll(selectedProvince.getCityBeans());

            if (cityAdapter == null) {

                cityAdapter = new CommonAdapter<CityBean>(this.getApplicationContext(), R.layout.select_city_item, cityBeans) {

                    @Override
                    protected void convert(ViewHolder holder, CityBean data, int position) {

                        holder.setText(R.id.select_city_item_textV, data.getName());

                        ((TextView) holder.getView(R.id.select_city_item_textV)).setTextColor(resources.getColor(R.color.color_333333));
                    }
                };

                cityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                        // Single choice: one tap builds the result and closes the page. The
                        // province fields carry the job type.
                        SelectCityBean selectCityBean = new SelectCityBean();
                        selectCityBean.setCityId(cityBeans.get(position).getId());
                        selectCityBean.setCityName(cityBeans.get(position).getName());

                        selectCityBean.setProvinceId(selectedProvince.getId());
                        selectCityBean.setProvinceName(selectedProvince.getName());

                        UserInfoEditActivity.selectedCity = selectCityBean;
                        setResult(RESULT_OK);

                        finish();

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

        titleOptionsLayout.setVisibility(View.GONE);

    }
}
