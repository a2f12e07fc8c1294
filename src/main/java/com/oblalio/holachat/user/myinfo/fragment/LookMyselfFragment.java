package com.oblalio.holachat.user.myinfo.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.callback.HeaderItem;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.CamgirlSnapshot;
import com.oblalio.holachat.user.bean.UserFlagBean;
import com.oblalio.holachat.user.myinfo.adapter.FindUserAdapter;
import com.oblalio.holachat.view.StatusView;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of users loaded page by page from UserApi.fetchFriendsList, with pull-to-refresh and a
 * load-more footer. The title is built from the type and the level in each response.
 */
public class LookMyselfFragment extends BaseFragment implements HeaderItem{
	
	public RecyclerView recyclerView;
	private StatusView statusView;// 状体视图
	private SwipeRefreshLayout swipeRefreshLayout;
	private Context context;

	private FindUserAdapter adapter;
	private LoadMoreWrapper loadMoreAdapter;
	HeaderAndFooterWrapper headerAdapter;
	private View footerView;// 加载更多布局
	
	private GridLayoutManager layoutManager;
	private GridSpacingDecoration itemDecoration;

	// 列表数据对象集合
	private List<CamgirlSnapshot> items = new ArrayList<CamgirlSnapshot>();

	// 是否正在刷新
	private boolean refreshing = false;
	// 是否正在加载数据
	private boolean loading = false;

	// 是否还有更多数据
	private boolean hasMore = true;

	// 列表类型
	private int type = 1;
	// 分页请求，页码
	private int page = 2;
	// 分页请求， 每页数据量
	private int pageSize = 15;
	
