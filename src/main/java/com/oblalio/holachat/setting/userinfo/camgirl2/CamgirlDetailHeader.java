package com.oblalio.holachat.setting.userinfo.camgirl2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.widgets.StarView;
import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.setting.bean.CamgirlDetailBean;
import com.oblalio.holachat.setting.userinfo.data.UserInfoApi;
import com.oblalio.holachat.setting.userinfo.data.UserInfoParser;
import com.oblalio.holachat.setting.userinfo.fragment.CamgirlFragment;
import com.oblalio.holachat.setting.userinfo.fragment.CamgirlPhotoHeadView;
import com.oblalio.holachat.view.AttentProgressButton;
import com.oblalio.holachat.view.CamgirlyGallary;
import com.oblalio.holachat.view.DotLayout;
import com.oblalio.holachat.view.OnlineStatusView;
import com.oblalio.holachat.view.ToastUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

/**
 * camgirl header view
 */
public class CamgirlDetailHeader {
    
    /**
     * Root of the inflated header layout; every other view field is looked up inside it.
     */
    private View headView;		// head view
    private View intimateItem;
    private ImageView backImg;	// back button
    private ImageView menuImg;	// menu button
    private TextView emptyTv;
    private TextView nameTv;	// user name
    private TextView introduceTv;	// introduce
    private TextView singleTv;	// single words
    private TextView photoNumberTv;	// photo number
    private TextView loginTv;	// login status
    private StarView starView;		// view stars
    private OnlineStatusView onlineStatusView;	// online status view
    private TextView answerRateTv;	// answer rate
    private TextView fansCountTv;
    private TextView likeTv;
    private TextView hobbyTv;
    private TextView cityTv;
    private TextView constellationTv;
    private TextView weightTv;
    private TextView heightTv;
    private TextView fansEmptyTv;
    private TextView evaluateTitleTv;
    private TextView noLikeTv;
    
    private ImageView coinVideoImg;
    private TextView coinShowTv;
	private TextView coinTv;
	private TextView coinTimeTv;
	private View coinVideoLinear;
	private View coinVideoLine;
	
    
    private AttentProgressButton attentButton;
    
    private CamgirlyGallary intimateGallery;	// intimate list
    private CamgirlyGallary photoGallery;	// photo gallary
    private CamgirlyGallary ownLabelGallery;
    private CamgirlyGallary userLabelGallery;
    
    private CamgirlPhotoHeadView photoHeadView;
    
    private int headTop = 0;
    private View photoItem;
    private Activity activity;
    
    private String userId;
    private boolean requesting = false;
    private CamgirlDetailBean detailBean;
    private int attentAction = 0;
    private View userLabelItem;
    private DotLayout photoIndicator;
    
    /**
     * Receives the more-menu request. The menu click checks it for null.
     */
    CamgirlFragment callback;
    /**
     * init methods
     * @param activity
     * @param callback
     * @param userId
     */
    public CamgirlDetailHeader(Activity activity, CamgirlFragment callback, String userId){
    	// Views are built right away, but listeners are bound only in setData, so clicks before
    	// data arrives do nothing.
    	this.activity = activity;
    	this.userId = userId;
    	this.callback = callback;
    	initViews();
    }
    
