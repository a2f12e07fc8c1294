package com.oblalio.holachat.setting.userinfo.camgirlphoto.fragment;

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
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.userinfo.camgirl2.CamgirlPhotoAdapter;
import com.oblalio.holachat.setting.userinfo.data.UserInfoApi;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.VpSwipeRefreshLayout;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 女孩相册列表Fragment
 */
public class CamgirlPhotoFragment extends Fragment {

	private Activity activity;
	private View rootView;
	private VpSwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private StatusView statusView;
	private CamgirlPhotoAdapter adapter;
	private GridLayoutManager layoutManager;
	private boolean lookUserDetail;
	LoadMoreWrapper wrapperAdapter;

	/**
	 * 显示列表的数据
	 */
	private List<UserPicBean> picList = new ArrayList<>();
	/**
	 * 缓存大图
	 */
	private List<CamgirlPhotoBean> photoBeans = new ArrayList<>();

	private boolean loading;
	private int page = 1;// 当前加载页
	private boolean hasMore = true;// 是否还有更多
	private boolean refreshing = false;

	/**
	 * 用户id
	 */
	private String userId;
	private View moreView;
	/**
	 * Must be called after adapter is created. Each call builds new wrappers and a new footer
	 * view, and updateFooterState then acts on that footer.
	 */
	private void initRecyclerView() { // 设置布局管理器

		layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		HeaderAndFooterWrapper<CamgirlPhotoAdapter> headerAdapter = new HeaderAndFooterWrapper<>(adapter);
		wrapperAdapter = new LoadMoreWrapper<>(headerAdapter);

		moreView = LayoutInflater.from(activity).inflate(R.layout.photo_more_data, recyclerView, false);
		wrapperAdapter.setLoadMoreView(moreView);

		wrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Once a short page has cleared hasMore, load-more requests do nothing until a
				// refresh succeeds.
				if (hasMore)
					loadMore();
			}
		});

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
			}
		});
		recyclerView.setAdapter(wrapperAdapter);

	}

	/**
	 * The receiver registered here is removed in onDestroyView.
	 */
	private void setupList() {
		if ((picList == null ? 0 : picList.size()) == 0) {
			showStatusView();
			statusView.showLoading();
		}else {
			hideStatusView();
		}
		adapter = new CamgirlPhotoAdapter(getActivity(), R.layout.camgirl_item_adapter, picList);
		//点击条目，打开浏览页
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
				List<Object> list = new ArrayList<>();
				list.add(picList.get(position));
				Navigator.openMsgVideoPlay(activity, picList, position,1, lookUserDetail);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
				return false;
			}
		});

		initRecyclerView();

		recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(5.0F)));
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Broadcasts.actionMsgOperation);
		filter.addAction("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST");
		ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	// 根据返回数量调整footer显示/隐藏
	private void updateFooterByCount(int count) {
		// The count is compared with the page size of 15 sent in loadPhotos. A page of 7 items
		// shows the "no more" footer and stops load-more. A full page of 15 keeps it on, so a
		// final full page costs one extra request that returns nothing.
		if (count < 15) { // no more data
			LogUtils.logError("size="+count+"type2");
			updateFooterState(2, ChatUtils.getLoadingAnimation());
			hasMore = false;
		} else {
			updateFooterState(3, ChatUtils.getLoadingAnimation());
			hasMore = true;
		}
	}

	private void loadMore() {
		// When offline, nothing happens: the footer and hasMore stay as they were.
		if (!DeviceUtils.isNetworkConnected(activity))
			return;

		updateFooterState(1, ChatUtils.getLoadingAnimation());

		loadPhotos(false);
	}
	private void showStatusView() {
		statusView.setVisibility(View.VISIBLE);
	}
	private void initListeners() {
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadPhotos(true);
			}
		});

		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry behaves exactly like reload, which is a full refresh from page 1.
				statusView.getOnReloadListener().onClick(view);
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This flag blocks overlapping swipe refreshes. Both loadPhotos callbacks clear
				// it.
				if (!refreshing) {
					refreshing = true;
					refreshLayout.setRefreshing(true);
					loadPhotos(true);
				}
			}
		});
	}


	/**
	 * 缓存大图
	 * 
	 * @param mInfoList
	 */
	private void cachePhotoUrls(List<UserPicBean> mInfoList) {
		// Items without a picture URL are skipped. The per-item catch means one bad size entry
		// drops only that item. Entries are appended, so the same data passed twice is stored
		// twice.
		if (mInfoList != null && mInfoList.size() > 0) {
			for (int i = 0; i < mInfoList.size(); i++) {
				try {
					if (!TextUtils.isEmpty(mInfoList.get(i).getPicUrl())) {
						CamgirlPhotoBean photoBean = new CamgirlPhotoBean();
						photoBean.setPhotoUrl(mInfoList.get(i).getPicUrl());
						org.json.JSONObject picWH = new org.json.JSONObject(mInfoList.get(i).getPicWH());
						photoBean.setPhotoWidth(picWH.optInt("width"));
						photoBean.setPhotHeight(picWH.optInt("height"));
						photoBeans.add(photoBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示空视图
	 */
	private void showEmptyView() {
		showStatusView();
		statusView.showEmptyWithTextColor(R.drawable.photo_data_empty_icon, activity.getResources().getString(R.string.photo_empyt_show),activity.getResources().getColor(R.color.color_686464),R.color.white);

	}
	private void initViews() {
		refreshLayout = rootView.findViewById(R.id.comm_view_vpswiperefresh);
		// The spinner stops below the title bar and status bar instead of under them.
		refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);
		recyclerView = rootView.findViewById(R.id.comm_recycler_view);
		statusView = rootView.findViewById(R.id.comm_view_more_status);
	}

	/**
	 * 有数据时隐藏状态视图
	 */
	private void hideStatusView() {
		// The view is hidden only when the list has items. An empty list leaves it as it is.
		if ((picList == null ? 0 : picList.size()) > 0) statusView.setVisibility(View.GONE);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A connectivity change reloads only when nothing is listed yet.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if ((picList != null?picList.size():0) == 0) {
					loadPhotos(true);
				}
			} else if (Broadcasts.actionMsgOperation.equals(intent.getAction())) {
				boolean update = false;

				String rId = intent.getStringExtra("pdmUuid");
				int opt = intent.getIntExtra("type", 1);
				// Types 2 and 3 are handled the same way, and type 9 sets the forward count. Every
				// item with a matching message id is updated; other types change nothing.
				if (opt == 2) {
					String number = intent.getStringExtra("number");
					for (int i = 0; i < picList.size(); i++) {
						if (rId.equals(picList.get(i).getMessageId())) {
							picList.get(i).setLikeNum(number);
							picList.get(i).setLikeStatus(1);
							update = true;
						}
					}
				} else if (opt == 3) {
					String number = intent.getStringExtra("number");
					for (int i = 0; i < picList.size(); i++) {
						if (rId.equals(picList.get(i).getMessageId())) {
							picList.get(i).setLikeNum(number);
							picList.get(i).setLikeStatus(1);
							update = true;
						}
					}
				} else if (9 == opt) {
					String number = intent.getStringExtra("number");
					for (int i = 0; i < picList.size(); i++) {
						if (rId.equals(picList.get(i).getMessageId())) {
							picList.get(i).setForwardNum(number + "");
							update = true;
						}
					}
				}

				if (update){
					if (wrapperAdapter != null) {
						wrapperAdapter.notifyDataSetChanged();
					}
				}
			} else if ("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(intent.getAction())) {
				int num = intent.getIntExtra("fansSum", 0);
				// The attention status is applied to every listed item from that user.
				int feedr = intent.getIntExtra("type", 0);
				String uid = intent.getStringExtra("userId");
				for (int i = 0; i < picList.size(); i++) {
					if (picList.get(i).getUserId().equals(uid)) {
						picList.get(i).setAttentionStatus(feedr);
						picList.get(i).setForwardNum(num + "");
					}
				}
				if (wrapperAdapter != null) {
					wrapperAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * 初始加载缓存数据
	 */
	private void loadInitialData() {
		// The cache key includes userId, so each user's album is cached separately. Cached items
		// are shown first, and the network request that follows replaces them on success.
		Bundle arguments = getArguments();
		userId = arguments.getString("vUserId");
		lookUserDetail = arguments.getBoolean("isLookUserDetail");
		String key = "CAMGIRL_INTO_PHOTO_DATA_KEY" + userId;
		String json = FileStore.readCacheFile(getActivity(), key);
		if (!TextUtils.isEmpty(json)) {
			try {
				org.json.JSONObject object = new org.json.JSONObject(json);
				org.json.JSONObject content = object.optJSONObject("content");
				List<UserPicBean> mInfoList = UserInfoParser.parsePics(content.optJSONArray("pic_info"));

				if ((mInfoList == null ? 0 : mInfoList.size()) > 0) {
					picList.addAll(mInfoList);
					cachePhotoUrls(mInfoList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 请求网络数据
		loadPhotos(true);
	}



	/**
	 * A call made while a request is in flight is dropped, not queued. A refresh always asks for
	 * page 1; a load-more asks for the current page. The page size is 15, which
	 * updateFooterByCount relies on.
	 */
	public void loadPhotos(final boolean refresh) {
		if (loading)
			return;
		loading = true;
		int from = refresh ? 1 : page;
		UserInfoApi.getCamgirlPhotos(activity.getApplicationContext(), userId, from, 15, new Callback() {
			@Override
			public void onFailure(Object result) {
				// After a failed refresh the error state appears only when nothing is listed: 2
				// when the device is online, 3 when it is offline. A failed load-more changes no
				// status view.
				if (refresh) {
					int count = (picList == null ? 0 : picList.size());
					if (DeviceUtils.isNetworkConnected(activity)) {
						if (count == 0)
							ChatUtils.applyStatusView(statusView, 2);
					} else {
						if (count == 0)
							ChatUtils.applyStatusView(statusView, 3);
					}
				} else {
					updateFooterState(3, ChatUtils.getLoadingAnimation());
				}
				loading = false;
				refreshing = false;
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(Object result) {
				List<UserPicBean> data = (List<UserPicBean>) result;
				int dataSize = data == null ? 0 : data.size();
				// A refresh replaces both lists entirely, including any items restored from the
				// file cache.
				if (refresh) {
					page = 1;
					picList.clear();
					photoBeans.clear();
				}

				if (dataSize > 0) {
					picList.addAll(data);
					cachePhotoUrls(data);
				}

				if (adapter != null) {
					// On the first page the adapter wrappers and footer view are rebuilt. This
					// happens only once setupList has created the adapter.
					if (page == 1) {
						initRecyclerView();
					}
					adapter.notifyDataSetChanged();
				}
				updateFooterByCount(dataSize);

				if ((picList == null ? 0 : picList.size()) == 0) {
					showEmptyView();
				} else {
					hideStatusView();
				}
				// page advances after every success, including a refresh. For example, a refresh
				// sets page to 1 and then to 2, so the next load-more requests page 2. Failures
				// never advance it, so a retry requests the same page.
				page++;
				loading = false;
				refreshing = false;
				loading = false;
				refreshLayout.setRefreshing(false);
			}
		});
	}


	// 更新Footer状态。
	// isloading  1.加载状态   2：加载结束，无新数据     3.隐藏

	public void updateFooterState(int isloading, RotateAnimation loadAnima) {
		if (isloading == 1) {
			moreView.setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_default_view).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_data_progress).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_data_progress).startAnimation(loadAnima);

		} else if (isloading == 2) {
			moreView.setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_default_view).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_data_tv).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (isloading == 3) {

			moreView.setVisibility(View.INVISIBLE);
			moreView.findViewById(R.id.more_default_view).setVisibility(View.INVISIBLE);
			moreView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_progress).clearAnimation();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadInitialData runs first so that cached items decide whether setupList shows the
		// loading state. Its network request can finish before the adapter exists, which is why
		// the callbacks check for null.
		loadInitialData();
		setupList();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.camgirl_photo_fragment, container, false);
		activity = getActivity();

		initViews();
		initListeners();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unregisterReceiver throws if the receiver was never registered, for example when
		// setupList did not run.
		try {
			// 取消广播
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

}
