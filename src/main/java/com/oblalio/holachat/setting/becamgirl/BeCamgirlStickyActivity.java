package com.oblalio.holachat.setting.becamgirl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 魅影粘贴贴板Ativity
 */
public class BeCamgirlStickyActivity extends BaseActivity {

	private TextView titleText;

	private ImageButton backButton;

	private View bottomView;

	private FrameLayout optionsLayout;

	private TextView closeText;

	private TextView stickyTitle;

	private TextView stickyDes;

	private View[] nameViews = new View[5];

	private View[] itemViews = new View[5];

	private Button sureButton;

	private List<Boolean> selectedStates = new ArrayList<Boolean>();

	BeComeCamgirlBean camgirlBean;

	private void initData() {
		backButton.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);

		stickyTitle.setText(R.string.be_camgirl_sticky_title);
		stickyDes.setText(R.string.be_camgirl_sticky_des);

		// The array must hold at least as many names as there are item views, five.
		String[] nameItems = getResources().getStringArray(R.array.becamgirl_rule_item_name);
		for (int i = 0; i < itemViews.length; i++) {
			TextView nameText = (TextView) itemViews[i].findViewById(R.id.sticky_item_name_tv);
			nameText.setText(nameItems[i]);
			View desView = itemViews[i].findViewById(R.id.sticky_item_des_tv);
			desView.setVisibility(View.GONE);
			// 设置监听
			itemViews[i].findViewById(R.id.sticky_item_status_img).setOnClickListener(new StickyItemClickListener(i));
			// One flag per item, all starting unchecked, so index i here matches the position
			// given to the listener and the sure button starts disabled.
			selectedStates.add(false);
		}
		ChatUtils.updateButtonStyle(currentActivity, sureButton, false);
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		bottomView = findViewById(R.id.title_bottom_view);

		closeText = (TextView) findViewById(R.id.sticky_close_tv);
		stickyTitle = (TextView) findViewById(R.id.sticky_title_tv);
		stickyDes = (TextView) findViewById(R.id.sticky_des_tv);

		itemViews[0] = findViewById(R.id.sticker_reule_item_first);
		nameViews[0] = itemViews[0].findViewById(R.id.sticky_item_name_view);

		itemViews[1] = findViewById(R.id.sticker_reule_item_second);
		nameViews[1] = itemViews[1].findViewById(R.id.sticky_item_name_view);

		itemViews[2] = findViewById(R.id.sticker_reule_item_third);
		nameViews[2] = itemViews[2].findViewById(R.id.sticky_item_name_view);

		itemViews[3] = findViewById(R.id.sticker_reule_item_fourth);
		nameViews[3] = itemViews[3].findViewById(R.id.sticky_item_name_view);

		itemViews[4] = findViewById(R.id.sticker_reule_item_five);
		nameViews[4] = itemViews[4].findViewById(R.id.sticky_item_name_view);
		itemViews[4].setVisibility(View.VISIBLE);

		sureButton = (Button) findViewById(R.id.sticker_rule_sure_btn);
	}

	private void setListeners() {
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any unchecked item blocks the request and only shows a hint.
				if (selectedStates.contains(false)) {
					ToastUtils.showToastMessage(getApplicationContext(), DensityUtil.getString(R.string.beccamgirl_open_show));
				} else {
					HolaApi.loadCamgirlStep(getApplicationContext(), 2, new Callback() {
						@Override
						public void onSuccess(Object object) {
							// The broadcast goes out before the next screen opens and this one
							// finishes.
							Broadcasts.sendBecomeCamgirlBackHome(currentActivity);
							// Keeps the bean passed in the intent unless it has no camgirl info or
							// an empty nickname; only then is the server result used for the next
							// screen.
							if (null == camgirlBean.getCamgirlInfo() || null != camgirlBean.getCamgirlInfo()
									&& TextUtils.isEmpty(camgirlBean.getCamgirlInfo().getNickname())) {
								camgirlBean = (BeComeCamgirlBean) object;
							}
							Navigator.openBecomeCamgirl(currentActivity, camgirlBean);
							finish();
						}
						@Override
						public void onFailure(Object object) {
						}
					});
				}
			}
		});
	}

	/**
	 * Enables the sure button only when every item is checked, and returns whether that holds.
	 */
	private boolean updateSureButton() {
		boolean isSelectedAll = true;
		if (selectedStates.contains(false)) {
			ChatUtils.updateButtonStyle(currentActivity, sureButton, false);
			isSelectedAll = false;
		} else {
			ChatUtils.updateButtonStyle(currentActivity, sureButton, true);
		}
		return isSelectedAll;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.becamgirl_sticky_activitty);
		camgirlBean = (BeComeCamgirlBean) getIntent().getSerializableExtra("beComeCamgirlBean");
		// initView must run before initData, which reads the item views it fills, and both before
		// setListeners.
		initView();
		initData();
		setListeners();
	}

	class StickyItemClickListener implements android.view.View.OnClickListener {

		private int position;

		public StickyItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Toggles this item's flag; the icon and then the sure button are updated to match.
			boolean isSelected = !(selectedStates.get(position));
			if (isSelected) {
				ImageView roundView = (ImageView) itemViews[position].findViewById(R.id.sticky_item_status_img);
				roundView.setImageResource(R.drawable.setting_select_status_on);
			} else {
				ImageView roundView = (ImageView) itemViews[position].findViewById(R.id.sticky_item_status_img);
				roundView.setImageResource(R.drawable.setting_select_status_off);
			}
			selectedStates.set(position, isSelected);
			updateSureButton();
		}
	}
}
