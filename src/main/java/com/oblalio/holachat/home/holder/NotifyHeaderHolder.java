/*
 * Builds the header shown above a notification list and keeps its small badge views in step with
 * counts stored in preferences. The constructor inflates the layout, looks up the rows, wires a
 * click action to each row and then sets the first badge state. The views, recents, notice and
 * comment rows each zero a stored counter when clicked and open their screen; notice and comment
 * also redraw the badges and send a broadcast. Callers add getView() to their list and call
 * refreshPointVisibility() or setEmptyVisible() when data changes.
 */
package com.oblalio.holachat.home.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.home.util.HomeHelper;

import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.PrefUtil;

public class NotifyHeaderHolder {

	/**
	 * emptyLayout is toggled by setEmptyVisible; noticePointView and commentPointView are the
	 * badges for the notice and comment rows.
	 */
	private View emptyLayout, headView, noticePointView, commentPointView,
			commentLine;
	private RelativeLayout followersLayout, followingLayout, viewsLayout,
			recentsLayout, noticeLayout, commentLayout;
	private TextView viewsPointText, recentsPointText;
	/**
	 * Used as the context for every navigation call and every preference read or write.
	 */
	private Activity activity;

	/**
	 * The view is inflated with attachToRoot false, so the parent only supplies layout params and
	 * the caller must add getView() itself.
	 */
	public NotifyHeaderHolder(Activity activity, ViewGroup parent) {
		headView = LayoutInflater.from(activity.getApplicationContext())
				.inflate(R.layout.notify_head_layout, parent, false);
		this.activity = activity;
		// Must run before the listener and visibility calls below, which use fields that are null
		// until it runs.
		findViews();
		setClickListeners();
		// The comment row and its divider are hidden from the start, although the row still gets a
		// click listener and a badge update.
		commentLayout.setVisibility(View.GONE);
		commentLine.setVisibility(View.GONE);
		refreshPointVisibility();
	}

	private void setClickListeners() {
		followersLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The followers row passes 1 and the following row passes 0 to the same navigator
				// call.
				Navigator.openMyLike(activity, 1);
			}
		});

		followingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.openMyLike(activity, 0);

			}
		});

		viewsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isVip = UserInfoBean.isUserVip();
				// Zeroes the same key that refreshPointVisibility reads, but the badge is not
				// hidden here; it only changes on the next refresh, and for non-VIP users it stays
				// visible.
				ChatUtils.saveUserIntPref(activity,
						"LOOK_ME_NOTIFY_NUMBER", 0);
				Navigator.openLookMyself(activity, isVip);
				HomeHelper.sendCoinNotifyBroadcast(WemeApplication.appContext);
			}
		});

		recentsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The badge is hidden at once, and the stored count is zeroed so a later refresh
				// keeps it hidden.
				recentsPointText.setVisibility(View.GONE);
				ChatUtils.saveUserIntPref(activity,
						"VIDEO_CHATS_NOTITFY_NUMBER_KEY", 0);
				Navigator.openCallRecord(activity);
			}
		});

		noticeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.openHolaInfoNotify(activity);
				// The key carries the user id as a suffix, so each account keeps its own marker;
				// the badges are then recomputed from HomeHelper's counts.
				PrefUtil.putString(activity, "NOTIFY_COIN_POINT_KEY"
						+ UserInfoBean.getHolaUserId(activity), "0");
				refreshPointVisibility();
				HomeHelper.sendCoinNotifyBroadcast(WemeApplication.appContext);
			}
		});
		
		commentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openMsgNotify(activity);
				// Same steps as the notice row, but under the comment key, followed by the comment
				// broadcast.
				PrefUtil.putString(activity, "NOTIFY_COMMENT_POINT_KEY"
						+ UserInfoBean.getHolaUserId(activity), "0");
				refreshPointVisibility();
				HomeHelper.sendCommentNotifyBroadcast(WemeApplication.appContext);
			}
		});
	}

	private void findViews() {
		followersLayout = (RelativeLayout) headView
				.findViewById(R.id.notify_head_followers_relat);
		TextView followersPointText = (TextView) headView
				.findViewById(R.id.notify_head_followers_point_tv);
		followingLayout = (RelativeLayout) headView
				.findViewById(R.id.notify_head_following_relat);
		TextView followingPointText = (TextView) headView
				.findViewById(R.id.notify_head_following_point_tv);
		viewsLayout = (RelativeLayout) headView
				.findViewById(R.id.notify_head_views_relat);
		viewsPointText = (TextView) headView
				.findViewById(R.id.notify_head_views_point_tv);
		recentsLayout = (RelativeLayout) headView
				.findViewById(R.id.notify_head_recents_relat);
		recentsPointText = (TextView) headView
				.findViewById(R.id.notify_head_recents_point_tv);
		noticeLayout = (RelativeLayout) headView
				.findViewById(R.id.notify_head_notice_relat);
		noticePointView = headView
				.findViewById(R.id.notify_head_notice_point_tv);
		commentPointView = headView
				.findViewById(R.id.notify_head_comment_point_tv);
		commentLine = headView.findViewById(R.id.notify_head_comment_line);
		commentLayout = (RelativeLayout) headView.findViewById(R.id.notify_head_comment_relat);
		emptyLayout = headView.findViewById(R.id.empty_layout);

	}

	public View getView() {
		return headView;
	}

	/**
	 * GONE removes the placeholder from layout entirely rather than leaving blank space.
	 */
	public void setEmptyVisible(boolean show) {
		if (show) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each badge is shown when its count is above zero. For the views badge, a VIP user with a
	 * stored count of 0 sees it hidden, while a non-VIP user with 0 still sees it.
	 */
	public void refreshPointVisibility() {
		if (HomeHelper.getCoinPointCount(activity) > 0) {
			noticePointView.setVisibility(View.VISIBLE);
		} else {
			noticePointView.setVisibility(View.GONE);
		}

		if (HomeHelper.getCommentPointCount(activity) > 0) {
			commentPointView.setVisibility(View.VISIBLE);
		} else {
			commentPointView.setVisibility(View.GONE);
		}
		
		// Non-VIP users always see the views point
		if (ChatUtils.getStoredCount(
				activity, "LOOK_ME_NOTIFY_NUMBER") > 0
				|| !UserInfoBean.isUserVip()) {
			viewsPointText.setVisibility(View.VISIBLE);
		} else {
			viewsPointText.setVisibility(View.GONE);
		}

		// This reads the same key that the recents row zeroes on click.
		if (ChatUtils.getStoredCount(
				activity, "VIDEO_CHATS_NOTITFY_NUMBER_KEY") > 0) {
			recentsPointText.setVisibility(View.VISIBLE);
		} else {
			recentsPointText.setVisibility(View.GONE);
		}
	}

}
