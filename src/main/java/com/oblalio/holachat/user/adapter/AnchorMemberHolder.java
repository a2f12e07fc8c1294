package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.bean.CamgirlStatusBean;
import com.oblalio.holachat.user.format.DateUtils2;

import app.api.Navigator;

/**
 * 主播身份缓存对象
 */

public class AnchorMemberHolder {


    private CamgirlStatusBean anchorMember;
    private Activity activity;
    private TextView nameTv, timeTv, statuTv;
    private ImageView headImg, sexImg;
    private Button addBtn;
    private int imageSize = 0;
    private int mode;
    private AnchorActionListener listener;

    /**
     * Caches the row's child views once per inflated layout so later binds skip findViewById. Mode
     * and listener stay fixed for the life of this row.
     */
    public AnchorMemberHolder(Activity activity, View convertview, int mode, AnchorActionListener listener) {
        this.activity = activity;
        // Head image edge in pixels. On a density of 2.0, 45dp gives 90, and the resized avatar
        // URL is requested at 90 by 90.
        imageSize = DensityUtil.dpToPx(45.0F);
        this.mode = mode;
        this.listener = listener;
        bindViews(convertview);
        UserInfoDao.findByUserId(activity, UserInfoBean.getHolaUserId(activity));
    }

    public View bindViews(View convertview) {
        convertview.findViewById(R.id.dynamic_item_linear);
        headImg = (ImageView) convertview.findViewById(R.id.dynamic_head_img);
        nameTv = (TextView) convertview.findViewById(R.id.dynamic_name_tv);
        sexImg = (ImageView) convertview.findViewById(R.id.dynamic_head_sex_img);
        timeTv = (TextView) convertview.findViewById(R.id.anchor_time_tv);
        statuTv = (TextView) convertview.findViewById(R.id.anchor_statu_tv);
        addBtn = (Button) convertview.findViewById(R.id.anchor_add_btn);
        return convertview;
    }

    /**
     * Called again each time the row is reused. The position is passed unchanged to the add
     * listener.
     */
    public void bind(CamgirlStatusBean anchorMember, int position) {
        this.anchorMember = anchorMember;
        final UserInfoBean entity = anchorMember.getCamgirlInfo();
        if (this.anchorMember != null) {
            nameTv.setText(entity.getNickname());
            if (!TextUtils.isEmpty(entity.getHeadSmallUrl())) {
                String url = ImageUtils.buildResizedUrlWithMode(entity.getHeadSmallUrl(), imageSize, imageSize, 0);
                // The tag holds the last requested URL, so a recycled row showing the same avatar
                // skips the reload.
                if (!url.equals(headImg.getTag())) {
                    headImg.setTag(url);
                    ImageLoaderHelper.displayHeadIcon(headImg, url, true, null);
                }
            } else {
                headImg.setTag(null);
                ImageLoaderHelper.displayHeadIcon(headImg, null, true, null);
            }
            // Only the exact string "0" picks user_body. Any other value, null included, picks
            // user_girl.
            if ("0".equals(entity.getGender())) {
                sexImg.setImageResource(R.drawable.user_body);
            } else {
                sexImg.setImageResource(R.drawable.user_girl);
            }
            headImg.setOnClickListener(new UserClickListener(entity));
            // The relative time is measured against server time, not the device clock.
            String showTime = DateUtils2.formatRelativeTime(this.anchorMember.getTime(), ServerTimeManager.getInstance(activity).getServerTimeMillis(), 2);
            timeTv.setText(showTime);

            if (mode == 1) {
                statuTv.setVisibility(View.VISIBLE);
                // Status values 1 to 4 each set their own label and text color.
                switch (anchorMember.getStatus()) {
                    case 1:
                        statuTv.setText(R.string.anchor_statu_01);
                        statuTv.setTextColor(activity.getResources().getColor(R.color.color_666666));
                        break;
                    case 2:
                        statuTv.setText(R.string.anchor_statu_02);
                        statuTv.setTextColor(activity.getResources().getColor(R.color.color_ff7d27));
                        break;
                    case 3:
                        statuTv.setText(R.string.anchor_statu_03);
                        statuTv.setTextColor(activity.getResources().getColor(R.color.color_61bf3d));
                        break;
                    case 4:
                        statuTv.setText(R.string.anchor_statu_04);
                        statuTv.setTextColor(activity.getResources().getColor(R.color.color_ff6666));
                        break;
                }
            } else if (mode == 2) {
                statuTv.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
                // Only status 1 attaches the add click listener. Other statuses show the done
                // label and background.
                if (anchorMember.getStatus() == 1) {
                    addBtn.setText(activity.getResources().getString(R.string.anchor_add_btn));
                    addBtn.setBackgroundResource(R.drawable.anchor_add_btn_bg);
                    addBtn.setOnClickListener(new AddClickListener(position));
                } else {
                    addBtn.setText(activity.getResources().getString(R.string.anchor_add_ok_btn));
                    addBtn.setBackgroundResource(R.drawable.anchor_ok_add_btn_bg);
                    addBtn.setOnClickListener(null);
                }
            }
        }
    }

    class UserClickListener implements View.OnClickListener {

        private UserInfoBean user;

        public UserClickListener(UserInfoBean info) {
            this.user = info;
        }

        @Override
        public void onClick(View v) {
            Navigator.openUserDetail(activity, user.getUserId());

        }
    }

    /**
     * Reports the position captured at bind time. With a null listener the tap does nothing.
     */
    class AddClickListener implements View.OnClickListener {

        private int position;

        private AddClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAnchorAction(position);
            }
        }
    }

    /**
     * Callback for the add button. It receives the adapter position of the tapped row.
     */
    public interface AnchorActionListener {
        void onAnchorAction(int position);
    }

}
