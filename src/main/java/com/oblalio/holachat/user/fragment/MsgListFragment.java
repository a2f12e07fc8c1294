/*
 * Shows one user's published messages in a paged, pull-to-refresh list. onCreateView inflates the
 * layout and wires the status view and swipe listeners. onActivityCreated then fills msgList from
 * a per-user cache file, starts a page-one request, builds the adapter chain (MessageListAdapter
 * inside a header wrapper inside a load-more wrapper) and registers a receiver for message changes
 * made on other screens. Every server load, refresh or load-more, goes through requestData, which
 * is guarded by the loading flag and owns the page counter. The receiver edits msgList in place
 * and redraws, and the status view shows loading, empty or error states while msgList is empty.
 */
package com.oblalio.holachat.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.adapter.MessageListAdapter;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserFlagBean;
import com.oblalio.holachat.user.bean.PagedList;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.VpSwipeRefreshLayout;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情页发布列表
 */
public class MsgListFragment extends Fragment {
	private View rootView;
	private MessageListAdapter adapter;
	/**
	 * loadMoreAdapter wraps headerAdapter, which wraps adapter; the RecyclerView is given the
	 * outermost one, so redraws are requested through loadMoreAdapter.
	 */
	private RecyclerView recyclerView; private LoadMoreWrapper loadMoreAdapter; HeaderAndFooterWrapper headerAdapter;
	private LinearLayoutManager layoutManager;
	private View footerView;
	private Activity activity;
	private VpSwipeRefreshLayout refreshLayout;
	/**
	 * Id of the profile whose messages are listed, read from the "vUserId" argument; it keys both
	 * the cache file and the server request.
	 */
	private String userId;

	private List<UserMsgBean> msgList = new ArrayList<UserMsgBean>();
	private StatusView statusView;
	/**
	 * Next page to request on load-more. requestData resets it to 1 on a successful refresh and
	 * adds 1 after every success, so right after a refresh it is 2.
	 */
	private int page = 1;
	/**
	 * Set from the server's has-more flag; load-more requests are made only while it is true.
	 */
	private boolean hasMore = true;
	/**
	 * True while a request is in flight; requestData drops any call made meanwhile rather than
	 * queueing it.
	 */
	private boolean loading;
	/**
	 * Stops repeated swipe gestures from starting another refresh until a response or failure
	 * clears it.
	 */
	private boolean refreshing = false;

