package com.oblalio.holachat.user.brokercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.UserProfileBean;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.user.view.CamgirlPickerDialog;
import com.oblalio.holachat.user.view.QuestionMarkDialog;
import com.oblalio.holachat.user.view.TagPickerDialog;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  经纪人数据界面
 */

public class BrokerDataActivity extends BaseActivity {
	
	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout titleOptionsRightLinear;
	
	private ImageButton questionButton;
	
	/**
	 * Empty until the first response; fillBrokerData then overwrites both ids from the entries at
	 * the selected indices, and later requests send those.
	 */
	String selectedUserId = "";
	String selectedTagId = "";
	private ImageView headImage;
	private LinearLayout nameLayout;
	private TextView nameText;
	private LinearLayout timeLayout;
	private TextView timeText;
	private TextView showTimeText;
	
	private TextView meiliText;// 人气
	private TextView videoChatText;
	private TextView gifRewardText;
	
	private TextView onlineTimeText;
	private TextView connectRateText;
	private TextView videoChatTimeText;
	private TextView videoChatFrequencyText;// 视频连接频次
	
	private View camgirlLine;
	private LinearLayout camgirlLinear;
	
	private TextView averageCallDurationsText;
	private TextView onlineWorkingDaysContentText;
	
	private LinearLayout onlineTimeNameLayout;
	private LinearLayout connectRateNameLayout;
	private LinearLayout videoChatTimeNameLayout;
	private LinearLayout videoChatFrequencyNameLayout;
	private LinearLayout averageCallDurationItemLayout;
	private LinearLayout onlineWorkingDaysItemLayout;
	private LinearLayout onlineWorkingDaysLinear;
	
	private UserProfileBean brokerData;
	private FrameLayout titleOptionsFrame;
	private QuestionMarkDialog questionDialog;
	
	/**
	 * camgirls and timeTags are filled only from the first response that carries them. Later
	 * responses never replace them, so the picker indices stay stable.
	 */
	private List<CamgirlInfo> camgirls = new ArrayList<CamgirlInfo>();
	private List<TagBean> timeTags = new ArrayList<TagBean>();
	private List<TagBean> questionTags = new ArrayList<TagBean>();
	
	private int avatarSize = 0;
	private int selectedCamgirlIndex = 0;
	private int selectedTimeIndex = 0;
	/**
	 * Guards against overlapping loads. A picker choice made while a request is in flight updates
	 * the selected fields but starts no request of its own.
	 */
	private boolean requesting = false;
	
	private LoadingDialog loadingDialog;
	private CamgirlPickerDialog anchorPicker;
	private TagPickerDialog timePicker;
	
