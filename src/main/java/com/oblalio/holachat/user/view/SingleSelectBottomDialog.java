package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.setting.bean.MeasureValue;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SingleSelectBottomDialog  {

    private Dialog dialog;

    private Activity activity;

    //选择监听
    private OnItemSelectListener listener;


    private TextView titleTextView;

    //标题
    private String title,firstItemSuffix="",secondItemSuffix="";

    //列表内容
    private List<MeasureValue> items;

    private CommonAdapter adapter;


    private RecyclerView recyclerView;

    private int scrollPosition;

    /**
     * currentPostion is the row scrolled to the top when the list is first built.
     */
    public SingleSelectBottomDialog(Activity activity, String title, List<MeasureValue> items,int currentPostion, OnItemSelectListener listener){
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.items = items;
        this.scrollPosition = currentPostion;

    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog(){
        if(dialog==null)
            dialog = new Dialog(activity,R.style.MyDialogStyleBottom);

        View view = LayoutInflater.from(activity).inflate(R.layout.select_single_bottom_dialog, null);

        titleTextView = view.findViewById(R.id.select_single_bottom_title_tv);
        recyclerView = view.findViewById(R.id.select_single_bottom_recyclerV);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
         //获取对话框当前的参数值
        Window win = dialog.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Bottom sheet layout: full width, 382 dp tall, anchored to the bottom.
        winParams.gravity = Gravity.BOTTOM;
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.height = DensityUtil.dpToPx(382.0F);
        win.setAttributes(winParams);


        titleTextView.setText(title);
        // The adapter is created once. Later calls attach it to the newly inflated list and notify,
        // so the initial scroll does not happen again.
        if(adapter == null){
            adapter = new CommonAdapter<MeasureValue>(activity.getApplicationContext(), R.layout.select_heightweigth_item,items){

                @Override
                protected void convert(ViewHolder holder, MeasureValue bean, int position) {

                    holder.setText(R.id.select_first_item_textV,bean.getMetric()+firstItemSuffix);

                    holder.setText(R.id.select_seconde_item_textV,bean.getImperial()+secondItemSuffix);
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {

                    // One tap reports the item and closes the dialog. There is no confirm step.
                    listener.onItemSelected( items.get(position));
                    dismissDialog();
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

            if (recyclerView != null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
                // Scrolling happens after the adapter is set, and offset 0 puts that row at the
                // top.
                mLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        }else {
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }


    public interface OnItemSelectListener{
        void onItemSelected(MeasureValue item);
    }

    /**
     * Suffixes are appended when rows bind, so set them before showDialog. The default "" appends
     * nothing.
     */
    public void setItemSuffixes(String first,String second){
        this.firstItemSuffix = first;
        this.secondItemSuffix = second;
    }

    /**
     * showDialog must have run first, since the dialog is created there.
     */
    public void  show(){
        dialog.show();
    }




}
