package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.user.bean.CityBean;
import com.oblalio.holachat.view.RoundRectLayout;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可多选的城市选择Dialog
 */
public class MultiCitySelectDialog  {



    /**
     * The same Dialog is reused across showDialog calls, while a new content view is inflated on
     * each call.
     */
    private Dialog dialog;

    private Activity activity;

    //城市选择监听
    private MultiSelectListener listener;


    private TextView cancelTextView,sureTextView,titleTextView;

    //标题
    private String title;

    //城市内容
    private List<CityBean> cities;

    private CommonAdapter adapter;

    //可选城市的限制数目
    private int maxCount;


    private RecyclerView cityRecyclerView;


     //选择过的数据集合
    private Map<String,CityBean> selectedCities = new HashMap<>();


    private View dialogRoot;

    public MultiCitySelectDialog(Activity activity, String title, List<CityBean> cities,int maxCount, MultiSelectListener listener){
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.cities = cities;
        this.maxCount = maxCount;

    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 【已经选择】
     */
    private void confirmSelection() {
        // The listener receives the dialog's own map rather than a copy made here.
        listener.onCitiesSelected(selectedCities);
        dismissDialog();
    }


    /**
     * Builds the content only. show() must come after this, since it uses the dialog created here.
     */
    public void showDialog(){
        if(dialog==null)
        dialog = new Dialog(activity,R.style.MyDialogStyleCenter);

        View view = LayoutInflater.from(activity).inflate(R.layout.select_multi_dialog, null);

        RoundRectLayout dialogItemRoot = view.findViewById(R.id.select_muti_dialog_item_relat);


        dialogRoot = view.findViewById(R.id.select_muti_dialog_relat);

        cancelTextView = view.findViewById(R.id.select_muti_cancel_tv);

        titleTextView = view.findViewById(R.id.select_muti_title_tv);
        sureTextView = view.findViewById(R.id.select_muti_sure_tv);
        cityRecyclerView = view.findViewById(R.id.select_muti_recyclerV);

        dialogItemRoot.setCornerRadius(DensityUtil.dpToPx(10.0F));
        dialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // This empty listener consumes taps inside the card, so they never reach dialogRoot, which
        // dismisses on click.
        dialogItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        refreshList();
        if (cityRecyclerView.getAdapter() == null) {
            cityRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            cityRecyclerView.setAdapter(adapter);
        }
        dialog.setContentView(view);
        // Called after setContentView so the window is sized to 335 x 330 dp.
        dialog.getWindow().setLayout(DensityUtil.dpToPx(335.0F), DensityUtil.dpToPx(330.0F));

        titleTextView.setText(title);
    }

    //城市数据
    public void refreshList(){
        if(adapter == null){
            // The adapter holds the cities list, and clicks index into that same list, so
            // positions match rows.
            adapter = new CommonAdapter<CityBean>(activity.getApplicationContext(), R.layout.select_city_item,cities){

                @Override
                protected void convert(ViewHolder holder, CityBean bean, int position) {
                    holder.setText(R.id.select_city_item_textV,bean.getName());
                    // The colour is set in both branches because recycled holders keep whatever
                    // colour they were last given.
                    if(selectedCities.containsKey(bean.getName())){
                        TextView view = (TextView) holder.getView(R.id.select_city_item_textV);
                        view.setTextColor(activity.getResources().getColor(R.color.color_6251b9));
                    }else {
                        TextView view = (TextView) holder.getView(R.id.select_city_item_textV);
                        view.setTextColor(activity.getResources().getColor(R.color.color_333333));
                    }
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                    // Selection is keyed by city name, so two cities with the same name count as
                    // one and toggle together. Removing is never blocked by the limit.
                    if(selectedCities.containsKey(cities.get(position).getName()))
                    selectedCities.remove(cities.get(position).getName());
                    else {
                        //判断是否超出限定城市数
                        if(selectedCities.size()==maxCount) {
                            // Adding stops once the map holds maxCount entries. With maxCount 3
                            // and three chosen, a fourth tap only calls onLimitReached and the map
                            // is unchanged. A maxCount of 0 blocks every addition.
                            listener.onLimitReached();
                            return ;
                        }
                        selectedCities.put(cities.get(position).getName(),cities.get(position));
                    }

                    // The adapter already exists at this point, so this only notifies it, and
                    // bindItem recolours rows from the map.
                    refreshList();
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            cityRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            cityRecyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }


    public void show(){
        dialog.show();
    }



    public interface MultiSelectListener{


        void onCitiesSelected(Map<String,CityBean> selectedCitySet);

        void onLimitReached();
    }




}
