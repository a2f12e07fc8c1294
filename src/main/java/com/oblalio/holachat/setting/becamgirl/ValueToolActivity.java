/*
 * Shows the user's value card: grade, fee coins, points progress, head image and a grid of tags,
 * and lets the user change a tag. initData first shows card data cached in FileStore for the
 * current user, then loadData fetches fresh data, and both paths end in updateUi. updateUi fills
 * the views and creates the grid's layout manager, spacing and adapter only once. A receiver
 * registered in initData reloads on connectivity changes, and on an app broadcast carrying a grid
 * position it calls changeTag with that tag's text; changeTag shows the server's new card and
 * posts an EventBus event. The requesting and submitting flags keep at most one load and one
 * change in flight.
 */
package com.oblalio.holachat.setting.becamgirl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.setting.bean.CamgirlCardBean;
import com.oblalio.holachat.setting.becamgirl.adapter.ValueToolAdapter;
import com.oblalio.holachat.setting.becamgirl.data.CharmInfoParser;
import com.oblalio.holachat.setting.becamgirl.dialog.ValueToolsDialog;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.DeviceUtils;
import app.api.HolaApi;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ValueToolActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsLayout;
	private StatusView loadingView;
	private View userInfoView;
	private ImageView headImage;
	private TextView gradeText, gemstoneText;
	private ProgressBar gemstoneProgress;
	private ImageView tipImage;
	private TextView charmText;
	private RecyclerView tagRecycler;
	/**
	 * Side of the head image in pixels, set to 60dp in initData and used to request a resized
	 * image.
	 */
	private int headSize = 0;
	/**
	 * Backing list handed to the adapter; updateUi refills it in place so notifyDataSetChanged
	 * sees the new items.
	 */
	private List<TagBean> tags=new ArrayList<>();
	/**
	 * Each flag stays true from the request until its callback, so taps or broadcasts meanwhile
	 * are dropped.
	 */
	private boolean requesting = false, submitting = false;
	/**
	 * Created by the first openRank and reused, so it keeps the tips from the card data of that
	 * moment.
	 */
	private ValueToolsDialog rankDialog;

	private void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadingView.setOnReloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only the network load; the panel is hidden only once card data exists.
				loadData();
			}
		});
		tipImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openRank();
			}
		});
	}

	/**
	 * Sends tagId through HolaApi.buyGems behind a modal loading dialog. Success replaces
	 * valueData with the returned card and redraws; failure keeps the old data and shows a
	 * server-error toast.
	 */
	private void changeTag(final String tagId){
		if (!submitting) {
			submitting = true;
			showLoading();
			HolaApi.buyGems(WemeApplication.appContext, tagId, new Callback() {
				
				@Override
				public void onSuccess(Object result) {
					dismissLoading();
					submitting = false;
					CamgirlCardBean valueData=(CamgirlCardBean) result;
					ValueToolActivity.this.valueData=valueData;
					updateUi();
					// EventBus subscribers receive HeaderItemData built from 17 and the changed
					// tag id.
					EventBus.getDefault().post(new HeaderItemData(17,tagId));
				}
				
				@Override
				public void onFailure(Object result) {
					dismissLoading();
					submitting = false;
					ToastUtils.showToastText(getApplicationContext(), getResources().getString(com.oblalio.holachat.R.string.comm_error_server));
				}
			});
		}
	}
	
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);
		// Given a transparent background in initData.
		userInfoView=findViewById(R.id.user_infos_relat);
		headImage = (ImageView) findViewById(R.id.value_tool_head_img);
		gradeText = (TextView) findViewById(R.id.value_tool_grade_tv);
		gemstoneText = (TextView) findViewById(R.id.value_tool_gemstone_tv);
		gemstoneProgress = (ProgressBar) findViewById(R.id.value_tool_gemstone_progressbar);
		tipImage=(ImageView) findViewById(R.id.value_tool_show_tip_img);
		charmText=(TextView) findViewById(R.id.value_tool_show_charm_tv);
		tagRecycler=(RecyclerView) findViewById(R.id.valuetool_recyclerview);
		loadingView = (StatusView) findViewById(R.id.user_video_fragment_statusV);
	}
	/**
	 * Success stores the card and hides the panel. Failure shows a toast, and shows the no-network
	 * panel only when no card exists, from cache or an earlier load.
	 */
	private void loadData() {
		if (!requesting) {
			requesting = true;
			HolaApi.loadToolsData(WemeApplication.appContext, new Callback() {

				@Override
				public void onSuccess(Object result) {
					requesting = false;
					valueData = (CamgirlCardBean) result;
					refreshStatus();
					updateUi();
				}

				@Override
				public void onFailure(Object result) {
					requesting = false;
					ToastUtils.showToastText(getApplicationContext(),
							getResources().getString(com.oblalio.holachat.R.string.comm_error_server));
					refreshStatus();
				}
			});
		}
	}

	private void loadHead(String headUrl) {
		// Only URLs that UrlBuilder.isHttpUrl accepts are loaded; the request asks for a copy
		// resized to headSize on both sides with mode 0.
		if (UrlBuilder.isHttpUrl(headUrl)) {
			String url = ImageUtils.buildResizedUrlWithMode(headUrl, headSize, headSize, 0);

			ImageLoaderHelper.displayHeadIcon(headImage, url, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
			});
		}
	}

	private void dismissLoading() {
		// Guarded so it can run when no dialog was ever shown.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismissDialog();
		}
	}

	private void updateUi() {
		if(valueData!=null){
			gradeText.setText(valueData.getGrade()+"");
			int progress=100;
			// Example: 300 points against 1200 gives 300*100/1200 = 25; a target of 0 or points
			// above it leave the bar full at 100.
			if(valueData.getVideoPricePoints()>0&&valueData.getPoints()<=valueData.getVideoPricePoints()){
				progress=valueData.getPoints()*100/valueData.getVideoPricePoints();
			}
			gemstoneProgress.setProgress(progress);
			charmText.setText(DeviceUtils.formatCount(valueData.getPoints())+"/"+DeviceUtils.formatCount(valueData.getVideoPricePoints()));
			if(valueData.getCamgirlInfo()!=null){
				gemstoneText.setText(valueData.getCamgirlInfo().getmFeeCoin()+"");
				loadHead(valueData.getCamgirlInfo().getHeadSmallUrl());
			}
			// Layout manager, decoration and adapter are built on the first call only, since
			// adding the decoration again would stack spacing.
			if(layoutManager==null){
				layoutManager=new GridLayoutManager(currentActivity, 3);
			}
			// A null or empty tag list leaves the grid empty.
			tags.clear();
			if(valueData.getTags()!=null&&valueData.getTags().size()>0){
				tags.addAll(valueData.getTags());
			}
			tagRecycler.setLayoutManager(layoutManager);
			if(spaceDecoration==null){
				spaceDecoration = new GridSpacingDecoration(DensityUtil.dpToPx(12f),DensityUtil.dpToPx(10f));
				tagRecycler.addItemDecoration(spaceDecoration);
			}
			if(tagAdapter==null){
				tagAdapter=new ValueToolAdapter(currentActivity, R.layout.value_tool_item_view, tags);
				tagRecycler.setAdapter(tagAdapter);
			}else{
				tagAdapter.notifyDataSetChanged();
			}
		}
	}
	GridSpacingDecoration spaceDecoration;
	private GridLayoutManager layoutManager;
	private ValueToolAdapter tagAdapter;
	/**
	 * Replaced on every showLoading call; dismissLoading closes only the latest one.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Latest card data from cache or server; null until one of them supplies it, and the view
	 * updates check it first.
	 */
	private CamgirlCardBean valueData;
	private void showLoading() {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(com.oblalio.holachat.R.string.commit_loading));
	}

	/**
	 * 0 loading, 1 content, 2 no network, 3 empty, 4 error; other values are ignored.
	 */
	private void setStatus(int status) {
		switch (status) {
		case 1:
			loadingView.showContent();
			break;
		case 2:
			loadingView.showNoNetwork();
			break;
		case 3:
			loadingView.showEmpty();
			break;
		case 0:
			loadingView.showLoading();
			break;
		case 4:
			loadingView.showError();
			break;
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Every connectivity broadcast starts a load; while one is pending, requesting
				// drops the new one.
				loadData();
			}else if("com.oblalio.holachatCHANGE_VALUE_TOOL_DATA_BROADCAST".equals(action)){
				// The position indexes the current tags list, and that tag's text is sent as the
				// tag id.
				int position=intent.getIntExtra("position", 0);
				String id=tags.get(position).getText();
				changeTag(id);
			}
		}
	};

	private void openRank() {
		// Does nothing until card data exists.
		if (valueData == null) {
			return;
		}
		if (rankDialog == null) {
			rankDialog = new ValueToolsDialog(currentActivity, valueData.getTipsTitle(), valueData.getTipsContent());
		}
		rankDialog.show();
	}
	private void refreshStatus() {
		if(valueData!=null){
			// Card data present hides the panel; without it the no-network panel shows.
			loadingView.setVisibility(View.GONE);
		}else{
			setStatus(2);
		}
	}
	private void initData() {
		backButton.setImageResource(R.drawable.become_camgirl_back_icon);
		titleText.setText(R.string.value_tool_title_tv);
		titleText.setTextColor(getResources().getColor(R.color.white));
		userInfoView.setBackgroundResource(R.color.transparent);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
		headSize = DensityUtil.dpToPx(60f);
		// The cache key ends in the user id, so each user reads their own cached card.
		String json=FileStore.readCache("VALUE_TOOLS_DATA_KEY"+UserInfoBean.getHolaUserId(currentActivity));
		if(!TextUtils.isEmpty(json)){
			valueData=CharmInfoParser.parseCharmInfo(json);
		}
		// Cached data is shown at once; the loading panel appears only without a cache.
		if (valueData == null) {
			loadingView.setVisibility(View.VISIBLE);
			setStatus(0);
		}
		loadData();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.oblalio.holachatCHANGE_VALUE_TOOL_DATA_BROADCAST");
		// Registered as not exported, so only broadcasts from within the app reach it.
		ContextCompat.registerReceiver(this, networkReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_value_tool);

		findViews();
		initData();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData.
		unregisterReceiver(networkReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout titleViewLayout = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
		// The title bar is made transparent each time the page resumes.
		titleViewLayout.setBackgroundResource(R.color.transparent);
	}
}
