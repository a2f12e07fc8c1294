package com.oblalio.holachat.user.myinfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.CamgirlDetail;
import com.oblalio.holachat.user.bean.CamgirlList;
import com.oblalio.holachat.user.myinfo.adapter.CityAdapter;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import app.api.Broadcasts;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of users loaded page by page from UserApi.fetchLikeOrFansList. The type comes from the
 * fragment arguments and picks both the request and the title label.
 */
public class LikeMyselfListFragment extends BaseFragment implements HeaderItem{
	
	public NewMyListView listView;
	private StatusView statusView;// 状体视图
	private SwipeRefreshLayout swipeRefreshLayout;
	private Context context;

	private CityAdapter adapter;

	// 列表数据对象集合
	private List<CamgirlDetail> items = new ArrayList<CamgirlDetail>();

	// 是否正在刷新
	private boolean refreshing = false;
	// 是否正在加载数据
	private boolean requesting = false;

	// 是否还有更多数据
	private boolean hasMore = true;

	// 列表类型
	private int type = 1;
	// 分页请求，页码
	private int page = 2;
	// 分页请求， 每页数据量
	private int pageSize = 15;
	
	private String title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.like_myself_fragment,container, false);
		bindViews(view);
		setupListeners();
		return view;
	}
	// 设置下拉刷新和监听
	private void setupListeners() {
		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (hasMore && !requesting) {
					loadData(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are subtracted. A tap on a header gives a negative index, which is
				// ignored.
				int pos = position - listView.getHeaderViewsCount();

				if (pos < 0)
					return;

				if (items != null && pos >= 0 && items.size() > pos && items.get(pos).getCamgirlInfo() != null) {
					String userId = items.get(pos).getCamgirlInfo().getUserId();
					Navigator.openUserDetail(getActivity(), userId);
				}
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!refreshing && !requesting) {
					refreshing = true;
					swipeRefreshLayout.setRefreshing(true);
					loadData(true);
				}
			}
		});
	}

	private void bindViews(View view) {
		listView = (NewMyListView) view.findViewById(R.id.find_video_fragment_listV);
		statusView = (StatusView) view.findViewById(R.id.find_rss_fragment_status_view);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
	}
	// 请求接口刷新或加载数据
	private void loadData (final boolean refresh) {

		// Refresh, load-more and the broadcast share this flag, so a call made while a request
		// runs is dropped.
		if (requesting) {
			return;
		}
		
		requesting = true;

		UserApi.fetchLikeOrFansList(context, type, refresh ? 1 : page, pageSize, new Callback() {
			@Override
			public void onSuccess(Object result) {
				CamgirlList camgirlList = (CamgirlList)result;
				hasMore = camgirlList.isHasMore();

				// The title and its broadcast change only on refresh. Load-more pages leave the
				// title as it was.
				if (refresh) {
					title = getTitleText(type, camgirlList.getCount());
					
					Broadcasts.sendAction("com.oblalio.holachatBROADCAST_LOOK_MYSELF_TITLE");
				}
				List<CamgirlDetail> data = camgirlList.getCamgirls();
				// 请求回来的数据条数
				int count = (data == null) ? 0 : data.size();

				// 更新加载样式
				if (hasMore) {
					listView.setMoreState(3);
				} else {
					listView.setMoreState(2);
				}

				// 如果是刷新， 清空原有数据并重置页码为1
				if (refresh) {
					items.clear();
					page = 1;
				}

				if (count > 0) {
					if (items.size() > 0) {
						List<CamgirlDetail> temp = new ArrayList<CamgirlDetail>();
						// An incoming row is dropped when its user id matches a row already
						// listed. Rows with no camgirl info are always kept, and rows in the same
						// page are not compared with each other.
						for (CamgirlDetail cam1 : data) {
							boolean hasSame = false;
							for (CamgirlDetail cam2 : items) {
								if (cam1.getCamgirlInfo() != null && cam2.getCamgirlInfo() != null) {
									hasSame = cam1.getCamgirlInfo().getUserId().equals(cam2.getCamgirlInfo().getUserId())? true : false;
									if (hasSame)
										break;
								}
							}
							
							if (!hasSame){
								temp.add(cam1);
							}
						}
						items.addAll(temp);
					} else{
						items.addAll(data);
					}
				}

				requesting = false;
				refreshing = false;
				swipeRefreshLayout.setRefreshing(false);
				updateList();
				// Runs after a refresh has set page to 1, so a successful refresh leaves page at 2
				// and each later success adds one. A failure keeps the page, so the next load-more
				// retries it.
				page = page + 1;
			}

			@Override
			public void onFailure(Object result) {
				requesting = false;
				refreshing = false;
				swipeRefreshLayout.setRefreshing(false);
				listView.setMoreState(3);

				int size = (items != null) ? items.size() : 0;

				if (page == 1 && size == 0 && DeviceUtils.isNetworkConnected(context)) {
					showStatus(1);
				}
			}
		});
	}

	private void setupViews() {
		context = getContext();
		listView.setIsRefresh(false);

		statusView.setContentView(swipeRefreshLayout);
		int start = swipeRefreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight;
		swipeRefreshLayout.setProgressViewEndTarget(false, start);

		swipeRefreshLayout.setColorSchemeResources(R.color.color_ff6e53);

	}
	// 根据是否还有更多数据设置底部加载样式
	private void setListMode() {
		if (hasMore) {
			listView.setMoreState(3);
		} else {
			listView.setMoreState(2);
		}
	}
	// 更新列表
	private void updateList() {
		if (items.size() == 0) {
			showStatus(1);
		} else {
			// 显示列表
			showStatus(4);
			// 判断是否初始化适配器
			if (null == adapter) {
				// The adapter is created on the first non-empty update. Later updates hand it the
				// same list again and notify it.
				adapter = new CityAdapter(getActivity(), items);
				listView.setAdapter(adapter);
			} else {
				adapter.setCities(items);
				adapter.notifyDataSetChanged();
			}
		}
	}
	// 显示状态
	private void showStatus(int status) {
		switch (status) {
		case 0:
			// 显示载入中
			statusView.showLoading();
			break;
		case 2:
			// 显示载入失败
			statusView.showError();
			break;
		case 1:
			// 显示无数据
			statusView.showEmpty();
			break;
		case 4:
			// 显示内容
			statusView.showContent();
			break;
		case 3:
			statusView.showLoading();
			// 显示加载更多中
			break;
		default:
			break;
		}
	}
	
	BroadcastReceiver attentionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();			
			if("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST".equals(action)){
				// Any matching broadcast reloads from page 1.
				loadData(true);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A missing "type" argument reads as 0, which also turns on the receiver below.
		// getArguments() must not be null here.
		type = getArguments().getInt("type");

		setupViews();
		// With no items yet, updateList only shows the empty view and does not create the adapter.
		setListMode();
		updateList();
		if (type == 0) {
			// Registered only for type 0. onDestroy unregisters under the same test, so the two
			// calls stay paired.
			getActivity().registerReceiver(attentionReceiver, new IntentFilter("com.oblalio.holachatUPDATE_ATTENTION_DATA_INFO_BROADCAST"));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same test as the registration, because unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if (attentionReceiver != null && type == 0) {
			getActivity().unregisterReceiver(attentionReceiver);
		}
	}

	@Override
	public int getTitleRes() {
		return R.string.tab_find_city;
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
	public int getIconRes() {
		return R.drawable.home_tab_icon_home;
	}
	
	@Override
	public int getIndicatorColorRes() {
		return R.color.color_2dbe60;
	}
	
	/**
	 * Type 0 and type 1 each pick a label, and the count is appended when nonzero. For example,
	 * type 0 with count 5 gives the item_06 text then "5".
	 */
	public String getTitleText(int type, int count){
		String txt = "";
		switch (type) {
		case 0:
			txt += DensityUtil.getString(R.string.look_myself_item_06);
			
			break;
		case 1:
			txt += DensityUtil.getString(R.string.look_myself_item_07);
			break;
		default:
			break;
		}
		if (count != 0) {
			txt += count;
		}
		return txt;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	/**
	 * Refills the existing list in place. If the adapter does not exist yet, the next updateList
	 * builds it over this list.
	 */
	public void setData(String title, int type, int pageSize, boolean hasMore, List<CamgirlDetail> items){
		this.title = title;
		this.type = type;
		this.pageSize = pageSize;
		this.hasMore = hasMore;
		
		this.items.clear();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		
		if(null != adapter){
			adapter.notifyDataSetChanged();
		}
		
	}
	
}
