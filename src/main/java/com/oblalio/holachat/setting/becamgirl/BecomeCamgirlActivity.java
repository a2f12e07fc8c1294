package com.oblalio.holachat.setting.becamgirl;


import deviceinfo.util.DeviceUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.home.bean.TagGroupBean;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.setting.bean.MeasureValue;
import com.oblalio.holachat.setting.becamgirl.upload.VideoUploader;
import com.oblalio.holachat.setting.becamgirl.dialog.TagSelectDialog;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.view.BirthdayPickerDialog;
import com.oblalio.holachat.user.view.SingleSelectBottomDialog;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.video.bean.TagBean;

import app.api.HolaApi;
import app.api.Navigator;
import app.menu.dialog.MultiSelectDialog;
import app.menu.dialog.TagMenuDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BecomeCamgirlActivity extends BaseActivity {
	/**
	 * Upload events arrive here as codes: 1 progress (obj Double), 2 finished (obj url String), 3
	 * failed, 4 any other uploader status (obj Integer). The listener posts them so the views are
	 * only changed from this handler.
	 */
	private WeakHandler<BecomeCamgirlActivity> uiHandler = new WeakHandler<BecomeCamgirlActivity>(BecomeCamgirlActivity.this) {
		@Override
		protected void onMessageReceived(Message msg, BecomeCamgirlActivity instance) {
			switch (msg.what) {
			case 1:
				// Clearing the url while an upload is in progress makes isFormComplete report
				// incomplete until code 2 stores the new url.
				camgirlBean.setShortVideo("");
				double pg = (Double)msg.obj;
				// A fixed locale keeps '.' as the decimal mark; for example pg 42.5 shows
				// "42.50%..." followed by the uploading text.
				videoTv.setText(String.format(Locale.CHINA, "%.2f", pg) +
						"%..." + instance.uploadingText);
				break;
			case 2:
				String url = (String)msg.obj;
				// The url is stored before setTextViewValue because that call re-runs
				// isFormComplete, which reads it.
				camgirlBean.setShortVideo(url);
				setTextViewValue(videoTv, photoOkText);
				break;
			case 3:
				videoTv.setText(uploadFailText);
				break;
			case 4:
				int status = (Integer)msg.obj;
				// Status 3 shows failure. Status 0 picks its text from state: a stored url means
				// done, an existing local file means waiting, otherwise a prompt to record. Other
				// statuses leave the text unchanged.
				if (status == 3) {
					videoTv.setText(uploadFailText);
				} else if (status == 0) {
					if (TextUtils.isEmpty(camgirlBean.getShortVideo())) {
						if (VideoUploader.getInstance().fileExists()) {
							videoTv.setText(uploadWaitText);
						} else {
							videoTv.setText(uploadRecordText);
						}
					} else {
						videoTv.setText(photoOkText);
					}
				}
				break;
			}
		}
	};

	TextWatcher nicknameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Re-checks completeness on every edit so the commit colour follows the nickname
			// field.
			isFormComplete();
		}

	};

	private ImageButton backButton;
	private TextView titleTv;
	private TextView commitTv;
	private EditText nicknameEdit;
	private TextView ageTv;
	private TextView heightTv;
	private TextView weightTv;
	private TextView countryTv;
	private TextView signatureTv;
	private TextView occupationTv;
	private TextView sexualOrientationTv;
	private EditText facebookEdit;
	private EditText whatsappEdit;
	private EditText wechatEdit;
	private TextView passionsTv;
	private TextView photoTv;
	private TextView videoTv;
	private TextView talentTv;

	private SingleSelectBottomDialog heightPicker;
	private SingleSelectBottomDialog weightPicker;
	private BirthdayPickerDialog birthdayPicker;
	private MeasureValue heightValue = null;
	private MeasureValue weightValue = null;

	private TagMenuDialog countryPicker;
	private MultiSelectDialog sexualOrientationPicker;
	private TagSelectDialog passionPicker;
	private List<TagBean> countryTags = new ArrayList<>();
	private List<TagBean> sexualOrientationTags = new ArrayList<TagBean>();
	private List<TagBean> passionTags = new ArrayList<TagBean>();
	private List<MeasureValue> heightOptions = new ArrayList<>();
	private List<MeasureValue> weightOptions = new ArrayList<>();
	private LinearLayout signatureLayout;
	private LinearLayout photoLayout;
	private LinearLayout videoLayout;
	private View talentLayout;
	private FrameLayout commitLayout;
	private LinearLayout birthdayLayout;

	private LoadingDialog loadingDialog;
	private BeComeCamgirlBean camgirlBean;

	private String occupation = "";
	private String sexualOrientationId = "";
	private String passionId = "";
	private String countryCode;
    private VideoUploader.UploadListener uploadCallback;
    TagGroupBean tagOptions;

	private String uploadingText = "";
	private String photoOkText = "";
	private String uploadFailText = "";
	private String uploadWaitText = "";
	private String uploadRecordText = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.becomecamgirl_activity);
		// Views must be bound first, because initData and setClickListeners write into them and
		// setClickListeners creates uploadCallback for onResume.
		bindViews();

		// 初始化一些变量
		initData();
		setClickListeners();
		fillViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// uploadCallback is created during onCreate, so it exists by the first resume. It is
		// registered here and removed in onStop, so events are only shown while the screen is
		// visible.
		if (uploadCallback != null) {
		    VideoUploader.getInstance().addListener(uploadCallback);
        }
	}

    @Override
    protected void onStop() {
        super.onStop();
        VideoUploader.getInstance().removeListener(uploadCallback);
    }

	private void initData() {
		commitTv.setText(getResources().getString(R.string.camgirlinfo_title_tv));
		titleTv.setText(R.string.become_camgirl);
		uploadingText = DensityUtil.getString(R.string.become_uploaddoing);
		photoOkText = DensityUtil.getString(R.string.become_photo_ok);
		uploadFailText = DensityUtil.getString(R.string.become_uploadfail);
		uploadWaitText = DensityUtil.getString(R.string.become_uploadwait);
		uploadRecordText = DensityUtil.getString(R.string.become_uploadrecode);

		Intent data = getIntent();
		// The extra may be absent. A fresh bean and CamgirlInfo keep every later getCamgirlInfo()
		// call non-null.
		camgirlBean = (BeComeCamgirlBean) data.getSerializableExtra("beComeCamgirlBean");
		if (camgirlBean == null) {
			camgirlBean = new BeComeCamgirlBean();
		}
		if (camgirlBean.getCamgirlInfo() == null) {
			camgirlBean.setCamgirlInfo(new CamgirlInfo());
		}
		// A height or weight of "0" is treated as unset, so fillViews shows nothing and the form
		// counts the field as missing.
		if ("0".equals(camgirlBean.getCamgirlInfo().getHeight())) {
			camgirlBean.getCamgirlInfo().setHeight("");
		}
		if ("0".equals(camgirlBean.getCamgirlInfo().getWeight())) {
			camgirlBean.getCamgirlInfo().setWeight("");
		}

		// 准备tag选定
		try {
			if (!TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getPassions())) {
				// Index 0 holds the ids kept for submission and index 1 the names shown. Any parse
				// exception is only logged, which leaves the ids empty and the form incomplete.
				String [] passionValues = UserJsonParser.parsePassionIds(camgirlBean.getCamgirlInfo().getPassions());
				if (passionValues != null && passionValues.length > 0) {
					passionId = passionValues[0];
					setTextViewValue(passionsTv, passionValues[1]);
				}
			}

			if (!TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getSexualOrientation())) {
				String [] sexuals = UserJsonParser.parseSexualOrientations(camgirlBean.getCamgirlInfo().getSexualOrientation());
				if (sexuals != null && sexuals.length > 0) {
					sexualOrientationId = sexuals[0];
					setTextViewValue(sexualOrientationTv, sexuals[1]);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		commitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean check = isFormComplete();
				if (check) {
					submitForm();
				} else {
					ToastUtils.showToastText(currentActivity, currentActivity.getResources().getString(R.string.camgirl_commit_show));
				}
			}

		});

		findViewById(R.id.user_info_edit_country_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options load on the first tap. The number tells loadTagOptions which picker to
				// open once data arrives: 1 country, 2 orientation, 3 passion, 4 height, 5 weight.
				if (countryTags == null || countryTags.size() <= 0) {
					loadTagOptions(1);
				} else {
					showCountryPicker();
				}
			}
		});

		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBirthdayPicker();
			}
		});

		findViewById(R.id.becamgirl_activity_height_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (heightOptions == null || heightOptions.size() <= 0) {
					loadTagOptions(4);
				} else {
					showHeightPicker();
				}
			}
		});

		findViewById(R.id.user_info_edit_sexualorientation_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sexualOrientationTags == null || sexualOrientationTags.size() <= 0) {
					loadTagOptions(2);
				} else {
					showSexualOrientationPicker();
				}
			}
		});

		findViewById(R.id.user_info_update_passion_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (passionTags == null || passionTags.size() <= 0) {
					loadTagOptions(3);
				} else {
					showPassionPicker();
				}
			}
		});

		findViewById(R.id.becamgirl_weight_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weightOptions == null || weightOptions.size() <= 0) {
					loadTagOptions(5);
				} else {
					showWeightPicker();
				}
			}
		});

		findViewById(R.id.user_info_edit_occupation_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 213 must match the occupation branch in onActivityResult.
				BrokerNavigator.openContentEdit(currentActivity,
						getResources().getString(R.string.user_info_edit_job_hit),
						TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getOccupation()) ? "" :
							camgirlBean.getCamgirlInfo().getOccupation(),
						15,
						213);
			}
		});

		signatureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 214 must match the signature branch in onActivityResult. When a
				// signature exists, the shown text is passed for editing.
				BrokerNavigator.openContentEdit(currentActivity,
						getResources().getString(R.string.user_info_edit_single),
						TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getSignature()) ? "" :
							signatureTv.getText().toString().trim(),
						500,
						214);
			}
		});

		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String photos = "";
				if (camgirlBean != null && !TextUtils.isEmpty(camgirlBean.getPhotos())) {
					photos = camgirlBean.getPhotos();
				}
				Navigator.openBecomeUploadPhoto(currentActivity, photos);
			}
		});

		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoRecordActivity.launch(BecomeCamgirlActivity.this, camgirlBean.getVideoExample());
			}
		});

		talentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    String bgUrl = "";
				String url = camgirlBean.getTalentVideo() == null ? "" : camgirlBean.getTalentVideo();
				if (null != camgirlBean.getShortVideoBackground()) {
					bgUrl = camgirlBean.getShortVideoBackground();
				}
				Navigator.openBecomeUploadVideo(currentActivity, url, bgUrl);
			}
		});

        // Uploader callbacks are translated into handler codes. Status 2 is forwarded as success
        // with obj as the url, status 1 as progress with obj as the percentage, and any other
        // status as code 4 carrying the status.
        uploadCallback = new VideoUploader.UploadListener() {
            @Override
            public void onProgress(double pg) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = pg;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                uiHandler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess(String url) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = url;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onStatusChanged(int newStatus, Object payload) {
                if (newStatus == 2) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = payload;
                    uiHandler.sendMessage(msg);
                } else if (newStatus == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = payload;
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = newStatus;
                    uiHandler.sendMessage(msg);
                }
            }
        };
	}

	/**
	 * Required fields are nickname, birthday, height, weight, signature, passions, country,
	 * orientation, occupation, photos, short video and talent video. Facebook, WhatsApp and WeChat
	 * are optional. Besides returning the result, this recolours the commit text.
	 */
	private boolean isFormComplete() {

		boolean ret = false;
		if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim()) ||
				TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getBirthday()) ||
				TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getHeight()) ||
				TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getWeight())) {
			ret = false;
		} else {
			ret = true;
		}
		if (ret) {
			if (TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getSignature())) {
				ret = false;
			}
			if (TextUtils.isEmpty(passionId) || TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getCountryId()) ||
					TextUtils.isEmpty(sexualOrientationId) || TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getOccupation())) {
				ret = false;
			}
			if (TextUtils.isEmpty(camgirlBean.getPhotos()) || TextUtils.isEmpty(camgirlBean.getShortVideo())) {
				ret = false;
			}
			if (TextUtils.isEmpty(camgirlBean.getTalentVideo())) {
				ret = false;
			}
		}

		if (ret) {
			commitTv.setTextColor(getResources().getColor(R.color.color_ff6565));
		} else {
			commitTv.setTextColor(getResources().getColor(R.color.color_e2e2e2));
		}
		return ret;
	}

	/**
	 * Without a network connection the tap does nothing.
	 */
	private void submitForm() {
		if (DeviceUtils.isNetworkConnected(currentActivity)) {
			showLoadingDialog();

			camgirlBean.getCamgirlInfo().setNickname(nicknameEdit.getText().toString());
			camgirlBean.setFaceBoook(facebookEdit.getText().toString().trim());
			camgirlBean.setWhatsApp(whatsappEdit.getText().toString().trim());
			camgirlBean.setWhatChat(wechatEdit.getText().toString().trim());

			// The orientation and passion ids are passed separately because they are kept in
			// fields, not in the bean.
			HolaApi.submitCamgirlProfile(currentActivity, camgirlBean, sexualOrientationId, passionId, new Callback() {
				@Override
				public void onSuccess(Object data) {
					loadingDialog.dismissDialog();
					BeComeCamgirlBean returnData = (BeComeCamgirlBean)data;
					Navigator.openCamgirlInfoOk(currentActivity, null, returnData.getBeComeResultBean(), 2);
					finish();
				}

				@Override
				public void onFailure(Object data) {
					loadingDialog.dismissDialog();
					// A TagItem failure carries the message to show in its id.
					if (data != null && data instanceof TagItem) {
						TagItem returnData = (TagItem)data;
						ToastUtils.showToast(currentActivity, 0, 13, returnData.getId());
					} else {
						ToastUtils.showToast(currentActivity, 0, 13, getResources().getString(R.string.commit_become_fail));
					}
				}
			});
		}
	}

	private void bindViews() {
		backButton = (ImageButton)findViewById(R.id.title_back_iv);
		titleTv = (TextView)findViewById(R.id.title_title_tv);
		commitLayout = (FrameLayout)findViewById(R.id.title_options_fl);
		commitLayout.setVisibility(View.VISIBLE);
		commitTv = (TextView)findViewById(R.id.title_options_tv);

		LinearLayout nameLayout = (LinearLayout)findViewById(R.id.becamgirl_name_linear);
		nicknameEdit = (EditText)findViewById(R.id.user_info_edit_activity_nickname_editText);
		countryTv = (TextView)findViewById(R.id.user_info_edit_country_textV);
		birthdayLayout = (LinearLayout) findViewById(R.id.becamgirl_birthday_linear);
		ageTv = (TextView)findViewById(R.id.becamgirl_age_tv);
		heightTv = (TextView)findViewById(R.id.becamgirl_height_tv);
		weightTv = (TextView)findViewById(R.id.becamgirl_weight_tv);

		ScrollView scrollView = (ScrollView)findViewById(R.id.become_camgirl_scrollview);
		LinearLayout scrollLinear = (LinearLayout)findViewById(R.id.become_camgirl_lienar);
		occupationTv = (TextView)findViewById(R.id.user_info_edit_occupation_textV);
		sexualOrientationTv = (TextView)findViewById(R.id.user_info_edit_sexualorientation_Tv);
		passionsTv = (TextView)findViewById(R.id.user_info_edit_passions_textV);
		signatureLayout = (LinearLayout)findViewById(R.id.user_info_edit_single_linear);
		signatureTv = (TextView)findViewById(R.id.user_info_edit_single_tv);
		facebookEdit = (EditText)findViewById(R.id.becamgirl_facebook_editText);
		whatsappEdit = (EditText)findViewById(R.id.becamgirl_whatsapp_editText);
		wechatEdit = (EditText)findViewById(R.id.becamgirl_wechat_editText);

		photoLayout = (LinearLayout) findViewById(R.id.becamgirl_photo_linear);
		photoTv = (TextView)findViewById(R.id.becamgirl_photo_tv);
		videoLayout = (LinearLayout) findViewById(R.id.becamgirl_video_linear);
		videoTv = (TextView)findViewById(R.id.becamgirl_video_tv);
		talentLayout = findViewById(R.id.becamgirl_talent_linear);
		talentTv = (TextView)findViewById(R.id.becamgirl_talent_tv);

		View userInfoRelat = findViewById(R.id.user_infos_relat);
	}

	/**
	 * The fetch runs only while tagOptions is null, so a failed request is tried again on the next
	 * tap. After success, the lists are filled once and only the picker for pickerType is opened.
	 */
	private void loadTagOptions(final int pickerType) {
		if (tagOptions == null) {
			HomeApi.getOptionalConfig(WemeApplication.appContext,"all","0", new Callback() {
				@Override
				public void onSuccess(Object data) {
					tagOptions = (TagGroupBean)data;
					if (tagOptions != null) {
						if (tagOptions.getInterestTags() != null && tagOptions.getInterestTags().size() > 0) {
							countryTags.addAll(tagOptions.getInterestTags());
							if (pickerType == 1) {
								showCountryPicker();
							}
						}
						if (tagOptions.getStyleOptions() != null && tagOptions.getStyleOptions().size() > 0) {
							sexualOrientationTags.addAll(tagOptions.getStyleOptions());
							if(pickerType == 2) {
								showSexualOrientationPicker();
							}
						}
						if (tagOptions.getStyleTags() != null && tagOptions.getStyleTags().size() > 0) {
							passionTags.addAll(tagOptions.getStyleTags());
							if(pickerType == 3) {
								showPassionPicker();
							}
						}
						if (tagOptions.getInterestOptions() != null && tagOptions.getInterestOptions().size() > 0) {
							heightOptions.addAll(tagOptions.getInterestOptions());
							if (pickerType == 4) {
								showHeightPicker();
							}
						}

						if (tagOptions.getAgeTags() != null && tagOptions.getAgeTags().size() > 0) {
							weightOptions.addAll(tagOptions.getAgeTags());
							if (pickerType == 5) {
								showWeightPicker();
							}
						}
					}
				}

				@Override
				public void onFailure(Object data) {
				}
			});
		}
	}

	private void fillViews() {
		if (camgirlBean != null && camgirlBean.getCamgirlInfo() != null) {
			UserInfoBean userInfo = camgirlBean.getCamgirlInfo();
			String nicTemp = TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname();
			nicknameEdit.setText(nicTemp);
			nicknameEdit.setSelection(nicTemp.length());
			// The watcher is added after the initial setText, so filling the field does not go
			// through it.
			nicknameEdit.addTextChangedListener(nicknameWatcher);

			if (!TextUtils.isEmpty(userInfo.getHeight())) {
				if (heightValue == null) {
					heightValue = new MeasureValue();
				}
				heightValue.setMetric(userInfo.getHeight());
				heightValue.setImperial(userInfo.getHeightIn());
				// Example: metric "170" and imperial "67" display as "170cm,67in".
				setTextViewValue(heightTv, heightValue.getMetric() + "cm," + heightValue.getImperial() + "in");
			}

			setTextViewValue(countryTv, userInfo.getCountryName());

			if (!TextUtils.isEmpty(userInfo.getWeight())) {
				if (weightValue == null) {
					weightValue = new MeasureValue();
				}
				weightValue.setMetric(userInfo.getWeight());
				weightValue.setImperial(userInfo.getWeightLb());
				setTextViewValue(weightTv, weightValue.getMetric() + "kg," + weightValue.getImperial() + "lb");
			}

			setTextViewValue(signatureTv, userInfo.getSignature());
			setTextViewValue(occupationTv, camgirlBean.getCamgirlInfo().getOccupation());

			if (!TextUtils.isEmpty(camgirlBean.getPhotos())) {
				setTextViewValue(photoTv, getResources().getString(R.string.become_photo_ok));
			}

			if (!TextUtils.isEmpty(camgirlBean.getWhatChat())) {
				wechatEdit.setText(camgirlBean.getWhatChat());
			}

			if (!TextUtils.isEmpty(camgirlBean.getTalentVideo())) {
				setTextViewValue(talentTv, getResources().getString(R.string.become_photo_ok));
			}

			if (!TextUtils.isEmpty(camgirlBean.getShortVideo())) {
				setTextViewValue(videoTv, getResources().getString(R.string.become_video_ok));
			}

			if (!TextUtils.isEmpty(camgirlBean.getFaceBoook())) {
				facebookEdit.setText(camgirlBean.getFaceBoook());
			}

			if (!TextUtils.isEmpty(camgirlBean.getWhatsApp())) {
				whatsappEdit.setText(camgirlBean.getWhatsApp());
			}

			if (!TextUtils.isEmpty(userInfo.getBirthday())) {
				try {
					setTextViewValue(ageTv, userInfo.getBirthday());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Empty values are ignored, which keeps the placeholder text and colour. Every accepted value
	 * re-checks the form.
	 */
	private void setTextViewValue(TextView textV, String value) {
		if (!TextUtils.isEmpty(value)) {
			textV.setText(value);
			textV.setTextColor(getResources().getColor(R.color.color_333333));
			isFormComplete();
		}
	}

	private void showLoadingDialog() {
		// A new dialog is created for each submit, and both submit callbacks dismiss it.
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}

	private void showBirthdayPicker() {
		if (birthdayPicker == null) {
			birthdayPicker = new BirthdayPickerDialog(currentActivity, getString(R.string.user_info_edit_birdth), 60,
					ageTv.getText().toString(), new BirthdayPickerDialog.OnDateSelectedListener() {
				@Override
				public void onDateSelected(String dateString) {
					camgirlBean.getCamgirlInfo().setBirthday(dateString);
					setTextViewValue(ageTv, dateString);
				}
			});
		}
		birthdayPicker.show();
	}

	private void showHeightPicker() {
		if (heightPicker == null) {
			heightPicker = new SingleSelectBottomDialog(currentActivity, getString(R.string.user_info_edit_height_hit), heightOptions, 26, new SingleSelectBottomDialog.OnItemSelectListener() {
				@Override
				public void onItemSelected(MeasureValue measureValue) {
					// Height is stored in both units on the bean, so fillViews can rebuild the
					// same text later.
					heightValue = measureValue;
					camgirlBean.getCamgirlInfo().setHeight(heightValue.getMetric());
					camgirlBean.getCamgirlInfo().setHeightIn(heightValue.getImperial());
					if (heightValue != null) {
						setTextViewValue(heightTv, heightValue.getMetric() + "cm," + heightValue.getImperial() + "in");
					}
				}
			});
			heightPicker.setItemSuffixes("cm", "in");
			heightPicker.showDialog();
		}
		heightPicker.show();
	}

	private void showWeightPicker() {
		if (weightPicker == null) {
			weightPicker = new SingleSelectBottomDialog(currentActivity, getString(R.string.user_info_weith_hit), weightOptions, 16, new SingleSelectBottomDialog.OnItemSelectListener(){
				@Override
				public void onItemSelected(MeasureValue measureValue) {
					// Weight is stored in both units on the bean, for example "60kg,132lb" when
					// shown.
					weightValue = measureValue;
					camgirlBean.getCamgirlInfo().setWeight(weightValue.getMetric());
					camgirlBean.getCamgirlInfo().setWeightLb(weightValue.getImperial());
					if (weightValue != null) {
						setTextViewValue(weightTv, weightValue.getMetric() + "kg," + weightValue.getImperial() + "lb");
					}
				}
			});
			weightPicker.setItemSuffixes("kg", "lb");
			weightPicker.showDialog();
		}
		weightPicker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request codes come from the openContentEdit calls: 213 is occupation and 214 is
			// signature.
			if (requestCode == 213) {
				String content = data.getStringExtra("content");
				occupation = content;
				camgirlBean.getCamgirlInfo().setOccupation(occupation);
				setTextViewValue(occupationTv, content);
			} else if (requestCode == 214) {
				String content = data.getStringExtra("content");
				camgirlBean.getCamgirlInfo().setSignature(content);
				setTextViewValue(signatureTv, content);
			}
		}
	}

	/**
	 * Event types: 11 carries the photo list, 12 carries "videoUrl,backgroundUrl" for the talent
	 * video, and 13 carries the short video url.
	 */
	public void onEvent(HeaderItemData item) {
		if (item != null) {
			switch (item.type) {
			case 11: {
				if (!TextUtils.isEmpty(item.name)) {
					camgirlBean.setPhotos(item.name);
					setTextViewValue(photoTv, getResources().getString(R.string.become_photo_ok));
				}
				break;
			}
			case 12: {
				if (!TextUtils.isEmpty(item.name)) {
					// The first part is the talent video and the second its background, so type 12
					// expects both parts.
					String[] urls = item.name.split(",");
					camgirlBean.setTalentVideo(urls[0]);
					camgirlBean.setShortVideoBackground(urls[1]);
					setTextViewValue(talentTv, getResources().getString(R.string.become_photo_ok));
				}
				break;
			}
			case 13: {
				// The url is stored even when empty, which clears a previous short video and
				// leaves the form incomplete.
				camgirlBean.setShortVideo(item.name);
				if (!TextUtils.isEmpty(camgirlBean.getShortVideo())) {
					setTextViewValue(videoTv, getResources().getString(R.string.become_video_ok));
				}
				break;
			}
			default:
				break;
			}
		}
	}

	public void showPassionPicker() {
		if (passionPicker == null) {
			passionPicker = new TagSelectDialog(currentActivity);
		}
		// The listener is set again on every show and replaces the previous one. The current
		// passionId is passed so earlier choices appear selected.
		passionPicker.show(passionTags, 3,passionId, 5);
		passionPicker.setTitle(getResources().getString(R.string.user_info_edit_passions));
		passionPicker.setListener(new TagSelectDialog.OnTagsConfirmListener() {
			@Override
			public void onConfirm(String selectedNames, String selectedIds, int styleSize) {
				passionId = selectedIds;
				setTextViewValue(passionsTv, selectedNames);
			}
		});
	}

	public void showCountryPicker() {
		if (countryPicker == null) {
			countryPicker = new TagMenuDialog(currentActivity);
		}
		countryPicker.setData(currentActivity.getResources().getString(R.string.find_more_menu_title), countryTags, -1);
		countryPicker.setListener(new TagMenuDialog.TagMenuListener() {
			@Override
			public void onTagSelected(int index, String tagId, String tagName) {
				// Country id and name go into the bean, where isFormComplete checks the id.
				countryCode = tagId;
				camgirlBean.getCamgirlInfo().setCountryName(tagName);
				camgirlBean.getCamgirlInfo().setCountryId(tagId);
				setTextViewValue(countryTv, tagName);
			}

			@Override
			public void onCancel() {
				
			}
		});
		countryPicker.show();
	}

	private void showSexualOrientationPicker() {
		if (sexualOrientationPicker == null) {
			sexualOrientationPicker = new MultiSelectDialog(currentActivity);
		}
		String title = getResources().getString(R.string.user_info_edit_sexualorientation_hit);
		// The current label text is passed as the existing selection.
		sexualOrientationPicker.setData(title, sexualOrientationTags, sexualOrientationTv.getText().toString());
		sexualOrientationPicker.setListener(new MultiSelectDialog.MultiSelectListener() {
			@Override
			public void onSelectionConfirmed(String tagIds, String tagNames) {
				sexualOrientationId = tagIds;
				setTextViewValue(sexualOrientationTv, tagNames);
			}
		});
		sexualOrientationPicker.show();
	}
}
