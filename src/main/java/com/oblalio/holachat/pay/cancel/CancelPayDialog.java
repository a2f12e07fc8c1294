package com.oblalio.holachat.pay.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.pay.adapter.ReasonAdapter;
import com.oblalio.holachat.pay.bean.ReasonBean;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import java.util.List;

/**
 * Bottom dialog that lists cancel reasons; tapping a reason sends the cancel request for the
 * current order at once, with no separate confirm step.
 */
public class CancelPayDialog {


    private Activity                    activity;
    private Dialog                      dialog;
    private ReasonAdapter               adapter;
    private List<ReasonBean>            items;
    private String                      orderNo            = "";
    private String                      remark             = "";

    private LoadingDialog loadingDialog;

    private boolean      submitting       = false;




    public CancelPayDialog(Activity activity) {
        this.activity = activity;
    }


    private long  waitTime;

    /**
     * The submitting flag drops taps while a request is in flight. Both callbacks clear it, so a
     * failed cancel can be retried by tapping again.
     */
    private void  cancelOrder(final int position){


        if(!submitting){

            submitting = true;

            showLoading();

            // The reason sent is the text of the tapped row, so position must index the same list
            // the adapter shows.
            PayApi.cancelOrder(activity, orderNo, remark, items.get(position).getReason(), new Callback() {
                @Override
                public void onFailure(Object error){
                    submitting = false;
                    showCancelResult(2);

                }

                @Override
                public void onSuccess(Object response){
                    submitting = false;
                    showCancelResult(1);

                }
            });
        }

    }

    /**
     * A result of 1 shows the thank-you toast and any other value shows the failure toast. Either
     * way the loading and reason dialogs are dismissed.
     */
    private void  showCancelResult(final  int result){


        ListViewUtils.runAfterMinDelay(waitTime, 1000, new Task() {
            @Override
            public void execute(){


                if(loadingDialog != null){
                    loadingDialog.dismissDialog();
                }

                if(result == 1){
                    ToastUtils.showToast(activity.getApplicationContext(), 0, 7, activity.getResources().getString(R.string.pay_cancel_thank));
                }else{
                    ToastUtils.showToast(activity.getApplicationContext(), 0, 7, activity.getResources().getString(R.string.feed_bug_fail));
                }

                if(dialog != null){
                    dialog.dismiss();
                }

            }
        });


    }



    private void  showLoading(){

        loadingDialog = new LoadingDialog(activity, false);

        loadingDialog.show(activity.getResources().getString(R.string.commit_loading));

    }




    /**
     * The adapter and dialog are built on the first call and reused afterwards. The adapter keeps
     * the list it was created with.
     */
    public  void  show(List<ReasonBean> items, String orderNo, String remark){

        this.items = items;

        this.orderNo = orderNo;

        this.remark = remark;

        View  rootView  =  LayoutInflater.from(activity).inflate(R.layout.pay_cancel_dialog,  null);

        ListView listView = rootView.findViewById(R.id.listView);

        if(adapter == null){
            adapter = new ReasonAdapter(activity, items);
        }

        if(dialog == null){
            dialog = new Dialog(activity, R.style.NoBgDialog);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                // The row is highlighted before the request starts, so the choice is visible while
                // loading.
                if(adapter != null){
                    adapter.setSelectedIndex(position);
                    adapter.notifyDataSetChanged();
                }

                cancelOrder(position);

            }
        });

        dialog.setContentView(rootView);
        // The dialog can't be closed by back or an outside tap. Only a finished request closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }



}
