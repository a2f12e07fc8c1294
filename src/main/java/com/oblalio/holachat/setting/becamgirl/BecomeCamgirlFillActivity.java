package com.oblalio.holachat.setting.becamgirl;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TitleBarHolder;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.HolaApi;

import de.greenrobot.event.EventBus;

import deviceinfo.util.DeviceUtils;

/**
 * 成为魅影号 昵称界面入口
 */
public class BecomeCamgirlFillActivity extends BaseActivity {

	private TitleBarHolder headerView;

	private EditText nameEdit;

	private TextView tipText;

	private Resources resources;

	private ImageButton clearButton;

	private LoadingDialog loadingDialog;

	private String originalName = "";

	private String newValue = "";

	/**
	 * Used only when fromType is not 1 to 4; init overwrites it otherwise.
	 */
	private int maxLength = 16;

	private int fromType = 1;

	private void showLoading() {
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(resources.getString(R.string.commit_loading));
	}

	public void submitUpdate() {

		int label = 1;

		// Any fromType outside 1 to 4 sends label 1, as for type 1.
		if (fromType == 1) {
			label = 1;
		} else if (fromType == 2) {
			label = 10;
		} else if (fromType == 3) {
			label = 11;
		} else if (fromType == 4) {
			label = 14;
		}

		HolaApi.sendSettingArgs(getApplicationContext(), newValue, label, new Callback() {

			@Override
			public void onFailure(Object msg) {
				loadingDialog.dismissDialog();
				ChatUtils.showNetworkError(currentActivity);
			}

			@Override
			public void onSuccess(Object result) {
				// An exception in the success path is only logged, so the screen may stay open.
				try {
					loadingDialog.dismissDialog();
					// The event label differs from the request label sent above: types 1 to 3 map
					// to 6, 7 and 8, while type 4 uses 14 in both.
					int label = 6;
					if (fromType == 1) {
						label = 6;
					} else if (fromType == 2) {
						label = 7;
					} else if (fromType == 3) {
						label = 8;
					} else if (fromType == 4) {
						label = 14;
					}
					ToastUtils.showCenteredToast(currentActivity, Toast.LENGTH_SHORT, 13, currentActivity.getString(R.string.setting_success));
					EventBus.getDefault().post(new HeaderItemData(label, newValue));
					goBack();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void initViews() {
		headerView = new TitleBarHolder(findViewById(R.id.user_info_relat));
		tipText = (TextView) findViewById(R.id.update_show_tv);
		nameEdit = (EditText) findViewById(R.id.info_update_name);
		clearButton = (ImageButton) findViewById(R.id.info_update_delete_btn);
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
	}

	public void goBack() {
		// The keyboard is hidden before finishing.
		DeviceUtils.hideSoftInputFromActivity(currentActivity);
		finish();
	}

	public void setListeners() {
		headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		nameEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only toggles between VISIBLE and INVISIBLE; a button in any other state is left
				// as is.
				if (s.length() == 0 && clearButton.getVisibility() == View.VISIBLE) {
					clearButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 && clearButton.getVisibility() == View.INVISIBLE) {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameEdit.setText("");
				nameEdit.requestFocus();
			}
		});

		/**
		 * 保存数据
		 */
		headerView.getOptionsFrame().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newValue = nameEdit.getText().toString();
				// Trimmed before comparing, so adding only leading or trailing spaces counts as
				// unchanged and just closes the screen.
				newValue = newValue.trim();
				// 文本框内容未修改 直接返回上一界面
				if (newValue.equals(originalName)) {
					goBack();
					return;
				}

				// A value that is empty after trimming falls to the last branch and shows the
				// empty-value message.
				if (newValue != null && !"".equals(newValue) && newValue.length() <= maxLength) {
					// Network and character checks run before any request; each failure only shows
					// a toast and leaves the screen open.
					if (!DeviceUtils.isNetworkConnected(currentActivity)) {
						ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.comm_error_no_network));
						return;
					}

					if (ChatUtils.containsInvalidChar(newValue)) {
						ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.name_protect));
						return;
					}
					submitUpdate();
					showLoading();
				} else if (newValue != null && !"".equals(newValue) && newValue.length() > maxLength) {
					if (fromType == 1) {
						ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.updatename_length_show));
					} else if (fromType == 2) {
						ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.updatesingle_length_show));
					} else if (fromType == 3) {
						ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.updateprofession_length_show));
					}
				} else {
					ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.updatename_show_null));
				}
			}
		});
	}

	public void init() {
		headerView.getOptionsTextView().setText(R.string.save);
		headerView.getOptionsTextView().setTextColor(resources.getColor(R.color.color_474747));

		if (fromType == 1) {
			maxLength = 10;
			headerView.getTitleView().setText(resources.getString(R.string.updatename_top));
			nameEdit.setHint(R.string.name_hit_edt);
			tipText.setText(R.string.update_name_show_tv);
		} else if (fromType == 2) {
			maxLength = 15;
			headerView.getTitleView().setText(resources.getString(R.string.user_info_single_tx));
			nameEdit.setHint(R.string.fill_sinle_hit_edt);
			tipText.setText(R.string.update_single_show_tv);
		} else if (fromType == 3) {
			maxLength = 15;
			headerView.getTitleView().setText(resources.getString(R.string.become_profession_tv));
			nameEdit.setHint(R.string.profession_hit_edt);
			tipText.setText(R.string.update_profession_show_tv);
		}else if (fromType == 4) {
			maxLength = 100;
			nameEdit.setHint(R.string.wechat_hit_edt);
			tipText.setText(R.string.update_wechat_show_tv);
			tipText.setVisibility(View.GONE);
		}

		try {
			nameEdit.setText(originalName);
			int index = 0;
			if (!TextUtils.isEmpty(originalName)) {
				index = originalName.length();
			}
			// The cursor goes to the end of the prefilled text, or to 0 when there is none.
			nameEdit.setSelection(index);
			// The length filter is set after the text, so a prefilled value longer than maxLength
			// is kept; only later edits are capped.
			nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.become_camgirl_fill_activity);
		resources = getResources();

		Intent it = getIntent();
		// Null when the extra is absent; the unchanged check below then never matches.
		originalName = it.getStringExtra("nickname");
		// The extra key is spelled "fromeType" and must match the sender; without it the screen
		// acts as type 1.
		fromType = it.getIntExtra("fromeType", 1);
		// The window resizes when the keyboard opens, keeping the input field visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
		init();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
