package com.oblalio.holachat.setting.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import app.api.ChatUtils;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Edits either the nickname (fromType 1, limit 16) or the signature (fromType 2, limit 50), chosen
 * by the "fromeType" extra, which defaults to 1.
 */
public class UpdateNameActivity extends BaseActivity {
	private String originalValue = "";
	private String newValue = "";
	private int maxLength = 16;
	private String tipFormat = "";
	private Activity activity;
	private Resources resources;
	private ImageButton backButton;
	private TextView titleView;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	private EditText inputEdit;
	private ImageButton deleteButton;
	private TextView inputNumsView;
	private LoadingDialog loadingDialog;
	private String userId = "";
	private int fromType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.update_name_activity);
		this.resources = getResources();
		Intent intent = getIntent();
		this.originalValue = intent.getStringExtra("nickname");
		// fromType must be read before bindViews and init, because both pick views and limits from
		// it.
		this.fromType = intent.getIntExtra("fromeType", 1);
		this.userId = UserInfoBean.getHolaUserId(this.activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		bindViews();
		init();
		bindListeners();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	private void showLoading() {
		this.loadingDialog = new LoadingDialog(this, true);
		this.loadingDialog.show(this.resources.getString(R.string.commit_loading));
	}

	/**
	 * Shows the remaining width. A negative value is clamped, so an over-long text shows 0.
	 * tipFormat must take one integer.
	 */
	private void updateCountTip(int length) {
		if (length < 0) {
			length = 0;
		}
		this.inputNumsView.setText(String.format(this.tipFormat, new Object[] { Integer.valueOf(length) }));
	}

	public void bindViews() {
		this.backButton = ((ImageButton) findViewById(R.id.title_back_iv));
		this.titleView = ((TextView) findViewById(R.id.title_title_tv));
		this.optionsLayout = ((FrameLayout) findViewById(R.id.title_options_fl));
		this.optionsText = ((TextView) findViewById(R.id.title_options_tv));
		this.inputNumsView = ((TextView) findViewById(R.id.input_nums));
		// Both modes share one layout. Only the matching input row is shown, and inputEdit points
		// at that row's EditText.
		if (this.fromType == 1) {
			this.inputEdit = ((EditText) findViewById(R.id.info_update_name));
			findViewById(R.id.info_update_name_linear).setVisibility(View.VISIBLE);
			findViewById(R.id.info_update_single_linear).setVisibility(View.GONE);
		} else if (this.fromType == 2) {
			this.inputEdit = ((EditText) findViewById(R.id.info_update_single));
			findViewById(R.id.info_update_name_linear).setVisibility(View.GONE);
			findViewById(R.id.info_update_single_linear).setVisibility(View.VISIBLE);
		}
		this.deleteButton = ((ImageButton) findViewById(R.id.info_update_delete_btn));
		this.inputNumsView = ((TextView) findViewById(R.id.input_nums));
		findViewById(R.id.title_bottom_view).setVisibility(View.GONE);
	}

	public void init() {
		this.optionsText.setText(R.string.save);
		this.optionsText.setTextColor(this.resources.getColor(R.color.color_474747));
		if (this.fromType == 1) {
			this.maxLength = 16;
			this.titleView.setText(this.resources.getString(R.string.updatename_top));
			// The remaining-width counter is hidden for nicknames. It is still updated.
			this.inputNumsView.setVisibility(View.GONE);
		} else if (this.fromType == 2) {
			this.maxLength = 50;
			this.titleView.setText(this.resources.getString(R.string.updatsingle_top));
		}
		this.tipFormat = this.resources.getString(R.string.update_name_tip);

		try {
			this.inputEdit.setText(this.originalValue);
			int length = 0;
			// originalValue may be absent from the intent, so the cursor then goes to position 0.
			if (!TextUtils.isEmpty(this.originalValue)) {
				length = this.originalValue.length();
			}
			this.inputEdit.setSelection(length);
			// The counter starts from the display width of the value already there, not from its
			// character count.
			updateCountTip(this.maxLength - ChatUtils.countDisplayWidth(this.originalValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindListeners() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateNameActivity.this.closeActivity();
			}
		});
		this.inputEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		this.inputEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Only switches between VISIBLE and INVISIBLE when the text turns empty or
				// non-empty.
				if ((s.length() == 0) && (UpdateNameActivity.this.deleteButton.getVisibility() == View.VISIBLE)) {
					UpdateNameActivity.this.deleteButton.setVisibility(View.INVISIBLE);
					return;
				}
				if ((s.length() > 0) && (UpdateNameActivity.this.deleteButton.getVisibility() == View.INVISIBLE)) {
					UpdateNameActivity.this.deleteButton.setVisibility(View.VISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() <= 0) {
					UpdateNameActivity.this.updateCountTip(UpdateNameActivity.this.maxLength);
				} else {
					int length = ChatUtils.countDisplayWidth(s.toString());
					int remaining = UpdateNameActivity.this.maxLength - length;
					if (remaining == 0) {
						UpdateNameActivity.this.updateCountTip(0);
					} else if (remaining < 0) {
						UpdateNameActivity.this.updateCountTip(0);

						// When the display width passes maxLength, the text is cut at the index
						// truncateToWidth returns. setText re-enters this listener with the
						// shorter text. Example: with maxLength 50 and a width of 53, the tip
						// shows 0 and the text is cut back.
						int cutIndex = ChatUtils.truncateToWidth(s.toString(), UpdateNameActivity.this.maxLength);

						UpdateNameActivity.this.inputEdit.setText(s.toString().substring(0, cutIndex));
						// setText moves the cursor, so it is put back at the end of the kept text.
						UpdateNameActivity.this.inputEdit.setSelection(UpdateNameActivity.this.inputEdit.getText().toString().length());
					} else if (remaining > 0) {
						UpdateNameActivity.this.updateCountTip(remaining);
					}
				}
			}
		});
		this.deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateNameActivity.this.inputEdit.setText("");
				UpdateNameActivity.this.inputEdit.requestFocus();
			}
		});
		this.optionsLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateNameActivity.this.newValue = UpdateNameActivity.this.inputEdit.getText().toString();
				UpdateNameActivity.this.newValue = UpdateNameActivity.this.newValue.trim();
				// An unchanged value, compared after trim, closes the screen without sending a
				// request.
				if (!TextUtils.equals(UpdateNameActivity.this.originalValue, UpdateNameActivity.this.newValue)) {
					// This check counts characters with length(), while the live counter and the
					// cut above count display width from ChatUtils.
					if ((UpdateNameActivity.this.newValue == null) || ("".equals(UpdateNameActivity.this.newValue)) || (UpdateNameActivity.this.newValue.length() > UpdateNameActivity.this.maxLength)) {
						if ((UpdateNameActivity.this.newValue != null) && (!"".equals(UpdateNameActivity.this.newValue)) && (UpdateNameActivity.this.newValue.length() > UpdateNameActivity.this.maxLength)) {
							if (UpdateNameActivity.this.fromType == 1) {
								ToastUtils.showToastMessage(UpdateNameActivity.this.activity, UpdateNameActivity.this.resources.getString(R.string.updatename_length_show));
							} else if (UpdateNameActivity.this.fromType == 2) {
								ToastUtils.showToastMessage(UpdateNameActivity.this.activity, UpdateNameActivity.this.resources.getString(R.string.updatesingle_length_show));
							}
						} else {
							ToastUtils.showToastMessage(UpdateNameActivity.this.activity, UpdateNameActivity.this.resources.getString(R.string.updatename_show_null));
						}
					} else {
						if (!deviceinfo.util.DeviceUtils.isNetworkConnected(UpdateNameActivity.this.activity)) {
							ToastUtils.showToastMessage(UpdateNameActivity.this.activity, UpdateNameActivity.this.resources.getString(R.string.comm_error_no_network));

							return;
						}

						if (ChatUtils.containsInvalidChar(UpdateNameActivity.this.newValue)) {
							ToastUtils.showToastMessage(UpdateNameActivity.this.activity, UpdateNameActivity.this.resources.getString(R.string.name_protect));
						} else {
							UpdateNameActivity.this.submitUpdate();
							UpdateNameActivity.this.showLoading();
						}
					}
				} else {
					UpdateNameActivity.this.closeActivity();
				}
			}
		});
	}

	public void closeActivity() {
		// Hides the keyboard before finishing, so it does not stay over the previous screen.
		deviceinfo.util.DeviceUtils.hideSoftInputFromActivity(this.activity);
		finish();
	}

	public void submitUpdate() {
		HashMap<String, Object> requestMap = ChatUtils.buildCommonParams(getApplicationContext());
		String url = "";

		// The second dispatch argument picks the operation, 108 for a nickname and 112 for a
		// signature. The value goes under the matching key.
		if (this.fromType == 1) {
			url = UrlBuilder.buildVersionedDispatchUrl(100, 108);

			requestMap.put("nickname", this.newValue);
		} else if (this.fromType == 2) {
			url = UrlBuilder.buildVersionedDispatchUrl(100, 112);

			requestMap.put("signature", this.newValue);
		}
		UploadHelper.postRequest(null, url, requestMap, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					// The dialog is dismissed before parsing, so a response that is not JSON only
					// prints the exception and leaves the screen open.
					UpdateNameActivity.this.loadingDialog.dismissDialog();
					JSONObject jo = new JSONObject(result);
					int status = jo.optInt("status", 0);

					// A missing "status" also reads as 0, so it counts as success.
					if (status == 0) {
						// The field name passed to UserInfoDao matches the request key, and the
						// event type is 1 for a nickname or 3 for a signature.
						String fieldString = "nickname";
						int eventType = 1;
						if (UpdateNameActivity.this.fromType == 1) {
							// Only the nickname is written to the cache file. A signature goes
							// only to the database and the event.
							FileStore.writeCacheFile(UpdateNameActivity.this.activity, "LOGIN_USER_NICKNAME", UpdateNameActivity.this.newValue);
						} else if (UpdateNameActivity.this.fromType == 2) {
							fieldString = "signature";
							eventType = 3;
						}

						ToastUtils.showShortToast(UpdateNameActivity.this.activity, 0, 13, UpdateNameActivity.this.activity.getString(R.string.setting_success));

						UserInfoDao.updateField(UpdateNameActivity.this.activity, UpdateNameActivity.this.userId, UpdateNameActivity.this.newValue, fieldString);

						EventBus.getDefault().post(new HeaderItemData(eventType, UpdateNameActivity.this.newValue));
						UpdateNameActivity.this.closeActivity();
					} else {
						// Error ids start with the dispatch code of the request, 108 or 112. For
						// an id not listed here, no toast is shown and the screen stays open.
						String id = jo.optString("id");
						if (("108.1".equals(id)) || ("112.1".equals(id))) {
							ToastUtils.showShortToast(UpdateNameActivity.this.activity, 0, 13, UpdateNameActivity.this.resources.getString(R.string.comm_error_server));
						} else if ("108.2".equals(id)) {
							ToastUtils.showShortToast(UpdateNameActivity.this.activity, 0, 13, UpdateNameActivity.this.resources.getString(R.string.nickname_existence_show));
						} else if (("108.3".equals(id)) || ("112.2".equals(id))) {
							ToastUtils.showShortToast(UpdateNameActivity.this.activity, 0, 13, UpdateNameActivity.this.resources.getString(R.string.content_sensitive_show));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				UpdateNameActivity.this.loadingDialog.dismissDialog();
				ChatUtils.showNetworkError(UpdateNameActivity.this.activity);
			}
		});
	}
}
