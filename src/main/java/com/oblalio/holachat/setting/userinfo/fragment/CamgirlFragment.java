package com.oblalio.holachat.setting.userinfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.launch.ChatLauncher;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.DrawableUtils;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.setting.bean.CamgirlDetailBean;
import com.oblalio.holachat.setting.bean.CamgirlEvaluationBean;
import com.oblalio.holachat.setting.userinfo.data.UserInfoApi;
import com.oblalio.holachat.setting.userinfo.camgirl2.CamgirlDetailHeader;
import com.oblalio.holachat.setting.userinfo.camgirl2.CamgirlEvaluateAdapter;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.video.call.GiftNavigator;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.ReportDialog;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.VpSwipeRefreshLayout;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 主播资料
 */
public class CamgirlFragment extends BaseFragment {
	/**
	 * Fragment对应的层级
	 */
	private View rootView;
	/**
	 * 当前用户的资料区域
	 */
	private View userInfoView;
	/**
	 * 标题返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 标题信息
	 */
	private TextView titleText;
	/**
	 * 头部选项按钮
	 */
	private FrameLayout optionsLayout;
	/**
	 * 顶部选项
	 */
	private TextView optionsText;
	/**
	 * 下拉刷新
	 */
	private VpSwipeRefreshLayout refreshLayout;
	/**
	 * ListView控件
	 */
	private NewMyListView listView;
	/**
	 * ListView适配器
	 */
	private CamgirlEvaluateAdapter adapter;
	/**
	 * 状态
	 */
	private StatusView statusView;
	/**
	 * 底部视频按钮布局
	 */
	private View videoView;
	/**
	 * 底部视频按钮
	 */
	private View videoLayout;
	/**
	 * 聊天按钮
	 */
	private ImageView chatImage;
	/**
	 * 礼物按钮
	 */
	private ImageView giftImage;
	/**
	 * 提示框
	 */
	PopupWindow popupWindow;
	/**
	 * 显示提示框的头像
	 */
	private ImageView tipsHeadImage;
	/**
	 * 主播信息
	 */
	private CamgirlDetailBean camgirlInfo;
	/**
	 * 列表视图的头
	 */
	private CamgirlDetailHeader infoAdapter;
	/**
	 * 页码
	 */
	private int page = 1;

	/**
	 * 主播评价集
	 */
	private List<CamgirlEvaluationBean> itemList = new ArrayList<CamgirlEvaluationBean>();
	/**
	 * 防止快速滑动反复经过0的记录集
	 */
	private List<String> stateList = new ArrayList<String>();

	/**
	 * 加载中
	 */
	private boolean loading;
	/**
	 * 是刷新加载
	 */
	private boolean refreshing = false;

	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 用户信息
	 */
	private UserInfoBean userInfo;

	/**
	 * Activity
	 */
	private Activity activity;

	/**
	 * 底部的布局(没有评论就隐藏)
	 */
	private RelativeLayout bottomLayout;

