package com.oblalio.holachat.setting.becamgirl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.user.format.AgeCalculator;

import app.api.ChatUtils;
import app.api.Navigator;

/**
 * 排名列表
 */
public class RankingItemHolder {

    private Activity activity;
    private View itemView;
    private TextView rankMark;
    private ImageView headImage;
    private TextView nameText;
    private TextView wealthText;
    private CamgirlInfo rankingBean;
    private int rankType;
    private int sizePx = 0;
    private int paddingPx = 0;

    /**
     * 35dp sizes the avatar URL for lists that are not type 1; 5dp is the gap before the value
     * icon.
     */
    public RankingItemHolder(Activity activity, int type, View view) {
        this.activity = activity;
        this.rankType = type;
        sizePx = DensityUtil.dpToPx(35.0f);
        paddingPx = DensityUtil.dpToPx(5.0f);
        bindViews(view);

    }

    private void bindClick(int position) {
        itemView.setOnClickListener(new ItemClickListener(position));
    }

    public View bindViews(View view) {
        this.itemView = view.findViewById(R.id.ranking_item_linear);
        this.rankMark = (TextView) view.findViewById(R.id.red_item_ranking_mark);
        this.headImage = (ImageView) view.findViewById(R.id.ranking_head_img);
        this.nameText = (TextView) view.findViewById(R.id.ranking_name_tv);
        this.wealthText = (TextView) view.findViewById(R.id.ranking_wealth_tv);
        return view;
    }

    /**
     * 数据绑定
     *
     * @param bean
     * @param position
     */
    public void bindItem(CamgirlInfo bean, int position) {

        // A null bean changes nothing, so a recycled row keeps its previous text, image and click
        // listener.
        this.rankingBean = bean;
        if (rankingBean != null) {
            // position is the index in the full list, so the mark is 1-based: position 3 shows
            // "4".
            rankMark.setText((position + 1) + "");

            // Type 1 shows points and type 4 shows the dear value; other types leave the old text
            // on a recycled row.
            if (rankType == 1) {
                wealthText.setText(rankingBean.getPoints() + "");
                ChatUtils.setTextDrawableWithPadding(activity, wealthText, R.drawable.ranking_charm_icon, 1, paddingPx);
            } else if (rankType == 4) {
                wealthText.setText(rankingBean.getDearValue() + "");
                ChatUtils.setTextDrawableWithPadding(activity, wealthText, R.drawable.dynamic_dear_icon, 1, paddingPx);
            }

            String age = AgeCalculator.calculateAge(bean.getBirthday());
            nameText.setText(bean.getNickname() + ", " + age);
            if (this.rankType == 1) {
                if (!TextUtils.isEmpty(bean.getFirstCover())) {
                    String photoUrlCompressed = ImageUtils.buildResizedUrlWithMode(bean.getFirstCover(), ImageUtils.coverWidth, ImageUtils.coverHeight, 0);
                    // The tag holds the last requested URL, so rebinding the same row skips
                    // reloading.
                    if (!photoUrlCompressed.equals(headImage.getTag())) {
                        ImageLoaderHelper.displayHeadIcon(headImage, photoUrlCompressed, true, null);
                        headImage.setTag(photoUrlCompressed);
                    }
                } else {
                    // With no cover, show a grey placeholder and clear the tag so the next real
                    // URL loads.
                    headImage.setImageResource(R.color.color_eaeaea);//设置头像默认图
                    headImage.setTag("");
                }
            } else {
                if (!TextUtils.isEmpty(bean.getHeadSmallUrl())) {
                    String photoUrlCompressed = ImageUtils.buildResizedUrlWithMode(bean.getHeadSmallUrl(), sizePx, sizePx, 0);
                    if (!photoUrlCompressed.equals(headImage.getTag())) {
                        headImage.setTag(photoUrlCompressed);
                        ImageLoaderHelper.displayHeadIcon(headImage, photoUrlCompressed, true, null);
                    }
                }
            }
            // Rebinds the listener so clicks use this position. The user id is read from
            // rankingBean when clicked.
            bindClick(position);
        }
    }

    class ItemClickListener implements View.OnClickListener {
        private int rank;

        ItemClickListener(int position) {
            this.rank = position;
        }

        @Override
        public void onClick(View v) {
            if (rankType == 1 || rankType == 4) {
                Navigator.openUserDetail(activity, rankingBean.getUserId());
                if(rankType == 1){
                    // Reported rank is position + 1, matching the shown mark.
                    ReportSender.report(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CHARM_RANKING_V_ACTION,
                            AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, (rank + 1) + "", rankingBean.getUserId());
                }
            }
        }
    }


}
