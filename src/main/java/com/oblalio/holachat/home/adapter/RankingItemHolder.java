package com.oblalio.holachat.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.user.format.AgeCalculator;

import app.api.ChatUtils;
import app.api.Navigator;

/**
 * 排行榜 列表 item
 *
 */
public class RankingItemHolder {

	private Activity activity;
	private int type;

	private View itemView;
	private TextView rankText;
	private ImageView headImage;
	private TextView nameText;
	private TextView wealthText; 
	/**
	 * Last bound entry. The click listener reads it at click time, so a recycled row opens
	 * whichever entry was bound to it most recently.
	 */
	private CamgirlInfo info;
	
	private int headSize = 0;
	private int marginSize = 0;
	
	public RankingItemHolder(Activity activity, int type, View view) {
		this.activity = activity;
		this.type = type;
		
		// 35dp avatar size, used for resized head URLs when type is not 1.
		this.headSize = DensityUtil.dpToPx(35f);
		this.marginSize = DensityUtil.dpToPx(5f);
		
		findViews(view);
	}

	private void bindClick(final int pos) {
		itemView.setOnClickListener(new ItemClickListener(pos));
	}
	
	/**
	 * Opens user detail for types 1 and 4. Type 1 also reports a charm ranking click with the same
	 * 1-based rank shown in rankText.
	 */
	class ItemClickListener implements View.OnClickListener {
		private int position;

		ItemClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			
			if (type == 1 || type == 4) { 
				Navigator.openUserDetail(activity, info.getUserId());
				
				if (type == 1) {
					ReportSender.report(activity, AppConstants.DEFAULT_VALUE,StatisticsCodes.CHARM_RANKING_V_ACTION,AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE,(position+1)+"",info.getUserId());
				}
			}
		}
	}

	public View findViews(View view) {

		itemView = view.findViewById(R.id.ranking_item_linear);
		rankText = (TextView) view.findViewById(R.id.red_item_ranking_mark);
		headImage = (ImageView) view.findViewById(R.id.ranking_head_img);
		nameText = (TextView) view.findViewById(R.id.ranking_name_tv);
		wealthText = (TextView) view.findViewById(R.id.ranking_wealth_tv);

		return view;
	}

	/**
	 * position is 0-based, and the rank shown is position + 1. A null entry is stored but leaves
	 * the views as they were.
	 */
	public void bind(CamgirlInfo camgirlBean, int position) { 
		this.info = camgirlBean;
		
		if (camgirlBean != null) {

			rankText.setText((position + 1) + "");
			if (type == 1) { 
				wealthText.setVisibility(View.GONE);

				wealthText.setText((int) camgirlBean.getCharamValue() + "");
				ChatUtils.setTextDrawableWithPadding(activity, wealthText, R.drawable.ranking_charm_icon, 1, marginSize);
			}else if (type == 4) { 
				wealthText.setText(camgirlBean.getDearValue() + "");
				ChatUtils.setTextDrawableWithPadding(activity, wealthText, R.drawable.dynamic_dear_icon, 1, marginSize);
			}
			
			String nickname = camgirlBean.getNickname();
			String age = "";
			age = AgeCalculator.calculateAge(camgirlBean.getBirthday());
			nameText.setText(nickname + ", " + age);
			

			String headUrl = "";
			if(type == 1) {
				if (!TextUtils.isEmpty(camgirlBean.getFirstCover())) {
					headUrl = ImageUtils.buildResizedUrlWithMode(camgirlBean.getFirstCover(), ImageUtils.coverWidth, ImageUtils.coverHeight, 0);
					// Comparing with the tag skips reloading when the row is rebound to the same
					// cover URL.
					if (!headUrl.equals(headImage.getTag())) {
						ImageLoaderHelper.displayHeadIcon(headImage, headUrl, true, null);
						headImage.setTag(headUrl);
					}
				}else {
					// With no cover, a plain color is shown and the tag is cleared, so the next
					// real URL is treated as new.
					headImage.setImageResource(R.color.color_eaeaea);
					headImage.setTag("");
				}

			}else {
				if (!TextUtils.isEmpty(camgirlBean.getHeadSmallUrl())) {
					headUrl = ImageUtils.buildResizedUrlWithMode(camgirlBean.getHeadSmallUrl(), headSize, headSize, 0);
					if (!headUrl.equals(headImage.getTag())) {
						headImage.setTag(headUrl);
						ImageLoaderHelper.displayHeadIcon(headImage, headUrl, true, null);
					}
				}else {
					headImage.setImageResource(R.color.color_eaeaea);
					headImage.setTag("");
				}
			}
			bindClick(position);
		}
	}

}
