package com.oblalio.holachat.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.List;

/**
 * 排行榜 头部的 holder
 */
public class RankingHeadHolder {
	/**
	 * Shows the top three of a ranking. The type decides what each slot shows: 1 uses covers and
	 * charm values, 4 uses dear values, and any other type shows only name, age and head image.
	 */
	private Activity activity;
	private int type;

	/**
	 * Each array holds the three podium slots, index 0 for first place through 2 for third.
	 * setData indexes them by list position, so all must stay length 3.
	 */
	private View[] headBgViews = new View[3];
	private RelativeLayout[] headItemLayouts = new RelativeLayout[3];
	private ImageView[] headImages = new ImageView[3];
	private TextView[] headNames = new TextView[3];
	private TextView[] headWealthViews = new TextView[3];
	private int[] headSizes = new int[3];

	private int margin = 0;


	public RankingHeadHolder(Activity activity, int type, View view) {
		this.activity = activity;
		this.type = type;
		
		this.margin = DensityUtil.dpToPx(5f);
		// First place gets a 72dp avatar and the other two 52dp. These sizes are only used to
		// request resized head URLs when type is not 1.
		headSizes[0] = DensityUtil.dpToPx(72f);
		headSizes[1] = DensityUtil.dpToPx(52f);
		headSizes[2] = DensityUtil.dpToPx(52f);

		findViews(view);
	}

	public View findViews(View view) {

		headBgViews[0] = view.findViewById(R.id.ranking_head_bg_first_linear);
		headBgViews[1] = view.findViewById(R.id.ranking_head_bg_seconde_linear);
		headBgViews[2] = view.findViewById(R.id.ranking_head_bg_thirs_linear);

		headItemLayouts[0] = (RelativeLayout) view.findViewById(R.id.ranking_head_bg_first_item_relat);
		headItemLayouts[1] = (RelativeLayout) view.findViewById(R.id.ranking_head_bg_seconde_item_relat);
		headItemLayouts[2] = (RelativeLayout) view.findViewById(R.id.ranking_head_bg_thirs_item_relat);

		headImages[0] = (ImageView) view.findViewById(R.id.ranking_head_first_img);
		headImages[1] = (ImageView) view.findViewById(R.id.ranking_head_seconde_img);
		headImages[2] = (ImageView) view.findViewById(R.id.ranking_head_thirs_img);

		headNames[0] = (TextView) view.findViewById(R.id.ranking_head_first_tv);
		headNames[1] = (TextView) view.findViewById(R.id.ranking_head_seconde_tv);
		headNames[2] = (TextView) view.findViewById(R.id.ranking_head_thirs_tv);

		headWealthViews[0] = (TextView) view.findViewById(R.id.ranking_wealth_first_tv);
		headWealthViews[1] = (TextView) view.findViewById(R.id.ranking_wealth_seconde_tv);
		headWealthViews[2] = (TextView) view.findViewById(R.id.ranking_wealth_thirs_tv);

		ImageView charmHeadImage = (ImageView) view.findViewById(R.id.ranking_charm_head_img);

		return view;
	}

	/**
	 * Fills the podium from the first three entries of data. A list of two entries hides the third
	 * slot, and an empty list hides all three.
	 */
	public void setData(List<CamgirlInfo> data) {

		// Clamps to at most three entries: a list of 10 gives 3, a list of 2 gives 2.
		int shownCount = 3;
		if(data.size() > shownCount) {
			shownCount = 3;
		}else {
			shownCount = data.size();
		}
		for (int i = 0; i < shownCount; i++) {
			final CamgirlInfo camgirlBean = data.get(i);
			headBgViews[i].setVisibility(View.VISIBLE);

			if (type == 1) { 

				headWealthViews[i].setVisibility(View.INVISIBLE);

				headWealthViews[i].setText((int) camgirlBean.getCharamValue() + "");
				ChatUtils.setTextDrawableWithPadding(activity, headWealthViews[i], R.drawable.ranking_charm_icon, 1, margin);
			}else if (type == 4) { 
				headWealthViews[i].setText(camgirlBean.getDearValue() + "");
				ChatUtils.setTextDrawableWithPadding(activity, headWealthViews[i], R.drawable.dynamic_dear_icon, 1, margin);
			}

			String age = "",nickname = "";
			nickname = camgirlBean.getNickname();

			age = AgeCalculator.calculateAge(camgirlBean.getBirthday());
			headNames[i].setText(nickname + ", " + age);

			/** 位置:0代表第一个  1代表第二个 2代表第三个 */
			int postion = (i) % 3;

			// Type 1 shows the cover at the shared cover size; other types show the small head
			// image, sized per slot.
			String headUrl = "";
			if(type == 1) {
				if (!TextUtils.isEmpty(camgirlBean.getFirstCover())) {
					headUrl = ImageUtils.buildResizedUrlWithMode(camgirlBean.getFirstCover(), ImageUtils.coverWidth, ImageUtils.coverHeight, 0);
					// The view tag remembers the last requested URL, so rebinding the same entry
					// does not reload the image.
					if (!headUrl.equals(headImages[postion].getTag())) {
						ImageLoaderHelper.displayHeadIcon(headImages[postion], headUrl, true, null);
						headImages[postion].setTag(headUrl);
					}
				}else {
					// Without a cover the slot shows a plain color, and the empty tag makes the
					// next real URL count as new.
					headImages[postion].setImageResource(R.color.color_eaeaea);
					headImages[postion].setTag("");
				}

			}else {
				if (!TextUtils.isEmpty(camgirlBean.getHeadSmallUrl())) {
					headUrl = ImageUtils.buildResizedUrlWithMode(camgirlBean.getHeadSmallUrl(), headSizes[postion], headSizes[postion], 0);

					if (!headUrl.equals(headImages[postion].getTag())) {
						headImages[postion].setTag(camgirlBean.getHeadSmallUrl());
						ImageLoaderHelper.displayHeadIcon(headImages[postion], headUrl, true, null);
					}	
				}else {
					headImages[postion].setImageResource(R.color.color_eaeaea);
					headImages[postion].setTag("");
				}
			}
			// The rank passed on is 1-based, so the first slot reports 1.
			headItemLayouts[i].setOnClickListener(new HeadClickListener(camgirlBean, i + 1));
		}
		// Hides unused slots from the end: with one entry, l runs 3 then 2, hiding indices 2 and
		// 1.
		if(shownCount<3){
			for (int l = 3; l > shownCount; l--) {
				headBgViews[l-1].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Opens the user's detail page for types 1 and 4. Only type 1 also sends a charm ranking
	 * report carrying the 1-based rank and the user id.
	 */
	class HeadClickListener implements View.OnClickListener { 

		public HeadClickListener( CamgirlInfo info, int position) {
			this.info = info;
			this.position = position;
		}

		CamgirlInfo info;
		private int position;
		@Override
		public void onClick(View v) {

			if(type == 1 || type == 4) { 
				Navigator.openUserDetail(activity, info.getUserId());

				if(type == 1) {
					ReportSender.report(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CHARM_RANKING_V_ACTION, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, position+"", info.getUserId());

				}
			}
		}
	}

}
