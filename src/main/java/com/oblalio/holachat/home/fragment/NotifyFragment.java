/*
 * Shows the NIM recent conversations under a header, keeps them current and reports their total
 * unread count to the hosting activity. The list is reloaded from MsgService when the activity is
 * created, on each resume, when NIM reports a recent-contact change, and when tab 3 is selected.
 * Each load replaces the contacts list, redraws, then fetches the profiles still missing from
 * userInfoMap and redraws again. The NIM observer and EventBus are registered in onActivityCreated
 * and removed in onDestroyView, so events arrive only while the view exists; codes 3 and 8 fill
 * the static maps, which outlive any one fragment instance.
 */
package com.oblalio.holachat.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.home.adapter.NotifyAdapter;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.home.callback.PositionListener;
import com.oblalio.holachat.home.holder.NotifyHeaderHolder;
import com.oblalio.holachat.video.bean.CallUserStatus;

import app.api.HolaApi;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 3: the NIM conversations with the header of follow, visitor, call and notice links. Rows
 * read the peers' profiles and chat settings from the static maps below.
 */
public class NotifyFragment extends BaseFragment implements HeaderItem {

    /**
     * Profiles of the conversation peers, keyed by their NIM account.
     */
    public static Map<String, UserInfoBean> userInfoMap = new HashMap<String, UserInfoBean>();
    /**
     * Message and call muting per peer user id, as set in the chat settings.
     */
    public static Map<String, CallUserStatus> callStatusMap = new HashMap<String, CallUserStatus>();

    private Activity activity;
    private ListView listView;
    private NotifyHeaderHolder headerHolder;
    private NotifyAdapter adapter;
    private PositionListener homeListener;
    /**
     * The one list the adapter holds; each load clears and refills it in place.
     */
    private List<RecentContact> contacts = new ArrayList<RecentContact>();
    /**
     * Accounts whose profile is being loaded, so each is asked for once.
     */
    private List<String> loadingAccounts = new ArrayList<String>();

    /**
     * Only an activity implementing PositionListener gets unread counts; otherwise homeListener
     * stays null and refreshList skips the report.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PositionListener) {
            homeListener = (PositionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a refresh arriving after detaching does not report to the old activity.
        homeListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_notify_fragment, container, false);
        activity = getActivity();
        listView = (ListView) view.findViewById(R.id.notify_fragment_listV);
        headerHolder = new NotifyHeaderHolder(activity, listView);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headerHolder.getView());
        adapter = new NotifyAdapter(activity, contacts);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removed in onDestroyView through the same observer field.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        EventBus.getDefault().register(this);
        loadRecentContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first show this runs right after onActivityCreated, so two loads are issued; each one
        // replaces the list.
        headerHolder.refreshPointVisibility();
        loadRecentContacts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The changed contacts are not merged in; the whole list is queried again.
     */
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            loadRecentContacts();
        }
    };

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> result) {
                // Cleared first so the result replaces the old rows; a null result leaves the list
                // empty.
                contacts.clear();
                if (result != null) {
                    contacts.addAll(result);
                }
                refreshList();
                loadMissingUsers();
            }

            // On failure or exception the list keeps its previous rows and no unread count is
            // reported.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void refreshList() {
        // adapter is null until onCreateView has run, so refreshes asked for before that are
        // dropped.
        if (adapter == null) {
            return;
        }
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
        headerHolder.setEmptyVisible(contacts.isEmpty());
        // For example, unread counts 2, 0 and 5 give 7, reported to homeListener for position 3.
        int unread = 0;
        for (RecentContact contact : contacts) {
            unread += contact.getUnreadCount();
        }
        if (homeListener != null) {
            homeListener.onPositionChanged(getTabIndex(), unread);
        }
    }

    /**
     * Loads in one request the profiles of the peers not in userInfoMap yet.
     */
    private void loadMissingUsers() {
        final List<String> accounts = new ArrayList<String>();
        for (RecentContact contact : contacts) {
            String account = contact.getContactId();
            // Skips empty ids, accounts already in userInfoMap and accounts whose request is still
            // pending.
            if (!TextUtils.isEmpty(account) && !userInfoMap.containsKey(account) && !loadingAccounts.contains(account)) {
                accounts.add(account);
            }
        }
        if (accounts.isEmpty() || activity == null) {
            return;
        }
        // Marked as pending before the request, so loads made while it runs do not ask for the
        // same accounts.
        loadingAccounts.addAll(accounts);
        // The accounts go as one comma-joined string, for example "a,b".
        HolaApi.loadUserInfoList(activity.getApplicationContext(), TextUtils.join(",", accounts), new Callback() {
            @Override
            public void onSuccess(Object result) {
                // Accounts the server sent no profile for are unmarked but not put in the map, so
                // the next load asks for them again.
                loadingAccounts.removeAll(accounts);
                for (UserInfoBean user : (List<UserInfoBean>) result) {
                    if (!TextUtils.isEmpty(user.getWyAccid())) {
                        userInfoMap.put(user.getWyAccid(), user);
                    }
                }
                refreshList();
            }

            @Override
            public void onFailure(Object error) {
                // Unmarked so the next load retries these accounts.
                loadingAccounts.removeAll(accounts);
            }
        });
    }

    /**
     * 3: a chat screen loaded its peer; 8: the chat settings of a peer changed.
     */
    public void onEvent(ValueHolder event) {
        if (event == null) {
            return;
        }
        // Both branches check the payload type before casting, so an event with a matching code
        // but another payload is ignored.
        if (event.code == 3 && event.payload instanceof UserInfoBean) {
            UserInfoBean user = (UserInfoBean) event.payload;
            if (!TextUtils.isEmpty(user.getWyAccid())) {
                userInfoMap.put(user.getWyAccid(), user);
                refreshList();
            }
        } else if (event.code == 8 && event.payload instanceof CallUserStatus) {
            CallUserStatus status = (CallUserStatus) event.payload;
            // Keyed by the status's user id, which the adapter reads, not by NIM account.
            callStatusMap.put(status.getUserId(), status);
            refreshList();
        }
    }

    public void onEvent(HomeActivity.TabSelectEvent ev) {
        // Only a selection of this fragment's own tab reloads the list.
        if (ev != null && ev.tabId == getTabIndex()) {
            loadRecentContacts();
        }
    }

    /**
     * 3 is both the id matched against TabSelectEvent and the position the unread count is
     * reported for.
     */
    public int getTabIndex() {
        return 3;
    }

    @Override
    public int getTitleRes() {
        return R.string.tab_notify;
    }

    @Override
    public int getTextColorRes() {
        return R.color.home_tab_color;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getIndicatorColorRes() {
        return R.color.color_7c7c7c;
    }

    @Override
    public int getIconRes() {
        return R.drawable.home_tab_icon_notify;
    }
}
