package com.oblalio.holachat.video.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.nim.avchatkit.common.util.ScreenUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.gsonbean.TranlateMessageBean;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.TranslateBean;
import com.oblalio.holachat.view.indexlistview.IndexListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TranslateMessagePanel {

    private Activity activity;
    private ViewGroup container;
    private View rootView;
    private UserInfoBean userInfo;

    private ListView listView;

    private IndexListAdapter adapter; //适配器
    /**
     * The adapter is built around this same list object, so loadMessages clears and refills it
     * rather than replacing it.
     */
    private List<TranlateMessageBean> messages = new ArrayList<TranlateMessageBean>();
    private boolean loading = false;
    private TranlateMessageBean defaultMessage;
    private TranlateMessageBean selectedMessage;
    private int selectedIndex = -1;

    public TranslateMessagePanel(Activity activity , String account , int callType, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        initView();
        loadUserInfo();
        initData();
    }

    /**************************************************
     *	业务方法
     **************************************************/

    //选择默认消息
    private void selectTranslateMessage(String lang_translation_id){
        final String tran_id = lang_translation_id;
        UserApi.markTranslationDone(WemeApplication.appContext, tran_id, new Callback() {
            @Override
            public void onSuccess(Object object) {
                /***************  保存翻译选择*************/
                saveTranslateSelection(selectedMessage.getName(),selectedMessage.getLang_translate_id());
                refreshList();
            }

            @Override
            public void onFailure(Object object) {

            }
        });

    }

    private void initView(){
        // With attachToRoot true the layout is added to container and container itself is
        // returned, so rootView is the container and findViewById searches it along with the
        // inflated layout.
        rootView = LayoutInflater.from(activity).inflate(R.layout.video_tranlate_mess_view_holder, container, true);
        listView = (ListView) rootView.findViewById(R.id.tranlate_message_listview);
    }

    private void loadUserInfo(){
        userInfo = UserInfoDao.findByUserId(activity, UserInfoBean.getHolaUserId(activity));
        if(userInfo != null){
            int userType = userInfo.getUserType();
        }

    }

    private void initData(){
        loadMessages();
    }

    //寻找默认消息
    private void findSelectedIndex(){
        if(defaultMessage != null && messages != null && messages.size() > 0){
            for (int i = 0; i < messages.size(); i++) {
                // Both ids are turned into strings with "" + so any two values with equal text
                // match; two null ids both become "null" and also match. The first match wins, and
                // selectedIndex stays unchanged if nothing matches.
                String lang_translate_id_a = ""+defaultMessage.getLang_translate_id();
                String lang_translate_id_b = ""+messages.get(i).getLang_translate_id();
                if (lang_translate_id_a.equals(lang_translate_id_b)) {
                    selectedIndex = i;

                    break;
                }
            }
        }
    }

    //刷新数据
    private void refreshList(){
        // The first call builds the adapter with the index of the default message; later calls
        // only push the current selectedIndex.
        if(adapter==null){
            findSelectedIndex();
            adapter = new IndexListAdapter(activity, messages, selectedIndex);
            listView.setAdapter(adapter);
            // Runs 500 ms after the adapter is set and scrolls to the selected row, or to the top
            // when nothing was matched (-1 becomes 0).
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int index = selectedIndex == -1 ? 0 : selectedIndex;

                    listView.setSelection(index);

                }
            }, 500);
        }else {
            adapter.setSelectedIndex(selectedIndex);
            adapter.notifyDataSetChanged();
        }

        //选中Item监听
        adapter.setOnIndexItemSelectedListener(new IndexListAdapter.OnIndexItemSelectedListener() {
            @Override
            public void onIndexItemSelected(int index) {
                // The tapped message and index are stored before the request, so onSuccess saves
                // this message and refreshList highlights it.
                selectedMessage = messages.get(index);
                selectedIndex = index;

                selectTranslateMessage(selectedMessage.getLang_translate_id());
            }
        });
    }

    //加载消息
    public void loadMessages(){
        // Stops overlapping requests; the flag is cleared after a non-null result has been shown,
        // or on failure.
        if (loading) return;
        loading = true;

        UserApi.fetchCamgirlInfo(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object object) {

                TranslateBean translateBean = (TranslateBean) object;

                if( translateBean != null ){

                    //设置默认值
                    defaultMessage = translateBean.getMessage();
                    /********************* 保存消息 ******************/
                    saveTranslateSelection(defaultMessage.getName(),defaultMessage.getLang_translate_id());

                    messages.clear();

                    if( translateBean.getMessages() != null && translateBean.getMessages().size() > 0 ){
                        messages.addAll(translateBean.getMessages());
                    }

                    refreshList();

                    loading = false;

                }
            }

            @Override
            public void onFailure(Object object) {
                loading = false;

            }
        });

    }

    /**
     * Does nothing unless the container is currently visible.
     */
    public void hide(boolean animate){
        if(container!=null && container.getVisibility() == View.VISIBLE){
            if (animate) {
                container.setVisibility(View.VISIBLE);
                ObjectAnimator animator ;
                // Slides down by 354 dp over 100 ms and then sets INVISIBLE, so the panel keeps
                // its layout space.
                animator =  ObjectAnimator.ofFloat(container,
                        "translationY", 0f, ScreenUtil.dip2px(354.0F));

                animator.setDuration(100);
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animator.start();
            }else{
                container.setVisibility(View.INVISIBLE);
            }
        }

    }


    public void hideAnimated() {
        hide(true);
    }
    //保存
    public void saveTranslateSelection(String name,String id ){
        // The key ends with the current user id, so each account keeps its own saved name and id.
        FileStore.writeCacheValue("com.oblalio.holachatSELECT_TRANLATE_MESSAGE_NAME" + UserInfoBean.getHolaUserId(WemeApplication.appContext), name);
        FileStore.writeCacheValue("com.oblalio.holachatSELECT_TRANLATE_MESSAGE_ID" + UserInfoBean.getHolaUserId(WemeApplication.appContext), id);
    }

    public void show(boolean animate){
        container.setVisibility(View.VISIBLE);

        if (animate) {
            // The container is made visible first so the slide up from 150 dp below is seen.
            ObjectAnimator animator =  ObjectAnimator.ofFloat(container, "translationY", ScreenUtil.dip2px(150.0F), 0f);
            animator.setDuration(100);
            animator.start();
        }

    }

}
