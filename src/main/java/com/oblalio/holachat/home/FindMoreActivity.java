package com.oblalio.holachat.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.fragment.RecommendListFragment;
import com.oblalio.holachat.home.util.HomeApi;
import com.oblalio.holachat.home.bean.TagGroupBean;
import com.oblalio.holachat.video.bean.TagBean;
import app.menu.dialog.TagMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现更多
 *
 */
public class FindMoreActivity extends BaseActivity {
	private RecommendListFragment contentFragment;
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsFrame;
	private LinearLayout optionsLayout;
	private TextView optionsText;
	private TagMenuDialog tagPicker;
	private List<TagBean> tags = new ArrayList<TagBean>();
	private int selectedIndex = 0;

	/**
	 * The title bar's options frame is hidden and the image-and-text options layout is shown in
	 * its place.
	 */
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsFrame = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsFrame.setVisibility(View.GONE);
		optionsLayout = (LinearLayout) findViewById(R.id.title_options_imgtxt_linear);
		optionsText = (TextView) findViewById(R.id.title_options_imgtxt_tv);
		ImageView imageView = (ImageView) findViewById(R.id.title_options_imgtxt_img);
		optionsLayout.setVisibility(View.VISIBLE);
	}

	private void getIntentData() {
		if (getIntent() == null)
			return;
		TagBean item = (TagBean) getIntent().getSerializableExtra("tagBean");
	}

	private void initViews() {
		optionsText.setText(R.string.global_title);
		titleText.setVisibility(View.INVISIBLE);
		contentFragment = new RecommendListFragment();
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	transaction.add(R.id.find_more_activity_frameLayout, contentFragment);
    	transaction.commit();
	}

	private void setListeners() {
		optionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTagsThenShowPicker();
			}
		});
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Tags are fetched once and kept in the tags list, so later taps open the picker straight
	 * away. If the reply is null or has no interest tags, the list stays empty, no picker is
	 * shown, and the next tap sends the request again.
	 */
	private void loadTagsThenShowPicker() {
		if (tags != null && tags.size() > 0) {
			showTagPicker();
		} else {
			HomeApi.getOptionalConfig(WemeApplication.appContext, "country_conf", "1", new Callback() {
						@Override
						public void onSuccess(Object data) {
							TagGroupBean listBean = (TagGroupBean) data;
							if (listBean != null && listBean.getInterestTags() != null && listBean.getInterestTags().size() > 0) {
								tags.clear();
								tags.addAll(listBean.getInterestTags());
								// A screen left before the reply came has no window for the picker.
								if (!isFinishing()) {
									showTagPicker();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_more_activity);
		// findViews must run before setListeners and initViews, because both use the views it
		// looks up.
		getIntentData();
		findViews();
		setListeners();
		initViews();
	}

	/**
	 * The dialog is built once and then reused. Its data and listener are set again on every call,
	 * so it always shows the current tags with selectedIndex marked.
	 */
	public void showTagPicker() {
		if (tagPicker == null) {
			tagPicker = new TagMenuDialog(currentActivity);
		}
		
		tagPicker.setData(currentActivity.getResources().getString(R.string.find_more_menu_title), tags, selectedIndex);
		tagPicker.setListener(new TagMenuDialog.TagMenuListener() {
			@Override
			public void onTagSelected(int index, String id, String label) {
				// The chosen index is kept so that reopening the picker marks the last choice.
				selectedIndex = index;
				optionsText.setText(label);
				if (contentFragment != null) {
					contentFragment.refreshByCategory(id);
				}
			}
			
			@Override
			public void onCancel() {
			}
		});
		tagPicker.show();
	}
}
