package com.oblalio.holachat.setting.userinfo.camgirl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.setting.bean.TagItemBean;
import com.oblalio.holachat.setting.labelview.UserLabelView;
import com.oblalio.holachat.setting.userinfo.data.UserInfoApi;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.setting.userinfo.camgirl2.LabelAdapter;
import com.oblalio.holachat.view.StatusView;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户印象页面
 */
public class UserImpressionActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleView;
	private FrameLayout optionsLayout;
	private StatusView statusView;
	private SwipeRefreshLayout refreshLayout;
	private UserLabelView labelView;

	private String userId;

	private boolean isLoading,isRefreshing;
	private List<TagItemBean> impressions = new ArrayList<TagItemBean>();

	private LabelAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_impression);

		Intent intent = getIntent();

		// A missing extra leaves userId null, which string concatenation turns into the "null"
		// suffix of the cache key.
		userId = intent.getStringExtra("vUserId");

		initViews();

		initData();

		setListeners();

		// Cached impressions from initData show first, and this request then replaces them.
		loadImpressions(true);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserImpressionActivity.this.finish();
			}
		});
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImpressions(true);
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reuses the reload listener, so both always run the same refresh.
				statusView.getOnReloadListener().onClick(v);
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag ignores repeated pull gestures until the current load clears it.
				if (!isRefreshing) {
					isRefreshing = true;
					refreshLayout.setRefreshing(true);
					loadImpressions(true);
				}
			}
		});
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);
		statusView = (StatusView) findViewById(R.id.user_view_status);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		labelView = (UserLabelView) findViewById(R.id.userlabel_view);
		int leftMargin = (int)currentActivity.getResources().getDimension(R.dimen.dp_10);
		int verticalSpace = (int)currentActivity.getResources().getDimension(R.dimen.dp_13);
		labelView.setDividerWidth(leftMargin);
		labelView.setDividerHeight(verticalSpace);
	}

	private void initData() {
		titleView.setText(R.string.camgirl_userlabel_tv);
		// Cache entries are stored per user, keyed by the constant prefix plus userId.
		String json = FileStore.readCacheFile(currentActivity, "USERIMPRESSION_DATA_INFO_KEY"+userId);
		if(!TextUtils.isEmpty(json)){
			try{
				JSONObject object = new JSONObject(json).optJSONObject("content");
				List<TagItemBean> beans = UserInfoParser.parseLabels(object.optJSONArray("impression_info"));
				if(beans != null && beans.size() >0)
					impressions.addAll(beans);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		adapter = new LabelAdapter(currentActivity,impressions);
		labelView.setAdapter(adapter);
	}

	public void showEmptyStatus(){
		statusView.setVisibility(View.VISIBLE);
		ChatUtils.applyStatusView(statusView, 1);
	}

	public void loadImpressions(boolean refresh){
		// Overlapping loads are dropped. Both callbacks clear the flag, so a failed request does
		// not block the next one.
		if(isLoading)
			return;
		isLoading = true;

		UserInfoApi.getImpressions(currentActivity.getApplicationContext(),userId,new Callback(){

			@Override
			public void onFailure(Object msg) {
				// On a refresh, an error status is shown only when there is nothing to display.
				// Which status depends on whether a network connection exists. Existing items stay
				// visible.
				if(refresh){
					int size = impressions == null ? 0:impressions.size();
					if(DeviceUtils.isNetworkConnected(currentActivity)){
						if(size == 0)
							ChatUtils.applyStatusView(statusView, 2);
					}else{
						if(size == 0)
							ChatUtils.applyStatusView(statusView, 3);
					}
				}
				// The flags and spinner are reset on every outcome, so pull-to-refresh and reload
				// work again.
				isLoading = false;
				isRefreshing = false;
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(Object result) {
				List<TagItemBean> beans = (List<TagItemBean>)result;
				int size = beans == null ? 0 : beans.size();
				// A refresh replaces the list, and any other load appends to it.
				if(refresh)
					impressions.clear();
				if(size > 0)
					impressions.addAll(beans);
				// Status 1 is shown when the list is still empty after the merge.
				if(impressions == null || impressions.size() == 0)
					showEmptyStatus();
				else
					statusView.setVisibility(View.GONE);
				if(adapter != null)
					adapter.refresh();

				isLoading = false;
				isRefreshing = false;
				refreshLayout.setRefreshing(false);
			}
		});
	}

}
