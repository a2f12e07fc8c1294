package com.oblalio.holachat.view;


import com.oblalio.holachat.comm.util.LogUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.home.callback.ScrollListener;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import de.greenrobot.event.EventBus;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The refresh header exists only if
 * refresh was enabled when the view was built, so a later setIsRefresh(true) cannot add it.
 */
public class NewMyListView extends ListView implements AbsListView.OnScrollListener {

	public static class NetworkChangeEvent {
	}

	/**
	 * Pull states. REFRESHING and LOADING freeze the pull gesture until the state is reset.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private static final int DONE = 3;

	public static final int LOADING = 4;

	private OnRefreshListener refreshListener;

	private OnStateChangeListener stateListener;

	private LinearLayout headView;

	private ImageView headArrowView;

	private TextView headTipsView;

	private RelativeLayout headContentLayout;

	private RotateAnimation pullAnimation;

	private RotateAnimation releaseAnimation;


	private LayoutInflater inflater;

	private View moreView;

	private View moreLineView;

	private int headHeight;

	private int firstVisibleItem;

	private boolean atTop;

	private boolean scrollEnabled;

	private boolean touchStarted;

	private int state;

	/** 加载更多 **/
	private boolean loadMoreEnabled;

	/** 没有网络的提示 **/
	private LinearLayout noNetworkView;

	private String pullLabel;

	/** 是否有 listviewItem-- 发布bar **/
	private View itemBarView;

	private TextView tipView;

	private ProgressBar progressBar;

	private String tipText;

	/**
	 * 是否启用刷新
	 */
	private boolean refreshEnabled;

	private ImageLoader mImageLoader;

	private boolean scrollLocalImg;

	/**
	 * Holds the last value passed to setMoreState. It starts at 3 without the footer being
	 * updated.
	 */
	private int footerState;
	private int touchStartY;

