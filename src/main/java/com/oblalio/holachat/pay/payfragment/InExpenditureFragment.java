package com.oblalio.holachat.pay.payfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.pay.adapter.InExpenditureAdapter;
import com.oblalio.holachat.pay.bean.ExpenditureItemBean;
import com.oblalio.holachat.pay.bean.ExpenditurePageBean;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.user.view.TagPickerDialog;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import deviceinfo.util.DeviceUtils;
import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through income and expense records 20 at a time. It first shows a per-user cached copy.
 * Users whose type passes isCamgirl also get a header with a total, a date range and a filter.
 */
public class InExpenditureFragment extends Fragment {


    private View             rootView;

    private NewMyListView    listView;

    private StatusView       statusView;

    private boolean          loading;

    private boolean          refreshing;

    private SwipeRefreshLayout refreshLayout;

    private Activity           activity;

    private ExpenditurePageBean pageBean;

    private View                headerLayout;

    private TextView             dateText;

    private int                  enterFrom;

    private TagPickerDialog      filterDialog;

    private  List<ExpenditureItemBean>   dataList   = new ArrayList<>();

    private  int                            page  = 1;

    private  InExpenditureAdapter adapter;

    private boolean            hasMore = true;

    private String             dateType = "1";

    private List<TagBean>            tagList = new ArrayList<>();

    private TextView                totalText;

    private int                        selectedIndex = 0;

    private boolean                 isCamgirl = false;

    private TextView                  timeText;






    private  void  hideStatusView(){
        statusView.setVisibility(View.GONE);
    }

    private  void  initData(){



        // The key joins enterFrom, a fixed name and the user id, so entry points and accounts keep
        // separate caches. With enterFrom 1 and id "42" the key is "1IN_EXPENDITURE_DATA_INFO42".
        String  strCache  = FileStore.readCacheFile(activity,  enterFrom + "IN_EXPENDITURE_DATA_INFO" + UserInfoBean.getHolaUserId(activity));

        if(!TextUtils.isEmpty(strCache)){
            List<ExpenditureItemBean>   beanList =  ExpenditureItemBean.parseList(strCache, enterFrom);

            if(beanList != null && beanList.size() > 0){
                dataList.addAll(beanList);
            }

        }


        // Cached rows are shown at once. The loading status appears only when there is nothing to
        // show.
        if(dataList.size() == 0){

            showStatusView();

            statusView.showLoading();
        }else{
            hideStatusView();
        }



       int userType =  UserInfoBean.getUserInfoType(activity);


        if(UserInfoBean.isCamgirl(userType)){

            isCamgirl = true;
            timeText.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            totalText.setText("0");

            dateText.setText(DensityUtil.getString(R.string.inexpenditure_data));

        }


        listView.setIsRefresh(true);

        listView.setMoreState(3);

        initListeners();

        loadPage(true);
    }


    private void  loadMore(){

        // When offline this returns before the footer state changes, so no load-more starts.
        if(!DeviceUtils.isNetworkConnected(activity)){
            return;
        }

        listView.setMoreState(1);
        loadPage(false);
    }


    private  void   showFilterDialog(){

        if(filterDialog == null){
            filterDialog = new TagPickerDialog(activity);
        }

        filterDialog.setData(activity.getResources().getString(R.string.in_come_dialog_title), tagList, selectedIndex);
        filterDialog.setListener(new TagPickerDialog.OnTagSelectedListener() {
            @Override
            public void onSelected(int position, String tagId, String tagName) {

                dateText.setText(tagName);
                selectedIndex = position;
                // The tag id becomes the date filter and the list reloads from page 1.
                // selectedIndex marks that tag when the dialog next opens.
                dateType =  tagId;
                loadPage(true);
            }
        });

        filterDialog.show();

    }


    private  void  showStatusView(){

        statusView.setVisibility(View.VISIBLE);
    }


