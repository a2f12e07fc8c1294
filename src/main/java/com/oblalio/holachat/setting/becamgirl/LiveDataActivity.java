package com.oblalio.holachat.setting.becamgirl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.UserProfileBean;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.user.view.QuestionMarkDialog;
import com.oblalio.holachat.user.view.TagPickerDialog;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/***
 * 平台页面的数据界面
 */
public class LiveDataActivity extends BaseActivity {

    private TextView titleText;  //标题
    private ImageButton backButton;   //返回按钮
    private FrameLayout optionsLayout;  //标题栏右边选项的那层布局

    private LinearLayout optionsRightLayout; //右边显示问号图标的那层布局；

    private ImageButton questionButton;  //问号的图标

    private ImageView headImage; //頭像

    private TextView nameText;  //名字

    private ImageView downImage; //下拉小圖標

    private LinearLayout timeLayout; //时间的容器

    private TextView timeText; //時間

    private TextView showTimeText; //显示的时间

    private TextView meiliText;  //魅力值

    private TextView videoChatText; //视频聊天

    private TextView gifRewardText; // 礼物奖励

    private TextView onlineTimeText;  //在线时间

    private TextView connectRateText; //接通率

    private TextView videoChatTimeText; //视频通话时长

    private TextView videoChatFrequencyText; //视频频率

    private View camgirlLine;  //下面显示camgirl的那条线

    private LinearLayout camgirlLayout; //显示camgirl的layout


    private LinearLayout onlineTimeNameLayout;  //在线时间

    private LinearLayout connectRateNameLayout;  //拨通率的容器

    private LinearLayout videoChatTimeNameLayout; //视频通话的容器

    private LinearLayout videoChatFrequencyNameLayout;  //视频频率的容器

    private LinearLayout averageCallDurationItemLayout;  //通次平均时长的容器

    private LinearLayout workingDaysItemLayout;  //在岗天数的容器

    private LinearLayout workingDaysLayout; //在岗的layout
    private TextView averageCallDurationText;  //平均通话时长的显示

    private TextView workingDaysText;  //在岗的显示

    private UserProfileBean brokerData;
    private TagPickerDialog timeDialog;  //时间的弹出层

    private LoadingDialog loadingDialog;


    private QuestionMarkDialog tagDialog;  //问号的弹出层

    /**
     * The time-range id sent with each request. "400" is used for the first load, before the tag
     * list is known. bindData tests it against "400" and "500".
     */
    String timeRangeId = "400";

    private List<CamgirlInfo> camgirlList = new ArrayList<>();
    private List<TagBean> tagList = new ArrayList<>();
    private int headSize = 0;

    private int selectedCamgirlIndex = 0;
    /**
     * The default time option. bindData reads tagList at this index, so the server list must hold
     * at least five entries.
     */
    private int selectedTimeIndex = 4; //时间的下标

    /**
     * Guards loadData against overlapping requests. It is reset in both callbacks.
     */
    private boolean isLoading = false;


    private List<TagBean> questionTags = new ArrayList<>();


    private void initData() {

        titleText.setText(getResources().getString(R.string.anchorcenter_data_tv));
        headSize = DensityUtil.dpToPx(25.0F);

        camgirlLine.setVisibility(View.GONE);
        camgirlLayout.setVisibility(View.GONE);
        downImage.setVisibility(View.GONE);

        // 每个数据项占屏幕宽度的一半
        int imageViewHeight = (ImageUtils.screenWidth - DensityUtil.dpToPx(1.0F)) / 2;

        // One LayoutParams instance, taken from onlineTimeNameLayout, is set on the five other
        // containers. They all share it, so a later change to it affects all six.
        ViewGroup.LayoutParams params = onlineTimeNameLayout.getLayoutParams();

        params.width = imageViewHeight;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        connectRateNameLayout.setLayoutParams(params);
        videoChatTimeNameLayout.setLayoutParams(params);
        videoChatFrequencyNameLayout.setLayoutParams(params);
        averageCallDurationItemLayout.setLayoutParams(params);
        // workingDaysItemLayout and workingDaysLayout are the same view
        // (online_working_days_linear). bindData's visibility changes therefore apply to this
        // sized container.
        workingDaysItemLayout.setLayoutParams(params);
    }