	public NewMyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerState = 3;
		scrollEnabled = true;
		refreshEnabled = true;
		pullLabel = "";
		loadMoreEnabled = true;
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MyListView);
		// Attribute index 0 of MyListView gives the refresh flag. It must be read before initView,
		// which uses it to decide whether to add the header.
		refreshEnabled = t.getBoolean(0, true);
		t.recycle();
		// The layout editor preview skips inflation, so every view field stays null there.
		if (!this.isInEditMode()) {
			initView(context);
		}
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		pullLabel = getContext().getResources().getString(R.string.pull_to_refresh_pull_label);
		String releaseLabel = getContext().getResources().getString(R.string.pull_to_refresh_release_label);
		String loadingLabel = getContext().getResources().getString(R.string.pull_to_refresh_pull_label);

		inflater = LayoutInflater.from(context);
		itemBarView = (LinearLayout) inflater.inflate(R.layout.listview_item_bar, null);
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);

		noNetworkView = (LinearLayout) headView.findViewById(R.id.head_nonetwork_linear);
		headArrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headTipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headContentLayout = (RelativeLayout) headView.findViewById(R.id.head_contentLayout);

		// The header is measured before it is attached so that headHeight is known for the pull
		// threshold.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		int width = headView.getMeasuredWidth();
		headView.invalidate();
		// The item bar goes in first so it sits above the refresh header. The header is added as
		// non-selectable.
		this.addHeaderView(itemBarView);

		if (refreshEnabled) {
			this.addHeaderView(headView, null, false);
		}
		moreView = inflater.inflate(R.layout.more_data, null);

		moreLineView = moreView.findViewById(R.id.more_line_view);

		// 隐藏加载更多中的分割线
		setLineViewStatus(View.GONE);

		addFooterView(moreView);

		setOnScrollListener(this);

		pullAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		pullAnimation.setInterpolator(new LinearInterpolator());
		pullAnimation.setDuration(150);
		pullAnimation.setFillAfter(true);

		releaseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		releaseAnimation.setInterpolator(new LinearInterpolator());
		releaseAnimation.setDuration(150);
		releaseAnimation.setFillAfter(true);

		loadingAnimation = ChatUtils.getLoadingAnimation();

		// No state listener can be set yet, so this initial DONE is never reported.
		setState(DONE);
		atTop = false;

		mImageLoader = ImageLoader.getInstance();

	}

	/**
	 * Measures against an unspecified parent so the view reports its natural height. A positive
	 * layout height is forced exactly.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 加载更多的操作 **/
	private void loadMore() {
		if (refreshListener != null) {
			if (loadMoreEnabled) {
				refreshListener.onLoadMore();
			}
		}
	}

	private void callRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void showNormalHead() {
		noNetworkView.setVisibility(View.GONE);
		headArrowView.clearAnimation();
		headArrowView.setImageResource(R.drawable.pull_load_more);
		headTipsView.setText(pullLabel);
	}

	/**
	 * Checks connectivity again and changes the header only when offline. It never hides the
	 * banner; showNormalHead does that.
	 */
	private void showNoNetworkHead() {
		boolean connecting = DeviceUtils.isNetworkConnected(getContext());
		if (!connecting) {
			headView.setPadding(0, 0, 0, 0);
			headContentLayout.setBackgroundResource(R.color.color_fff9e1);
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置界面状态
	 * 
	 * @param state
	 */
	private void setState(int state) {
		this.state = state;
		if (stateListener != null) {
			stateListener.onStateChanged(this.state);
		}
	}

	/**
	 * Footer modes: 1 shows the spinner, 2 shows the no-more row, 3 and 4 hide the footer, and 10
	 * removes it from the list. Nothing here adds it back. Any other value only updates
	 * footerState.
	 */
	public void setMoreState(int state) {
		footerState = state;

		if (state == 1) {
			moreView.setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_default_view).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
			// 隐藏 重新布局的显示
			moreView.findViewById(R.id.footview_empty_layout).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_no_bottom_linear).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_tv).setVisibility(View.GONE);

			((TextView) moreView.findViewById(R.id.more_data_tv)).setText(R.string.pull_to_refresh_pull_label);
			moreView.findViewById(R.id.more_data_progress).setVisibility(View.VISIBLE);
			// The spinner animation runs until mode 2 or 3 clears it.
			moreView.findViewById(R.id.more_data_progress).startAnimation(loadingAnimation);
		} else if (state == 2) {
			moreView.setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_loading_linear).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.more_default_view).setVisibility(View.VISIBLE);
			moreView.findViewById(R.id.footview_empty_layout).setVisibility(View.GONE);

			moreView.findViewById(R.id.more_no_bottom_linear).setVisibility(View.VISIBLE);

			((TextView) moreView.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
			((TextView) moreView.findViewById(R.id.more_data_tv)).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_progress).clearAnimation();

		} else if (state == 3) {
			moreView.setVisibility(View.GONE);
			moreView.findViewById(R.id.more_default_view).setVisibility(View.INVISIBLE);
			moreView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
			moreView.findViewById(R.id.more_data_progress).clearAnimation();
		} else if (state == 10) {
			removeFooterView(moreView);
		}else if (state == 4) {
			 moreView.setVisibility(View.GONE);
			 moreView.findViewById(R.id.more_default_view).setVisibility(View.GONE);
			 moreView.findViewById(R.id.more_loading_linear).setVisibility(View.GONE);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only MOVE is swallowed, so taps still work while scrolling is disabled.
		if (!scrollEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获得headView
	 * 
	 * @return
	 */
	public LinearLayout getHeadView() {
		return headView;
	}

	/**
	 * 判断加载中是否可见
	 * 
	 * @return
	 */
	public boolean getLoadingVisible() {
		// The lookup goes through the footer view itself, so it works whether or not the footer
		// is attached.
		int visibility = moreView.findViewById(R.id.more_data_progress).getVisibility();
		return visibility == View.VISIBLE;
	}

	/**
	 * 获得moreView
	 */
	public View getMoreView() {
		return moreView;
	}

	/**
	 * 获得moreView的高度
	 */
	public int getMoreViewHeight() {
		if (moreView != null) {
			return moreView.getMeasuredHeight();
		} else {
			return 0;
		}

	}

	/**
	 * 获得headView
	 */
	public View getRefreshHeaderView() {
		return headView;
	}

	/**
	 * 获得状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 当前的显示状态
	 * 
	 * @return
	 */
	public int getVisiBleState() {
		return footerState;
	}

	/**
	 * 重置状态到默认值，隐藏“正在加载中”消息
	 */
	public void resetState() {
		setState(DONE);
		hideLoadingHead();
	}

	/**
	 * 隐藏“正在加载中”
	 */
	public void hideLoadingHead() {
		if(progressBar != null){
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
		}
		
		if(tipView != null){
			tipView.setText(tipText);
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity, unlock and screen-on all refresh the banner. A NetworkChangeEvent is
			// posted on every one of them, online or not.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					|| Intent.ACTION_USER_PRESENT.equals(intent.getAction())
					|| Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ) {
				NetworkChangeEvent mEvent = new NetworkChangeEvent();
				if (DeviceUtils.isNetworkConnected(context)) {
					showNormalHead();
				} else {
					showNoNetworkHead();
				}
				EventBus.getDefault().post(mEvent);
			} 
		}
	};

	/**
	 * 注册网络变化的receiver
	 */
	public void registerNetworkReceiver(Activity mActivity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 屏幕访问
		filter.addAction(Intent.ACTION_USER_PRESENT);

		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Each registration needs exactly one matching unregister. Android throws if a receiver is
		// unregistered that is not registered.
		mActivity.registerReceiver(networkReceiver, filter);
	}

	/**
	 * 注销一个网络receiver
	 */
	public void unregisterNetworkReceiver(Activity mActivity) {
		if (mActivity != null && networkReceiver != null) {
			mActivity.unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Position 0 is the item bar header. atTop gates the pull gesture in onTouchEvent.
		if (firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
		this.firstVisibleItem = firstVisibleItem;

		if (refreshListener != null) {
			refreshListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		if (scrollListeners != null) {
			int n = scrollListeners.size();
			for (int i = 0; i < n; i++) {
				int key = scrollListeners.keyAt(i);
				// Each listener receives the key it is stored under.
				ScrollListener listener = scrollListeners.get(key);
				if (listener != null) {
					listener.onScrollPosition(view, firstVisibleItem, visibleItemCount, totalItemCount, key);
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (scrollLocalImg) {
				mImageLoader.resume();
			}

			// getCount includes headers and the footer, so this fires when the last row is
			// visible. It fires again on every idle stop there, so onLoadMore must tolerate
			// repeats.
			if (getLastVisiblePosition() == (getCount() - 1) && loadMoreEnabled) {
				loadMore();
			}
			if (getFirstVisiblePosition() == 0) {
				// This sets the field directly, so the state listener is not told. It also clears
				// REFRESHING once an idle stop lands at the top.
				state = DONE;
			}
		}
		// Images pause only while a finger drags. A fling alone does not pause them.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			if (scrollLocalImg) {
				mImageLoader.pause();
			}
		}

		if (refreshListener != null) {
			refreshListener.onScrollStateChanged(view, scrollState);
		}
		
		if(scrollListeners != null) {
			int n= scrollListeners.size();
			for (int i = 0; i < n; i++) {
				int key = scrollListeners.keyAt(i);
				ScrollListener listener = scrollListeners.get(key);
				if (listener != null) {
					listener.onScrollChanged(view,scrollState,key);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Away from the top, or with refresh off, touches pass straight through. touchStarted is
		// still cleared so a later pull starts fresh.
		if (!atTop || !refreshEnabled) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchStarted = false;
			}
			return super.onTouchEvent(event);
		}

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0 && !touchStarted) {
				touchStarted = true;
				touchStartY = (int) event.getY();
				performClick();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int curY = (int) event.getY();
			// DOWN may arrive before atTop is true, so the pull origin can be taken from the first
			// MOVE instead.
			if (!touchStarted && firstVisibleItem == 0) {
				touchStarted = true;
				touchStartY = curY;
			}
			if (!(state == REFRESHING || !touchStarted || state == LOADING)) {
				if (state == RELEASE_TO_REFRESH) {
					// Keeps the list pinned to the top while pulling.
					setSelection(0);
					// The drag is halved, so release needs twice headHeight. With headHeight 60
					// px, a drag of 120 px or more arms the refresh.
					if ((curY - touchStartY) / 2 < headHeight && (curY - touchStartY) > 0) {
						setState(PULL_TO_REFRESH);
					} else if (curY - touchStartY <= 0) {
						setState(DONE);
					}
				}
				// These checks run in sequence on the same event, so a state set above can be
				// changed again below. Reordering them changes the transitions.
				if (state == PULL_TO_REFRESH) {
					setSelection(0);

					if ((curY - touchStartY) / 2 >= headHeight) {
						setState(RELEASE_TO_REFRESH);
					} else if (curY - touchStartY <= 0) {
						setState(DONE);
					}
				}
				if (state == DONE && (curY - touchStartY) > 0) {
					setState(PULL_TO_REFRESH);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LogUtils.logInfo("devlog", "NewMyListView=======state # "+state);
			// Releasing while pulling cancels. Releasing while armed starts the refresh, which
			// stays REFRESHING until resetState or an idle stop at the top.
			if (!(state == REFRESHING || state == LOADING)) {
				if (state == PULL_TO_REFRESH) {
					setState(DONE);
				}
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					callRefresh();
				}
			}
			touchStarted = false;
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Reinstalls this view as the scroll listener, replacing any other. Only BaseAdapter calls
	 * take this overload.
	 */
	public void setAdapter(BaseAdapter adapter) {
		setOnScrollListener(this);
		super.setAdapter(adapter);
	}

	/**
	 * @param res
	 *            head的背景图片
	 */
	public void setAllHeadbackgroud(int res) {
		headView.setBackgroundResource(res);
	}

	/**
	 * 设置是否能滚动
	 */
	public void setCanScroll(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	/**
	 * @param res
	 *            head的背景图片
	 */
	public void setHeadbackgroud(int res) {
		headContentLayout.setBackgroundResource(res);
	}

	/**
	 * 设置是否显示 item bar view
	 */
	public void setIsItemBarView(boolean isBar) {
		RelativeLayout itemLayout = (RelativeLayout) itemBarView.findViewById(R.id.id_listview_item_bar_relat);
		if (isBar) {
			itemLayout.setVisibility(View.VISIBLE);
			ChatUtils.updateViewVisibility(itemLayout, 1);
		} else {
			itemLayout.setVisibility(View.GONE);
		}
	}

	/*** 设置是否可以加载更多 **/
	public void setIsLoadMore(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
	}

	/** 设置是否刷新 **/
	public void setIsRefresh(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}

	/** 加载更多中是否有分割线 **/
	public void setLineViewStatus(int status) {
		moreLineView.setVisibility(status);
	}

	/**
	 * 设置loadMoreView的bg颜色
	 */
	public void setMoreBackground(int color) {
		if (moreView != null) {
			moreView.findViewById(R.id.more_top_relat).setBackgroundResource(color);
		}
	}

	/**
	 * 设置loadMoreView的bg颜色
	 */
	public void setMoreBackgroundColor(int color) {
		if (moreView != null) {
			moreView.findViewById(R.id.more_top_relat).setBackgroundColor(color);
		}
	}

	/**
	 * 监听刷新
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Allows a pull before the first onScroll callback has set atTop.
		atTop = true;
	}

	/**
	 * 监听状态
	 */
	public void setOnStateChangeListener(OnStateChangeListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setScollorLocalImg(boolean isScroll) {
		scrollLocalImg = isScroll;
	}

	public AbsListView.OnScrollListener getOnScrollListener() {
		return this;
	}

	private androidx.collection.SparseArrayCompat<ScrollListener> scrollListeners = new androidx.collection.SparseArrayCompat<ScrollListener>();

	private RotateAnimation loadingAnimation;

	public static interface OnRefreshListener {
		public void onRefresh();

		public void onLoadMore();

		public void onScrollStateChanged(AbsListView view, int scrollState);

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private interface OnStateChangeListener {
		public void onStateChanged(int state);
	}
}
