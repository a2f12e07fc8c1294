package com.oblalio.holachat.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.bean.TagGroupBean;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.setting.bean.MeasureValue;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;
import com.oblalio.holachat.setting.becamgirl.data.ContentLoader;
import com.oblalio.holachat.setting.becamgirl.dialog.TagSelectDialog;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.user.adapter.UpdateHeadAdapter;
import com.oblalio.holachat.user.api.BrokerNavigator;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.UpdateUserInfoBean;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.user.view.BirthdayPickerDialog;
import com.oblalio.holachat.user.view.SingleSelectBottomDialog;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import deviceinfo.util.PrefUtil;
import app.menu.dialog.MultiSelectDialog;
import app.menu.dialog.TagMenuDialog;
import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <ul>
 * <li>Title: UpdateUserInfoActivity.java</li>
 * <li>Description: 修改用户信息</li>
 */
public class UpdateUserInfoActivity extends BaseActivity {

    private ImageButton          backButton;
    private TextView             titleTv;
    private FrameLayout          optionsLayout;
    private TextView             optionsTv;

    private EditText             nicknameEdit;
    private TextView             nicknameTv;
    private TextView             genderTv;
    private LinearLayout         countryLayout;
    private TextView             countryTv;
    private LinearLayout         occupationLayout;
    private TextView             occupationTv;
    private LinearLayout         sexualOrientationLayout;
    private TextView             sexualOrientationTv;
    private ViewGroup            birthdayLayout;
    private TextView             birthdayTv;
    private LinearLayout         passionsLayout;
    private TextView             passionsTv;

    private ViewGroup            heightLayout;
    private TextView             heightTv;

    private ViewGroup            weightLayout;
    private TextView             weightTv;

    private LinearLayout         singleLayout;
    private TextView             singleTv;

    private UpdateUserInfoBean   userInfoBean     = new UpdateUserInfoBean();
    private int                  photoCount       = 0;

    private LinearLayout         headFirstLayout;
    private LinearLayout         headSecondLayout;
    private RecyclerView         headRecyclerView;
    private LinearLayout         headThirdLayout;
    private LinearLayout         headFourthLayout;

    private View[]               headViews        = new View[8];
    private int                  itemSize         = 0;
    private ArrayList<String>    photoPaths       = new ArrayList<>();
    private Map<String, String>  photoUrlMap      = new HashMap<>();

    private RelativeLayout       headItemLayout;
    private RelativeLayout       headFirstMarkLayout; // 头部第一个标记

    private GridSpacingDecoration spacingDecoration;

    private int                  horizontalSpacing;
    private int                  verticalSpacing;

    private UpdateHeadAdapter    headAdapter;

    private ItemTouchHelper      itemTouchHelper;

    private Resources            resources;

    private LoadingDialog        loadingDialog;

    private TagMenuDialog        countryPicker;

    private String               coverUrls        = "";
    private String               countryId        = "";
    private String               occupation       = "";
    private String               passions         = "";
    private String               sexualOrientation = "";
    private String               signature         = "";

    private List<TagBean>        countryList      = new ArrayList<>();

    private UserInfoBean         userInfo;

    private ContentLoader        photoUploader;

    private boolean              isCamGirl        = false;

    private BirthdayPickerDialog birthdayPicker;

    private SingleSelectBottomDialog heightPicker;

    private SingleSelectBottomDialog weightPicker;

    private Context              appContext;
    private PermissionUtil       permissionUtil;

    /**
     * Each of the eight add-slots gets its own index. A tap opens the picker only when that index
     * equals the current photo count, i.e. the first free slot. With 3 photos only slot 3
     * responds, and the picker may add up to 8 - 3 = 5 more.
     */
    class PhotoAddClickListener implements OnClickListener {

        private int position = 0;

