package com.oblalio.holachat.video;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.video.adapter.HangupReasonAdapter;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.video.call.VideoCallApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂断原因选择界面
 * 
 */
public class HanUpReasonActivity extends BaseActivity {
	private RelativeLayout rootLayout;
	private RelativeLayout itemLayout;
	private RecyclerView reasonRecyclerView;
	private String videoCallUuid = "";
	HangupReasonAdapter reasonAdapter;
	private List<TagBean> reasons = new ArrayList<TagBean>();
	// 当前界面是否正在尝试提交数据
	private boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hanup_reason);
		videoCallUuid = getIntent().getStringExtra("videoCallUuid");
		bindViews();
		bindListeners();
		loadReasons();
	}

	private void setupAdapter() {
		// Created once; later calls only refresh the list. The selection listener is set again on
		// every call.
		if (reasonAdapter == null) {
			reasonAdapter = new HangupReasonAdapter(currentActivity, reasons);
			LinearLayoutManager layoutManager = new LinearLayoutManager(
					currentActivity);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			reasonRecyclerView.setLayoutManager(layoutManager);
			reasonRecyclerView.setAdapter(reasonAdapter);
		}else{
			reasonAdapter.notifyDataSetChanged();
		}
		reasonAdapter
				.setOnReasonSelectedListener(new HangupReasonAdapter.OnReasonSelectedListener() {

					@Override
					public void onReasonSelected(TagBean bean) {
						submitReason(bean.getId());
					}
				});
	}

	private void bindListeners() {
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The empty listener makes the inner panel clickable, so taps on it are consumed and never
		// reach rootLayout, whose click closes the screen.
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void submitReason(String reasonId) {
		// 避免重复提交
		if (submitting) {
			return;
		}
		// Stays true after success, because the screen finishes then. Only a failure clears it, so
		// the user can pick again.
		submitting = true;
		VideoCallApi.submitCallReport(WemeApplication.appContext, reasonId,
				videoCallUuid, new Callback() {

					@Override
					public void onFailure(Object object) {
						submitting = false;
					}

					@Override
					public void onSuccess(Object object) {
						finish();
					}
				});
	}

	private void bindViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.hanup_reason_relat);
		itemLayout = (RelativeLayout) findViewById(R.id.hanup_reason_item_relat);
		reasonRecyclerView = (RecyclerView) findViewById(R.id.hanup_reason_item_recyclerview);
	}

	private void loadReasons() {
		VideoCallApi.getCallTags(WemeApplication.appContext, new Callback() {

			@Override
			public void onSuccess(Object object) {
				@SuppressWarnings("unchecked")
				List<TagBean> reasonTemp = (List<TagBean>) object;
				// A null or empty result still sets up the adapter with whatever reasons holds. On
				// failure no adapter is set.
				if (reasonTemp != null && reasonTemp.size() > 0) {
					reasons.addAll(reasonTemp);
				}
				setupAdapter();
			}

			@Override
			public void onFailure(Object object) {
			}
		});

	}
}