    private   void   initListeners(){

        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                loadPage(true);
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Retry goes through the reload listener, so both paths run a full refresh.
                statusView.getOnReloadListener().onClick(view);
            }
        });

        listView.setIsItemBarView(false);
        listView.registerNetworkReceiver(getActivity());
        adapter = new InExpenditureAdapter(activity, enterFrom, dataList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh(){

            }

            @Override
            public void onLoadMore(){

                if (hasMore) {
                    loadMore();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){

            }
        });



        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){

                // This guard stops repeated pulls from queuing refreshes. Both callbacks reset it.
                if (!refreshing) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    loadPage(true);
                }

            }
        });


        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    showFilterDialog();

            }
        });

    }


    public void stopListScroll(){

        if (listView != null) {
            ListViewUtils.stopScroll(activity, listView);
        }
    }


    /**
     * The loading flag drops any call made while a request runs, refreshes included. A pull during
     * a load-more keeps spinning until that request ends and clears both flags.
     */
    public  void  loadPage(final boolean refresh){


        if (loading) {
            return;
        }

        loading = true;

        // A refresh restarts at page 1. The page number only advances on success, so a failed
        // load-more asks for the same page again.
        if(refresh){
            page = 1;
        }


        PayApi.getExpenditureList(activity.getApplicationContext(), enterFrom, page, 20, dateType, isCamgirl,  new Callback() {
            @Override
            public void onFailure(Object errMsg){

                // A failure changes the status view only on a refresh with no rows: 2 when online,
                // 3 when offline. Rows already shown are kept.
                if (refresh) {

                    int  count = dataList == null ? 0 : dataList.size();

                    if (DeviceUtils.isNetworkConnected(activity)) {
                        // 当前有网络.
                        if (count == 0) {
                            ChatUtils.applyStatusView(statusView, 2);
                        }

                    } else {
                        // 无网络.
                        if (count == 0) {
                            ChatUtils.applyStatusView(statusView, 3);
                        }
                    }
                }
                loading = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object response){

                 pageBean =  (ExpenditurePageBean)response;

                 List<ExpenditureItemBean>  list = pageBean.getListBean();

                int   count = list == null ? 0 : list.size();

                hasMore = pageBean.isHasMore();

                // A response shorter than the page size of 20 is treated as the last page for the
                // footer state.
                if (count < 20) {
                    listView.setMoreState(2);
                }else{
                    listView.setMoreState(3);
                }


                // The old rows are cleared only once new data has arrived, so they stay visible
                // during a refresh.
                if(refresh){
                    dataList.clear();
                }

                if(count > 0){
                    dataList.addAll(list);
                }


                if (dataList == null || dataList.size() == 0) {
                    showEmpty();
                } else {
                    hideStatusView();
                }


                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }

                page ++;

                loading = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);


                if(isCamgirl){  // 女主播

                    totalText.setText(TextUtils.isEmpty(pageBean.getTodayCoin()) ? "0" : pageBean.getTodayCoin());


                    // Both ends of the range are formatted against the server clock rather than
                    // the device clock.
                    String startTime = DateUtils2.formatRelativeTime(pageBean.getStartDate(), ServerTimeManager.getInstance(activity).getServerTimeMillis(), 3);

                    String endTime = DateUtils2.formatRelativeTime(pageBean.getEndDate(), ServerTimeManager.getInstance(activity).getServerTimeMillis(),  3);

                    timeText.setText("UTC" + " (" + startTime  +  " to " + endTime + ")");


                    // The filter tags are taken once, from the first response that has none loaded
                    // yet. Later responses do not replace them.
                    if(tagList != null && tagList.size() == 0){

                        tagList.addAll(pageBean.getTagBeanList());
                    }
                }


            }
        });



    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The arguments must be set. When the key is absent, enterFrom defaults to 1.
        enterFrom = getArguments().getInt("enterFrome", 1);

        initData();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This is unregistered in onDestroyView. On any connectivity change it reloads only while
        // the list is still empty.
        activity.registerReceiver(networkReceiver, intentFilter);
    }



    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                int  count =  dataList == null ? 0 : dataList.size();


                if(count == 0){
                    loadPage(true);
                }

            }
        }
    };


    @Override
    public void onAttach(Activity activity) {


        super.onAttach(activity);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.expenditure_fragment, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_container);
        // The spinner's resting position is moved down by the title bar and transparent bar
        // heights.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);


        listView = rootView.findViewById(R.id.comm_view_listview);
        statusView = rootView.findViewById(R.id.comm_view_status);
        headerLayout = rootView.findViewById(R.id.in_expenditure_header_layout);

        dateText = rootView.findViewById(R.id.in_expenditure_header_date_textV);
        totalText = rootView.findViewById(R.id.in_expenditure_header_total_textV);

        timeText = rootView.findViewById(R.id.in_expenditure_header_time_textV);


        // Header spacer: the 60 view is shown and the 10 view is hidden.
        View emptyHeader =LayoutInflater.from(getActivity()).inflate(R.layout.listview_header_empty, null);
        emptyHeader.findViewById(R.id.header_empty_10_view).setVisibility(View.GONE);
        emptyHeader.findViewById(R.id.header_empty_60_view).setVisibility(View.VISIBLE);
        listView.addHeaderView(emptyHeader);
        listView.setAllHeadbackgroud(R.color.color_eaeaea);
        listView.setMoreBackground(R.color.color_f1f1f1);

        return rootView;
    }



    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Exceptions are caught and printed so view teardown continues.
        try{
            listView.unregisterNetworkReceiver(getActivity());
            activity.unregisterReceiver(networkReceiver);
        }catch (Exception e){

            e.printStackTrace();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();

    }




    @Override
    public void postponeEnterTransition(){

        super.postponeEnterTransition();

    }




    public void showEmpty() {
        showStatusView();
        ChatUtils.applyStatusView(statusView, 1);
    }

}