	/**
	 * 更多菜单（目前暂时是举报）
	 */
	private PhotoSettingDialog moreMenu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// loadCache must run before setupList. It sets userId, creates infoAdapter whose head view
		// setupList adds, and fills camgirlInfo, which setupList uses to choose between the
		// loading status and the buttons.
		super.onActivityCreated(savedInstanceState);
		// 优先加载缓存
		loadCache();
		// 显示视频聊天按钮
		setupList();
		userInfo = UserInfoDao.findByUserId(getActivity(), UserInfoBean.getHolaUserId(getActivity()));
	}

	/**
	 * 从缓存中加载
	 */
	private void loadCache() {
		// Arguments must carry "vUserId". It keys both the cache file and every request.
		Bundle bundle = getArguments();
		userId = bundle.getString("vUserId");
		// activity was set in onCreateView, which runs before onActivityCreated.
		infoAdapter = new CamgirlDetailHeader(activity, this, userId);
		String json = FileStore.readCacheFile(getActivity(), "CAMGIRL_INTO_DATA_KEY" + userId);

		if (!TextUtils.isEmpty(json)) {
			try {
				org.json.JSONObject object = new org.json.JSONObject(json);
				camgirlInfo = new CamgirlDetailBean(object.optJSONObject("content"));
				if (camgirlInfo != null && camgirlInfo.getEvaluations() != null && camgirlInfo.getEvaluations().size() > 0) {
					itemList.addAll(camgirlInfo.getEvaluations());
				}
				// 判断头像适配器是否为空
				if (infoAdapter != null && camgirlInfo != null && camgirlInfo.getCamgirlInfo() != null) {
					infoAdapter.setData(camgirlInfo);
					titleText.setText("" + camgirlInfo.getCamgirlInfo().getNickname());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The cache only paints the first screen. A fresh request always follows, and its result
		// replaces the cached list.
		loadData();
	}

	/**
	 * 加载数据和显示头部信息
	 */
	private void setupList() {
		if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))) {
			videoView.setVisibility(View.GONE);
		}

		if (camgirlInfo == null) {
			showStatusView();
			videoView.setVisibility(View.GONE);
			statusView.showLoading();
		} else {
			updateButtons();
		}

		// The header is added before setAdapter below, the order older ListView versions require.
		listView.addHeaderView(infoAdapter.getHeadView());

		adapter = new CamgirlEvaluateAdapter(activity, itemList, 2);

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fades the title bar with the header. If the back view is scrolled partly off
				// screen, the bar is fully opaque. Otherwise a position equal to getHeadTop gives
				// 0 and a position of 0 gives 1. Positions in between use the ratio to getHeadTop,
				// inverted for positive values.
				if (infoAdapter != null && null != infoAdapter.getBackView()) {
					// 获取列表视图顶部元素距离顶部的位置
					float value = infoAdapter.getTopOnScreen();
					if (!isViewAtTop(infoAdapter.getBackView())) {
						updateHeaderAlpha(1.0f);
					} else {
						if (value == infoAdapter.getHeadTop()) {
							updateHeaderAlpha(0f);
						} else if (value == 0) {
							updateHeaderAlpha(1.0f);
						} else {
							float alphaValue = 0f;
							if (value > 0) {
								alphaValue = ChatUtils.ratio((long) value, infoAdapter.getHeadTop());
								alphaValue = 1.0f - alphaValue;
							} else {
								alphaValue = ChatUtils.ratio((long) Math.abs(value), infoAdapter.getHeadTop());
							}
							updateHeaderAlpha(alphaValue);
						}
					}
				}
			}

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}

		});
		listView.setAdapter(adapter);
		// 绑定刷新
		refreshLayout.setTargetView(userInfoView);
		// 监听网络状态的广播
		IntentFilter filter = new IntentFilter();
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering may deliver it at once. The
		// loading flag in loadData stops a duplicate request.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Broadcasts.actionStickyChange);
		// Unregistered in onDestroyView.
		ContextCompat.registerReceiver(activity, networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// The decision is made now, from whatever camgirlInfo holds after loadCache. Without
		// cached data nothing is scheduled: no tip, and no wealth sync.
		scheduleMessage(MSG_WHAT_POPUP_TIP, 5000);
	}

	/**
	 * 绑定所有控件的事件
	 */
	private void initListeners() {
		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry does the same as reload.
				statusView.getOnReloadListener().onClick(v);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Ignores repeated pulls while a refresh is in progress.
				if (!refreshing) {
					refreshing = true;
					refreshLayout.setRefreshing(true);
					loadData();
				}
			}
		});
		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefUtil.putString(getActivity().getApplication(), "COMMUNITY_SHOW_KEY", "OK");
				startVideoCall(userInfo);
			}
		});
		// 返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// 顶部更多菜单按钮
		optionsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoreMenu();
			}
		});
		// 聊天按钮
		chatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to opening the chat by id when details have not loaded.
				if (null != camgirlInfo && camgirlInfo.getCamgirlInfo() != null) {
					ChatLauncher.startChatWithUser(activity, camgirlInfo.getCamgirlInfo(), true, "CAMGIRL_PAGE");
				} else {
					ChatLauncher.startChatWithUserId(activity, userId, false, true, "CAMGIRL_PAGE");
				}
			}
		});
		// 发送礼物
		giftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != camgirlInfo && camgirlInfo.getCamgirlInfo() != null) {
					GiftNavigator.startSendGift(activity, 2, userId, camgirlInfo.getCamgirlInfo().getAccount(), "10000");
				}
			}
		});
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openEvaluate(activity, userId, 2);
			}
		});
	}

	/**
	 * 启动视频通话
	 */
	private void startVideoCall(UserInfoBean userInfo) {
		// The report gets the viewer's wealth, or the default value when the viewer's info is not
		// stored.
		String loseGoldCoin = AppConstants.DEFAULT_VALUE;
		if (userInfo != null) {
			loseGoldCoin = String.valueOf(userInfo.getWealth());
		}
		ReportSender.reportWithArgs4(this.activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_401, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, userId, loseGoldCoin, AppConstants.DEFAULT_VALUE);
		// Needs camgirlInfo with its camgirl info loaded.
		VideoCallManager.getInstance(getActivity().getApplicationContext()).callUser(getActivity(), userInfo, camgirlInfo.getCamgirlInfo().getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CAMGIRL_PAGE_CODE, 2);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// Only one request runs at a time. page restarts at 1 on every load, so only the first
		// page is ever requested.
		if (!loading) {
			loading = true;
			page = 1;
			UserInfoApi.getCamgirlInfo(activity.getApplicationContext(), userId, 3, new Callback() {

				@Override
				public void onSuccess(Object result) {
					CamgirlDetailBean camgirlDetailBean = (CamgirlDetailBean) result;
					int size = 0;
					if (camgirlDetailBean != null && null != camgirlDetailBean.getEvaluations()) {
						size = camgirlDetailBean.getEvaluations().size();
					}
					// The length is not used. The more-state is always set to 4.
					updateListState(size);

					// Cleared on every success, so a refresh replaces items instead of appending
					// to cached ones.
					itemList.clear();
					if (size != 0) {
						itemList.addAll(camgirlDetailBean.getEvaluations());
						bottomLayout.setVisibility(View.VISIBLE);
					} else {
						bottomLayout.setVisibility(View.GONE);
					}

					// A null result shows the empty state but keeps the previous camgirlInfo.
					if (camgirlDetailBean == null) {
						showNoData();
					} else {
						camgirlInfo = camgirlDetailBean;
						if (infoAdapter != null && null != camgirlInfo.getCamgirlInfo()) {
							infoAdapter.setData(camgirlInfo);
							HomeHelper.sendOnlineStatusBroadcast(camgirlInfo.getCamgirlInfo());
							titleText.setText(camgirlInfo.getCamgirlInfo().getNickname());
						}
						updateButtons();
					}

					// adapter stays null until setupList runs. loadData is first called from
					// loadCache, before that.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					page++;
					// Both callbacks reset these flags so pull-to-refresh and reload can start
					// again.
					loading = false;
					refreshing = false;
					refreshLayout.setRefreshing(false);
				}

				@Override
				public void onFailure(Object result) {
					// The status view is changed only when nothing has been shown yet. With data
					// on screen, a failure just ends the refresh spinner.
					if (DeviceUtils.isNetworkConnected(activity)) {
						if (camgirlInfo == null) {
							ChatUtils.applyStatusView(statusView, 2);
						}
					} else {
						if (camgirlInfo == null) {
							ChatUtils.applyStatusView(statusView, 3);
						}
					}

					loading = false;
					refreshing = false;
					refreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/***
	 * 更新底部按钮显示
	 */
	private void updateButtons() {
		// The video button appears only for a viewer who is not a camgirl, when details are loaded
		// and the open/close status is 1.
		if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity)) && camgirlInfo != null && camgirlInfo.getCamgirlInfo() != null) {
			if (camgirlInfo.getCamgirlInfo().getOpenCloseStatus() == 1) {
				videoView.setVisibility(View.VISIBLE);
			} else {
				videoView.setVisibility(View.GONE);
			}
		} else {
			videoView.setVisibility(View.GONE);
		}
		if (camgirlInfo != null) {
			// 隐藏空状态
			statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示空白状态
	 */
	public void showNoData() {
		showStatusView();
		ChatUtils.applyStatusView(statusView, 1);
	}

	/**
	 * 显示状态布局
	 */
	private void showStatusView() {
		statusView.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新更多状态
	 *
	 * @param length
	 */
	private void updateListState(int length) {
		listView.setMoreState(4);
	}

	private void updateHeaderAlpha(float value) {
		userInfoView.setAlpha(value);
		// Above 0.3 alpha the bar takes taps; a fainter bar does not.
		if (value > 0.3f) {
			userInfoView.setClickable(true);
		} else {
			userInfoView.setClickable(false);
		}
		if (value > 0) {
			userInfoView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			recordAlphaState(value);
		} else {
			backButton.setVisibility(View.INVISIBLE);
			userInfoView.setVisibility(View.INVISIBLE);
			recordAlphaState(value);
		}
	}

	/**
	 * Keeps at most one of "ok" and "notOK" in stateList. Repeated scroll events with the same
	 * state return early, so values passing 0 during a fast fling add nothing. Recording happens
	 * only while in the foreground with a known status bar height.
	 */
	private void recordAlphaState(float value) {
		if (BaseActivity.statusBarHeight != 0 && BaseActivity.isForeground) {
			if (value == 0f) {
				if (null != stateList && stateList.contains("ok")) {
					return;
				}
				stateList.add("ok");
				stateList.remove("notOK");
			} else if (value > 0) {
				if (null != stateList && stateList.contains("notOK")) {
					return;
				}
				stateList.add("notOK");
				stateList.remove("ok");
			}
		}
	}

	/**
	 * 判断一个控件是否在屏幕的最上面【toplistview滚动的问题】
	 */
	public static boolean isViewAtTop(View bar) {
		// A top of 0 in the local visible rect means the view's top edge is not clipped.
		Rect r = new Rect();
		bar.getLocalVisibleRect(r);
		return r.top == 0;
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// A connectivity change reloads only while nothing has been shown yet.
				if (camgirlInfo == null) {
					loadData();
				}
			} else if (Broadcasts.actionStickyChange.equals(intent.getAction())) {
				startVideoCall(userInfo);
			}
		}
	};

	/**
	 * 显示更多菜单
	 */
	public void showMoreMenu() {
		// The dialog is reused, but its listener is replaced on each call. It opens only when
		// details are loaded.
		if (moreMenu == null) {
			moreMenu = new PhotoSettingDialog(activity);
		}
		moreMenu.setListener(new PhotoSettingDialog.ActionSheetListener() {
			@Override
			public void onDelete() {
				// Status 0 asks for confirmation first. Any other status toggles directly.
				if (camgirlInfo.getCamgirlInfo().getBlacklistStatus() == 0) {
					TipsDialog tipsDialog = new TipsDialog(activity, activity.getResources().getString(R.string.shield_dialog_show_tx), "", new TipsDialog.TipsActionListener() {
						@Override
						public void onOK() {
							toggleBlacklist(camgirlInfo.getCamgirlInfo().getBlacklistStatus());
						}

						@Override
						public void onCancel() {

						}
					});
					tipsDialog.setOkText(activity.getResources().getString(R.string.sure_btn));
					tipsDialog.setCancelText(activity.getResources().getString(R.string.set_btn_cancelbtn_text));
					if (!tipsDialog.isShowing())
						tipsDialog.show();
				} else {
					toggleBlacklist(camgirlInfo.getCamgirlInfo().getBlacklistStatus());
				}
			}

			@Override
			public void onPreview() {
				ReportDialog reportDialog = new ReportDialog(activity, userId);
				reportDialog.show();
			}
		});
		if (camgirlInfo != null && camgirlInfo.getCamgirlInfo() != null) {
			moreMenu.showDialog(camgirlInfo.getCamgirlInfo().getBlacklistStatus(), "", "");
		}
	}

	/**
	 * Only a user with neither wealth nor consume value above zero is synced. Both results of the
	 * request are ignored.
	 */
	private void syncWealth() {
		if (userInfo == null)
			return;
		boolean hasWealth = userInfo.getWealth() > 0 || userInfo.getConsumeValue() > 0;

		// 只有没有财富和消费记录的用户才需要同步
		if (hasWealth)
			return;

		HolaApi.checkMmUser(WemeApplication.appContext, userId, new Callback() {

			@Override
			public void onSuccess(Object result) {
				// ignore
			}

			@Override
			public void onFailure(Object result) {
				// ignore
			}
		});
	}

	/**
	 * status is the value at click time and picks the toast. On success the local status flips
	 * between 0 and 1.
	 */
	private void toggleBlacklist(final int status) {
		HolaApi.setVuserType(activity, userId, camgirlInfo.getCamgirlInfo().getBlacklistStatus() == 0 ? 1 : 2, new Callback() {
			@Override
			public void onSuccess(Object result) {
				if (status == 0) {
					ToastUtils.showToastMessage(activity, activity.getString(R.string.camgirl_shield_success));
				} else {
					ToastUtils.showToastMessage(activity, activity.getString(R.string.camgirl_shield_cancel_success));
				}
				int currentBlackStatus = camgirlInfo.getCamgirlInfo().getBlacklistStatus() == 0 ? 1 : 0;
				camgirlInfo.getCamgirlInfo().setBlacklistStatus(currentBlackStatus);
			}

			@Override
			public void onFailure(Object result) {
				if (status == 0) {
					ToastUtils.showToastMessage(activity, activity.getString(R.string.camgirl_shield_fail));
				} else {
					ToastUtils.showToastMessage(activity, activity.getString(R.string.camgirl_shield_cancel_fail));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.camgirl_fragment, container, false);
		activity = getActivity();
		findViews();
		initListeners();
		return rootView;
	}

	/**
	 * 加载控件元素
	 */
	private void findViews() {
		// 个人资料
		userInfoView = rootView.findViewById(R.id.user_info_relat);
		// 返回按钮
		backButton = (ImageButton) rootView.findViewById(R.id.title_back_iv);
		// 标题
		titleText = (TextView) rootView.findViewById(R.id.title_title_tv);
		// 顶部选项布局
		optionsLayout = (FrameLayout) rootView.findViewById(R.id.title_options_fl);
		optionsText = (TextView) rootView.findViewById(R.id.title_options_tv);
		if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))) {
			optionsLayout.setVisibility(View.GONE);
		} else {
			// 顶部选项的文字
			ChatUtils.setTextDrawable(activity, optionsText, R.drawable.title_report_icon, 1);
			optionsLayout.setVisibility(View.VISIBLE);
		}
		// 刷新控件
		refreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.comm_view_vpswiperefresh);
		// 在屏幕中心下拉显示加载动画
		int viewSize = refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight;
		refreshLayout.setProgressViewEndTarget(false, viewSize);
		refreshLayout.setColorSchemeResources(R.color.color_ff6e53);

		// 列表
		listView = (NewMyListView) rootView.findViewById(R.id.comm_view_listview);
		// 空状态
		statusView = (StatusView) rootView.findViewById(R.id.comm_view_more_status);
		videoView = rootView.findViewById(R.id.camgirl_video_view_linear);
		videoLayout = rootView.findViewById(R.id.camgirl_video_linear);
		chatImage = (ImageView) rootView.findViewById(R.id.camgirl_chat_img);
		giftImage = (ImageView) rootView.findViewById(R.id.camgirl_gift_img);

		Drawable view_bg_video = DrawableUtils.createPressFeedbackDrawable(activity, R.drawable.pay_details_btn_bg, 0.2f);
		videoLayout.setBackground(view_bg_video);

		// Inflated against listView without attaching, so its layout params apply. bottomLayout is
		// hidden when there are no evaluations.
		View footerView = LayoutInflater.from(activity).inflate(R.layout.camgirl_buttom_view, listView, false);
		bottomLayout = (RelativeLayout) footerView.findViewById(R.id.camgirl_buttom_relat);
		listView.addFooterView(footerView);
	}

	private void showTipsPopup() {
		View popupView = LayoutInflater.from(activity).inflate(R.layout.look_tips_popup_view, null);
		tipsHeadImage = (ImageView) popupView.findViewById(R.id.camgirl_tips_head_img);

		// At density 2 this is 492 by 96 px with a 40 px offset. For a video view at (0, 1600),
		// the popup shows at (206, 1504), just above the button.
		int width = DensityUtil.dpToPx(246f);
		int offsetX = DensityUtil.dpToPx(20f);
		int height = DensityUtil.dpToPx(48f);

		popupWindow = new PopupWindow(popupView, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(false);
		// Not touchable, so the tip never takes touches.
		popupWindow.setTouchable(false);

		int[] location = new int[2];
		videoView.getLocationOnScreen(location);

		if (null != camgirlInfo) {
			String headSmallUrl = camgirlInfo.getCamgirlInfo().getHeadSmallUrl();
			loadTipsHead(headSmallUrl);
		}

		popupWindow.showAtLocation(videoView, 0, location[0] + (width / 2) - offsetX, location[1] - height);
	}

	private void loadTipsHead(String headSmallUrl) {
		// The tag is set only after a completed load. A matching tag skips loading again.
		if (headSmallUrl.equals(tipsHeadImage.getTag())) {
			return;
		}
		int size = DensityUtil.dpToPx(37f);
		String tempUrl = ImageUtils.buildResizedUrlWithMode(headSmallUrl, size, size, 0);
		ImageLoaderHelper.displayHeadIcon(tipsHeadImage, tempUrl, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				view.setTag(imageUri);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
		});
	}

	private void scheduleMessage(final int type, int delay) {
		boolean show = false;

		if (null != camgirlInfo && null != camgirlInfo.getCamgirlInfo()) {
			// Dismissal is always scheduled once details exist. The popup itself is scheduled only
			// for a viewer who is not a camgirl and whose target is in state 1 or 4.
			switch (type) {
			case MSG_WHAT_DISMISS_TIP:
				show = true;
				break;
			default:
				// 免打扰时按状态3处理，只在状态1或4时提示
				int onlineState = camgirlInfo.getCamgirlInfo().getNodisturbStatus() == 1 ? 3 : camgirlInfo.getCamgirlInfo().getOnlineStatus();
				if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity)) && (onlineState == 1 || onlineState == 4)) {
					show = true;
				}
				break;
			}
		}

		if (show) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(type);
				}
			}, delay);

			// The wealth sync rides on the popup schedule. It fires after AppSettings.viewMmWaitTime
			// seconds, so a value of 30 gives 30000 ms, and it is skipped for camgirl viewers.
			if (type == MSG_WHAT_POPUP_TIP) {
				if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(WemeApplication.appContext))) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(MSG_WHAT_SYNC_WEALTH);
						}
					}, AppSettings.viewMmWaitTime * 1000);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException.
			// The catch covers a view destroyed before setupList ran.
			activity.unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Runs the delayed tip popup, tip dismissal and wealth sync on the main thread. Messages
	 * arriving after the activity starts finishing are dropped.
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<CamgirlFragment> fragmentRef;

		public WeakHandler(CamgirlFragment camgirlFragment) {
			this.fragmentRef = new WeakReference<CamgirlFragment>(camgirlFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			CamgirlFragment fragment = fragmentRef.get();

			if (fragment.activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case MSG_WHAT_POPUP_TIP:
				// The tip points at the video button, so it is shown only while that button is
				// visible. Its dismissal follows 6000 ms later.
				if (fragment.videoView.getVisibility() == View.VISIBLE) {
					fragment.showTipsPopup();
					fragment.scheduleMessage(MSG_WHAT_DISMISS_TIP, 6000);
				}

				break;
			case MSG_WHAT_DISMISS_TIP:
				if (null != fragment.popupWindow) {
					fragment.popupWindow.dismiss();
				}
				break;
			case MSG_WHAT_SYNC_WEALTH:
				fragment.syncWealth();
				break;
			}
		}
	}

	/**
	 * Posted runnables keep only this handler, and it holds the fragment through a weak reference,
	 * so pending delays do not keep the fragment alive.
	 */
	private Handler handler = new WeakHandler(this);

	/**
	 * Used both as Message.what and as the type passed to scheduleMessage.
	 */
	private static final int MSG_WHAT_POPUP_TIP = 1;
	private static final int MSG_WHAT_DISMISS_TIP = 2;
	private static final int MSG_WHAT_SYNC_WEALTH = 3;

}