    private void bindListeners() {
 // 返回按钮点击
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });

        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionClick();
            }
        });
    }

    private void findViews() {
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.title_back_iv);

        // 标题
        titleText = (TextView) findViewById(R.id.title_title_tv);

        //用戶信息的layout
        View userInfoLayout = findViewById(R.id.user_infos_relat);

       //  显示的布局;
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);//标题栏右边选项的那层布局
        optionsLayout.setVisibility(View.VISIBLE);

        optionsRightLayout = (LinearLayout) findViewById(R.id.title_options_right_img_linear); //右边显示问号图标的那层布局；
        optionsRightLayout.setVisibility(View.VISIBLE);

        // 编辑按钮
        View titleOptionsText = findViewById(R.id.title_options_tv);
        titleOptionsText.setVisibility(View.GONE);

        optionsLayout.setBackgroundResource(R.color.transparent);

        View shareButton = findViewById(R.id.title_options_right_first_img);
        shareButton.setVisibility(View.GONE);

        questionButton = (ImageButton) findViewById(R.id.title_options_right_seconde_img); //问号的图标
        questionButton.setImageResource(R.drawable.livedata_question_mark_icon);


        headImage = (ImageView) findViewById(R.id.brokedata_head_img); //頭像
        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.broker_data_name_linear);
        nameText = (TextView) findViewById(R.id.broker_data_name_tv);  //名字
        downImage = (ImageView) findViewById(R.id.broker_data_down_img); //下拉的小圖標

        timeLayout = (LinearLayout) findViewById(R.id.broker_data_time_linear);
        timeText = (TextView) findViewById(R.id.broker_data_time_tv); //時間
        showTimeText = (TextView) findViewById(R.id.broker_data_show_time_tv); //显示的时间

        meiliText = (TextView) findViewById(R.id.broker_data_meili_tv); //魅力值
        videoChatText = (TextView) findViewById(R.id.broker_videochat_tv); //视频聊天
        gifRewardText = (TextView) findViewById(R.id.broker_gifreward_tv); //礼物奖励
        onlineTimeText = (TextView) findViewById(R.id.broker_onlinetime_tv); //在线时间
        connectRateText = (TextView) findViewById(R.id.broker_connectrate_tv);// 拨通率
        videoChatTimeText = (TextView) findViewById(R.id.broker_videochattime_tv); //视频通话时长
        videoChatFrequencyText = (TextView) findViewById(R.id.broker_videochat_frequency_tv); //视频频率

        camgirlLine = findViewById(R.id.brokerdata_camgirl_line);//下面显示camgirl的那条线
        camgirlLayout = (LinearLayout) findViewById(R.id.brokerdata_camgirl_linear);//显示camgirl的layout

        LinearLayout averageCallLayout = (LinearLayout) findViewById(R.id.average_call_duration_linear);//通次平均时长的容器

        workingDaysLayout = (LinearLayout) findViewById(R.id.online_working_days_linear); //在岗的layout
        averageCallDurationText = (TextView) findViewById(R.id.broker_average_call_durations_tv); //平均通话时长
        workingDaysText = (TextView) findViewById(R.id.online_working_days_content_tv); //在岗的显示

        onlineTimeNameLayout = (LinearLayout) findViewById(R.id.broker_onlinetime_name_linear);//在线时间的容器
        connectRateNameLayout = (LinearLayout) findViewById(R.id.broker_connectrate_name_linear);  //拨通率的容器

        videoChatTimeNameLayout = (LinearLayout) findViewById(R.id.broker_videochattime_name_linear); //视频通话的容器

        videoChatFrequencyNameLayout = (LinearLayout) findViewById(R.id.broker_videochat_frequency_name_linear);//视频频率的容器

        averageCallDurationItemLayout = (LinearLayout) findViewById(R.id.average_call_duration_item_linear); //通次平均时长的容器

        workingDaysItemLayout = (LinearLayout) findViewById(R.id.online_working_days_linear); //在岗天数的容器
    }



    /**
     * Calls made while a request is in flight return without fetching. This includes a time picked
     * from the dialog during a load.
     */
    private void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        showLoading();

            UserApi.fetchDateDetail(WemeApplication.appContext, timeRangeId, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    isLoading = false;
                    brokerData = (UserProfileBean) result;
                    dismissLoading();
                    bindData();
                }

                @Override
                public void onFailure(Object error) {
                    isLoading = false;
                    dismissLoading();
                    showToast(getResources().getString(R.string.get_data_fail));
                }
            });

    }

    private void showHead(String headUrl) {
        String url = ImageUtils.buildResizedUrlWithMode(headUrl, headSize, headSize, 0);
        // Skips reloading when the resized URL matches the one last shown. That URL is tracked
        // through the view tag.
        if (url.equals(headImage.getTag())) {
            return;
        }
        headImage.setTag(url);
        ImageLoaderHelper.displayHeadIcon(headImage, url, true, null);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }
    }


    private void bindData() {
        if (brokerData != null) {

          // The camgirl and time lists are filled from the first response that has them. Later
          // loads never replace them.
          if (brokerData.getCamgirls() != null && brokerData.getCamgirls().size() > 0) {
              if (camgirlList != null && camgirlList.size() == 0){
                  camgirlList.addAll(brokerData.getCamgirls());
              }
          }

            if(brokerData.getTags() != null && brokerData.getTags().size() > 0) {
                if (tagList != null && tagList.size() == 0){
                    tagList.addAll(brokerData.getTags());
                }
            }

            // Checked before timeRangeId is overwritten below, so it tests the id of the request
            // just answered. INVISIBLE keeps the row's space in the layout.
            if ("400".equals(timeRangeId) || "500".equals(timeRangeId)) {
                workingDaysLayout.setVisibility(View.VISIBLE);
                workingDaysText.setText("" + brokerData.getOnlineWorkingDays());
            } else {
                workingDaysLayout.setVisibility(View.INVISIBLE);
            }

            averageCallDurationText.setText("" + brokerData.getAverageCallDuration());

            // The head and name are set only when camgirlList has an entry at selectedCamgirlIndex
            // (0). Requires tagList to have one at selectedTimeIndex; List.get throws
            // IndexOutOfBoundsException otherwise.
            if (camgirlList.size() > selectedCamgirlIndex) {
                showHead(camgirlList.get(selectedCamgirlIndex).getHeadSmallUrl());
                nameText.setText(camgirlList.get(selectedCamgirlIndex).getNickname());
            }

            timeText.setText(tagList.get(selectedTimeIndex).getText());
            // Re-syncs the id with the selected tag. After the first load this replaces the
            // initial "400".
            timeRangeId = tagList.get(selectedTimeIndex).getId();

            // The start and end of the range are formatted from getStartDate and getEndDate
            // against server time.
            String nowTime = DateUtils2.formatRelativeTime(brokerData.getStartDate(), ServerTimeManager.getInstance(currentActivity).getServerTimeMillis(),3);
            String tomorrowTime = DateUtils2.formatRelativeTime(brokerData.getEndDate(), ServerTimeManager.getInstance(currentActivity).getServerTimeMillis(),3);

            showTimeText.setText("UTC (" + nowTime + " to " + tomorrowTime + ")");

            meiliText.setText("" + brokerData.getTotalPoints());  //魅力值
            videoChatText.setText("" + brokerData.getVideoPoints()); //視頻聊天
            gifRewardText.setText("" + brokerData.getGiftPoints()); //礼物奖励

            // The camgirl block, including the rates below, is shown only when getConnectRate is
            // non-empty.
            if (!TextUtils.isEmpty(brokerData.getConnectRate())) {
                camgirlLine.setVisibility(View.VISIBLE);
                camgirlLayout.setVisibility(View.VISIBLE);

                // The cast binds before the division, so the value is narrowed to int first. Whole
                // hours are truncated, e.g. 7199 → 1 and 3599 → 0.
                int onlineTime = (int)brokerData.getOnlineTime() / (60*60);

                if (onlineTime == 0) {
                    onlineTimeText.setText("0");
                } else {
                    onlineTimeText.setText("" + onlineTime);
                }

                // Parsed as a fraction and shown as a truncated percent, e.g. "0.856" → 85.6 → 85.
                // Non-numeric text throws NumberFormatException.
                float connectRate = Float.parseFloat(brokerData.getConnectRate());
                connectRate = connectRate * 100;
                connectRateText.setText("" + (int)connectRate);

                // Same conversion as onlineTime: narrowed to int, then whole hours, truncated.
                int videoChatTime = (int) brokerData.getVideoChatTime() / (60*60);

                if (videoChatTime == 0) {
                    videoChatTimeText.setText("0");
                } else {
                    videoChatTimeText.setText("" + videoChatTime);
                }

                videoChatFrequencyText.setText("" + brokerData.getVideoChatFrequency());

            } else {
                camgirlLine.setVisibility(View.GONE);
                camgirlLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showTimeDialog() {
        if (timeDialog == null) {
            timeDialog = new TagPickerDialog(currentActivity);
        }

        String title = currentActivity.getResources().getString(R.string.broken_time_dialog_title);

        timeDialog.setData(title, tagList, selectedTimeIndex);

        // The listener is replaced on every show. It updates label, id and index before calling
        // loadData, so these change even if loadData returns early.
        timeDialog.setListener(new TagPickerDialog.OnTagSelectedListener() {
            @Override
            public void onSelected(int position, String id, String tag) {
                timeText.setText(tag);
                timeRangeId = id;
                selectedTimeIndex = position;
                loadData();
            }
        });
        timeDialog.show();
    }

    private void showLoading() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show("");
    }

    private void onQuestionClick() {
        // FAQ tags are fetched on the first click and then cached. A failure or an empty result
        // leaves the cache empty, so the next click fetches again.
        if (questionTags != null && questionTags.size() > 0) {
            showQuestionDialog();
        } else {
            loadQuestionTags();
        }
    }

    private void showQuestionDialog() {
        if (tagDialog == null) {
            tagDialog = new QuestionMarkDialog(currentActivity);
        }

        String title = currentActivity.getResources().getString(R.string.question_mark_title);

        tagDialog.setData(title, questionTags);

        tagDialog.setListener(new QuestionMarkDialog.OnTagChangeListener() {
        });

        tagDialog.show();
    }

    public void loadQuestionTags() {

        UserApi.fetchFaqTags(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object result) {
                List<TagBean> list = (List<TagBean>) result;
                if (list != null && list.size() > 0 && questionTags.isEmpty()) {
                    // Tags are added and the dialog opened only for a non-empty result while
                    // nothing is cached yet. A failure is silent.
                    questionTags.addAll(list);
                    showQuestionDialog();
                }
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livedata);
        findViews();
        initData();
        bindListeners();
        // The first load uses timeRangeId "400". It runs after findViews and initData, whose
        // fields bindData uses.
        loadData();
    }
}
