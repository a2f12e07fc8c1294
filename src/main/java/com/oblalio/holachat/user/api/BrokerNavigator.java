package com.oblalio.holachat.user.api;

import android.app.Activity;
import android.content.Intent;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.user.CamgirlBgVideoActivity;
import com.oblalio.holachat.user.MsgPublishActivity;
import com.oblalio.holachat.user.StoryManagerActivity;
import com.oblalio.holachat.user.UserEditeContentActivity;
import com.oblalio.holachat.user.brokercenter.AnchorMemberActivity;
import com.oblalio.holachat.user.brokercenter.BrokerCenterActivity;
import com.oblalio.holachat.user.brokercenter.BrokerDataActivity;
import com.oblalio.holachat.user.brokercenter.JoinPlatformActivity;
import com.oblalio.holachat.user.brokercenter.NewAnchorActivity;
import com.oblalio.holachat.user.myinfo.MoreManagerActivity;
import com.oblalio.holachat.user.myinfo.RouteSelectActivity;
import com.oblalio.holachat.user.myinfo.TrLanguagesActivity;
import com.oblalio.holachat.user.myinfo.TranlateMessageActivity;

/**
 * Static helpers that each start one screen from the given activity. The extra keys used here must
 * match what the target screen reads.
 */
public class BrokerNavigator {

	public static void openBrokerCenter(Activity activity, String name, String code, int count, boolean hasUpdate) {
		Intent intent = new Intent(activity, BrokerCenterActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		// The count travels under "number" and hasUpdate under "showPoint".
		intent.putExtra("number", count);
		intent.putExtra("showPoint", hasUpdate);
		activity.startActivity(intent);
	}
	
	public static void openJoinPlatform(Activity activity) {
		activity.startActivity(new Intent(activity, JoinPlatformActivity.class));
	}

	public static void openNewAnchor(Activity activity) {
		activity.startActivity(new Intent(activity, NewAnchorActivity.class));
	}

	public static void openAnchorMember(Activity activity, boolean hasUpdate) {
		activity.startActivity(new Intent(activity, AnchorMemberActivity.class));
	}

	public static void openBrokerData(Activity activity) {
		activity.startActivity(new Intent(activity, BrokerDataActivity.class));
	}

	public static void openPublish(Activity activity, int formeType) {
		Intent intent = new Intent(activity, MsgPublishActivity.class);
		intent.putExtra("formeType", formeType);
		activity.startActivity(intent);
	}

	public static void openRouteSelect(Activity activity){
		activity.startActivity(new Intent(activity, RouteSelectActivity.class));
	}

	public static void openTranslateMessage(Activity activity){
		activity.startActivity(new Intent(activity, TranlateMessageActivity.class));
	}

	public static void openTrLanguages(Activity activity){
		activity.startActivity(new Intent(activity, TrLanguagesActivity.class));
	}

	public static void openMoreManager(Activity activity){
		activity.startActivity(new Intent(activity, MoreManagerActivity.class));
	}
	
	public static void openStoryManager(Activity activity){
		activity.startActivity(new Intent(activity, StoryManagerActivity.class));
	}
	
	/**
	 * 打开内容编辑页，结果以 stringID 作为 requestCode 返回
	 */
	public static void openContentEdit(Activity activity, String title, String content, int maxNmber, int stringID){
		// The request code is stringID. It must be zero or more, as a negative code starts the
		// screen without returning a result. The character limit travels as "maxcharater".
		Intent intent = new Intent(activity, UserEditeContentActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("maxcharater", maxNmber);
		activity.startActivityForResult(intent, stringID);
	}
	
	public static void openCamgirlBgVideo(Activity activity, CamgirlInfo camgirlInfo){
		Intent intent = new Intent(activity, CamgirlBgVideoActivity.class);
		// putExtra accepts this only because CamgirlInfo is Parcelable or Serializable. The target
		// screen must read it under "camgirlinfo".
		intent.putExtra("camgirlinfo",camgirlInfo);
		activity.startActivity(intent);
		
	}
}