	/**
	 * Needs findViews to have run first, because it dereferences statusView and refreshLayout.
	 */
	private void bindListeners() {
		statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
		statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the reload listener, so both buttons start a page-one refresh.
                statusView.getOnReloadListener().onClick(v);
            }
        });
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(refreshing){
                    return;
                }
                refreshing = true;
                refreshLayout.setRefreshing(true);
                requestData(true);
            }
        });
	}

    private void findViews() {
        refreshLayout = (VpSwipeRefreshLayout)rootView.findViewById(R.id.comm_view_vpswiperefresh);
        // Moves the spinner's resting position down by the title bar height plus the status bar
        // height.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height)+BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.comm_recycler_view);
        statusView = (StatusView) rootView.findViewById(R.id.comm_view_more_status);
    }

	/**
	 * Runs after onCreateView, so the views already exist. loadInitialData has to come before
	 * setupAdapter: the cached messages decide whether the status view starts in its loading
	 * state, and the adapter is built over the same msgList.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadInitialData();
		setupAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Broadcasts.actionMsgOperation);
		filter.addAction(Broadcasts.actionMsgListUpdate);
        // Registered on the activity as not exported, so other apps cannot deliver to it;
        // onDestroyView removes it.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.msg_list_fragment, container, false);
		activity = getActivity();
		findViews();
		bindListeners();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Wrapped in try so that an unregister that throws, such as for a receiver that is not
			// registered, is logged instead of crashing teardown.
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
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

    /**
     * Called after every successful load and every broadcast edit. An empty msgList shows the
     * empty view with its publish button; otherwise the status view is hidden.
     */
    private void refreshEmptyState() {
        int size = msgList == null ? 0 : msgList.size();
        if (size == 0) {
            showEmptyView();
        } else {
            hideStatusIfNotEmpty(size);
        }
    }

    private void hideStatusIfNotEmpty(int size) {
        if (size > 0) {
            hideStatusView();
        }
    }

	/**
	 * Requires arguments on the fragment, since getArguments is dereferenced directly. Cached
	 * items are shown at once, and a missing or unparseable cache leaves msgList empty. The
	 * page-one request follows either way, and its success clears these cached items.
	 */
	private void loadInitialData() {
		userId = getArguments().getString("vUserId");
		String json = FileStore.readCacheFile(getActivity(), "com.oblalio.holachatMS_PUBLISH_LIST_DATA" + userId);
		if (!TextUtils.isEmpty(json)) {
			try {
				UserFlagBean bean = UserJsonParser.parseUserMsgPage(new JSONObject(json));
				if (bean != null && bean.getPayload() != null) {
					List<UserMsgBean> datas = (List<UserMsgBean>) bean.getPayload();
					if (datas != null && datas.size() > 0) {
						msgList.addAll(datas);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		requestData(true);
	}

	private void setupAdapter() {
        int size = (msgList == null) ? 0 : msgList.size();
        if (size == 0) {
            // With nothing cached, the spinner stays up until the first response arrives.
            showStatusView();
            statusView.showLoading();
        } else {
            hideStatusIfNotEmpty(size);
        }

        String holaUserId = UserInfoBean.getHolaUserId(activity);
        // isMine is true only when the logged-in user's id equals userId; getHolaUserId must not
        // return null here, since equals is called on it.
        boolean isMine = holaUserId.equals(userId);
		adapter = new MessageListAdapter(activity, R.layout.user_detail_msg_item, msgList, null, isMine, 1);
		adapter.setVideoListener(new MessageListAdapter.VideoPlayListener() {
            @Override
            public void onVideoPlay(String msgId, boolean isPlay) {
                // Builds a paged media list positioned at msgId, and opens the player only when
                // that list has items.
                PagedList datas = UserJsonParser.buildMediaPosition(msgList, msgId);
                if (datas.getItems() != null && datas.getItems().size() > 0) {
                    Navigator.openMsgVideoPlay(activity, datas.getItems(), datas.getPageNum(), datas.getPageSize(), isPlay);
                }
            }
        });
		adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh,
                    int position) {
                // Adapter positions include the header wrapper's headers, so they are subtracted
                // to index msgList; with no headers, position 3 is msgList index 3.
                UserMsgBean data = msgList.get(position - headerAdapter.getHeadersCount());
                Navigator.openMsgDetail(activity, data, data.getUserId(), data.getMessageId(), true, null, true);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });
		setupRecyclerView();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// When offline, nothing is requested and the footer stays as it was.
		if (!DeviceUtils.isNetworkConnected(activity)) {
			return;
		}
        // The footer switches to its in-progress state before the request starts.
        ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
		requestData(false);
	}

    /**
     * The layout manager, load-more wrapper and footer are created on the first call only and
     * reused after that; the header wrapper is rebuilt on every call.
     */
    private void setupRecyclerView() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        headerAdapter = new HeaderAndFooterWrapper(adapter);
        if (loadMoreAdapter == null) {
            loadMoreAdapter = new LoadMoreWrapper(headerAdapter);
        }
        if (footerView == null) {
            footerView = LayoutInflater.from(activity).inflate(R.layout.more_data, recyclerView, false);
        }
        footerView.setBackgroundResource(R.color.white);
        // The footer starts in state 3, the same state set when more pages are available or after
        // a failed load-more.
        ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
        loadMoreAdapter.setLoadMoreView(footerView);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reaching the end fetches only while the last response reported more pages.
                if (hasMore) {
                    loadMore();
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
        	@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        		super.onScrolled(recyclerView, dx, dy);
        	}
		});
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Keeps the footer and hasMore in step: state 3 goes with hasMore true, and state 2 with
     * hasMore false.
     */
    private void updateLoadMoreState(boolean isEnabled) {
        if (isEnabled) {
            ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
            hasMore = true;
        } else {
            ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
            hasMore = false;
        }
    }

    private void showEmptyView() {
        showStatusView();
        // The button has an empty label, and it opens the publish screen from the activity.
        statusView.showEmptyWithButton(R.drawable.photo_data_empty_icon,
                activity.getResources().getString(R.string.photo_empyt_show), R.color.white,
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrokerNavigator.openPublish(activity, 1);
                    }
                });
    }

    private void showStatusView() {
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideStatusView() {
        statusView.setVisibility(View.GONE);
    }

	/**
	 * A refresh requests page 1 and load-more requests the current page, 15 items each. Example:
	 * after a refresh succeeds, page becomes 2; the next load-more fetches page 2 and leaves page
	 * at 3.
	 */
	public void requestData(final boolean isRefresh) {
		if (loading) {
			return;
		}
		loading = true;
		int loadPage = isRefresh ? 1 : page;
		UserApi.fetchPublishList(activity.getApplicationContext(), userId, loadPage, 15, new Callback() {
            @Override
            public void onSuccess(Object object) {
                UserFlagBean bean = (UserFlagBean)object;
                List<UserMsgBean> msgs = null;
                if (bean != null && bean.getPayload() != null) {
                    msgs = (List<UserMsgBean>) bean.getPayload();
                }
                int newSize = (msgs == null) ? 0 : msgs.size();
                // The list is cleared only when the response arrives, so the old items stay on
                // screen during a refresh.
                if(isRefresh){
                    page = 1;
                    msgList.clear();
                }
                if (newSize > 0) msgList.addAll(msgs);
                if (adapter != null) {
                    loadMoreAdapter.notifyDataSetChanged();
                }
                updateLoadMoreState(bean.isHasMore());
                refreshEmptyState();
                page += 1;
                // Both flags and the spinner are reset at the end of each outcome, so the next
                // refresh or load-more can start.
                loading = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object object) {
                // A failed refresh changes the status view only when there is nothing to show:
                // status 2 when online, 3 when offline. Existing items stay visible.
                if (isRefresh) {
                    int size = msgList == null ? 0 : msgList.size();
                    if (DeviceUtils.isNetworkConnected(activity)) {
                        if (size == 0) {
                            ChatUtils.applyStatusView(statusView, 2);
                        }
                    } else {
                        if (size == 0) {
                            ChatUtils.applyStatusView(statusView, 3);
                        }
                    }
                } else {
                    // A failed load-more puts the footer back to state 3, so reaching the end can
                    // try again.
                    ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
                }
                loading = false;
                refreshing = false;
                refreshLayout.setRefreshing(false);
            }
        });
	}

	/**
	 * Message changes arrive keyed by pdmUuid, which is matched against message ids. Type picks
	 * the edit and defaults to 1, which removes the item. Types 2 and 3 copy the like count from
	 * the number extra and set like status 1 or 0. Type 7 raises the reply count and marks the
	 * item replied. Type 8 swaps in the whole bean when the extra is a UserMsgBean. Type 9 sets
	 * the forward count. Unmatched ids and other types change nothing, but the list is still
	 * redrawn.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Broadcasts.actionMsgOperation.equals(intent.getAction())) {
				String pdmUuid = intent.getStringExtra("pdmUuid");
				int type = intent.getIntExtra("type", 1);
				int positionId = getpositionId(pdmUuid);
				switch(type) {
				case 1: //remove current item
					if(positionId != -1) {
						msgList.remove(positionId);
					}
					break;
				case 2: //refresh like status
				case 3:
					if(positionId != -1) {
						String like = intent.getStringExtra("number");
						msgList.get(positionId).setLikeNum(like);
						msgList.get(positionId).setLikeStatus(type == 2 ? 1 : 0);
					}
					break;
				case 7: //reply update
					if(positionId != -1) {
						msgList.get(positionId).setReplyNum(UserJsonParser.adjustCountString(msgList.get(positionId).getReplyNum(), true));
						msgList.get(positionId).setReplyStatus(1);
					}
					break;
				case 8: //update item
					if(positionId != -1) {
						Object extra = intent.getSerializableExtra("userMsgBean");
						if (extra instanceof UserMsgBean) {
							msgList.set(positionId, (UserMsgBean) extra);
						}
					}
					break;
				case 9: //forward update
					if(positionId != -1) {
						String forward = intent.getStringExtra("number");
						msgList.get(positionId).setForwardNum("" + forward);
					}
					break;
				}
				// Redraws only once the adapter chain exists, handing msgList to the adapter again
				// before notifying.
				if(null != loadMoreAdapter){
                    adapter.setCamgirlInfo(msgList, null);
					loadMoreAdapter.notifyDataSetChanged();
				}
				refreshEmptyState();
			} else if(Broadcasts.actionMsgListUpdate.equals(intent.getAction())) {
				// A list-update broadcast reloads page one.
				requestData(true);
			}
		}
	};

	/**
	 * Scans in order and returns the index of the first message whose id equals msgId, or -1 for
	 * null or no match.
	 */
	private int getpositionId(String msgId) {
		if (msgId == null) {
			return -1;
		}
		for (int i = 0; i < msgList.size(); i++) {
			if(msgId.equals(msgList.get(i).getMessageId())){
				return i;
			}
		}
		return -1;
	}
}