	/**
	 * Order matters: views must be bound before initData sizes them, and the first load goes out
	 * with both selected ids still empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livedata);
		
		bindViews();
		
		initData();
		
		bindClicks();
		
		loadBrokerData();
	}
	
	
	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		
		findViewById(R.id.user_infos_relat);
		
		titleOptionsFrame = ((FrameLayout) findViewById(R.id.title_options_fl));
		titleOptionsFrame.setVisibility(View.VISIBLE);
		findViewById(R.id.title_options_tv).setVisibility(View.GONE);
		titleOptionsFrame.setBackgroundResource(R.color.transparent);
		
    	titleOptionsRightLinear = (LinearLayout) findViewById(R.id.title_options_right_img_linear);
    	titleOptionsRightLinear.setVisibility(View.VISIBLE);
        findViewById(R.id.title_options_right_first_img).setVisibility(View.GONE);
        questionButton = (ImageButton) findViewById(R.id.title_options_right_seconde_img);
        questionButton.setImageResource(R.drawable.livedata_question_mark_icon);
        
    	headImage = (ImageView) findViewById(R.id.brokedata_head_img);// 头像
    	nameLayout = (LinearLayout) findViewById(R.id.broker_data_name_linear);
    	nameText = (TextView) findViewById(R.id.broker_data_name_tv);
		timeLayout = (LinearLayout) findViewById(R.id.broker_data_time_linear);
		timeText = (TextView) findViewById(R.id.broker_data_time_tv);
		showTimeText = (TextView) findViewById(R.id.broker_data_show_time_tv);
		
		// 3个主播数据
		meiliText = (TextView) findViewById(R.id.broker_data_meili_tv);// 人气
		videoChatText = (TextView) findViewById(R.id.broker_videochat_tv);
		gifRewardText = (TextView) findViewById(R.id.broker_gifreward_tv);
		
		onlineTimeText = (TextView) findViewById(R.id.broker_onlinetime_tv);
		connectRateText = (TextView) findViewById(R.id.broker_connectrate_tv);
		videoChatTimeText = (TextView) findViewById(R.id.broker_videochattime_tv);
		videoChatFrequencyText = (TextView) findViewById(R.id.broker_videochat_frequency_tv);
		
		camgirlLine = findViewById(R.id.brokerdata_camgirl_line);
		camgirlLinear = (LinearLayout) findViewById(R.id.brokerdata_camgirl_linear);
		
		LinearLayout averageCallDurationLayout = (LinearLayout) findViewById(R.id.average_call_duration_linear);
		onlineWorkingDaysLinear = (LinearLayout) findViewById(R.id.online_working_days_linear);
		
		averageCallDurationsText = (TextView) findViewById(R.id.broker_average_call_durations_tv);
		onlineWorkingDaysContentText = (TextView) findViewById(R.id.online_working_days_content_tv);
		
		onlineTimeNameLayout = (LinearLayout) findViewById(R.id.broker_onlinetime_name_linear);
		connectRateNameLayout = (LinearLayout) findViewById(R.id.broker_connectrate_name_linear);
		videoChatTimeNameLayout = (LinearLayout) findViewById(R.id.broker_videochattime_name_linear);
		videoChatFrequencyNameLayout = (LinearLayout) findViewById(R.id.broker_videochat_frequency_name_linear);
		averageCallDurationItemLayout = (LinearLayout) findViewById(R.id.average_call_duration_item_linear);
		onlineWorkingDaysItemLayout = (LinearLayout) findViewById(R.id.online_working_days_linear);
		
	}
	

	private void initData(){
		titleText.setText(getResources().getString(R.string.broke_info_data_tv));
		avatarSize = DensityUtil.dpToPx(25f);
		
		camgirlLine.setVisibility(View.GONE);
		camgirlLinear.setVisibility(View.GONE);
		
		// 两列等宽
		int width = (ImageUtils.screenWidth - DensityUtil.dpToPx(1f)) / 2;
		// One LayoutParams object is shared by all six layouts, including the one it came from, so
		// changing it later resizes every column at once.
		ViewGroup.LayoutParams params = onlineTimeNameLayout.getLayoutParams();
		params.width = width;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		connectRateNameLayout.setLayoutParams(params);
		videoChatTimeNameLayout.setLayoutParams(params);
		videoChatFrequencyNameLayout.setLayoutParams(params);
		averageCallDurationItemLayout.setLayoutParams(params);
		onlineWorkingDaysItemLayout.setLayoutParams(params);
	}
	
	
	private void bindClicks() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showCamgirlPicker();
			}
		});
		
		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showTimePicker();
			}
		});
		
		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onQuestionClick();
			}
		});
		
	}
	
	private void loadBrokerData() {
		if(!requesting){
			requesting = true;
			showLoading();
			UserApi.fetchAnchorDateInfo(
					WemeApplication.appContext, 
					selectedUserId,
					selectedTagId,
					new Callback() {
						@Override
						public void onSuccess(Object object) {
							
							requesting = false;
							brokerData = (UserProfileBean) object;
							dismissLoading();
							fillBrokerData();
						}
						
						@Override
						public void onFailure(Object fail) {
							
							requesting = false;
							dismissLoading();
							showToast(getResources().getString(R.string.get_data_fail));
						}
					});
		}
	}
	
	private void loadHeadImage(String headIcon) {
		String url = ImageUtils.buildResizedUrlWithMode(headIcon, avatarSize, avatarSize, 0);
		
		// The URL kept in the view tag skips reloading the same avatar on every refresh.
		if (!url.equals(headImage.getTag())) {
			headImage.setTag(url);
			ImageLoaderHelper.displayHeadIcon(headImage, url, true, null);
		}
	}

	private void dismissLoading() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismissDialog();
		}
	}

	private void fillBrokerData() {
		if(brokerData != null){
		
			if(brokerData.getCamgirls() != null && brokerData.getCamgirls().size() > 0 && camgirls != null && camgirls.size() == 0){
				camgirls.addAll(brokerData.getCamgirls());
			}
			if(brokerData.getTags() != null && brokerData.getTags().size() > 0 && timeTags != null && timeTags.size() == 0){
				timeTags.addAll(brokerData.getTags());
			}
			
			// selectedTagId still holds the id sent with this request, because it is reassigned
			// only further down. Only tags "400" and "500" show the working-days row. INVISIBLE
			// rather than GONE keeps its space in the grid.
			if("400".equals(selectedTagId) || "500".equals(selectedTagId)){
				onlineWorkingDaysLinear.setVisibility(View.VISIBLE);
				onlineWorkingDaysContentText.setText(""+brokerData.getOnlineWorkingDays());
			} else {
				onlineWorkingDaysLinear.setVisibility(View.INVISIBLE);
			}
			
			averageCallDurationsText.setText(""+brokerData.getAverageCallDuration());
			
			// Each list is read only when its selected index is in range.
			if(selectedCamgirlIndex < camgirls.size()){
				loadHeadImage(camgirls.get(selectedCamgirlIndex).getHeadSmallUrl());
				nameText.setText(camgirls.get(selectedCamgirlIndex).getNickname());
				selectedUserId = camgirls.get(selectedCamgirlIndex).getUserId();
			}
			if(selectedTimeIndex < timeTags.size()){
				timeText.setText(timeTags.get(selectedTimeIndex).getText());
				selectedTagId = timeTags.get(selectedTimeIndex).getId();
			}
			
			// Both ends of the period are formatted against server time, not the device clock.
			String start = DateUtils2.formatRelativeTime(brokerData.getStartDate(), ServerTimeManager.getInstance(currentActivity).getServerTimeMillis(), 3);
			String end = DateUtils2.formatRelativeTime(brokerData.getEndDate(), ServerTimeManager.getInstance(currentActivity).getServerTimeMillis(), 3);
			showTimeText.setText("UTC (" + start + " to " + end + ")");
			
			meiliText.setText(""+brokerData.getTotalPoints());
			videoChatText.setText(""+brokerData.getVideoPoints());
			gifRewardText.setText(""+brokerData.getGiftPoints());
			
			// An empty getConnectRate value hides the whole detail block. A non-empty value must parse
			// as a float, or parseFloat throws NumberFormatException.
			if(!TextUtils.isEmpty(brokerData.getConnectRate())){
				camgirlLine.setVisibility(View.VISIBLE);
				camgirlLinear.setVisibility(View.VISIBLE);
				
				// 上线时长（s）	
				int onlineTimeSecsTotal = (int)brokerData.getOnlineTime();
				// Hours are truncated: 5399 s gives 1, and anything under 3600 s gives 0.
				int onlineTimeHoursTotal = onlineTimeSecsTotal / 3600;
				if(onlineTimeHoursTotal == 0){
					onlineTimeText.setText("0");
				} else {
					onlineTimeText.setText(""+onlineTimeHoursTotal);
				}
				
				// 视频接通率	
				float connectRate = Float.parseFloat(brokerData.getConnectRate()) * 100;
				connectRateText.setText(""+(int)connectRate);
				
				// 视频通话时长（s）	
				int videoChatTimeSecsTotal = (int)brokerData.getVideoChatTime();
				int videoChatTimeHoursTotal = videoChatTimeSecsTotal / 3600;
				
				if(videoChatTimeHoursTotal == 0){
					videoChatTimeText.setText("0");
				} else {
					videoChatTimeText.setText(""+videoChatTimeHoursTotal);
				}
				
				// 视频连接频次	
				videoChatFrequencyText.setText(""+brokerData.getVideoChatFrequency());
			} else {
				camgirlLine.setVisibility(View.GONE);
				camgirlLinear.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * The dialog is created once and reused. Data and listener are set again on every show, so it
	 * always reflects the current list and selection.
	 */
	private void showCamgirlPicker() {
		if(anchorPicker == null){
			anchorPicker = new CamgirlPickerDialog(currentActivity);
		}
		
		anchorPicker.setData(currentActivity.getResources().getString(R.string.new_anchor_anchor_head_tv), camgirls, selectedCamgirlIndex);
		anchorPicker.setListener(new CamgirlPickerDialog.OnCamgirlSelectedListener() {
			
			@Override
			public void onSelected(int position, String anchorUserId, String nickname) {

				// The name is shown before the reload finishes, and a failed load leaves it in
				// place.
				nameText.setText(nickname);
				
				selectedUserId = anchorUserId;
				selectedCamgirlIndex = position;
				
				loadBrokerData();
			}
		});
		anchorPicker.show();
	}
	
	
	private void showTimePicker() {
		if(timePicker == null){
			timePicker = new TagPickerDialog(currentActivity);
		}
		timePicker.setData(currentActivity.getResources().getString(R.string.broken_time_dialog_title), timeTags, selectedTimeIndex);
		timePicker.setListener(new TagPickerDialog.OnTagSelectedListener() {
			@Override
			public void onSelected(int position, String tagId, String time) {

				timeText.setText(time);
				
				selectedTagId = tagId;
				selectedTimeIndex = position;
				
				loadBrokerData();
			}
		});
		timePicker.show();
	}

	
	/**
	 * Each call builds a new dialog and replaces the reference, so dismissLoading only reaches the
	 * latest one.
	 */
	private void showLoading() {
		
		this.loadingDialog = new LoadingDialog(this, true);
		loadingDialog.show(getResources().getString(R.string.query_loading));
	}
	
	/**
	 * FAQ tags are fetched lazily on the first tap. After a failure or an empty result the list
	 * stays empty and nothing is shown, so the next tap fetches again.
	 */
	private void onQuestionClick() {
		if(questionTags != null && questionTags.size() > 0){
			showQuestionDialog();
		} else {
			loadQuestionTags();
		}
	}
	
	private void showQuestionDialog() {

		if(questionDialog == null){
			questionDialog = new QuestionMarkDialog(currentActivity);
		}
		
		questionDialog.setData(currentActivity.getResources().getString(R.string.question_mark_title), questionTags);
		questionDialog.setListener(new QuestionMarkDialog.OnTagChangeListener() {
		});
		
		questionDialog.show();
	}
	
	public void loadQuestionTags() {
		
		UserApi.fetchFaqTags(WemeApplication.appContext, new Callback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				
				List<TagBean> list = (List<TagBean>) object;
				
				if(list != null && list.size() > 0){
					
					questionTags.addAll(list);
					
					showQuestionDialog();
				}
			}
			
			@Override
			public void onFailure(Object fail) {
			}
		});
	}

}
