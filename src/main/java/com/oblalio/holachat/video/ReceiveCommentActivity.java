package com.oblalio.holachat.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.video.bean.ReceiveCommentPageBean;
import com.oblalio.holachat.video.call.VideoCallApi;
import com.oblalio.holachat.view.LoadingDialog;
import app.api.ChatUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受到的评价消息
 */
public class ReceiveCommentActivity extends BaseActivity
{
	/**
	 * Shows the saved comment settings once the server accepts them, so a failed request leaves
	 * the page open.
	 */
	private Button submitButton;
	private LoadingDialog loadingDialog;

	private TextView talkTimeText, gemsCountText, intimacyText;

	private TextView nopeText, likeText, receiveGemsText;

	private ImageView nopeImage, likeImage;

	private DisplayImageOptions imageOptions = null;

	private ImageView avatarImage;

	private TextView nicknameText;

	private View blankView1, blankView2;

	private ReceiveCommentPageBean pageBean;

	/**
	 * Starts as "like", so submitting without tapping either option sends a like.
	 */
	private boolean likeSelected = true;

	/**
	 * Blocks a second request while one is in flight; both callbacks clear it.
	 */
	private boolean submitting = false;

	private int avatarSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.receive_comment_activity);

		// A 70dp square in pixels; it sets the size of the requested avatar image.
		avatarSize = DensityUtil.dpToPx(70.0F);

		getApplicationContext();

		findViews();

		bindListeners();

		// finish() does not end onCreate, so on bad data execution comes back here with pageBean
		// still null.
		getIntentData();

		// 数据无效时页面已关闭
		if (pageBean == null)
		{
			return;
		}

		initViews();
	}

	private void showLoading()
	{
		loadingDialog = new LoadingDialog(this, true);

		loadingDialog.show(getResources().getString(R.string.commit_loading));
	}

	private void dismissLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismissDialog();
		}
	}

	/**
	 * Back is ignored; the page closes only after a successful submit or a tap on a blank area.
	 */
	@Override
	public void onBackPressed()
	{

	}

	/**
	 * 绑定控件
	 */
	private void findViews()
	{
		blankView1 = findViewById(R.id.receive_comment_activity_blank1);
		blankView2 = findViewById(R.id.receive_comment_activity_blank2);
		avatarImage = (ImageView) findViewById(R.id.receive_comment_activity_avatar_imageV);
		nicknameText = (TextView) findViewById(R.id.receive_comment_activity_nickname_textV);
		talkTimeText = (TextView) findViewById(R.id.receive_commtent_talk_time_tv);
		gemsCountText = (TextView) findViewById(R.id.receive_commtent_gems_tv);
		intimacyText = (TextView) findViewById(R.id.receive_commtent_intimacy_tv);
		nopeImage = (ImageView) findViewById(R.id.receive_commtent_nope_img);
		likeImage = (ImageView) findViewById(R.id.receive_commtent_like_img);
		nopeText = (TextView) findViewById(R.id.receive_commtent_nope_tv);
		likeText = (TextView) findViewById(R.id.receive_commtent_like_tv);
		submitButton = (Button) findViewById(R.id.receive_comment_activity_submit_btn);
		receiveGemsText = (TextView) findViewById(R.id.receive_gems_tv);
	}

	/**
	 * 获取intent传递过来的数据
	 */
	private void getIntentData()
	{
		// A missing or empty message closes the page without building pageBean.
		String notifyMessage = getIntent().getStringExtra("notifyMessage");

		getIntent().getIntExtra("type", 2);

		if (TextUtils.isEmpty(notifyMessage))
		{
			finish();

			return;
		}

		try
		{
			JSONObject json = new JSONObject(notifyMessage);
			pageBean = new ReceiveCommentPageBean(json);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * 初始化控件和数据
	 */
	private void initViews()
	{
		DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
		optionBuilder.showImageOnLoading(R.drawable.head_defualt_icon);
		optionBuilder.showImageForEmptyUri(R.drawable.head_defualt_icon);
		optionBuilder.showImageOnFail(R.drawable.head_defualt_icon);
		optionBuilder.displayer(new RoundedBitmapDisplayer(500));
		optionBuilder.cacheInMemory(true);
		optionBuilder.cacheOnDisk(true);
		optionBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
		optionBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		imageOptions = optionBuilder.build();

		nicknameText.setText(pageBean.getCallUserData().getName());
		String avatar = pageBean.getCallUserData().getAvatar();

		// Asks for a square avatarSize × avatarSize image.
		String urlWithResized = ImageUtils.buildResizedUrlWithMode(avatar, avatarSize, avatarSize, 0);
		ImageLoader.getInstance().displayImage(urlWithResized, avatarImage, imageOptions);
		// Camgirl accounts get an icon and the points label; other accounts keep the layout's own
		// text.
		if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(currentActivity)))
		{
			ChatUtils.setTextDrawableWithPadding(currentActivity, receiveGemsText, R.drawable.ranking_charm_icon, 1, DensityUtil.dpToPx(10.0F));
			receiveGemsText.setText(R.string.video_points);
		}


		String totalConsume = pageBean.getTotalConsume();

		// Under 60 seconds shows seconds only, e.g. 59 gives "59 <second>"; 125 gives min 2,
		// second 5, "2 <min> <and> 5 <second>".
		int seconds = (int) pageBean.getVideoTime();
		String time;

		if (seconds < 60)
		{
			time = seconds + " " + getResources().getString(R.string.callrecord_second);
		}
		else
		{
			int min = seconds / 60;
			int second = seconds - min * 60;

			if (second > 0)
			{
				time = min + " " + getResources().getString(R.string.user_camgirl_min) + " " + getResources().getString(R.string.login_and_seconde) + " " + second + " "
						+ getResources().getString(R.string.callrecord_second);
			}
			else
			{
				time = min + " " + getResources().getString(R.string.user_camgirl_min) + " " + getResources().getString(R.string.login_and_seconde);
			}
		}


		talkTimeText.setText(time);
		gemsCountText.setText(totalConsume);
		// Appending "" passes a String; an int would go to setText(int) and be read as a string
		// resource id.
		intimacyText.setText(pageBean.getDearValue() + "");

	}

	/**
	 * 绑定监听
	 */
	private void bindListeners()
	{
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submitComment();
			}
		});

		blankView1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		blankView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		avatarImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		findViewById(R.id.receive_commtent_nope_linear).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setLikeState(false);
			}
		});

		findViewById(R.id.receive_commtent_like_lienar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setLikeState(true);
			}
		});

	}

	/**
	 * 设置是否喜欢
	 *
	 * @param like
	 */
	private void setLikeState(boolean like)
	{
		// The stored choice and its look change together, so the submitted value always matches
		// what is shown.
		likeSelected = like;
		if (likeSelected)
		{
			nopeImage.setImageResource(R.drawable.receive_coment_nope_icon);
			likeImage.setImageResource(R.drawable.receive_coment_like_select_icon);
			nopeText.setTextColor(getResources().getColor(R.color.color_d2d2d2));
			likeText.setTextColor(getResources().getColor(R.color.color_ff5391));
			submitButton.setBackgroundResource(R.drawable.status_btn_bg);
		}
		else
		{
			nopeImage.setImageResource(R.drawable.receive_coment_nope_select_icon);
			likeImage.setImageResource(R.drawable.receive_coment_like_icon);
			nopeText.setTextColor(getResources().getColor(R.color.color_377df7));
			likeText.setTextColor(getResources().getColor(R.color.color_d2d2d2));
			submitButton.setBackgroundResource(R.drawable.status_nope_btn_bg);
		}
	}

	/**
	 * 提交评论
	 */
	private void submitComment()
	{
		// One request at a time. Success closes the page. Failure shows a timeout toast and allows
		// a retry with the current choice.
		if (!submitting)
		{
			submitting = true;
			showLoading();

			// Sends the call's uuid together with the like or nope choice.
			VideoCallApi.updateCallRecordType(WemeApplication.appContext, pageBean.getWyVideocallUuid(), likeSelected, new Callback()
			{
				@Override
				public void onSuccess(Object result)
				{
					dismissLoading();
					submitting = false;

					finish();
				}

				@Override
				public void onFailure(Object error)
				{
					dismissLoading();
					showToast(getResources().getString(R.string.comm_error_time_out));
					submitting = false;
				}
			});
		}
	}
}
