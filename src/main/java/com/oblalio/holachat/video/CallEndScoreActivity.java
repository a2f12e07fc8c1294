package com.oblalio.holachat.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.netease.nim.avchatkit.common.widgets.StarView;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.labelview.ItemClickListener;
import com.oblalio.holachat.setting.labelview.UserLabelMultiView;
import com.oblalio.holachat.video.adapter.TagLabelAdapter;
import com.oblalio.holachat.video.bean.CallEndPageBean;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.video.call.VideoCallApi;
import com.oblalio.holachat.video.call.VideoCallUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：评分
 */
public class CallEndScoreActivity extends BaseActivity {

    private Context context;

    private View blank1View;
    private View blank2View;
    private ImageView avatarImage;
    private TextView nicknameText;
    private StarView starView;
    private RatingBar ratingBar;
    private TextView friendlinessValueText;

    private TextView infoText;

    private UserLabelMultiView multiLabelView;
    private Button submitButton;

    private TagLabelAdapter tagAdapter;
    /**
     * Always points at likeTags or unlikeTags, chosen by likeSelected in refreshView.
     */
    private List<TagBean> currentTags = new ArrayList<>();
    private List<TagBean> likeTags = new ArrayList<>();
    private List<TagBean> unlikeTags = new ArrayList<>();
    // 高于或等于3星，显示喜欢面板，否则显示不喜欢面板
    private boolean likeSelected = true;

    /**
     * Selected tags per panel, keyed by tag id. Each panel keeps its own selection when the rating
     * switches panels.
     */
    private HashMap<String, TagBean> selectedLikeTags = new HashMap<>();
    private HashMap<String, TagBean> selectedUnlikeTags = new HashMap<>();

    private ItemClickListener labelItemClickListener;

    private DisplayImageOptions displayOptions = null;

    private CallEndPageBean pageBean;

