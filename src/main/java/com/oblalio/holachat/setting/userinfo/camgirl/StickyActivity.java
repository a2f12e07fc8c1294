package com.oblalio.holachat.setting.userinfo.camgirl;


import deviceinfo.util.DeviceUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import deviceinfo.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则确认页面
 */
public class StickyActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleView,closeView;
	private View ruleDesView,ruleShowView,ruleSureView,bottomView;
	private Button submitButton;
	private FrameLayout optionsLayout;

	private View[] itemContainers = new View[4];
	private TextView[] itemNameTexts = new TextView[4];
	private TextView[] itemDescTexts = new TextView[4];
	private ImageView[] itemStatusImages = new ImageView[4];
	private List<Boolean> itemChecked = new ArrayList<>();

	private int screenHeight = 0,referenceHeight=1920;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide four rule items, because the view, name, description and status
		// arrays are fixed at four slots.
		setContentView(R.layout.sticky_activitty);
		initView();
		initData();
		setListeners();
	}

	private void initData() {

		backButton.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);

		String[] itemNames = getResources().getStringArray(R.array.video_rule_item_name);
		String[] itemDes = getResources().getStringArray(R.array.video_rule_item_des);

		// The rule name array must hold exactly four entries. More would overrun the fixed arrays,
		// and fewer would leave itemChecked shorter than the four toggle listeners that index it.
		for (int i=0; i<itemNames.length; i++) {
			itemNameTexts[i].setText(itemNames[i]);
			// 设置默认选择状态
			itemChecked.add(false);
		}

		for (int i=0; i<itemDes.length; i++) {
			itemDescTexts[i].setText(itemDes[i]);
		}

		screenHeight = DeviceUtils.getScreenHeight(currentActivity);

		// This runs after every layout pass. It shrinks the rule views only while the top of the
		// submit button lies below the screen height.
		submitButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int[] location = new int[2];
				submitButton.getLocationOnScreen(location);

				if (location[1] > screenHeight) { // 刷新视图
					float persent = screenHeight / referenceHeight;

					// Each pass that still finds the button off screen scales the rule views to
					// 70% of their current height again. Resizing requests a new layout, so this
					// listener can fire again.
					resizeRuleViews(0.7f);

				}
			}
		});

		// The submit button starts in its unchecked style, since every item starts unchecked.
		ChatUtils.updateButtonStyle(currentActivity,submitButton,false);
	}

	private boolean refreshSubmitState() {

		// Submit is enabled only when no item is unchecked. An empty list counts as all checked.
		if (itemChecked.contains(false)) {
			ChatUtils.updateButtonStyle(currentActivity,submitButton,false);
			return false;
		}else {
			ChatUtils.updateButtonStyle(currentActivity,submitButton,true);
			return true;
		}
	}

	// 刷新其他视图大小
	private void resizeRuleViews(float persent) {
		ViewGroup.LayoutParams ruleDesLayoutParams = ruleDesView.getLayoutParams();
		ruleDesLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		ruleDesLayoutParams.height = (int)(ruleDesView.getHeight() * persent);
		ruleDesView.setLayoutParams(ruleDesLayoutParams);

		ViewGroup.LayoutParams ruleShowLayoutParams = ruleShowView.getLayoutParams();
		ruleShowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		ruleShowLayoutParams.height = ruleDesLayoutParams.height;
		ruleShowView.setLayoutParams(ruleShowLayoutParams);

		ViewGroup.LayoutParams ruledSureParams = ruleSureView.getLayoutParams();
		ruledSureParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		ruledSureParams.height = ruleDesLayoutParams.height;
		ruleSureView.setLayoutParams(ruledSureParams);

		for (int i=0; i<itemContainers.length; i++) {
			ViewGroup.LayoutParams layoutParams = itemContainers[i].getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ruleDesLayoutParams.height;
			itemContainers[i].setLayoutParams(layoutParams);
		}
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		View usera_view = findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		bottomView = findViewById(R.id.title_bottom_view);
		closeView = (TextView) findViewById(R.id.sticky_close_tv);
		ruleDesView = findViewById(R.id.sticker_rule_des_view);
		ruleShowView = findViewById(R.id.sticky_rule_show_view);
		ruleSureView = findViewById(R.id.sticker_rule_sure_view);

		View itemFirstView = findViewById(R.id.sticker_reule_item_first);
		itemContainers[0] = itemFirstView.findViewById(R.id.sticky_item_name_view);
		itemNameTexts[0] = (TextView) itemFirstView.findViewById(R.id.sticky_item_name_tv);
		itemDescTexts[0] = (TextView) itemFirstView.findViewById(R.id.sticky_item_des_tv);
		itemStatusImages[0] = (ImageView) itemFirstView.findViewById(R.id.sticky_item_status_img);

		View itemSecondView = findViewById(R.id.sticker_reule_item_second);
		itemContainers[1] = itemSecondView.findViewById(R.id.sticky_item_name_view);
		itemNameTexts[1] = (TextView) itemSecondView.findViewById(R.id.sticky_item_name_tv);
		itemDescTexts[1] = (TextView) itemSecondView.findViewById(R.id.sticky_item_des_tv);
		itemStatusImages[1] = (ImageView) itemSecondView.findViewById(R.id.sticky_item_status_img);

		View itemThirdView = findViewById(R.id.sticker_reule_item_third);
		itemContainers[2] = itemThirdView.findViewById(R.id.sticky_item_name_view);
		itemNameTexts[2] = (TextView) itemThirdView.findViewById(R.id.sticky_item_name_tv);
		itemDescTexts[2] = (TextView) itemThirdView.findViewById(R.id.sticky_item_des_tv);
		itemStatusImages[2] = (ImageView) itemThirdView.findViewById(R.id.sticky_item_status_img);

		View itemFourthView = findViewById(R.id.sticker_reule_item_fourth);
		itemContainers[3] = itemFourthView.findViewById(R.id.sticky_item_name_view);
		itemNameTexts[3] = (TextView) itemFourthView.findViewById(R.id.sticky_item_name_tv);
		itemDescTexts[3] = (TextView) itemFourthView.findViewById(R.id.sticky_item_des_tv);
		itemStatusImages[3] = (ImageView) itemFourthView.findViewById(R.id.sticky_item_status_img);

		submitButton = (Button) findViewById(R.id.sticker_rule_sure_btn);
		ScrollView scrollView = (ScrollView) findViewById(R.id.sticky_scrollview);
	}

	private void setListeners() {

		// Only the status icons toggle an item. The listener keeps the item's index.
		for(int i=0;i<itemStatusImages.length;i++){
			itemStatusImages[i].setOnClickListener(new ItemToggleListener(i));
		}

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StickyActivity.this.finish();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The submit button can still be tapped while styled as disabled, so every item is
				// checked again here before saving.
				if(itemChecked.contains(false)){
					ToastUtils.showToastMessage(getApplicationContext(), DensityUtil.getString(R.string.beccamgirl_open_show));
					return;
				}
				String key = "COMMUNITY_SHOW_KEY";
				// The "OK" flag is saved before the broadcast, so receivers of the sticky change
				// can read it.
				PrefUtil.putString(getApplication(), key, "OK");
				Broadcasts.sendStickyChange(getApplicationContext());
				StickyActivity.this.finish();
			}
		});

	}

	/**
	 * Flips one item's checked flag, swaps its icon to match, and then updates the submit button.
	 */
	class ItemToggleListener implements View.OnClickListener{

		private int position;

		public ItemToggleListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			boolean state = !itemChecked.get(position);
			if(state)
				itemStatusImages[position].setImageResource(R.drawable.setting_select_status_on);
			else
				itemStatusImages[position].setImageResource(R.drawable.setting_select_status_off);
			itemChecked.set(position,state);

			refreshSubmitState();
		}
	}
}