	private String title;
	private int count = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.look_myself_fragment,container, false);
		bindViews(view);
		setupRefresh();
		return view;
	}
	// 设置下拉刷新和监听
	private void setupRefresh() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!refreshing && !loading) {
					refreshing = true;
					swipeRefreshLayout.setRefreshing(true);
					loadData(true);
				}
			}
		});
	}

	private void bindViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.find_video_fragment_listV);
		statusView = (StatusView) view.findViewById(R.id.find_rss_fragment_status_view);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
	}
	// 请求接口刷新或加载数据
	private void loadData (final boolean refresh) {

		// Refresh and load-more share this flag, so only one request runs at a time and a second
		// call is dropped, not queued.
		if (loading) {
			return;
		}

		loading = true;

		if (!refresh) {
			ChatUtils.updateLoadMoreFooter(footerView, 1, ChatUtils.getLoadingAnimation());
		}
		UserApi.fetchFriendsList(context, type, refresh ? 1 : page, pageSize, new Callback() {
			@Override
			public void onSuccess(Object result) {
				UserFlagBean userFlagBean = (UserFlagBean)result;
				hasMore = userFlagBean.isHasMore();

				title = getTitleText(type, userFlagBean.getCount());
				
				// The title broadcast goes out only when the level differs from the last one seen,
				// so a page with the same level sends nothing.
				if (count != userFlagBean.getCount()) {
					count = userFlagBean.getCount();
					Broadcasts.sendAction("com.oblalio.holachatBROADCAST_LOOK_MYSELF_TITLE");
				}
				
				List<CamgirlSnapshot> data = (List<CamgirlSnapshot>) userFlagBean.getPayload();

				// 请求回来的数据条数
				int count = (data == null) ? 0 : data.size();

				// 更新加载样式
				if (hasMore) {
					ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
				} else {
					ChatUtils.updateLoadMoreFooter(footerView, 2, ChatUtils.getLoadingAnimation());
				}

				// 如果是刷新， 清空原有数据并重置页码为1
				if (refresh) {
					items.clear();
					page = 1;
				}

				if (count > 0) {
					if (items.size() > 0) {
						List<CamgirlSnapshot> temp = new ArrayList<CamgirlSnapshot>();
						// An incoming row is dropped when its user id matches a row already
						// listed. Rows with no camgirl info are always kept, and rows within the
						// same page are not checked against each other.
						for (CamgirlSnapshot cam1 : data) {
							boolean hasSame = false;
							for (CamgirlSnapshot cam2 : items) {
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

				loading = false;
				refreshing = false;
				swipeRefreshLayout.setRefreshing(false);
				refreshEmptyState();
				// A successful refresh first sets page to 1, so it ends at 2, and each later
				// success adds one. A failure leaves page unchanged, so the next load-more asks
				// for the same page again.
				page = page + 1;
			}

			@Override
			public void onFailure(Object result) {
				loading = false;
				refreshing = false;
				swipeRefreshLayout.setRefreshing(false);
				ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());

				int size = (items != null) ? items.size() : 0;

				if (page == 1 && size == 0 && DeviceUtils.isNetworkConnected(context)) {
					showStatus(1);
				}
			}
		});
	}
	// 初始化列表
	private void setupList() {
		if (layoutManager == null) {
			layoutManager = new GridLayoutManager(getActivity(), 2);
		}
		
		recyclerView.setLayoutManager(layoutManager);
		
		adapter = new FindUserAdapter(getActivity(), R.layout.home_comm_camgirl_item_layout, items);
		headerAdapter = new HeaderAndFooterWrapper<>(adapter);
		
		// 初始化加载更多状态布局
		if (loadMoreAdapter == null)
			loadMoreAdapter = new LoadMoreWrapper<>(headerAdapter);
		
		if (footerView == null)
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.more_data, recyclerView, false);
		ChatUtils.updateLoadMoreFooter(footerView, 3, ChatUtils.getLoadingAnimation());
		
		loadMoreAdapter.setLoadMoreView(footerView);
		
		// 列表条目点击和长按事件监听
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Adapter positions include the header rows, so the header count is subtracted to
				// index into items.
				CamgirlSnapshot snapshot = items.get(position - headerAdapter.getHeadersCount());
				if (snapshot.getCamgirlInfo() == null) {
					return;
				}
				Navigator.openUserDetail(getActivity(), snapshot.getCamgirlInfo().getUserId());
			}
			
			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
		
		loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				if (hasMore && !loading) {
					loadData(false);
				}
			}
		});
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		
		// The decoration is added only once, because adding it again on a later setupList call
		// would stack the spacing.
		if (itemDecoration == null) {
			itemDecoration = new GridSpacingDecoration(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(10.0F));
			recyclerView.addItemDecoration(itemDecoration);
		}
		
		recyclerView.setAdapter(loadMoreAdapter);
	}

	private void setupViews() {
		context = getContext();
		statusView.setContentView(swipeRefreshLayout);
		
		// Moves the spinner's resting position down by the header tab height plus the status bar
		// height, so it stops below them.
		int start = swipeRefreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight;
		swipeRefreshLayout.setProgressViewEndTarget(false, start);

		swipeRefreshLayout.setColorSchemeResources(R.color.color_ff6e53);

		// The task does no background work. Its onPostExecute is posted to the main thread, so it
		// runs after onActivityCreated returns, when setupList has already built the footer and
		// adapters that loadData uses.
		new InitialLoadTask(context).execute();
	}
	// 刷新空状态布局
	private void refreshEmptyState() {
		if (items.size() == 0) {
			showStatus(1);
		} else {
			// 显示列表
			showStatus(4);
			// 判断是否初始化适配器
			if (null != loadMoreAdapter) {
				loadMoreAdapter.notifyDataSetChanged();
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: setupViews sets context before any load, and refreshEmptyState runs
		// before setupList. At this point it only switches the status view, because
		// loadMoreAdapter is still null.
		setupViews();
		refreshEmptyState();
		setupList();
	}
	
	private class InitialLoadTask extends AsyncTask<String, Integer, String> {

		private InitialLoadTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
		
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			refreshEmptyState();
			loadData(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
	 * Appends the count only when it is nonzero. Type 1 with count 12 gives the item_01 text
	 * followed by "12", and count 0 gives the label alone. A type with no case gives just the
	 * count, or an empty string.
	 */
	public String getTitleText(int type, int count){
		String txt = "";
		switch (type) {
		case 1:
			txt += DensityUtil.getString(R.string.look_myself_item_01);
			break;
		case 2:
			txt += DensityUtil.getString(R.string.look_myself_item_02);
			break;
		case 3:
			txt += DensityUtil.getString(R.string.look_myself_item_03);
			break;
		case 4:
			txt += DensityUtil.getString(R.string.look_myself_item_04);
			break;
		case 6:
			txt += DensityUtil.getString(R.string.look_myself_item_06);
			break;
		case 7:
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
	 * Refills the same list object that setupList passed to FindUserAdapter, and notifies only
	 * once the list is set up. A null or empty argument leaves the list empty.
	 */
	public void setData(String title, int type, int pageSize, boolean hasMore, List<CamgirlSnapshot> items, int count){
		this.title = title;
		this.type = type;
		this.pageSize = pageSize;
		this.hasMore = hasMore;
		this.count = count;
		
		this.items.clear();
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
		}
		
		if(null != loadMoreAdapter){
			loadMoreAdapter.notifyDataSetChanged();
		}
		
	}
	
}
