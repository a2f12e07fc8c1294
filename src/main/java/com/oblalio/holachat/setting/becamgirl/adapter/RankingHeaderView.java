package com.oblalio.holachat.setting.becamgirl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.util.BroadcastSender;
import com.oblalio.holachat.setting.bean.DateInfoBean;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.user.format.DateUtils2;

import app.api.ChatUtils;
import app.api.Navigator;

import java.util.List;

/**
 * 头部信息
 */
public class RankingHeaderView {
    private Activity activity;
    /**
     * 排行类型
     */
    private int type;
    /**
     * 前三名头像的背景
     */
    private View[] headBgViews = new View[3];
    /**
     * 前三名item
     */
    private RelativeLayout[] itemLayouts = new RelativeLayout[3];
    /**
     * 前三名头像
     */
    private ImageView[] headImages = new ImageView[3];
    /**
     * 前三名姓名
     */
    private TextView[] nameTexts = new TextView[3];
    /**
     * 前三名财富值
     */
    private TextView[] wealthTexts = new TextView[3];
    /**
     * 时间布局
     */
    private LinearLayout timeLayout;
    /**
     * 榜单周期背景图
     */
    private ImageView charmHeadImage;
    /**
     * 榜单日期
     */
    private TextView timeText;
    /**
     * 倒计时-天
     */
    private TextView dayText;
    /**
     * 倒计时-小时
     */
    private TextView hoursText;
    /**
     * 倒计时-分
     */
    private TextView minText;
    /**
     * 倒计时-秒
     */
    private TextView secText;
    /**
     * 头像大小
     */
    private int[] headSizes = new int[3];
    /**
     * 间距
     */
    private int padding = 0;

    private DateInfoBean rankingInfo;

    /**
     * Stays "400" until bindData sets the real rank type.
     */
    private String rankType = "400";

    /**
     * Index 0 is first place at 72dp; second and third are 52dp. These sizes are only used to size
     * the avatar URL for lists that are not type 1.
     */
    public RankingHeaderView(Activity activity, int type, View rowView) {

        this.activity = activity;
        this.type = type;
        // 5dp gap between a value text and its icon.
        padding = DensityUtil.dpToPx(5.0f);
        headSizes[0] = DensityUtil.dpToPx(72.0f);
        headSizes[1] = DensityUtil.dpToPx(52.0f);
        headSizes[2] = DensityUtil.dpToPx(52.0f);
        bindViews(rowView);
    }

    /**
     * Every array here uses the same slot order: 0 is first place, 1 second, 2 third.
     */
    public View bindViews(View view) {

        headBgViews[0] = view.findViewById(R.id.ranking_head_bg_first_linear);
        headBgViews[1] = view.findViewById(R.id.ranking_head_bg_seconde_linear);
        headBgViews[2] = view.findViewById(R.id.ranking_head_bg_thirs_linear);

        itemLayouts[0] = (RelativeLayout) view.findViewById(R.id.ranking_head_bg_first_item_relat);
        itemLayouts[1] = (RelativeLayout) view.findViewById(R.id.ranking_head_bg_seconde_item_relat);
        itemLayouts[2] = (RelativeLayout) view.findViewById(R.id.ranking_head_bg_thirs_item_relat);

        headImages[0] = (ImageView) view.findViewById(R.id.ranking_head_first_img);
        headImages[1] = (ImageView) view.findViewById(R.id.ranking_head_seconde_img);
        headImages[2] = (ImageView) view.findViewById(R.id.ranking_head_thirs_img);

        nameTexts[0] = (TextView) view.findViewById(R.id.ranking_head_first_tv);
        nameTexts[1] = (TextView) view.findViewById(R.id.ranking_head_seconde_tv);
        nameTexts[2] = (TextView) view.findViewById(R.id.ranking_head_thirs_tv);

        wealthTexts[0] = (TextView) view.findViewById(R.id.ranking_wealth_first_tv);
        wealthTexts[1] = (TextView) view.findViewById(R.id.ranking_wealth_seconde_tv);
        wealthTexts[2] = (TextView) view.findViewById(R.id.ranking_wealth_thirs_tv);


        this.timeLayout = (LinearLayout) view.findViewById(R.id.home_ranking_head_time_linear);
        // The time row is always visible; updateTimerMode decides whether it counts down or shows
        // dashes.
        this.timeLayout.setVisibility(View.VISIBLE);
        this.charmHeadImage = (ImageView) view.findViewById(R.id.ranking_charm_head_img);
        this.timeText = (TextView) view.findViewById(R.id.home_ranking_head_time_tv);
        this.dayText = (TextView) view.findViewById(R.id.home_ranking_head_day_tv);
        this.hoursText = (TextView) view.findViewById(R.id.home_ranking_head_hours_tv);
        this.minText = (TextView) view.findViewById(R.id.home_ranking_head_min_tv);
        this.secText = (TextView) view.findViewById(R.id.home_ranking_head_sec_tv);

        return view;
    }

