package com.oblalio.holachat.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.CamgirlPage;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.home.bean.CamgirlPairBean;
import com.oblalio.holachat.view.glorious.GloriousRecyclerView;
import com.oblalio.holachat.view.glorious.GloriousScrollHelper;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Two row layouts alternate by position parity. Even rows show paired round covers and odd rows
 * the single-card list.
 */
public class HomeSectionAdapter<T> extends MultiItemTypeAdapter<T> {

    /**
     * These values double as position % 2 results, so they must stay 0 and 1.
     */
    private static final int TYPE_CAMGIRL_SMALL = 0;
    private static final int TYPE_CAMGIRL_BIG = 1;
    private Context context;

    public HomeSectionAdapter(Context context, List data) {
        super(context, data);
        this.context = context;

        registerDelegates();
    }

    private void registerDelegates() {
        addItemViewDelegate(TYPE_CAMGIRL_BIG, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.second_fragment_item;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matches odd positions only, in line with getItemViewType.
                return (position % 2) == TYPE_CAMGIRL_BIG;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CamgirlPage camgirlPageBean = (CamgirlPage) t;

                View titleLayout = holder.getView(R.id.second_fragment_item_title_layout);
                TextView titleTextV = holder.getView(R.id.second_fragment_item_title_textV);
                ImageView titleImgV = holder.getView(R.id.second_fragment_item_title_img);
                RecyclerView recyclerView = holder.getView(R.id.second_fragment_item_recyclerV);

                // The title row is filled only when the page has a tag, and cleared otherwise.
                if (camgirlPageBean.getTag() != null) {
                    titleTextV.setText("" + camgirlPageBean.getTag().getText());
                    // 顶部图标
                    ImageLoaderHelper.displayImage(titleImgV, camgirlPageBean.getTag().getIconUrl(), true, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
                    titleLayout.setTag(camgirlPageBean);
                } else {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(titleImgV);
                    titleTextV.setText("");
                    titleImgV.setImageDrawable(null);
                    titleLayout.setTag(null);
                }

                // A new layout manager, adapter and scroll helper are created on every bind of
                // this row.
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                CamgirlAdapter adapter = new CamgirlAdapter(context, R.layout.second_fragment_camgirl_item, camgirlPageBean.getCamgirls());
                recyclerView.setAdapter(adapter);

                // Clears the fling listener left by an earlier bind of this reused view before a
                // fresh helper is attached.
                recyclerView.setOnFlingListener(null);
                GloriousScrollHelper gloriousScrollHelper = new GloriousScrollHelper();
                gloriousScrollHelper.attach(recyclerView);
            }
        });

        addItemViewDelegate(TYPE_CAMGIRL_SMALL, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.second_fragment_item;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return (position % 2) == TYPE_CAMGIRL_SMALL;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CamgirlPage camgirlPageBean = (CamgirlPage) t;

                View titleLayout = holder.getView(R.id.second_fragment_item_title_layout);
                TextView titleTextV = holder.getView(R.id.second_fragment_item_title_textV);
                ImageView titleImgV = holder.getView(R.id.second_fragment_item_title_img);
                GloriousRecyclerView recyclerView = holder.getView(R.id.second_fragment_item_recyclerV);
                // Here getTag() is read without a null check, so pages at even positions must
                // carry a tag.
                titleTextV.setText(camgirlPageBean.getTag().getText());
                // 顶部图标
                ImageLoaderHelper.displayImage(titleImgV, camgirlPageBean.getTag().getIconUrl(), true, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
                titleLayout.setTag(camgirlPageBean);

                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // Cards are shown two per page, grouped from the flat list.
                CamgirlRoundAdapter adapter = new CamgirlRoundAdapter(context, R.layout.second_fragment_camgirl_item2, groupCamgirlRows(camgirlPageBean.getCamgirls()));
                recyclerView.setAdapter(adapter);

                recyclerView.setOnFlingListener(null);
                GloriousScrollHelper gloriousScrollHelper = new GloriousScrollHelper();
                gloriousScrollHelper.attach(recyclerView);
            }
        });
    }

    /**
     * Pairs consecutive items. For example, 5 items give 3 pairs: item 3 goes to pair 3 / 2 = 1,
     * and the last pair's second stays null. A null or empty list returns null, not an empty list.
     */
    private List<CamgirlPairBean> groupCamgirlRows(List<CamgirlInfo> list) {
        if (list != null && list.size() > 0) {
            List<CamgirlPairBean> listGroup = new ArrayList<>();
            boolean isFirst = true;
            for (int i = 0; i < list.size(); i++) {
                if (isFirst) {
                    CamgirlPairBean pairBean = new CamgirlPairBean();
                    pairBean.setFirst(list.get(i));
                    listGroup.add(pairBean);
                    isFirst = false;
                } else {
                    // Here i is odd, so i / 2 is the pair created at i − 1.
                    listGroup.get(i / 2).setSecond(list.get(i));
                    isFirst = true;
                }
            }
            return listGroup;
        }
        return null;
    }


    /**
     * The view type alternates with the parity of the position.
     */
    @Override
    public int getItemViewType(int position) {
        // Must agree with the delegates' position checks, or a row gets no matching delegate.
        return position % 2;
    }
}
