package com.oblalio.holachat.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.userinfo.camgirl2.PhotoPagerAdapter;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播相册
 *
 */

public class MsgPhotoView extends FrameLayout{
	private CustomViewPager pager;
	private PhotoPagerAdapter adapter;
	private TextView photoNumText;
	private int totalCount = 0;
	private int screenWidth = 0;
	private int height = 0;
	private String userId;

	public MsgPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Inflates the layout into this view and sizes the pager. It runs once from the constructor,
	 * so setPhotos always sees the computed height.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.camgirl_photo_head_view, this, true);
		pager = (CustomViewPager) findViewById(R.id.camgirlphoto_pager);
		setupPager();
	}

	private void setupPager() {
		screenWidth = ImageUtils.screenWidth;
		// Height keeps a 360:375 ratio to the screen width, multiplying first to keep precision.
		// For example, width 1080 gives 1080 * 360 / 375 = 1036 px. A zero screen width gives a
		// zero-height pager.
		height = screenWidth * (360) / 375;
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		params.height = height; pager.setLayoutParams(params);
		pager.setCurrentItem(4000);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int mLastState = ViewPager.SCROLL_STATE_IDLE;
			private boolean click = false;

			@Override
			public void onPageScrollStateChanged(int nowState) {
				if (mLastState == ViewPager.SCROLL_STATE_DRAGGING
						&& nowState == ViewPager.SCROLL_STATE_SETTLING) {
					click = true;
				} else if (mLastState == ViewPager.SCROLL_STATE_SETTLING
						&& nowState == ViewPager.SCROLL_STATE_IDLE) {
					click = false;
				}
				mLastState = nowState;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (click) {
					click = false;
				}
				// setPhotos must have run first, because adapter is dereferenced here. With zero
				// or one photo, the counter keeps the text setPhotos wrote.
				if (adapter.getPhotoList() != null && adapter.getPhotoList().size() > 1) {
					if (photoNumText != null) {
						photoNumText.setText(pageNumber(position, adapter.getPhotoList().size()) + "/"
								+ totalCount);
					}
				}
				// 当前用户不是主播时上报统计
				if(!TextUtils.isEmpty(userId)
						&& !UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(getContext()))) {
					ReportSender.report(getContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.PHOTO_PAGE_SELECTED,
							AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,
							AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, userId);
				}
			}
		});
	}

	/**
	 * Maps a pager position to a 1-based page label by wrapping on count. For example, position 7
	 * with 3 photos gives 7 % 3 + 1 = 2. count must be non-zero, since modulo by zero throws.
	 */
	private int pageNumber(int index, int count) {
		return index % count + 1;
	}

	/**
	 * Each call builds a new adapter that replaces the old one, and a null list is treated as
	 * empty. The userId stored here decides whether page selections are reported.
	 */
	public void setPhotos(List<UserPicBean> photoList, UserMsgBean talkBean,
						  String userId, PhotoPagerAdapter.OnPhotoDoubleClickListener l) {
		if (photoList == null) {
			photoList = new ArrayList<>();
		}
		this.userId = userId;
		adapter = null;
		adapter = new PhotoPagerAdapter(getContext(), talkBean, photoList, height);
		adapter.setOnPhotoDoubleClickListener(l);
		pager.setAdapter(adapter);

		// totalCount is the denominator of the counter text.
		totalCount = photoList.size();
		if (photoNumText != null) {
			int count = adapter.getPhotoList().size();
			photoNumText.setText((count > 0 ? pageNumber(0, count) : 0) + "/" + totalCount);
		}
	}

	/**
	 * The counter only updates once this is set. Set it before setPhotos so the initial "1/n" is
	 * written.
	 */
	public void setPhotoheadnumTv(TextView d) {
		photoNumText = d;
	}

}