    /**
     * dataList must not be null. Only the first three entries are bound; a list of 2 fills slots 0
     * and 1.
     */
    public void bindData(List<CamgirlInfo> dataList, String type, DateInfoBean rankingInfo) {

        int headSize = dataList.size() > 3 ? 3 : dataList.size();

        rankType = type;
        this.rankingInfo = rankingInfo;

        for (int i = 0; i < headSize; i++) {

            CamgirlInfo rankingBean = dataList.get(i);
            // Type 1 shows points with the charm icon and type 4 shows the dear value. Other types
            // leave the text as it was.
            if (this.type == 1) {
                wealthTexts[i].setText(rankingBean.getPoints() + "");
                ChatUtils.setTextDrawableWithPadding(activity, wealthTexts[i], R.drawable.ranking_charm_icon, 1, padding);
            } else if (this.type == 4) {
                wealthTexts[i].setText(rankingBean.getDearValue() + "");
                ChatUtils.setTextDrawableWithPadding(activity, wealthTexts[i], R.drawable.dynamic_dear_icon, 1, padding);
            }

            String age = AgeCalculator.calculateAge(rankingBean.getBirthday());
            nameTexts[i].setText(rankingBean.getNickname() + ", " + age);
            // Type 1 loads the first cover at cover size. Other types load the small head at this
            // slot's size.
            if (this.type == 1) {
                if (!TextUtils.isEmpty(rankingBean.getFirstCover())) {
                    String photoUrlCompressed = ImageUtils.buildResizedUrlWithMode(rankingBean.getFirstCover(), ImageUtils.coverWidth, ImageUtils.coverHeight, 0);
                    // The tag holds the last requested URL, so rebinding the same URL skips
                    // reloading.
                    if (!photoUrlCompressed.equals(headImages[i].getTag())) {
                        ImageLoaderHelper.displayHeadIcon(headImages[i], photoUrlCompressed, true, null);
                        headImages[i].setTag(photoUrlCompressed);
                    }
                } else {
                    // With no cover, show a grey placeholder and clear the tag so the next real
                    // URL still loads.
                    headImages[i].setImageResource(R.color.color_eaeaea);//设置头像默认图
                    headImages[i].setTag("");
                }
            } else {
                if (!TextUtils.isEmpty(rankingBean.getHeadSmallUrl())) {
                    String photoUrlCompressed = ImageUtils.buildResizedUrlWithMode(rankingBean.getHeadSmallUrl(), headSizes[i], headSizes[i], 0);
                    if (!photoUrlCompressed.equals(headImages[i].getTag())) {
                        headImages[i].setTag(rankingBean.getHeadSmallUrl());
                        ImageLoaderHelper.displayHeadIcon(headImages[i], photoUrlCompressed, true, null);
                    }
                }
            }

            // Rank is 1-based: slot 0 reports rank 1.
            itemLayouts[i].setOnClickListener(new RankingItemClickListener(rankingBean, i + 1));
        }

        // With fewer than three entries, the empty slots are hidden from third upward. For
        // example, headSize 1 runs i = 3, 2 and hides slots 2 and 1.
        if (headSize < 3) {
            for (int i = 0; i < headSize; i++) {
                headBgViews[i].setVisibility(View.VISIBLE);
            }
            for (int i = 3; i > headSize; i--) {
                headBgViews[i - 1].setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 0; i < headBgViews.length; i++) {
                headBgViews[i].setVisibility(View.VISIBLE);
            }
        }

        if (this.rankingInfo != null) {
            timeText.setText(this.rankingInfo.getDateName() + "");
        }

        // Picks the day, week or month background by rank type; unknown types fall back to month.
        if (rankType.equals("1") || rankType.equals("100")) {
            charmHeadImage.setImageResource(R.drawable.home_ranking_day_head_bg);
        } else if (rankType.equals("200") || rankType.equals("300")) {
            charmHeadImage.setImageResource(R.drawable.home_ranking_week_head_bg);
        } else if (rankType.equals("400") || rankType.equals("500")) {
            charmHeadImage.setImageResource(R.drawable.home_ranking_mouth_head_bg);
        } else {
            charmHeadImage.setImageResource(R.drawable.home_ranking_mouth_head_bg);
        }

        // Must run after rankType is set above, since it decides the timer mode.
        updateTimerMode();


        timeText.setOnClickListener(new CharmTimeClickListener());
    }


