package com.oblalio.holachat.setting.userinfo.camgirl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.setting.bean.CamgirlRegulationBean;
import com.oblalio.holachat.setting.bean.RegulationConfBean;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.HolaApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the camgirl rules, one row per conf entry. The confirm action is sent only after every row
 * has been switched on.
 */
public class CamgirlRegulationActivity extends BaseActivity {
	private CamgirlRegulationBean regulationBean;

	private List<Boolean> statusList = new ArrayList<>();
	private List<RegulationConfBean> confList = new ArrayList<>();

	private ImageButton backButton;
	private TextView titleView;
	private FrameLayout optionsLayout;
	private TextView optionsText;
	private View bottomView;

	private TextView stickyTitleView;
	private TextView stickyDesView;

	private LinearLayout ruleContainer;
	private TextView stickyBottomView;
	private Button sureButton;

	/**
	 * itemViews, statusList and confList share one index, so position i means the same rule in all
	 * three.
	 */
	private View[] itemViews;
	private View[] nameViews;

	private int itemCount = 0;
	/**
	 * This always equals the number of true entries in statusList. The toggle listener keeps it in
	 * step.
	 */
	private int checkedCount = 0;

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleView = (TextView) findViewById(R.id.title_title_tv);
		findViewById(R.id.user_infos_relat);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsText = (TextView) findViewById(R.id.title_options_tv);
		bottomView = findViewById(R.id.title_bottom_view);
		findViewById(R.id.sticker_rule_des_view);
		findViewById(R.id.sticky_rule_show_view);
		findViewById(R.id.sticker_rule_sure_view);

		stickyTitleView = (TextView) findViewById(R.id.sticky_title_tv);
		stickyDesView = (TextView) findViewById(R.id.sticky_des_tv);
		stickyBottomView = (TextView) findViewById(R.id.sticky_bottom_show_tv);

		ruleContainer = (LinearLayout) findViewById(R.id.regulationconf_linear);

		// With no rules the screen closes. finish() does not return, so initData and setListeners
		// still run with itemViews left null.
		itemCount = confList == null ? 0 : confList.size();
		if (itemCount > 0) {
			itemViews = new View[itemCount];
			nameViews = new View[itemCount];

			for (int i = 0; i < itemCount; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.sticky_reule_item, null);
				itemViews[i] = view;
				nameViews[i] = view.findViewById(R.id.sticky_item_name_view);
				ruleContainer.addView(itemViews[i]);
			}
		} else {
			finish();
		}

		sureButton = (Button) findViewById(R.id.sticker_rule_sure_btn);
		ScrollView stickyScrollview = (ScrollView) findViewById(R.id.sticky_scrollview);
	}

	private void initData() {
		backButton.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.VISIBLE);
		optionsText.setTextColor(getResources().getColor(R.color.color_333333));
		optionsText.setText(R.string.looktv);
		stickyTitleView.setText(regulationBean.getTitle() + "");

		// The "NICKNAME" placeholder in the description is replaced with the app name.
		String desContent = regulationBean.getDesContent().replace("NICKNAME", getResources().getString(R.string.app_name));
		String bottomContent = regulationBean.getBottomShowDes();
		stickyDesView.setText(desContent + "");
		stickyBottomView.setText(bottomContent);

		for (int i = 0; itemViews != null && i < itemViews.length; i++) {
			TextView nameText = (TextView) itemViews[i].findViewById(R.id.sticky_item_name_tv);
			nameText.setText(confList.get(i).getContent());

			TextView desText = (TextView) itemViews[i].findViewById(R.id.sticky_item_des_tv);
			desText.setVisibility(View.GONE);

			ImageView imageView = (ImageView) itemViews[i].findViewById(R.id.sticky_item_status_img);
			imageView.setOnClickListener(new ItemStatusClickListener(i));
			// The starting switch state comes from the server. Rows that arrive already on count
			// toward checkedCount.
			if (confList.get(i).isStatu()) {
				imageView.setImageResource(R.drawable.setting_select_status_on);
				checkedCount++;
			} else {
				imageView.setImageResource(R.drawable.setting_select_status_off);
			}

			statusList.add(confList.get(i).isStatu());
		}

		updateSureButton();
	}

	private void setListeners() {
		optionsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While any rule is still off, only a hint toast is shown and nothing is sent.
				if (statusList.contains(false)) {
					ToastUtils.showToastMessage(getApplicationContext(),
							DensityUtil.getString(R.string.beccamgirl_open_show));
				} else {
					HolaApi.confirmAction(getApplicationContext(), new Callback() {
						@Override
						public void onSuccess(Object data) {
							Broadcasts.sendCamgirlRegulation();
							finish();
						}

						@Override
						public void onFailure(Object msg) {
							ToastUtils.showToastMessage(getApplicationContext(),
									DensityUtil.getString(R.string.comm_error_server));
						}
					});
				}
			}
		});
	}

	/**
	 * The button looks enabled only when all rules are on. Its label shows progress, e.g. 2 of 3
	 * checked gives "(2/3)".
	 */
	private boolean updateSureButton() {
		boolean pass = !statusList.contains(false);
		if (pass) {
			ChatUtils.updateButtonStyle(currentActivity, sureButton, true);
		} else {
			ChatUtils.updateButtonStyle(currentActivity, sureButton, false);
		}

		sureButton.setText(getResources().getString(R.string.video_rule_sure) + "(" + checkedCount + "/" + itemCount + ")");

		return pass;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camgirlregulation_activity);

		regulationBean = (CamgirlRegulationBean) getIntent().getSerializableExtra("camgirlregulation");
		// Without the bean there is nothing to show, so return before any view is touched.
		if (regulationBean == null) {
			finish();
			return;
		}

		if (regulationBean.getListData() != null && regulationBean.getListData().size() > 0) {
			confList.addAll(regulationBean.getListData());
		}

		initView();
		initData();
		setListeners();
	}

	class ItemStatusClickListener implements View.OnClickListener {
		private int position;

		public ItemStatusClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Flips this row, then updates the icon, the counter and the button, so the three stay
			// consistent.
			boolean newStatus = !statusList.get(position);
			if (newStatus) {
				((ImageView) itemViews[position].findViewById(R.id.sticky_item_status_img))
						.setImageResource(R.drawable.setting_select_status_on);
				checkedCount++;
			} else {
				((ImageView) itemViews[position].findViewById(R.id.sticky_item_status_img))
						.setImageResource(R.drawable.setting_select_status_off);
				checkedCount--;
			}

			statusList.set(position, newStatus);
			updateSureButton();

		}
	}

}
