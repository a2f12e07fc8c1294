package com.oblalio.holachat.blacklist.holder;

import android.text.TextUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.blacklist.model.BlacklistItem;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;

import de.greenrobot.event.EventBus;

/**
 * One holder per row view. The adapter stores it in the view's tag and rebinds it on reuse.
 */
public class BlacklistItemHolder {

	private ImageView avatarIv;
	private TextView nameTv;
	private TextView reasonTv;
	private Button relieveBtn;

	private BlacklistItem item;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private int avatarWidth = 0;
	private int avatarHeight = 0;

	public BlacklistItemHolder(Context context, View convertView) {
		// 50dp converted to pixels. This sets the size of the avatar URL that is requested.
		this.avatarWidth = DensityUtil.dpToPx(50.0F);
		this.avatarHeight = DensityUtil.dpToPx(50.0F);

		findViews(convertView);
		bindListeners();
		initOptions();
	}

	/**
	 * 绑定点击事件
	 */
	private void bindListeners() {

		// Posts code 4 with the user of the item most recently bound. BlacklistActivity.onEvent
		// turns it into a confirmation dialog.
		relieveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知activity解除黑名单
				EventBus.getDefault().post(new ValueHolder(4, item.getUser()));
			}
		});
	}

	private void findViews(View v) {
		avatarIv = (ImageView) v.findViewById(R.id.blacklist_item_imageV);
		nameTv = (TextView) v.findViewById(R.id.blacklist_item_name_textV);
		reasonTv = (TextView) v.findViewById(R.id.blacklist_item_reason_textV);
		relieveBtn = (Button) v.findViewById(R.id.blacklist_item_relieve_btn);
	}

	private void initOptions() {
		imageLoader = ImageLoader.getInstance();
		// Built once per holder and shared by every image this row displays.
		if (displayOptions == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(R.drawable.head_defualt_icon);
			builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
			builder.showImageOnFail(R.drawable.head_defualt_icon);
			builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
			displayOptions = builder.build();
		}
	}

	/**
	 * 绑定数据
	 */
	public void bind(BlacklistItem item) {
		// Items without a user are skipped. The row's views stay as they were.
		if (item == null || item.getUser() == null) {
			return;
		}
		this.item = item;
		UserInfoBean user = item.getUser();
		nameTv.setText(user.getNickname());
		reasonTv.setText(item.getContent());

		if (!TextUtils.isEmpty(user.getHeadSmallUrl())) {
			String imageUrl = ImageUtils.buildResizedUrl(user.getHeadSmallUrl(), avatarWidth, avatarHeight);
			// The tag holds the last URL requested for this view, so rebinding a row to the same
			// avatar does not reload it.
			if (!imageUrl.equals(avatarIv.getTag())) {
				imageLoader.displayImage(imageUrl, avatarIv, displayOptions);
				avatarIv.setTag(imageUrl);
			}
		} else {
			imageLoader.displayImage(null, avatarIv, displayOptions);
			avatarIv.setTag(null);
		}

	}

}