    /**
     * 刷新计时器
     *
     * @param type 1:倒计时 2:显示-
     */
    public void updateCountdown(int type) {
        if (type == 1 && rankingInfo != null) {
            // Time left until the end timestamp is split into day, hour, minute and second. Each
            // part shows two digits, so 5 becomes "05".
            int[] timeInfo = DateUtils2.splitDuration(rankingInfo.getEndTimestamp() - System.currentTimeMillis());

            if (timeInfo[0] == 0) {
                dayText.setText("00");
            } else {
                dayText.setText(timeInfo[0] < 10 ? "0" + timeInfo[0] : timeInfo[0] + "");
            }
            hoursText.setText(timeInfo[1] < 10 ? "0" + timeInfo[1] : timeInfo[1] + "");
            minText.setText(timeInfo[2] < 10 ? "0" + timeInfo[2] : timeInfo[2] + "");
            secText.setText(timeInfo[3] < 10 ? "0" + timeInfo[3] : timeInfo[3] + "");
        } else {
            // Dashes are shown when not counting down, or when no ranking info has been bound.
            dayText.setText("-");
            hoursText.setText("-");
            minText.setText("-");
            secText.setText("-");
        }

    }

    public void updateTimerMode() {

        // Types "1", "200" and "400" count down; "100", "300", "500" and any other type show
        // dashes.
        if (rankType.equals("1") || rankType.equals("200") || rankType.equals("400")) {
            updateCountdown(1);
        } else {
            updateCountdown(2);
        }
    }

    class RankingItemClickListener implements View.OnClickListener {
        private int rank;
        CamgirlInfo info;

        public RankingItemClickListener(CamgirlInfo info, int rank) {
            this.info = info;
            this.rank = rank;
        }

        @Override
        public void onClick(View v) {
            if (type == 1 || type == 4) {
                Navigator.openUserDetail(activity, info.getUserId());
                if(type == 1){
                    ReportSender.report(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.CHARM_RANKING_V_ACTION,
                            AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, rank + "", info.getUserId());
                }
            }
        }
    }

    class CharmTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only broadcasts the action; this view does not change its own period.
            BroadcastSender.sendAction("com.oblalio.holachatHOME_CHARM_TIME_BROAD");
        }
    }
}