    /**
     * bind listeners
     */
    private void bindListeners(){
    	backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
    	
    	attentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops here, without toggling, when loginIfNeeded returns false.
				if (!LoginHelper.loginIfNeeded(activity, 1003)){
					return;
				}
				toggleAttention(attentButton);
			}
		});
    	
    	menuImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null){
					callback.showMoreMenu();
				}
				
			}
		});
    	
    	intimateItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads detailBean when clicked, not when bound, so the nickname comes from the
				// latest setData.
				Navigator.openIntimate(activity, userId, detailBean.getCamgirlInfo().getNickname());
				
			}
		});
    	
    	photoItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				Navigator.openCamgrilPhoto(activity, userId,false);
				
				// The photo click is reported only when the viewer is not a camgirl. Navigation
				// happens either way.
				if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))){
					ReportSender.report(activity,AppConstants.DEFAULT_VALUE,StatisticsCodes.CAMGIRL_PHOTO_CLICK, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE,userId);
				}
				
			}
		});
    	
    	userLabelItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				Navigator.openUserImpression(activity, userId);
				
			}
		});
    	
    }
    
    
    /**
     * request attention
     * @param view
     */
    private void toggleAttention(View view){
    	// A second tap while a request is pending only shows a wait toast, so two opposite
    	// requests cannot overlap.
    	if (requesting){
    		ToastUtils.showToastMessage(activity, activity.getString(R.string.commiting_wait_tips));
    		return;
    	}
    	
    	if (detailBean == null || detailBean.getCamgirlInfo() == null)
    		return;
    	
    	requesting = true;
    	
    	// 1 means follow and 0 means unfollow. The choice is the opposite of the current state and
    	// is kept in a field for the callback.
    	attentAction = detailBean.getCamgirlInfo().isAttention() ? 0 : 1;
    	
    	attentButton.startLoading();
    	
    	// On success the callback receives the new fan count as an Integer, which replaces the
    	// cached count.
    	UserInfoApi.getFansCount(activity, userId, attentAction, new Callback() {
			
			@Override
			public void onSuccess(Object object) {
				
				requesting = false;
				
				int fansNumber = (Integer) object;

				detailBean.getCamgirlInfo().setFansNumber(fansNumber);
				
				fansCountTv.setText(detailBean.getCamgirlInfo().getFansNumber()+DensityUtil.getString(R.string.camgirl_fans));
				
				// The local follow state changes only after the server confirms it.
				if (attentAction == 1){
					detailBean.getCamgirlInfo().setAttention(true);
					ToastUtils.showToastMessage(activity, activity.getString(R.string.attention_success));
					
				} else {
					
					ToastUtils.showToastMessage(activity, activity.getString(R.string.attention_cancel_show));
					
					detailBean.getCamgirlInfo().setAttention(false);
				}
				updateAttentionButton(detailBean.getCamgirlInfo().isAttention());
			}

			@Override
			public void onFailure(Object object) {
				requesting = false;
				
				// On failure the flag is put back to its state before the request: false for a
				// failed follow, true for a failed unfollow.
				if (attentAction == 1){
					detailBean.getCamgirlInfo().setAttention(false);
					
					ToastUtils.showToastMessage(activity, activity.getString(R.string.attention_fail));
				}else{
					detailBean.getCamgirlInfo().setAttention(true);
					
					ToastUtils.showToastMessage(activity, activity.getString(R.string.attention_cancel_fail));
				}
				updateAttentionButton(detailBean.getCamgirlInfo().isAttention());
				
			}
		});            

    }
    
    /**
     * init view
     */
     private void initViews(){
		 // Inflated with the application context and no parent, so the caller decides where
		 // headView is attached.
		 LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
         headView = inflater.inflate(R.layout.camgirl_detail_head_view, null);
         photoHeadView = (CamgirlPhotoHeadView) headView.findViewById(R.id.camgirlphotohead_view);
         emptyTv = (TextView) headView.findViewById(R.id.camgirl_detail_emtpy_tv);
         backImg = (ImageView) headView.findViewById(R.id.camgirl_back_img);
         menuImg = (ImageView) headView.findViewById(R.id.camgirl_menu_img);
         coinVideoImg = (ImageView) headView.findViewById(R.id.camgirl_coin_tv_video_img);
         coinTv = (TextView) headView.findViewById(R.id.camgirl_coin_tv);
         coinVideoLinear = headView.findViewById(R.id.camgirl_coin_video_linear);
         coinVideoLine = headView.findViewById(R.id.camgirl_coin_video_line);
         coinShowTv = (TextView) headView.findViewById(R.id.camgirl_coin_show_tv);
         coinTimeTv = (TextView) headView.findViewById(R.id.camgirl_coin_time_tv);
         nameTv = (TextView) headView.findViewById(R.id.camgirl_head_name_tv);
         starView = (StarView) headView.findViewById(R.id.camgirl_detail_head_startview); 
         introduceTv = (TextView) headView.findViewById(R.id.camgirl_head_introduce_tv);
         singleTv = (TextView) headView.findViewById(R.id.camgirl_head_single_tv);
         onlineStatusView = (OnlineStatusView) headView.findViewById(R.id.video_item_onlineStatusV);
         attentButton = (AttentProgressButton) headView.findViewById(R.id.camgirl_detail_header_atten_btn);
         fansCountTv = (TextView) headView.findViewById(R.id.head_photo_fans_tv);
         intimateItem = headView.findViewById(R.id.camgirl_head_intimate_item);
         intimateGallery = (CamgirlyGallary) headView.findViewById(R.id.intimate_gallary);
         photoItem = headView.findViewById(R.id.camgirl_head_photo_item);
         photoNumberTv = (TextView) headView.findViewById(R.id.camgirl_head_photo_number_tv); 
         photoGallery = (CamgirlyGallary) headView.findViewById(R.id.photo_gallary);
         loginTv = (TextView) headView.findViewById(R.id.camgirl_head_login_tv);
         answerRateTv = (TextView) headView.findViewById(R.id.camgirl_head_answerrate_tv);
         ownLabelGallery = (CamgirlyGallary) headView.findViewById(R.id.camgirl_ownlabel_view);
         userLabelItem = headView.findViewById(R.id.camgirl_head_userlabel_item);
         userLabelGallery = (CamgirlyGallary) headView.findViewById(R.id.camgirl_userlabel_view);
         heightTv = (TextView) headView.findViewById(R.id.camgirl_head_height_tv);
         weightTv = (TextView) headView.findViewById(R.id.camgirl_head_weight_tv);
         constellationTv = (TextView) headView.findViewById(R.id.camgirl_head_constellation_tv);
         cityTv = (TextView) headView.findViewById(R.id.camgirl_head_city_tv);
         hobbyTv = (TextView) headView.findViewById(R.id.camgirl_head_hobby_tv);
         evaluateTitleTv = (TextView) headView.findViewById(R.id.evaluate_head_title_tv);
         evaluateTitleTv.setText(R.string.camgirl_userevaluate_tv);
         likeTv = (TextView) headView.findViewById(R.id.evaluate_head_like_tv);
         noLikeTv = (TextView) headView.findViewById(R.id.evaluate_head_no_like_tv);
         photoIndicator = (DotLayout) headView.findViewById(R.id.camgirlphoto_indicator);
         fansEmptyTv = (TextView) headView.findViewById(R.id.head_photo_fans_empty_tv);
         
         photoHeadView.setIndicator(photoIndicator);
         
         // The spacer takes the status bar's height only when that height is known and the app is
         // in the foreground. Otherwise it keeps its layout default.
         if (BaseActivity.statusBarHeight != 0 && BaseActivity.isForeground){
         	emptyTv.setVisibility(View.VISIBLE);
         	
         	LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, BaseActivity.statusBarHeight);
         	emptyTv.setLayoutParams(layoutParams);
         	
         }

         // The photo header height is ImageUtils.headPhotoHeight, the same height the pager
         // adapter uses when it requests resized photo URLs.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ImageUtils.headPhotoHeight);
         photoHeadView.setLayoutParams(params);
         
 		// Camgirl viewers never get a follow button. fillData applies the same rule again.
 		if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))){
 			attentButton.setVisibility(View.GONE);
 		}
     }
     
     
    /**
     * fill data
     */
    private void fillData() {
    	// Nothing is filled without camgirl info, and the views keep their layout defaults.
    	if (detailBean == null || detailBean.getCamgirlInfo() == null)
    		return;
    	
    	// The price row appears only when the price is positive and the price switch is on.
    	if (detailBean.getCamgirlInfo().getPrice() > 0 && HomeHelper.isCamgirlPriceOn()){
			coinTv.setText(detailBean.getCamgirlInfo().getPrice()+" ");		
			
			coinTv.setVisibility(View.VISIBLE);
			coinShowTv.setVisibility(View.VISIBLE);
			coinTimeTv.setVisibility(View.VISIBLE);
			coinVideoImg.setVisibility(View.VISIBLE);
			
			coinVideoLinear.setVisibility(View.VISIBLE);
			coinVideoLine.setVisibility(View.VISIBLE);
			
		}else{
			// The texts and icon become INVISIBLE, but the container and divider become GONE, so
			// the row takes no space.
			coinShowTv.setVisibility(View.INVISIBLE);
			coinVideoImg.setVisibility(View.INVISIBLE);
			coinTv.setVisibility(View.INVISIBLE);
			coinTimeTv.setVisibility(View.INVISIBLE);
			coinVideoLinear.setVisibility(View.GONE);
			coinVideoLine.setVisibility(View.GONE);
		}
    	
        nameTv.setText("" + detailBean.getCamgirlInfo().getNickname());
        starView.setStarNumber((int) detailBean.getCamgirlInfo().getStarNum());
        
        // No-disturb status 1 overrides the reported online status with 3.
        int onlineStatus = detailBean.getCamgirlInfo().getNodisturbStatus() == 1 ? 3 : detailBean.getCamgirlInfo().getOnlineStatus();
        onlineStatusView.setStatus(onlineStatus);
        
        String introduce = detailBean.getCamgirlInfo().getIntroduction();
        introduceTv.setText(introduce);
        String singleText = detailBean.getCamgirlInfo().getSignature();
        singleTv.setText(singleText);
        String relativeTime = DeviceUtils.formatRelativeTime(detailBean.getCamgirlInfo().getLastLoginTime(), ServerTimeManager.getInstance(activity).getServerTimeMillis());
        // An empty relative time is shown as the currently-online text.
        String loginText = TextUtils.isEmpty(relativeTime) ? DensityUtil.getString(R.string.currently_online) : "" + relativeTime;
        loginTv.setText(loginText);
        answerRateTv.setText("" + detailBean.getCamgirlInfo().getAnswerRate()); 
        fansCountTv.setText(detailBean.getCamgirlInfo().getFansNumber() + "粉丝");
        photoNumberTv.setText("" + detailBean.getPhotoCount());
        updateAttentionButton(detailBean.getCamgirlInfo().isAttention());
        
        // additional info
        heightTv.setText(detailBean.getCamgirlInfo().getHeight() + " ");
        weightTv.setText(detailBean.getCamgirlInfo().getWeight() + " ");
        constellationTv.setText(""+detailBean.getCamgirlInfo().getConstellation());
        cityTv.setText(""+detailBean.getCamgirlInfo().getCity());
        hobbyTv.setText(""+detailBean.getCamgirlInfo().getHobby());
        
        photoHeadView.setPhotos(UserInfoParser.parseCamgirlPhotos(detailBean.getCamgirlInfo().getCovers()),userId);
        
        
        // The follow button and fans placeholder appear only to non-camgirl viewers, and only when
        // openCloseStatus is 1.
        if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity)) && detailBean != null && detailBean.getCamgirlInfo() != null){
            if (detailBean.getCamgirlInfo().getOpenCloseStatus()==1) {
            	attentButton.setVisibility(View.VISIBLE);
            	fansEmptyTv.setVisibility(View.VISIBLE);
			} else {
				fansEmptyTv.setVisibility(View.GONE);
				attentButton.setVisibility(View.GONE);
			}
		}else{
			fansEmptyTv.setVisibility(View.GONE);
			attentButton.setVisibility(View.GONE);
		}
        
        // fill gallary
        intimateGallery.setUsers(detailBean.getDearUsers());
        photoGallery.setPhotos(detailBean.getPhotos());
        ownLabelGallery.setLabels(detailBean.getSelfFigures());
        userLabelGallery.setLabels(detailBean.getImpressions());
        
        likeTv.setText(""+detailBean.getLoveNumber());
        noLikeTv.setText(""+detailBean.getNoLoveNumber());
        
        
        // For camgirl viewers the menu becomes INVISIBLE rather than GONE, so the header layout
        // does not shift.
        if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(activity))){
        	menuImg.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * update attent button according to status
     * @param enable
     */
    private void updateAttentionButton(boolean enable){
    	// true means already following: grey label on the followed background. false shows the add
    	// icon with a white label.
    	if (enable){
    		attentButton.setInitialLabel(R.string.user_attention_already_txt);
        	attentButton.setBackgroundResource(R.drawable.atten_already_normal_bg);
			attentButton.setLabelColor(activity.getResources().getColor(R.color.color_999999));
        	attentButton.clearLabelIcon();
        	attentButton.switchState(true);
    	} else{
    		attentButton.setInitialLabel(R.string.user_attention_txt);
    		attentButton.setLabelIcon(R.drawable.attention_add_icon,1);
			attentButton.setLabelColor(activity.getResources().getColor(R.color.white));
    		attentButton.setBackgroundResource(R.drawable.atten_normal_bg);
        	attentButton.switchState(false);
    	}
    }
    
    /**
     * get top on screen
     * @return
     */
    public int getTopOnScreen(){
    	// Uses the back button's position as the vertical position of the header.
    	int[] loc = new int[2];
    	backImg.getLocationOnScreen(loc);
    	
    	// Only the first reading taken while headTop is 0 is cached. A reading of 0 leaves it to
    	// be read again on the next call.
    	if (headTop == 0)
    		headTop = loc[1];
    	
    	return loc[1];
    }
    
    /**
     * get head top position
     * @return
     */
    public int getHeadTop(){
    	// Stays 0 until getTopOnScreen has been called at least once.
    	return headTop;
    }
    
    /**
     * get head view
     * @return
     */
    public View getHeadView(){
    	return headView;
    }
    
    /**
     * get back view
     * @return
     */
    public View getBackView(){
    	// Returns null only when called before initViews has run.
    	if (backImg != null){
    		return backImg;
    	}
    	return null;
    }
    
    /**
     * set data once exist
     * @param detailBean 用户详情信息
     */
    public void setData(CamgirlDetailBean detailBean){
    	// The bean is filled first and listeners are bound afterwards. Each call replaces every
    	// click listener.
    	this.detailBean = detailBean;
    	
    	fillData();
    	bindListeners();
    }
}
