/*
 * Shows a web page passed in by intent inside the SDK's WebView, with a status panel (loading,
 * offline, empty) over it and an optional confirm button. onCreate reads the intent extras, then
 * runs findViews, setListeners, initData and initViews in that order. setListeners builds the
 * WebViewClient that initViews attaches, and initData sets the context that the first load needs.
 * Page callbacks feed updateTitleFromView, which posts messages to a weakly held Handler that
 * reveals the content and updates the header. Shared flags such as loading, firstLoad, firstPage,
 * needReload, retrying and needCleanup decide what is visible and what back does, and a broadcast
 * closes the page.
 */
package com.oblalio.holachat.setting.becamgirl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.view.StatusView;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;
import app.api.Broadcasts;
import app.api.HolaApi;

import java.lang.ref.WeakReference;

public class ProductIntrodActivity extends BaseActivity {

	// 控件
	private WebView webView;
	private ImageButton backButton;
	private TextView titleText;
	private FrameLayout optionsLayout;
	private Button sureButton;
	private StatusView loadingView;
	private LinearLayout systemLayout;

	/**
	 * Start URL, set in initViews; if the first page finishes at a different URL it is replaced by
	 * that URL, and reload and the home-page check in onPageFinished both use it.
	 */
	private String url = "";
	/**
	 * True while the loading panel (state 3) is showing; showContent and onReceivedError act only
	 * while it is set.
	 */
	private boolean loading = false;
	/**
	 * Only the first loadUrl call shows the loading panel and checks the network; it stays true
	 * after an offline first attempt, so the next call repeats the check.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by the reload button; updateTitle then swaps the status panel for the WebView once a
	 * usable title arrives.
	 */
	private boolean needReload = false;
	/**
	 * Blocks repeated reload and retry taps from the moment reload starts a load until
	 * onPageFinished clears it.
	 */
	private boolean retrying = false;
	/**
	 * Only values 1 and 3 let updateTitle put the page title in the header; otherwise the title
	 * from webInfo stays.
	 */
	private int fromType = 0;
	private String title = "";
	private Handler handler = null;
	/**
	 * True until the first onPageFinished, which uses it to detect a redirect of the start URL.
	 */
	private boolean firstPage = true;
	/**
	 * Set when the first page was redirected; back then always exits, and onDestroy clears the
	 * cache and history.
	 */
	private boolean needCleanup = false;
	private WebInfoBean webInfo;// 传进来的网页信息，包括title和url
	private int type = 1;// 为1时显示认证按钮
	/**
	 * Application context assigned in initData, which runs before initViews issues the first load
	 * that passes it to the network check.
	 */
	private Context context;
	private WebSettings webSettings;
	private WebViewClient webViewClient;
	// 收到广播后关闭页面
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Broadcasts.actionBecomeCamgirlBackHome.equals(action)){
				ProductIntrodActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the window is created with this pixel
		// format.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		webInfo = (WebInfoBean) intent.getSerializableExtra("bean");
		// Defaults to 1, which shows the confirm button.
		type = intent.getIntExtra("type", 1);
		BeComeCamgirlBean beComeCamgirlBean = (BeComeCamgirlBean) intent.getSerializableExtra("beComeCamgirlBean");
		fromType = intent.getIntExtra("from_activity_type", 0);
		setContentView(R.layout.product_introd_activity);
		// The handler holds the activity only weakly, so queued messages do not keep a destroyed
		// activity alive.
		handler = new WeakActivityHandler(this);
		findViews();
		setListeners();
		// Must run before initViews, because it assigns context, which loadUrl uses.
		initData();
		initViews();

		// Unregistered first thing in onDestroy.
		registerReceiver(finishReceiver, new IntentFilter(Broadcasts.actionBecomeCamgirlBackHome));
	}

	private void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		optionsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when the button is shown (type 1) does a tap report step 1 through HolaApi.
				if (type == 1) {
					HolaApi.loadCamgirlStep(getApplicationContext(), 1, new Callback() {
						
						@Override
						public void onSuccess(Object result) {
						}
						
						@Override
						public void onFailure(Object result) {	
						}
					});
				}
			}
		});

		// Created here but attached in initViews, right after the start URL is loaded.
		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link inside the page goes through loadUrl, and returning true stops the
				// WebView's own handling of it.
				loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images were blocked in findViews; the block is lifted when a page finishes.
				if(webView.getSettings().getBlockNetworkImage()){
					webView.getSettings().setBlockNetworkImage(false);
				}
				// Example: if page A was requested and the first finish reports page B, cache and
				// history are cleared, needCleanup is set and B becomes the home URL.
				if (firstPage) {
					if (!ProductIntrodActivity.this.url.equals(url)) {// 重定向
						needCleanup = true;
						clearWebCache();
						ProductIntrodActivity.this.url = url;
					}
					firstPage = false;
				}
				// A finished URL counts as home if it equals url as stored or with its scheme
				// switched by UrlBuilder to http or https; reaching home drops history so back
				// exits instead of returning to earlier pages.
				if (UrlBuilder.toHttp(ProductIntrodActivity.this.url).equals(url) || UrlBuilder.toHttps(ProductIntrodActivity.this.url).equals(url)
						|| ProductIntrodActivity.this.url.equals(url)) {
					// 回到首页时清空历史记录
					if (view.canGoBack()) {
						view.clearHistory();
					}
				}
				updateTitleFromView(view);
				// Stores the finish time in milliseconds in preferences, keyed by the page URL.
				PrefUtil.putString(context, url, System.currentTimeMillis() + "");
				// Lets the status panel's buttons start a reload again.
				retrying = false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only an error during the initial loading panel shows the no-network panel;
				// errors after content is visible leave the WebView as it is.
				if (loading) {
					setViewState(2);
				}
			}
		};
		loadingView.setOnReloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload also sets needReload so updateTitle reveals the WebView once the page
				// reports a usable title; retry below only reloads.
				if (!retrying) {
					reload();
					needReload = true;
				}
			}
		});
		loadingView.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!retrying) {
					reload();
				}
			}
		});
	}

	/**
	 * Runs for handler message 2, sent after every title or page-finished event.
	 */
	private void updateTitle() {
		if (fromType == 1 || fromType == 3) {
			titleText.setText(title);
		}
		// When the title equals this fixed string, the status panel is left in place.
		if (!"\u627e\u4e0d\u5230\u7f51\u9875".equals(title)) {
			if (needReload && webView.getVisibility() != View.VISIBLE) {
				webView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				needReload = false;
			}
		}
	}

	private void clearWebCache() {
		webView.clearCache(true);
		webView.clearHistory();
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsLayout.setVisibility(View.GONE);
		sureButton = (Button)findViewById(R.id.camgirl_info_sure_btn);
		webView = (WebView) findViewById(R.id.gamebanner_webview);
		loadingView = (StatusView) findViewById(R.id.gameBanner_loading_layout);
		systemLayout = (LinearLayout) findViewById(R.id.becamgirl_system_linear);
		// Network images stay blocked until onPageFinished lifts the block.
		webView.getSettings().setBlockNetworkImage(true);
	}

	private void exitPage() {
		finish();
	}

	/**
	 * On the first call only, shows the loading panel, and when offline shows the empty panel and
	 * returns without loading; exceptions are printed, not thrown.
	 */
	private void loadUrl(String url) {
		try {
			if (firstLoad) {
				loading = true;
				setViewState(3);
				if (loading && !DeviceUtils.isNetworkConnected(context)) {
					setViewState(4);
					return;
				}
				firstLoad = false;
			}
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns silently when UrlBuilder's check fails; otherwise reloads the stored home url, not
	 * the current page, and marks retrying until the next page finishes.
	 */
	private void reload() {
		if (!UrlBuilder.checkNetwork(context)) {
			return;
		}
		loadUrl(url);
		retrying = true;
	}

	/**
	 * States: 1 WebView, 2 no-network panel, 3 loading spinner, 4 empty panel; 2 to 4 keep the
	 * WebView INVISIBLE so it keeps its layout, only 3 sets loading, and other values do nothing.
	 */
	private void setViewState(int state) {
		switch (state) {
		case 1:
			loading = false;
			webView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		case 2:
			loading = false;
			webView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showNoNetwork();
			break;
		case 4:
			loading = false;
			webView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showEmpty();
			break;
		case 3:
			loading = true;
			webView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoading();
			break;
		}
	}

	/**
	 * Runs for handler message 1; switches to content only while loading is still set, so a panel
	 * from state 2 or 4 is not replaced.
	 */
	private void showContent() {
		if (loading) {
			setViewState(1);
			loading = false;
		}
	}

	/**
	 * Called from both onPageFinished and onReceivedTitle, so one page usually sends several
	 * messages: 1 only while the WebView is hidden, 2 every time.
	 */
	private void updateTitleFromView(WebView view) {
		title = view.getTitle();
		if (webView.getVisibility() != View.VISIBLE) {
			handler.sendEmptyMessage(1);
		}
		handler.sendEmptyMessage(2);
	}

	private void initData() {
		titleText.setText(webInfo.getTitle());
		optionsLayout.setVisibility(View.GONE);
		// The button text is set only for type 1; systemLayout is hidden in both branches.
		if(type == 1){
			sureButton.setVisibility(View.VISIBLE);
			systemLayout.setVisibility(View.GONE);
			sureButton.setText(R.string.becamgirl_auth_btn);
		}else{
			sureButton.setVisibility(View.GONE);
			systemLayout.setVisibility(View.GONE);
		}
		context = getApplicationContext();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		if(webInfo == null){
			return;
		}
		webSettings = webView.getSettings();
		setTextSize(webSettings);// 在loadUrl之前设置字体大小
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(-1);// 默认设置缓存模式

		// Stores the start URL in url, which onPageFinished and reload compare against, and loads
		// it.
		loadUrl(url = webInfo.getGotoUrl());

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			}

			@Override
			public void onHideCustomView() {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A title can arrive before the page finishes, so the header and visibility update
				// early.
				updateTitleFromView(view);
				super.onReceivedTitle(view, title);
			}

		});
	}

	public void setTextSize(WebSettings webSettings) {
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onBackPressed() {
		// After a redirected first page, back closes the page instead of walking WebView history.
		if (needCleanup) {
			exitPage();
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			exitPage();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		if (needCleanup) {
			clearWebCache();
		}
		// The WebView is detached from its parent before destroy() is called on it.
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Handles the back key only when the WebView has history: it closes if the first load
			// never went through, otherwise goes back; other cases fall to the default handling,
			// which for back reaches onBackPressed.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				if (firstLoad) {
					finish();
				} else {
					webView.goBack();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	private static class WeakActivityHandler extends Handler {

		private final WeakReference<ProductIntrodActivity> activityRef;

		public WeakActivityHandler(ProductIntrodActivity activity) {
			activityRef = new WeakReference<ProductIntrodActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ProductIntrodActivity activity = activityRef.get();
			// Messages are ignored once the activity has been collected or is finishing.
			if (activity != null && !(activity == null || activity.isFinishing())) {
				switch (msg.what) {
				case 1:
					activity.showContent();
					break;
				case 2:
					activity.updateTitle();
					break;
				}
			}
		}
	}
}
