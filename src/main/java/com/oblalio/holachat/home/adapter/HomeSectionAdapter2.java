package com.oblalio.holachat.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.CamgirlPage;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.home.bean.CamgirlPairBean;
import com.oblalio.holachat.view.glorious.GloriousRecyclerView;
import com.oblalio.holachat.view.glorious.GloriousScrollHelper;

import java.util.ArrayList;
import java.util.List;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 发现首页 下面部分各种栏目适配器
 */
public class HomeSectionAdapter2<T> extends MultiItemTypeAdapter<T> {


    /**
     * Used to build each row's layout manager and child adapter.
     */
    private Context context;


    public HomeSectionAdapter2(Context context, List datas) {
        super(context, datas);
        this.context = context;
        registerDelegates();
    }

    private void registerDelegates() {
        //奇数行
        addItemViewDelegate(1, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.second_fragment_item;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return position % 2 == 1;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CamgirlPage page = (CamgirlPage) item;
                View titleLayout = holder.getView(R.id.second_fragment_item_title_layout);
                final TextView titile = holder.getView(R.id.second_fragment_item_title_textV);
                final ImageView iconImageV = holder.getView(R.id.second_fragment_item_title_img);
                final GloriousRecyclerView recyclerView = holder.getView(R.id.second_fragment_item_recyclerV);

                if (page.getTag() != null) {
                    titile.setText(page.getTag().getText());
                    ImageLoaderHelper.displayImage(iconImageV, page.getTag().getIconUrl(), true, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
                    // Keeps the page on the title view so it can be read back from the view later.
                    titleLayout.setTag(page);
                }

                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                CamgirlPlainAdapter adapter1 = new CamgirlPlainAdapter(context, R.layout.second_fragment_camgirl_item3, buildCamgirlRows(page.getCamgirls()));
                recyclerView.setAdapter(adapter1);
                // Holders are reused, so any fling listener left by an earlier bind is cleared
                // before a new scroll helper is attached.
                recyclerView.setOnFlingListener(null);
                new GloriousScrollHelper().attach(recyclerView);
            }
        });
        //偶数行
        addItemViewDelegate(0, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.second_fragment_item;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return position % 2 == 0;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                final CamgirlPage page = (CamgirlPage) item;
                final View titleLayout = holder.getView(R.id.second_fragment_item_title_layout);
                final TextView titile = holder.getView(R.id.second_fragment_item_title_textV);
                final ImageView iconImageV = holder.getView(R.id.second_fragment_item_title_img);
                final RecyclerView recyclerView = holder.getView(R.id.second_fragment_item_recyclerV);

                if (page.getTag() != null) {
                    titile.setText(page.getTag().getText() + "");
                    ImageLoaderHelper.displayImage(iconImageV, page.getTag().getIconUrl(), true, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
                    titleLayout.setTag(page);
                }

                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                CamgirlAdapter adapter = new CamgirlAdapter(context, R.layout.second_fragment_camgirl_item, page.getCamgirls());
                recyclerView.setAdapter(adapter);
                // Same clearing as the odd rows, needed because holders are reused.
                recyclerView.setOnFlingListener(null);
                new GloriousScrollHelper().attach(recyclerView);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for odd and 0 for even positions, the same numbers the two delegates below are
        // registered with.
        return position % 2;
    }


    /**
     * Only swaps the list reference. Nothing is refreshed here, so the caller must notify the
     * adapter.
     */
    public void setData(List data) {
        this.mDatas = data;
    }


    /**
     * Groups the list two by two for the paired column layout, e.g. 5 camgirls give 3 rows, and
     * the last row has no second entry. A null or empty list returns null, not an empty list.
     */
    private List<CamgirlPairBean> buildCamgirlRows(List<CamgirlInfo> camgirls) {
        if (camgirls == null || camgirls.size() <= 0) {
            return null;
        }
        List<CamgirlPairBean> rows = new ArrayList<>();
        boolean isFirst = false;

        for (int i = 0; i < camgirls.size(); i++) {
            if (!isFirst) {
                CamgirlPairBean bean = new CamgirlPairBean();
                bean.setFirst(camgirls.get(i));
                rows.add(bean);
                isFirst = true;
            } else {
                // Rows are added only at even i, so row i/2 is always the one just created, e.g.
                // i=3 fills the second half of row 1.
                rows.get(i / 2).setSecond(camgirls.get(i));
                isFirst = false;
            }
        }
        return rows;
    }
}