    private int callType;// 通话类型
    private long chatId;
    /**
     * 记录上一次的星级
     */
    private int lastRating = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_end_score_activity);
        context = getApplicationContext();
        // Order matters. Views are looked up before listeners bind to them. bindListeners creates
        // labelItemClickListener before initViews calls refreshView, which attaches it to the
        // label view. The intent must be read before initViews uses pageBean.
        findViews();
        bindListeners();
        getIntentData();
        initViews();
    }

    private void findViews() {
        blank1View = findViewById(R.id.call_end_score_activity_blank1);
        blank2View = findViewById(R.id.call_end_score_activity_blank2);
        avatarImage = (ImageView) findViewById(R.id.call_end_score_activity_avatar_imageV);
        nicknameText = (TextView) findViewById(R.id.call_end_score_activity_nickname_textV);
        starView = (StarView) findViewById(R.id.call_end_score_activity_starView);
        ratingBar = (RatingBar) findViewById(R.id.call_end_score_activity_ratingbar);
        friendlinessValueText = (TextView) findViewById(R.id.call_end_score_activity_friendliness_value_textV);
        infoText = (TextView) findViewById(R.id.call_end_score_activity_info_textV);
        multiLabelView = (UserLabelMultiView) findViewById(R.id.call_end_score_activity_userLabelMultiView);
        submitButton = (Button) findViewById(R.id.call_end_score_activity_submit_btn);
    }

    private void getIntentData() {
        // Missing extras default to chat id 0 and the video call type.
        chatId = getIntent().getLongExtra("neteaseChatId", 0);
        // 通话类型
        callType = getIntent().getIntExtra("callType", AVChatType.VIDEO.getValue());
        // 数据
        pageBean = (CallEndPageBean) getIntent().getSerializableExtra("pageBean");
    }

    private void initViews() {
        // Everything after this dereferences getCamgirlInfo(), so a missing bean or missing user
        // info closes the screen instead.
        if (pageBean == null || pageBean.getCamgirlInfo() == null) {
            finish();
            return;
        }
        likeTags = pageBean.getLikeTags();
        unlikeTags = pageBean.getUnlikeTags();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.head_defualt_icon);
        builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
        builder.showImageOnFail(R.drawable.head_defualt_icon);
        builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500));
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        displayOptions = builder.build();

        nicknameText.setText(pageBean.getCamgirlInfo().getName());
        String avatarUrl = ImageUtils.buildResizedUrlWithMode(pageBean.getCamgirlInfo().getAvatar(), DensityUtil.dpToPx(70.0F), DensityUtil.dpToPx(70.0F), 0);
        ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, displayOptions);
        refreshView();
    }

    private void submitScore() {
        // Only tags from the panel that matches the current rating are sent. An empty selection
        // keeps the screen open with a hint.
        String tagIdStr = joinTagIds(likeSelected ? selectedLikeTags : selectedUnlikeTags);
        boolean flag = TextUtils.isEmpty(tagIdStr);
        if (flag) {
            // 没有选择
            showToast(getString(R.string.submit_empty_tips));
            return;
        }
        // lastRating is the last whole-star rating seen, or -1 if the rating bar never changed.
        VideoCallApi.submitCallEndInfo(context, pageBean.getCamgirlInfo().getUserId(), chatId, likeSelected, tagIdStr, pageBean, callType, lastRating, new Callback() {

            @Override
            public void onSuccess(Object object) {
                showToast(getString(R.string.submit_score_success_tips));
            }

            @Override
            public void onFailure(Object object) {
            }
        });
        // The screen closes right after sending, without waiting for the result; a failure is not
        // shown to the user.
        finish();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitScore();
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is truncated, so 2.5 stars counts as 2. After this call
                // lastRating holds the new rating, which picks the panel.
                if(shouldUpdateRating((int) rating)) {
                    if(3 <= lastRating) {
                        // 3星及以上，显示喜欢的面板
                        setLikeMode(true);
                        refreshView();
                    } else {
                        // 低于3星，显示不喜欢的面板
                        setLikeMode(false);
                        refreshView();
                    }

                }

            }
        });
        labelItemClickListener = new ItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(likeSelected) {
                    toggleTag(position, likeTags, selectedLikeTags);
                } else {
                    toggleTag(position, unlikeTags, selectedUnlikeTags);
                }
                // Redraws the labels so the toggled selection shows.
                refreshView();
            }
        };
        // Tapping either blank area closes the screen without submitting.
        blank1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        blank2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Flips one tag in both its TagBean flag and the selection map. A new selection is refused
     * once four are chosen; deselecting always works. A rating of 0 only shows a hint and does not
     * block the toggle.
     */
    private void toggleTag(int position, List<TagBean> items, HashMap<String, TagBean> selectItems) {
        boolean selected = items.get(position).isSelected();
        if(0 == lastRating) {// 未评分时给出提示
            showToast(getResources().getString(R.string.callend_score_show));
        }
        if(!selected && selectItems.size() >= 4) {
            // 最多选择四项
            showToast(getString(R.string.submit_max_tips));
            return;
        }
        items.get(position).setSelected(!selected);
        if(selected) {
            selectItems.remove(items.get(position).getId());
        } else {
            selectItems.put(items.get(position).getId(), items.get(position));
        }
    }

    /**
     * Joins the map's tag ids with commas in HashMap iteration order, which is unspecified, so ids
     * 12 and 7 may give "7,12". An empty map gives an empty string.
     */
    private String joinTagIds(HashMap<String, TagBean> hashMap) {
        StringBuilder tagIds = new StringBuilder();
        int size = hashMap.size();
        if(size > 0) {
            int index = 0;
            for(HashMap.Entry<String, TagBean> entry : hashMap.entrySet()) {
                if(index > 0) {
                    tagIds.append(",");
                }
                String key = entry.getKey();
                tagIds.append(key);
                index++;
            }
        }
        return tagIds.toString();

    }

    /**
     * 记录当前星级，并返回是否需要刷新标签面板
     * 
     * @param currentRating
     * @return
     */
    private boolean shouldUpdateRating(int currentRating) {
        // On the first call lastRating is seeded with 3, matching the like panel shown at start,
        // so only whether the current rating is 3 or more decides the result.
        if(-1 == lastRating) {
            lastRating = 3;
        }
        // No refresh when both ratings are 3 or more, or when the new one is at most 2 and the old
        // one is below 2. For example, a first rating of 4 returns false, a first 2 returns true,
        // 3 to 2 returns true, 1 to 2 returns false, and 2 to 1 returns true again.
        boolean flag = ((currentRating >= 3) && (lastRating >= 3)) || ((currentRating <= 2) && (lastRating < 2));
        lastRating = currentRating;
        return !flag;
    }

    private void refreshView() {
        currentTags = likeSelected ? likeTags : unlikeTags;
        // The adapter, divider sizes and click listener are set up only on the first call; later
        // calls just swap the tag list.
        if(null == tagAdapter) {
            multiLabelView.setDividerWidth(DensityUtil.dpToPx(10.0F));// 标签间的间距
            multiLabelView.setDividerHeight(DensityUtil.dpToPx(10.0F));
            tagAdapter = new TagLabelAdapter(context, currentTags, false);
            multiLabelView.setAdapter(tagAdapter);
            multiLabelView.setOnItemClickListener(labelItemClickListener);
        } else {
            tagAdapter.setTags(currentTags);
            tagAdapter.refresh();
        }
        starView.setStarNumber((int) pageBean.getCamgirlInfo().getStarNum());
        // 好感
        friendlinessValueText.setText(String.format(getString(R.string.call_end_score_tips2), pageBean.getDearValue()));
        // The video time is divided by 60 and rounded up, so 61 gives 2 and 0 gives 0.
        String vTime = String.format(getString(R.string.call_end_score_tips), String.valueOf((int) Math.ceil(pageBean.getVideoTime() / 60.0)));
        String cost = pageBean.getTotalConsume();
        String vCost;
        // A null or empty cost goes into the format unchanged; any other value must parse as a
        // float or this throws.
        if(!TextUtils.isEmpty(cost)) {
            vCost = VideoCallUtils.formatDecimal(Float.valueOf(Float.parseFloat(cost)));
        } else {
            vCost = cost;
        }
        vCost = String.format(getString(R.string.call_end_score_tips1), vCost);
        infoText.setText(vTime + vCost);
    }

    /**
     * 切换喜欢/不喜欢模式
     * 
     * @param like
     *            true代表喜欢，false代表不喜欢
     */
    private void setLikeMode(boolean like) {
        // Only sets the flag; callers must call refreshView to show the other panel.
        likeSelected = like;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
