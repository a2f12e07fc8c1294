/*
 * Shows one channel's users as a plain list of nicknames backed by two parallel lists, users and
 * names, which grow together so a row's position indexes both. onCreateView reads the tag
 * argument, wires the tap and scroll listeners and fetches the first page. The scroll listener
 * asks for another page each time the last row comes into view. loadPage's loading and hasMore
 * flags keep it to one request at a time and stop paging after a short or empty reply.
 */
package com.oblalio.holachat.camgirlsort.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblalio.holachat.camgirlsort.data.SortChannelRepository;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import app.api.Navigator;

/**
 * One channel of the channel browser: the users of the channel named by the "tagId" argument, a
 * page at a time (the next page when the list end is reached). A tap opens the user's profile.
 */
public class SortChannelFragment extends BaseFragment {

    /**
     * Both the count asked for and the end test: a reply with fewer than 16 items is taken as the
     * last page.
     */
    private static final int PAGE_SIZE = 16;

    private String tagId = "";
    /**
     * One-based page number, advanced only when a reply carries a list, so a failed request leaves
     * it unchanged for the next try.
     */
    private int page = 1;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * Kept in step with names, which is the adapter's backing list.
     */
    private final List<CamgirlInfo> users = new ArrayList<CamgirlInfo>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getString("tagId") != null) {
            tagId = getArguments().getString("tagId");
        }
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because names, shown by the adapter, is filled in the same order as users.
                Navigator.openUserDetail(getActivity(), users.get(position).getUserId());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible, e.g. first 10 plus 6 visible reaches total
                // 16. The totalItemCount check stops an empty list from firing before the first
                // page. Repeat calls while scrolling are dropped by loadPage's guard.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
        return listView;
    }

    private void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        SortChannelRepository.requestChannelUsers(getActivity(), tagId, page, PAGE_SIZE, new Callback() {
            @Override
            public void onSuccess(Object result) {
                loading = false;
                @SuppressWarnings("unchecked")
                List<CamgirlInfo> list = (List<CamgirlInfo>) result;
                // Sixteen items keep paging on; nine, or a null list, end it for good.
                hasMore = list != null && list.size() >= PAGE_SIZE;
                if (list != null) {
                    for (CamgirlInfo info : list) {
                        users.add(info);
                        names.add(info.getNickname());
                    }
                    page++;
                }
                // The adapter is set up in onCreateView before the first request is sent.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object msg) {
                loading = false;
            }
        });
    }
}
