package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.AccountApi;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.callback.Task;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ListViewUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.user.myinfo.adapter.TagAdapter;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TitleBarHolder;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.TipsDialog;

import app.api.ChatUtils;
import app.api.HolaApi;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注销账号原因选择界面
 */
public class UserCancellationActivity extends BaseActivity {

	private TitleBarHolder titleBar;
	private Button confirmButton;
	private ListView listView;
	private LoadingDialog loadingDialog;
	private TagAdapter adapter;
	private StatusView statusView;
	/**
	 * The adapter holds this same list instance, so loadTags refills it in place rather than
	 * replacing it.
	 */
	List<TagBean> tagList = new ArrayList<TagBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cancellation);
		titleBar = new TitleBarHolder(findViewById(R.id.user_infos_relat));
		statusView = (StatusView) findViewById(R.id.statusview);
		listView=(ListView) findViewById(R.id.cacellation_listview);
		confirmButton=(Button) findViewById(R.id.user_cancell_sure_btn);
		// initData must run before bindListeners and loadTags because it creates the adapter that
		// the click and load callbacks notify.
		initData();
		bindListeners();
		loadTags();
	}

	private void bindListeners() {
		titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				retryLoadTags();
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				retryLoadTags();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With false the button background is left as is; only the presence of a selection
				// is checked before submitting.
				if(updateSelectionState(false)) {
					submitCancellation();
				}else {
					ToastUtils.showToastText(WemeApplication.appContext,getResources().getString(R.string.user_cancel_no_select));
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click toggles the tag, then the button background is refreshed to reflect
				// whether any tag is now selected.
				if (tagList.get(position).isSelected()) {
					tagList.get(position).setSelected(false);
				}else {
					tagList.get(position).setSelected(true);
				}
				adapter.notifyDataSetChanged();
				updateSelectionState(true);
			}
		});


	}

	/**
	 * Returns true if at least one tag is selected, so an empty list gives false. When isUpdate is
	 * true it also switches the confirm button background.
	 */
	private boolean updateSelectionState(boolean isUpdate) {
		boolean hasSelected = false;
		for (int i = 0;i < tagList.size();i++) {
			if (tagList.get(i).isSelected()) {
				hasSelected = true;
				break;
			}
		}
		if(isUpdate) {
			if (hasSelected) {

				confirmButton.setBackgroundResource(R.drawable.pay_details_btn_bg);
			} else {

				confirmButton.setBackgroundResource(R.drawable.shape_corners_ccccc);
			}
		}
		return  hasSelected;
	}

	private void submitCancellation() {
		showLoading();
		String  reason = buildSelectedTags();
		// First of two steps. The reasons are sent here, and the account itself is cancelled only
		// after the user confirms the dialog shown on success.
		HolaApi.cancelAccount(WemeApplication.appContext, reason, new Callback() {
			@Override
			public void onFailure(Object o) {
				dismissLoadingDelayed();
                if(DeviceUtils.isNetworkConnected(currentActivity)) {
                    ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.comm_error_time_out));
                }else{
                   ToastUtils.showToastMessage(currentActivity, getResources().getString(R.string.comm_error_no_network));
                }


			}

			@Override
			public void onSuccess(Object o) {
				dismissLoading();
				ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.setting_success));
				showCancelAccountDialog();

			}
		});
	}

	/**
	 * Joins the selected tag texts with "^". For example, selecting "A" and "C" out of ["A", "B",
	 * "C"] gives "A^C". No selection gives "".
	 */
	private String buildSelectedTags() {
		String reason = "";
		int size = tagList.size();
		for (int i = 0;i < tagList.size();i++) {
			if (tagList.get(i).isSelected())  {
				if(reason.length() > 0) {
					reason +="^";
				}
				reason +=tagList.get(i).getText();
			}
		}
		return reason;
	}


	private void loadTags() {
		HolaApi.loadCancellationTags(WemeApplication.appContext, new Callback() {
			@Override
			public void onFailure(Object o) {
				if (DeviceUtils.isNetworkConnected(currentActivity)) {
					statusView.showError();
				} else {
					statusView.showNoNetwork();
				}
			}

			@Override
			public void onSuccess(Object o) {
				// Server tags replace any cached ones shown by initData.
				List<TagBean> infos= (List<TagBean>) o;
				tagList.clear();
				tagList.addAll(infos);
				adapter.notifyDataSetChanged();
				statusView.setVisibility(View.GONE);
			}
		});

	}

	private void initData() {
		titleBar.getTitleView().setText(R.string.more_deleteaccount_tv);
		confirmButton.setTextColor(getResources().getColor(R.color.white));
		// Cached tags let the list appear before loadTags returns.
		String tags = FileStore.readCache("com.oblalio.holachatUSER_CANCELLATION_INFO_DATA");
		if(!TextUtils.isEmpty(tags)) {
			List<TagBean> tagBeen = ChatUtils.parseReasonTags(tags);
			if (tagBeen != null && tagBeen.size() > 0) {
				tagList.addAll(tagBeen);
			}
		}



		adapter = new TagAdapter(currentActivity, tagList);
		listView.setAdapter(adapter);
		// The loading state is shown only when the cache gave no tags.
		if (tagList != null && tagList.size() > 0) {
			statusView.setVisibility(View.GONE);
		} else {
			statusView.showLoading();
		}

		confirmButton.setText(R.string.continue_btn);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still showing when the activity goes away.
		dismissLoading();

	}

	private void retryLoadTags() {
		// Nothing is reloaded while checkNetwork reports false.
		if (!UrlBuilder.checkNetwork(currentActivity)) {
			return;
		}
		loadTags();
	}

	private void showCancelAccountDialog() {
		TipsDialog dialogTips = new TipsDialog(currentActivity, "", currentActivity.getResources().getString(R.string.cancel_account_tv), new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				showLoading();
				AccountApi.cancelAccount(WemeApplication.appContext, new Callback() {
					@Override
					public void onFailure(Object o) {
						dismissLoading();
						showToast(getResources().getString(R.string.comm_error_server));
					}

					@Override
					public void onSuccess(Object o) {
						// Records logoutState 1 in the file cache under a key ending with the
						// current user id.
						int logoutState = 1;
						FileStore.writeCacheValue("com.oblalio.holachatLOGOUT_STATU_DATA" + UserInfoBean.getHolaUserId(currentActivity), "" + logoutState);
						dismissLoading();
						showSuccessDialog();
					}
				});
			}

			@Override
			public void onCancel() {
			}
		});
		dialogTips.setMessageGravity(Gravity.LEFT);
		// Touching outside does not close the dialog, so the user has to choose a button.
		dialogTips.setCanceledOnTouchOutside(false);
		if (!dialogTips.isShowing()) {
			dialogTips.show();
		}
	}

	private void showSuccessDialog() {
		TipsDialog dialogTips = new TipsDialog(currentActivity, "", getResources().getString(R.string.usercancel_success_show), Gravity.LEFT, new TipsDialog.TipsActionListener() {
			@Override
			public void onOK() {
				// The screen closes only after the user acknowledges the success message.
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
		dialogTips.setMessageGravity(Gravity.LEFT);
		dialogTips.setCanceledOnTouchOutside(false);
		if (!dialogTips.isShowing()) {
			dialogTips.show();
		}
	}


	private void showLoading() {
		// A new dialog is created on each call, and dismissLoading closes only the most recent
		// one.
		loadingDialog = new LoadingDialog(UserCancellationActivity.this, true);
		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}

	// 失败时保证加载框至少显示一秒后再关闭
	private void dismissLoadingDelayed() {
		ListViewUtils.runAfterMinDelay(System.currentTimeMillis(), 1000L, new Task() {
			@Override
			public void execute() {
				dismissLoading();
			}
		});
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissDialog();
		}
	}


}
