package com.oblalio.holachat.search.holder;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;

import app.api.Navigator;

/**
 * Holds the views of one search row. There is one instance per inflated row, re-bound as the row
 * is reused.
 */
public class SearchItemHolder {

	private Activity activity = null;
	private View itemView;
	private CamgirlInfo item;

	private ImageView avatarView;

	private TextView nameText;
	private TextView signatureText;

	private int avatarSize = 0;

	public SearchItemHolder(Activity activity, View itemView) {
		this.activity = activity;
		// The same pixel value is passed as both width and height when the avatar URL is built.
		avatarSize = DensityUtil.dpToPx(38f);

		findViews(itemView);
	}

	private void bindClick(int position) {
		itemView.setOnClickListener(new ItemClickListener(position));
	}

	public View findViews(View itemView) {

		// The click target is the inner layout, not the inflated root passed in.
		this.itemView = itemView.findViewById(R.id.search_item_linear);
		avatarView = (ImageView) itemView.findViewById(R.id.search_head_img);
		nameText = (TextView) itemView.findViewById(R.id.search_name_tv);
		signatureText = (TextView) itemView.findViewById(R.id.search_single_tv);

		return itemView;
	}

	public void bind(CamgirlInfo item, int position) {

		// Stored before the null check, because the click listener reads this field at click time.
		this.item = item;

		if (item == null) {
			return;
		}

		// Nickname and signature are rendered as HTML, not plain text.
		nameText.setText(Html.fromHtml(item.getNickname()));

		if (!TextUtils.isEmpty(item.getHeadSmallUrl())) {
			String imageUrl = ImageUtils.buildResizedUrlWithMode(item.getHeadSmallUrl(), avatarSize, avatarSize, 0);
			// The URL is kept as the view's tag, so a recycled row showing the same avatar skips
			// reloading it.
			if(!imageUrl.equals(avatarView.getTag())) {
				avatarView.setTag(imageUrl);
				ImageLoaderHelper.displayHeadIcon(avatarView, imageUrl, true, null);
			}
		} else {
			avatarView.setTag(null);
			ImageLoaderHelper.displayHeadIcon(avatarView, null, true, null);
		}

		// Hidden when empty so a recycled row does not keep an earlier signature.
		if (!TextUtils.isEmpty(item.getSignature())) {
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(Html.fromHtml(item.getSignature()));
		} else {
			signatureText.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind and opens whichever item was bound last.
		bindClick(position);
	}

	class ItemClickListener implements View.OnClickListener {

		ItemClickListener(int pos) {
		}

		@Override
		public void onClick(View v) {
			Navigator.openUserDetail(activity, item.getUserId());
		}
	}
}
