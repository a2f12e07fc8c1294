package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.gsonbean.ChooseHttpBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;

import java.util.List;
import java.util.Map;

import deviceinfo.util.PrefUtil;

/**
 * 线路选择数据适配器
 */
public class RouteAdapter extends BaseAdapter {

    private List<ChooseHttpBean> items;
    private int mode = 1;
    private Activity activity;
    private Map<Integer, Integer> pingResults;
    private Map<Integer, Long> speedResults;
    /**
     * A value of -1 means no row is highlighted or selected. Both fields are compared against list
     * positions.
     */
    private int highlightIndex = -1;
    private int selectedIndex = -1;
    private String pingText = "", mbText = "";

    /**
     * 构造方法
     *
     * @param activity ； 上下文
     */
    public RouteAdapter(Activity activity, List<ChooseHttpBean> items, int mode) {
        super();
        this.activity = activity;
        this.items = items;
        this.mode = mode;
        pingText = activity.getResources().getString(R.string.route_ping_company);
        mbText = activity.getResources().getString(R.string.route_mb_company);
    }

    /**
     * true shows the values and false shows progress bars. INVISIBLE keeps the text views' space,
     * so the row size does not change when they swap.
     */
    private void setRouteState(RouteViewHolder holder, boolean flag) {
        if (flag) {
            holder.pingTv.setVisibility(View.VISIBLE);
            holder.mbTv.setVisibility(View.VISIBLE);
            holder.pingProgress.setVisibility(View.GONE);
            holder.mbProgress.setVisibility(View.GONE);
        } else {
            holder.pingTv.setVisibility(View.INVISIBLE);
            holder.mbTv.setVisibility(View.INVISIBLE);
            holder.pingProgress.setVisibility(View.VISIBLE);
            holder.mbProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores both indexes without refreshing. Call notifyDataSetChanged afterwards, and pass -1 to
     * clear either.
     */
    public void setSelection(int selectPosition, int highlightPosition) {
        this.selectedIndex = selectPosition;
        this.highlightIndex = highlightPosition;
    }

    /**
     * Both maps are keyed by list position. They are stored without refreshing the list.
     */
    public void setSpeedData(Map<Integer, Integer> pingResults, Map<Integer, Long> speedResults) {
        this.pingResults = pingResults;
        this.speedResults = speedResults;
    }

    /**
     * Takes effect on the next redraw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    // 获取列表长度
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    // 获取指定位置的线路
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // 获取指定位置的id
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 当不存在View缓存，调用setTag设置标记
        RouteViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_route_item, parent, false);
            holder = new RouteViewHolder();
            holder.routeLayout = (LinearLayout) convertView.findViewById(R.id.route_item_linear);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.route_icon_img);
            holder.countryTv = (TextView) convertView.findViewById(R.id.route_country_name_tv);
            holder.pingTv = (TextView) convertView.findViewById(R.id.route_item_ping_tv);
            holder.mbTv = (TextView) convertView.findViewById(R.id.route_item_mb_tv);
            holder.pingProgress = (ProgressBar) convertView.findViewById(R.id.route_item_ping_progress);
            holder.mbProgress = (ProgressBar) convertView.findViewById(R.id.route_item_mb_progress);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.route_item_select_img);
            holder.goodLabelImg = (ImageView) convertView.findViewById(R.id.route_select_good_label_img);
            convertView.setTag(holder);
        } else {
            holder = (RouteViewHolder) convertView.getTag();
        }

        final ChooseHttpBean item = items.get(position);

        // Mode 1 shows zero values, and mode 2 shows progress bars and blocks selection. Any other
        // mode shows the measured results.
        if (mode == 1) {
            holder.pingTv.setText("0" + pingText);
            holder.mbTv.setText("0" + mbText);
            setRouteState(holder, true);
        } else if (mode == 2) {
            setRouteState(holder, false);
        } else {
            setRouteState(holder, true);

            // Results are written only when both maps hold entries. Otherwise the text views keep
            // whatever they last showed.
            if (pingResults != null && pingResults.size() > 0 &&
                    speedResults != null && speedResults.size() > 0) {

                holder.pingTv.setText(String.valueOf(pingResults.get(position)) + pingText);

                // Divides size times 1000 by speed times 1024. Size 2048 and speed 1000 give
                // 2048000 / 1024000, shown as "2.00". The format uses the device locale, so the
                // decimal separator may be a comma.
                long size = item.getSize() * 1000L;
                long speed = speedResults.get(position) * 1024L;
                String speed1 = String.format("%.2f", size / (double) speed);
                holder.mbTv.setText(speed1 + mbText);
            }
        }

        holder.countryTv.setText("" + item.getName());

        // The select image and good label are set in both branches on every bind, so recycled rows
        // always match the current indexes.
        if (selectedIndex == position) {
            holder.selectImg.setImageResource(R.drawable.route_item_select);
        } else {
            holder.selectImg.setImageResource(R.drawable.route_item_no_select);
        }

        if (highlightIndex == position) {
            holder.goodLabelImg.setVisibility(View.VISIBLE);
        } else {
            holder.goodLabelImg.setVisibility(View.GONE);
        }

        ImageLoaderHelper.displayImage(holder.iconImg, item.getIcon(), true, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        // A new listener on each bind captures this row's position and host.
        holder.routeLayout.setOnClickListener(new RouteClickListener(position, item.getHost()));
        return convertView;
    }

    class RouteViewHolder {
        private LinearLayout routeLayout;
        private ImageView iconImg;
        private TextView countryTv;
        private TextView pingTv;
        private ProgressBar pingProgress;
        private TextView mbTv;
        private ProgressBar mbProgress;
        private ImageView selectImg;
        private ImageView goodLabelImg;
    }

    class RouteClickListener implements View.OnClickListener {

        private int position;
        private String host;

        public RouteClickListener(int position, String host) {
            this.position = position;
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            // Ignored in mode 2 and when tapping the already selected row. Otherwise the host
            // becomes AppConstants.bestUrl and is saved under HTTP_BEST_URL_KEY. The list then
            // redraws so the selection image moves.
            if (mode != 2 && selectedIndex != position) {
                selectedIndex = position;
                AppConstants.bestUrl = host;
                PrefUtil.putString(WemeApplication.appContext, "HTTP_BEST_URL_KEY", AppConstants.bestUrl);
                notifyDataSetChanged();
            }
        }
    }
}
