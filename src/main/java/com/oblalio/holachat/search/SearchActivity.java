package com.oblalio.holachat.search;


import deviceinfo.util.DeviceUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.search.adapter.SearchResultAdapter;
import com.oblalio.holachat.search.logic.SearchRequest;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen. Every edit of the box reloads page 1, and reaching the list end loads the next
 * page while the last reply left more to fetch.
 */
public class SearchActivity extends BaseActivity {

	private EditText searchEdit;
	private TextView cancelButton;
	private NewMyListView listView;
	private SearchResultAdapter adapter;
	private StatusView statusView;

	private String keyword;
	/**
	 * The adapter keeps this same list object, so clearing or appending here and then calling
	 * initData refreshes the rows.
	 */
	private List<CamgirlInfo> camgirls = new ArrayList<>();
	/**
	 * Next page to request. It starts at 1 and only advances after a reply for the current
	 * keyword.
	 */
	private int page = 1;
	private int pageSize = 16;
	private boolean hasMore = false;

	private void bindListeners() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 每次文本变化重置分页并重新加载
				page = 1;
				// Earlier requests are not cancelled. Replies for an older keyword are dropped in
				// onSuccess.
				loadResults();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// hasMore is false until the first successful reply, so load-more does nothing
				// before then.
				if (hasMore) {
					loadResults();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	private void loadResults() {
		// With no network, nothing is requested, the list is left as is and no message is shown.
		if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
			return;
		}

		// 若关键字为空，直接显示空列表
		if (TextUtils.isEmpty(keyword = searchEdit.getText().toString().trim())) {
			// A text change always resets page to 1, so clearing the box empties the list.
			if (page == 1) {
				camgirls.clear();
			}
			initData();
			listView.setMoreState(3);
			return;
		}

		final String requestKeyword = keyword;
		final int requestPage = page;
		SearchRequest.search(getApplicationContext(), keyword, page, pageSize, new com.oblalio.holachat.comm.callback.Callback() {
			@Override
			public void onFailure(Object failure) {
				// SearchRequest reports "0" for an empty reply or a non-zero status, and "3" for
				// parse or network errors.
				if ("0".equals("" + failure)) {
					if (requestPage == 1 && page == 1 && requestKeyword.equals(searchEdit.getText().toString().trim())) {
						camgirls.clear();
						hasMore = false;
						initData();
						updateEmptyState();
					}
					ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.search_empty));
				} else {
					ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.comm_error_time_out));
				}
			}

			@Override
			public void onSuccess(Object result) {
				// 仅处理与当前关键字一致的结果，并更新 hasMore、数据、页码
				com.oblalio.holachat.search.SearchResult res = (com.oblalio.holachat.search.SearchResult) result;
				// Replies can arrive after the text has changed. Comparing with the keyword sent
				// keeps pages of an old search out of the new list.
				String currentKeyword = searchEdit.getText().toString().trim();
				if (!res.getKeyword().equals(currentKeyword) || requestPage != page) {
					return;
				}

				List<CamgirlInfo> users = res.getUsers();
				int returned = users == null ? 0 : users.size();

				if (page == 1) {
					camgirls.clear();
				}
				if (returned > 0) {
					camgirls.addAll(users);
				}

				// The returned count against pageSize decides whether onLoadMore requests again.
				hasMore = ChatUtils.applyScrollState(listView, returned, pageSize);
				updateEmptyState();

				initData();
				// Page advances only after the data is merged. A failure leaves it unchanged, so
				// the same page is asked for again.
				page++;
			}
		});
	}

	private void updateEmptyState() {
		int size = camgirls == null ? 0 : camgirls.size();
		if (size == 0) {
			statusView.showEmptyWithImage(R.drawable.loading_empty, getResources().getString(R.string.search_empty), 0);
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	private void initData() {
		if (adapter == null) {
			adapter = new SearchResultAdapter(currentActivity, camgirls);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		searchEdit = (EditText) findViewById(R.id.search_edt);
		cancelButton = (TextView) findViewById(R.id.search_cancel_btn);
		statusView = (StatusView) findViewById(R.id.comm_view_status);
		listView = (NewMyListView) findViewById(R.id.search_listview);
		listView.setMoreState(3);
		listView.setMoreBackground(R.color.white);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		// Called with the empty list so the adapter is attached up front, and later calls only
		// notify.
		initData();
		bindListeners();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
