package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.gsonbean.TranlateMessageBean;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.TranslateBean;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.indexlistview.IndexListAdapter;
import com.oblalio.holachat.view.indexlistview.SideBarView;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists translation languages with a side index bar; the chosen language is saved per user.
 */
public class TranlateMessageActivity extends BaseActivity {

    private ImageButton backButton;

    private TextView titleText;

    private FrameLayout optionsLayout;

    private StatusView statusView;

    private ListView listView;

    private List<TranlateMessageBean> messageList = new ArrayList<>();

    private IndexListAdapter messageAdapter;

    private TranlateMessageBean defaultBean;

    private TranlateMessageBean selectedBean;

    private boolean isLoading = false;

    private int selectedIndex = -1;

    private SideBarView sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranlate_message);
        bindViews();
        initData();
        bindListeners();
        loadMessages();
    }

    private void bindViews() {
        backButton = findViewById(R.id.title_back_iv);
        titleText = findViewById(R.id.title_title_tv);
        findViewById(R.id.top_title_view);
        optionsLayout = findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
        statusView = findViewById(R.id.status_view);
        listView = findViewById(R.id.tranlate_message_listview);
        sideBar = findViewById(R.id.side_bar);
    }

    private void initData() {
        titleText.setText(getResources().getString(R.string.tranlate_message_titles));
        if (messageList != null && messageList.size() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            // The list is always empty at this point, so the status view shows until loadMessages
            // answers.
            statusView.setVisibility(View.VISIBLE);
            ChatUtils.setStatusView(statusView, 0);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMessages();
            }
        });
        sideBar.setOnStrSelectCallBack(new SideBarView.OnStrSelectCallBack() {

            @Override
            public void onStrSelect(int position, String s) {
                // Jumps to the first item whose initial matches the letter, ignoring case; with no
                // match the list stays where it is.
                for (int i = 0; i < messageList.size(); i++) {
                    if (s.equalsIgnoreCase(messageList.get(i).getInitial())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    public void loadMessages() {
        // Blocks a second request, such as from the reload listener, while one is in flight.
        if (isLoading) return;
        isLoading = true;
        UserApi.fetchCamgirlInfo(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object data) {
                TranslateBean messageBean = (TranslateBean) data;
                if (messageBean != null) {
                    defaultBean = messageBean.getMessage();
                    // The server's default language is saved as the selection on every successful
                    // load.
                    if (defaultBean != null) {
                        saveSelection(defaultBean.getName(), defaultBean.getLang_translate_id());
                    }
                    messageList.clear();
                    if (messageBean.getMessages() != null && messageBean.getMessages().size() > 0) {
                        messageList.addAll(messageBean.getMessages());
                    }
                    refreshList();
                    updateEmptyState(false);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Object error) {
                updateEmptyState(true);
                isLoading = false;
            }
        });
    }

    private void refreshList() {
        if (messageAdapter == null) {
            // Only the first build takes selectedIndex from the server default; later calls keep
            // the index the user picked.
            findSelectedIndex();
            messageAdapter = new IndexListAdapter(currentActivity, messageList, selectedIndex);
            messageAdapter.setShowIndex(true);
            listView.setAdapter(messageAdapter);
            // The scroll waits 500 ms after setAdapter; with no match it goes to the top.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(selectedIndex == -1 ? 0 : selectedIndex);
                }
            }, 500);
        } else {
            messageAdapter.setSelectedIndex(selectedIndex);
            messageAdapter.notifyDataSetChanged();
        }
        messageAdapter.setOnIndexItemSelectedListener(new IndexListAdapter.OnIndexItemSelectedListener() {
            @Override
            public void onIndexItemSelected(int position) {
                // Index and bean change before the request; they are saved only once the server
                // confirms.
                selectedBean = messageList.get(position);
                selectedIndex = position;
                selectLanguage(selectedBean.getLang_translate_id());
            }
        });
    }

    private void selectLanguage(String lang_translate_id) {
        UserApi.markTranslationDone(WemeApplication.appContext, lang_translate_id, new Callback() {
            @Override
            public void onSuccess(Object data) {
                saveSelection(selectedBean.getName(), selectedBean.getLang_translate_id());
                refreshList();
            }

            @Override
            public void onFailure(Object error) {
            }
        });
    }


    private void findSelectedIndex() {
        if (defaultBean != null && messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                // Ids are compared as strings built with "" +, so a null id does not throw; the
                // first match wins.
                if (("" + defaultBean.getLang_translate_id()).equals(("" + messageList.get(i).getLang_translate_id()))) {
                    selectedIndex = i;
                    return;
                }
            }
        }
    }

    private void updateEmptyState(boolean isError) {
        if (messageList == null || messageList.size() <= 0) {
            if (isError) {
                // A failed request and an empty result give different status codes.
                ChatUtils.setStatusView(statusView, 2);
            } else {
                ChatUtils.setStatusView(statusView, 1);
            }
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    public void saveSelection(String language, String languageId) {
        // Both keys end with the user id, so each account keeps its own choice.
        FileStore.writeCacheValue("com.oblalio.holachatSELECT_TRANLATE_MESSAGE_NAME" + UserInfoBean.getHolaUserId(WemeApplication.appContext), language);
        FileStore.writeCacheValue("com.oblalio.holachatSELECT_TRANLATE_MESSAGE_ID" + UserInfoBean.getHolaUserId(WemeApplication.appContext), languageId);
    }
}