        public PhotoAddClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (permissionUtil.checkPermissionPart()) {
                int selectSize = photoPaths.size();
                if (photoPaths.size() == position) {
                    // Request code 19 matches the onActivityResult branch that appends to the
                    // current photo list rather than replacing it.
                    Navigator.openSelectPic(currentActivity, false, 19, currentActivity.getClass().getName(), 0, false, false,
                        8 - selectSize);
                }
            } else {
                // Without the storage permission the tap only asks for it; the user has to tap
                // again after granting.
                permissionUtil.checkPermissionPartOk();
            }
        }
    }

    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(resources.getString(R.string.commit_loading));
    }

    /**
     * Created once, so the starting date comes from birthdayTv at the first open only.
     */
    private void showBirthdayPicker() {
        if (birthdayPicker == null) {
            birthdayPicker = new BirthdayPickerDialog(currentActivity,
                getString(R.string.user_info_edit_birdth),
                60, birthdayTv.getText().toString(), new BirthdayPickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(String date) {
                    birthdayTv.setText(date);
                }
            });
        }
        birthdayPicker.show();
    }

    /**
     * Created once from heightList. The label combines both units, for example "170cm,67in" from
     * primary 170 and secondary 67.
     */
    private void showHeightPicker() {
        if (heightPicker == null) {
            heightPicker = new SingleSelectBottomDialog(currentActivity,
                getString(R.string.user_info_edit_height_hit), heightList, 70, new SingleSelectBottomDialog.OnItemSelectListener() {

                @Override
                public void onItemSelected(MeasureValue measure) {
                    selectedHeight = measure;
                    if (selectedHeight != null) {
                        setTextIfNotEmpty(heightTv, selectedHeight.getMetric() + "cm," + selectedHeight.getImperial() + "in");
                    }
                }
            });
            heightPicker.setItemSuffixes("cm", "in");
            heightPicker.showDialog();
        }
        heightPicker.show();
    }

    /**
     * Same pattern as height, with kg and lb, for example "60kg,132lb".
     */
    private void showWeightPicker() {
        if (weightPicker == null) {
            weightPicker = new SingleSelectBottomDialog(currentActivity,
                getString(R.string.user_info_weith_hit), weightList, 150, new SingleSelectBottomDialog.OnItemSelectListener() {

                @Override
                public void onItemSelected(MeasureValue measure) {
                    selectedWeight = measure;
                    if (selectedWeight != null) {
                        setTextIfNotEmpty(weightTv, selectedWeight.getMetric() + "kg," + selectedWeight.getImperial() + "lb");
                    }
                }
            });
            weightPicker.setItemSuffixes("kg", "lb");
            weightPicker.showDialog();
        }
        weightPicker.show();
    }

    private MultiSelectDialog sexualOrientationPicker;

    /**
     * Title, options and preselection are set on every open from the displayed names, so reopening
     * reflects the last confirmed choice.
     */
    private void showSexualOrientationPicker() {
        if (sexualOrientationPicker == null) {
            sexualOrientationPicker = new MultiSelectDialog(currentActivity);
        }
        sexualOrientationPicker.setData(getResources().getString(R.string.user_info_edit_sexualorientation_hit), sexualOrientationList, sexualOrientationTv.getText().toString());
        sexualOrientationPicker.setListener(new MultiSelectDialog.MultiSelectListener() {
            @Override
            public void onSelectionConfirmed(String ids, String names) {
                // ids are kept for submission; names are only displayed.
                sexualOrientation = ids;
                setTextIfNotEmpty(sexualOrientationTv, names);
            }
        });
        sexualOrientationPicker.show();
    }

    public void showCountryPicker() {
        if (countryPicker == null) {
            countryPicker = new TagMenuDialog(currentActivity);
        }
        // The list and listener are reset on every open, and the chosen tag id is what gets
        // submitted.
        countryPicker.setData(currentActivity.getResources().getString(R.string.find_more_menu_title), countryList, -1);
        countryPicker.setListener(new TagMenuDialog.TagMenuListener() {

            @Override
            public void onTagSelected(int groupId, String tagId, String tagName) {
                countryId = tagId;
                setTextIfNotEmpty(countryTv, tagName);
            }

            @Override
            public void onCancel() {
            }
        });

        countryPicker.show();
    }

    /**
     * Final step of the save flow. Nothing is sent while coverUrls is empty. The loading dialog is
     * dismissed on each exit because uploadPhotosAndSubmit opened it.
     */
    private void submitUserInfo() {
        if (TextUtils.isEmpty(coverUrls)) {
            showToast(getResources().getString(R.string.upload_userInfo_photo));
            dismissLoadingDialog();
            return;
        }
        // The option click already rejected a nickname that is empty after trimming.
        userInfoBean.setNickname(nicknameEdit.getText().toString().trim());
        userInfoBean.setBirthday(birthdayTv.getText().toString());
        userInfoBean.setCountry(countryId);
        userInfoBean.setOccupation(occupation);
        userInfoBean.setPassions(passions);
        userInfoBean.setSexual_orientation(sexualOrientation);

        // Height and weight are written only when a value exists. Otherwise the bean keeps
        // whatever it held before, since it is a field reused across attempts.
        if (selectedHeight != null) {
            userInfoBean.setHeight(selectedHeight.getMetric());
            userInfoBean.setHeight_in(selectedHeight.getImperial());
        }
        if (selectedWeight != null) {
            userInfoBean.setWeight(selectedWeight.getMetric());
            userInfoBean.setWeight_lb(selectedWeight.getImperial());
        }
        // A null signature is sent as an empty string.
        userInfoBean.setSignature(TextUtils.isEmpty(signature) ? "" : signature);
        userInfoBean.setCovers(coverUrls);

        UserApi.updateUserInfo(getApplicationContext(), userInfoBean, new Callback() {
            @Override
            public void onFailure(Object object) {
                if (object instanceof String) {
                    showToast((String) object);
                } else {
                    showToast(getResources().getString(R.string.commit_fail_tips));
                }
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object object) {
                // The first entry of the caret list becomes the head image. "a^b^".split("\\^")
                // gives ["a", "b"], because String.split drops trailing empty strings. "^" alone
                // gives an empty array, which the length check skips.
                String _headUrl = "";
                String[] _coverUrlArray = coverUrls.split("\\^");
                if (_coverUrlArray != null && _coverUrlArray.length > 0) {
                    _headUrl = _coverUrlArray[0];
                    saveHeadUrl(_headUrl);
                }
                dismissLoadingDialog();
                // Other screens are told to reload the user before this one closes.
                Broadcasts.sendRefreshUserInfo(appContext);
                finish();
            }
        });
    }

    /**
     * The head URL is written to three places: preferences, the user row in UserInfoDao, and an
     * EventBus post for any listening header views.
     */
    private void saveHeadUrl(String headUrl) {
        PrefUtil.putString(currentActivity,
                "user_info_head_url", headUrl);
        UserInfoDao.updateField(currentActivity, UserInfoBean.getHolaUserId(WemeApplication.appContext),
                headUrl, "headSmallUrl");
        EventBus.getDefault().
                post(new HeaderItemData(2, headUrl));

    }

    /**
     * Uploads every photo in photoPaths and only then submits the profile. With no photos nothing
     * is uploaded and the "upload a photo" toast is shown. The loading dialog shown here is
     * dismissed by submitUserInfo on every path, or by onFailure here.
     */
    private void uploadPhotosAndSubmit() {

        if (photoPaths != null && photoPaths.size() > 0) {
            showLoadingDialog();
            photoUploader.start(photoPaths, photoUrlMap, new PublishCallback() {

                @Override
                public void onSubmit(List<String> photoPath, Map<String, String> successMap,
                        Map<String, String> failMap) {
                    // The map handed to the uploader is replaced by the success map. initViews
                    // seeds it with each existing cover mapped to itself.
                    photoUrlMap = successMap;
                    // Only entries LocationHelper.isImageFile accepts are joined, each followed by
                    // '^'. Two paths give "p1^p2^". coverUrls is rebuilt on every round.
                    coverUrls = "";
                    for (String tempPath : photoPath) {
                        if (LocationHelper.isImageFile(tempPath))
                            coverUrls = coverUrls + tempPath + "^";
                    }
                    submitUserInfo();
                }

                @Override
                public void onFailure() {
                    dismissLoadingDialog();
                }

                @Override
                public void onProgress(Long growth, Long total) {

                }
            });
        } else {
            showToast(getResources().getString(R.string.upload_userInfo_photo));
        }
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsTv = (TextView) findViewById(R.id.title_options_tv);

        nicknameEdit = (EditText) findViewById(R.id.user_info_edit_activity_nickname_editText);
        nicknameTv = (TextView) findViewById(R.id.user_info_edit_nickname_tv);
        genderTv = (TextView) findViewById(R.id.user_info_edit_girl_tv);
        countryLayout = (LinearLayout) findViewById(R.id.user_info_edit_country_layout);
        countryTv = (TextView) findViewById(R.id.user_info_edit_country_textV);
        occupationLayout = (LinearLayout) findViewById(R.id.user_info_edit_occupation_linear);
        occupationTv = (TextView) findViewById(R.id.user_info_edit_occupation_textV);
        sexualOrientationLayout = (LinearLayout) findViewById(R.id.user_info_edit_sexualorientation_linear);
        sexualOrientationTv = (TextView) findViewById(R.id.user_info_edit_sexualorientation_Tv);
        birthdayLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_birth_day_layout);
        birthdayTv = (TextView) findViewById(R.id.user_info_edit_activity_birth_day_textV);
        passionsLayout = (LinearLayout) findViewById(R.id.user_info_update_passion_linear);
        passionsTv = (TextView) findViewById(R.id.user_info_edit_passions_textV);

        heightLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_height_layout);
        heightTv = (TextView) findViewById(R.id.user_info_edit_activity_height_textV);

        weightLayout = (ViewGroup) findViewById(R.id.user_info_edit_activity_weight_layout);
        weightTv = (TextView) findViewById(R.id.user_info_edit_activity_weight_textV);

        singleLayout = (LinearLayout) findViewById(R.id.user_info_edit_single_linear);
        singleTv = (TextView) findViewById(R.id.user_info_edit_single_tv);

        headFirstLayout = (LinearLayout) findViewById(R.id.update_user_head_first_lienar);
        headSecondLayout = (LinearLayout) findViewById(R.id.update_user_head_seconde_lienar);
        headRecyclerView = (RecyclerView) findViewById(R.id.update_user_head_recyclerview);
        headThirdLayout = (LinearLayout) findViewById(R.id.update_user_head_thirds_lienar);
        headFourthLayout = (LinearLayout) findViewById(R.id.update_user_head_fourth_lienar);
        View markView = findViewById(R.id.update_user_mark_view);
        headItemLayout = (RelativeLayout) markView.findViewById(R.id.update_head_item_relat);
        headFirstMarkLayout = (RelativeLayout) markView.findViewById(R.id.update_head_first_mark_relat);

    }

    /**
     * Must run after initViews. The slot views are sized from itemSize, and their visibility
     * depends on photoCount, both set there.
     */
    private void initData() {
        addHeadItems();
        updateHeadItemVisibility();

        for (int i = 0; i < headViews.length; i++) {
            headViews[i].setOnClickListener(new PhotoAddClickListener(i));
        }
    }

    /**
     * Loads the current user into the form and prepares the photo grid. Field strings hold ids for
     * submission, while the TextViews show names.
     */
    private void initViews() {
        appContext = getApplicationContext();
        resources = getResources();
        userInfo = HomeHelper.getCurrentUser();
        if (userInfo == null) {
            ChatUtils.logoutAndFinish(currentActivity, userInfo);
            return;
        }
        // Covers arrive as a JSON array. Each entry is used as both the local path and its
        // already-uploaded URL.
            try {
                if (!TextUtils.isEmpty(userInfo.getCovers())) {
                    JSONArray jsonArray = new JSONArray(userInfo.getCovers());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        photoPaths.add(jsonArray.optString(i));
                        photoUrlMap.put(jsonArray.optString(i), jsonArray.optString(i));
                    }
                }

                // 爱好
                if (!TextUtils.isEmpty(userInfo.getPassions())) {
                    // Index 0 holds the ids kept for submission; index 1 holds the display names.
                    String[] passionsArray = UserJsonParser.parsePassionIds(userInfo.getPassions());
                    if (passionsArray != null && passionsArray.length > 0) {
                        passions = passionsArray[0];
                        setTextIfNotEmpty(passionsTv, passionsArray[1]);
                    }
                }

                // 取向
                if (!TextUtils.isEmpty(userInfo.getSexualOrientation())) {
                    String[] oritentArray = UserJsonParser.parseSexualOrientations(userInfo.getSexualOrientation());
                    if (oritentArray != null && oritentArray.length > 0) {
                        sexualOrientation = oritentArray[0];
                        setTextIfNotEmpty(sexualOrientationTv, oritentArray[1]);
                    }
                }

            } catch (Exception e) {
                // A parse error stops the remaining cover, passion and orientation parsing, but
                // the rest of the form still loads.
                e.printStackTrace();
            }
        // photoCount stays 0 when the user has no covers.
        photoCount = photoPaths.size();
        // Four square slots per row after subtracting 43 dp of margins and spacing. With a 1080 px
        // screen and 43 dp converted to 129 px: (1080 - 129) / 4 = 237 px, the integer division
        // dropping the remainder.
        itemSize = (ImageUtils.screenWidth - DensityUtil.dpToPx(43.0f)) / 4;
        optionsTv.setText(R.string.done);
        optionsTv.setTextColor(getResources().getColor(R.color.color_ff6666));
        optionsLayout.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.user_info_editor);
        permissionUtil = new PermissionUtil(currentActivity);
        isCamGirl = UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(currentActivity));
        if (UserInfoBean.isUserVip()) {
            nicknameTv.setVisibility(View.GONE);
        } else {
            nicknameTv.setVisibility(View.VISIBLE);
        }
        // Gender "0" picks the user_info_edit_body label. Any other value, including null, picks
        // user_info_edit_girl.
        setGenderLabel("0".equals(userInfo.getGender()));
        // 国家
        countryId = userInfo.getCountryId();
        setTextIfNotEmpty(countryTv, userInfo.getCountryName());
        headItemLayout.setLayoutParams(adjustItemSize(headItemLayout));
        headItemLayout.setBackgroundResource(R.color.transparent);
        nicknameEdit.setText(userInfo.getNickname());
        nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
        birthdayTv.setText(userInfo.getBirthday());
        occupation = userInfo.getOccupation();
        setTextIfNotEmpty(occupationTv, occupation);
        signature = userInfo.getSignature();
        setTextIfNotEmpty(singleTv, signature);

        if (!TextUtils.isEmpty(userInfo.getHeight())) {
            selectedHeight = new MeasureValue();
            selectedHeight.setMetric(userInfo.getHeight());
            selectedHeight.setImperial(userInfo.getHeightIn());
            setTextIfNotEmpty(heightTv, selectedHeight.getMetric() + "cm," + selectedHeight.getImperial() + "in");
        }
        if (!TextUtils.isEmpty(userInfo.getWeight())) {
            selectedWeight = new MeasureValue();
            selectedWeight.setMetric(userInfo.getWeight());
            selectedWeight.setImperial(userInfo.getWeightLb());
            setTextIfNotEmpty(weightTv, selectedWeight.getMetric() + "kg," + selectedWeight.getImperial() + "lb");
        }

        // Four columns, matching the four slot views per row built in addHeadItems.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        horizontalSpacing = DensityUtil.dpToPx(5);
        verticalSpacing = DensityUtil.dpToPx(5);
        if (spacingDecoration == null) {
            spacingDecoration = new GridSpacingDecoration(horizontalSpacing, verticalSpacing);
        }
        headRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the same list object as photoPaths, so drag swaps in ItemDragCallback
        // reorder the list that is later uploaded.
        headAdapter = new UpdateHeadAdapter(currentActivity, photoPaths);
        headRecyclerView.setAdapter(headAdapter);
        itemTouchHelper = new ItemTouchHelper(new ItemDragCallback());
        itemTouchHelper.attachToRecyclerView(headRecyclerView);

        photoUploader = new ContentLoader(currentActivity, false);
    }

    /**
     * 创建头像view
     */
    private View createHeadItemView(int position) {
        View convertView = LayoutInflater.from(currentActivity).inflate(R.layout.update_head_item_view, null);
        RelativeLayout _headItemLayout = (RelativeLayout) convertView.findViewById(R.id.update_head_item_relat);
        ImageView _headAddImg = (ImageView) convertView.findViewById(R.id.update_head_add_img);
        View _View = convertView.findViewById(R.id.update_head_right_view);
        // Positions 3 and 7 are the last slots of each four-slot row, the only ones that show the
        // right-hand view.
        if (position == 3 || position == 7) {
            _View.setVisibility(View.VISIBLE);
        }

        _headItemLayout.setLayoutParams(adjustItemSize(_headItemLayout));
        return convertView;
    }

    private void setListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        birthdayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });

        heightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty option list triggers a config load that opens the picker afterwards.
                // Codes 1 to 5 select country, orientation, passions, height and weight.
                if (heightList != null && heightList.size() > 0)
                    showHeightPicker();
                else
                    loadTagDataThen(4);

            }
        });

        weightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightList != null && weightList.size() > 0)
                    showWeightPicker();
                else
                    loadTagDataThen(5);
            }
        });

        optionsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.select_name_show));
                } else {
                    uploadPhotosAndSubmit();
                }
            }
        });

        countryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Country is locked for cam-girl accounts and once the remaining update count
                // reaches zero.
                if (isCamGirl || UserInfoBean.getUpdateCountryNumber() <= 0) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.country_update_data));
                } else {

                    if (countryList != null && countryList.size() > 0)
                        showCountryPicker();
                    else
                        loadTagDataThen(1);
                }
            }
        });

        occupationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited text comes back in onActivityResult under request code 213.
                BrokerNavigator.openContentEdit(currentActivity, getResources().getString(R.string.user_info_edit_job_hit), occupation, 15, 213);
            }
        });

        sexualOrientationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sexualOrientationList != null && sexualOrientationList.size() > 0)
                    showSexualOrientationPicker();
                else
                    loadTagDataThen(2);
            }
        });

        passionsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passionList != null && passionList.size() > 0)
                    showPassionsPicker();
                else
                    loadTagDataThen(3);

            }
        });

        singleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor starts blank when no signature is stored; otherwise it starts with
                // the displayed text. The result returns under 214.
                BrokerNavigator.openContentEdit(currentActivity, getResources().getString(R.string.user_info_edit_single),
                    TextUtils.isEmpty(signature) ? "" : singleTv.getText().toString().trim(), 500, 214);
            }
        });
        nicknameTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Broadcasts.sendPayVip(6);
            }
        });
    }

    /**
     * Fetches all option groups at most once: nothing happens once tagData is set. Each list is
     * filled only while empty, so repeated loads never duplicate entries. Only the picker matching
     * lodingType is opened.
     */
    private void loadTagDataThen(int lodingType) {
        if (tagData == null) {

            HomeApi.getOptionalConfig(WemeApplication.appContext, "all", "0", new Callback() {

                @Override
                public void onSuccess(Object data) {
                    tagData = (TagGroupBean) data;
                    if (tagData != null) {
                        if (tagData.getInterestTags() != null && tagData.getInterestTags().size() > 0) {
                            if (countryList != null && countryList.size() == 0)
                                countryList.addAll(tagData.getInterestTags());
                            if (lodingType == 1)
                                showCountryPicker();
                        }
                        if (tagData.getStyleOptions() != null && tagData.getStyleOptions().size() > 0) {
                            if (sexualOrientationList != null && sexualOrientationList.size() == 0)
                                sexualOrientationList.addAll(tagData.getStyleOptions());
                            if (lodingType == 2)
                                showSexualOrientationPicker();
                        }
                        if (tagData.getStyleTags() != null && tagData.getStyleTags().size() > 0) {
                            if (passionList != null && passionList.size() == 0)
                                passionList.addAll(tagData.getStyleTags());
                            if (lodingType == 3)
                                showPassionsPicker();
                        }
                        if (tagData.getInterestOptions() != null && tagData.getInterestOptions().size() > 0) {
                            if (heightList != null && heightList.size() == 0)
                                heightList.addAll(tagData.getInterestOptions());
                            if (lodingType == 4)
                                showHeightPicker();
                        }
                        if (tagData.getAgeTags() != null && tagData.getAgeTags().size() > 0) {
                            if (weightList != null && weightList.size() == 0)
                                weightList.addAll(tagData.getAgeTags());
                            if (lodingType == 5)
                                showWeightPicker();
                        }
                    }
                }

                @Override
                public void onFailure(Object data) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 213) {
                occupation = data.getStringExtra("content");
                setTextIfNotEmpty(occupationTv, occupation);
            } else if (requestCode == 214) {
                signature = data.getStringExtra("content");
                setTextIfNotEmpty(singleTv, signature);
            } else if (requestCode == 12) {
                if (data != null) {
                    // Code 12 replaces the whole photo list. Code 19 appends to it.
                    photoPaths = data.getStringArrayListExtra("selectPicPaths");
                    // 缓存选取的图片
                    SelectPicActivity.putSelectCache(MsgPublishActivity.class.getName(), photoPaths);
                    // refreshPhotoList hands the new list object to the adapter, because the
                    // replacement above detaches it from the adapter's copy.
                    refreshPhotoList();
                }
            } else if (requestCode == 19) {
                if (data != null) {
                    ArrayList<String> photoPathsTemp = data.getStringArrayListExtra("selectPicPaths");
                    photoPaths.addAll(photoPathsTemp);
                    // 缓存选取的图片
                    SelectPicActivity.putSelectCache(MsgPublishActivity.class.getName(), photoPaths);
                    refreshPhotoList();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run first, since setListeners and initViews use the looked-up views.
        // initData depends on initViews.
        setContentView(R.layout.update_user_info_activity);
        findViews();
        setListeners();
        initViews();
        initData();
        IntentFilter updateFilter = new IntentFilter("com.oblalio.holachatUPDATEUSERINFO_UPDATE_BROADCAST");
        // The flag overload exists from API 33. NOT_EXPORTED lets only this app deliver the update
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, updateFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, updateReceiver, updateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate. A second unregister would throw.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新load数据
     */
    private void refreshPhotoList() {
        // Does nothing before initViews has created the adapter. Otherwise it resyncs the grid,
        // the photo count and the add-slot.
        if (headAdapter != null) {
            headAdapter.setPhotos(photoPaths);
            headAdapter.notifyDataSetChanged();
            photoCount = photoPaths.size();
            updateHeadItemVisibility();
        }
    }

    private void setGenderLabel(boolean isMale) {
        if (isMale) {
            genderTv.setText(R.string.user_info_edit_body);
        } else {
            genderTv.setText(R.string.user_info_edit_girl);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 修改头像项目大小
     */
    private ViewGroup.LayoutParams adjustItemSize(RelativeLayout itemLayout) {
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        // Mutates the view's existing layout params and returns them, so the view must already
        // carry params from inflation.
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        return layoutParams;
    }

    /**
     * 添加头像item
     */
    private void addHeadItems() {
        // Each slot gets two views. One goes into the first or second row layout as the backdrop.
        // A second goes into the third or fourth row layout as the clickable add-slot kept in
        // headViews. Indices 0-3 form row one and 4-7 row two.
        for (int i = 0; i < 4; i++) {
            headFirstLayout.addView(createHeadItemView(i));
            headViews[i] = createHeadItemView(i);
            headViews[i].setBackgroundResource(R.color.transparent);
            headThirdLayout.addView(headViews[i]);
        }
        for (int i = 4; i < 8; i++) {
            headSecondLayout.addView(createHeadItemView(i));
            headViews[i] = createHeadItemView(i);
            headViews[i].setBackgroundResource(R.color.transparent);
            headFourthLayout.addView(headViews[i]);
        }
    }

    /**
     * 更新头像项目view
     */
    private void updateHeadItemVisibility() {
        // Only the slot at index photoCount shows, with its add icon. All others are INVISIBLE,
        // keeping their space. With all 8 photos no add-slot is visible. The first-photo mark
        // appears whenever any photo exists.
        if (headViews != null && headViews.length > 0) {
            if (photoPaths != null && photoPaths.size() > 0) {
                headFirstMarkLayout.setVisibility(View.VISIBLE);
            } else {
                headFirstMarkLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < headViews.length; i++) {
                if (photoCount == i && photoCount != headViews.length) {
                    headViews[i].setVisibility(View.VISIBLE);
                    headViews[i].findViewById(R.id.update_head_add_img).setVisibility(View.VISIBLE);
                } else {
                    headViews[i].setVisibility(View.INVISIBLE);
                    headViews[i].findViewById(R.id.update_head_add_img).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Lets photos be reordered by long-press drag; swiping is disabled.
     */
    public class ItemDragCallback extends ItemTouchHelper.Callback {
        /**
         * 拖动变化
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves by swapping neighbours so the items in between shift by one. Moving 0 to 2 in
            // [a, b, c] gives [b, c, a], the same shift notifyItemMoved animates.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(photoPaths, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(photoPaths, i, i - 1);
                }
            }
            headAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundResource(R.color.transparent);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // The grid allows dragging in all four directions; any other layout allows
                // vertical only.
                final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The dragged item stays transparent while held; clearView resets it after release.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundResource(R.color.transparent);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    /**
     * Empty text leaves the view unchanged, so the placeholder and its colour remain. Non-empty
     * text also switches to the filled-in colour.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setTextColor(getResources().getColor(R.color.color_333333));
            textView.setText(text);
        }
    }

    private TagSelectDialog        passionsDialog;

    TagGroupBean tagData;
    private List<TagBean> sexualOrientationList = new ArrayList<>();
    private MeasureValue selectedHeight = null;
    private MeasureValue selectedWeight = null;
    private List<TagBean> passionList = new ArrayList<>();
    private List<MeasureValue> heightList = new ArrayList<>();
    private List<MeasureValue> weightList = new ArrayList<>();

    /**
     * The dialog is reused, but the list and listener are set on every open. On confirm the second
     * string is kept for submission and the first is displayed.
     */
    public void showPassionsPicker() {
        if (passionsDialog == null) {
            passionsDialog = new TagSelectDialog(currentActivity);
        }
        passionsDialog.show(passionList, 3, "", 5);
        passionsDialog.setTitle(getResources().getString(R.string.user_info_edit_passions));
        passionsDialog.setListener(new TagSelectDialog.OnTagsConfirmListener() {

            @Override
            public void onConfirm(String names, String ids, int type) {
                passions = ids;
                setTextIfNotEmpty(passionsTv, names);
            }
        });
    }

    /**
     * Removes the photo at the broadcast position from both the list and the URL map. Out-of-range
     * positions are ignored. A missing extra defaults to 0, which removes the first photo.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.oblalio.holachatUPDATEUSERINFO_UPDATE_BROADCAST".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 0);
                if (photoPaths == null || position < 0 || position >= photoPaths.size()) {
                    return;
                }
                String photoPath = photoPaths.get(position);
                photoUrlMap.remove(photoPath);
                photoPaths.remove(position);
                refreshPhotoList();
            }
        }
    };

}
