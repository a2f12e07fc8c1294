package com.oblalio.holachat.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;

import app.api.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐视频美女示例页面
 */
public class RecommendActivitiy extends BaseActivity {
    private View recommendLayout;

    /**
     * Three fixed slots: index 0, 1 and 2 are the first, second and third item views in the
     * layout.
     */
    private View[] itemViews = new View[3];
    private TextView[] nameTexts = new TextView[3];
    private ImageView[] headImages = new ImageView[3];
    private Button[] followButtons = new Button[3];
    /**
     * Filled from the cache; list index i is shown in slot i, and the click listeners read the
     * same index.
     */
    private List<CamgirlInfo> camgirlList = new ArrayList<CamgirlInfo>();

    private ImageView closeImage;

    private int avatarSize = 0;

    /**
     * 绑定控件
     */
    private void initView() {
        closeImage = (ImageView) findViewById(R.id.recommd_close_img);
        recommendLayout = findViewById(R.id.recommend_relat);

        itemViews[0] = findViewById(R.id.recommend_camgirl_item_first);
        itemViews[1] = findViewById(R.id.recommend_camgirl_item_seconde);
        itemViews[2] = findViewById(R.id.recommend_camgirl_item_third);

        // Every item has the same child ids, so children are looked up inside each item, not from
        // the activity root.
        nameTexts[0] = (TextView) findViewById(R.id.recommend_camgirl_item_first).findViewById(R.id.recommend_camgirl_name_tv);
        headImages[0] = (ImageView) findViewById(R.id.recommend_camgirl_item_first).findViewById(R.id.recommend_camgirl_head_img);
        followButtons[0] = (Button) findViewById(R.id.recommend_camgirl_item_first).findViewById(R.id.recomend_camgirl_btn);

        nameTexts[1] = (TextView) findViewById(R.id.recommend_camgirl_item_seconde).findViewById(R.id.recommend_camgirl_name_tv);
        headImages[1] = (ImageView) findViewById(R.id.recommend_camgirl_item_seconde).findViewById(R.id.recommend_camgirl_head_img);
        followButtons[1] = (Button) findViewById(R.id.recommend_camgirl_item_seconde).findViewById(R.id.recomend_camgirl_btn);

        nameTexts[2] = (TextView) findViewById(R.id.recommend_camgirl_item_third).findViewById(R.id.recommend_camgirl_name_tv);
        headImages[2] = (ImageView) findViewById(R.id.recommend_camgirl_item_third).findViewById(R.id.recommend_camgirl_head_img);
        followButtons[2] = (Button) findViewById(R.id.recommend_camgirl_item_third).findViewById(R.id.recomend_camgirl_btn);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < followButtons.length; i++) {
            itemViews[i].setOnClickListener(new ItemClickListener(i));
            followButtons[i].setOnClickListener(new CallClickListener(i));
        }
        // Setting a listener makes the panel clickable, so taps on it are consumed and do not
        // reach the views beneath.
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * 从缓存数据加载推荐的用户数据
     */
    private void loadCamgirls() {
        // With no cached text the list stays empty and the slots keep their layout defaults.
        String jsonStr = FileStore.readCache("recommend_camgirl_info");
        // Any exception while parsing or filling is printed and ends the loading; slots filled so
        // far stay as they are.
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject rootJson = new JSONObject(jsonStr);
                JSONObject contentObj = rootJson.optJSONObject("content");
                JSONArray contentArr = contentObj.optJSONArray("user_info");
                if (contentArr != null && contentArr.length() > 0) {
                    for (int i = 0; i < contentArr.length(); i++) {
                        JSONObject mainJson = contentArr.optJSONObject(i);
                        CamgirlInfo camgirlInfo = new CamgirlInfo(mainJson);
                        camgirlList.add(camgirlInfo);

                    }
                }

                int size = camgirlList == null ? 0 : camgirlList.size();

                for (int i = 0; i < size; i++) {

                    String url = ImageUtils.buildResizedUrlWithMode(camgirlList.get(i).getHeadSmallUrl(), avatarSize, avatarSize, 0);
                    headImages[i].setTag(url);
                    nameTexts[i].setText(camgirlList.get(i).getNickname());
                    ImageLoaderHelper.displayHeadIcon(headImages[i], url, true, null);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitiy_recommend);
        // avatarSize must be set and the views bound before loadCamgirls, which uses both to build
        // and show the image URLs.
        avatarSize = DensityUtil.dpToPx(66.0F);
        initView();
        loadCamgirls();
        bindListeners();
    }

    /**
     * Opens the profile of the user in this slot and closes the page.
     */
    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position >= camgirlList.size()) {
                return;
            }
            Navigator.openUserDetail(currentActivity,camgirlList.get(position).getUserId());
            finish();
        }
    }

    /**
     * Reports the tap (CODE_811) with the target id, starts a video call from the current user
     * (CODE_812), then closes the page.
     */
    class CallClickListener implements View.OnClickListener {
        private int position;

        public CallClickListener(int _position) {
            position = _position;
        }

        @Override
        public void onClick(View v) {

            if (position >= camgirlList.size()) {
                return;
            }
            ReportSender.report(getApplicationContext(), AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_811, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, camgirlList.get(position).getUserId(), AppConstants.DEFAULT_VALUE);
            UserInfoBean userInfoBean = UserInfoDao.findByUserId(getApplicationContext(), UserInfoBean.getHolaUserId(getApplicationContext()));
            VideoCallManager.getInstance(getApplicationContext()).callUser(currentActivity, userInfoBean, camgirlList.get(position).getUserId(), AppConstants.CALL_SOURCE, StatisticsCodes.CODE_812, 2);
            finish();
        }
    }
}
