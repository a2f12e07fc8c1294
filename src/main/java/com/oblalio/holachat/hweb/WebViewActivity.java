/*
 * Shows a web page described by a WebInfoBean from the intent, in a WebView with a StatusView laid
 * over it for loading, error and no-network states. onCreate runs in a fixed order: it creates the
 * handler, finds the views, builds the listeners (including the WebViewClient), reads the intent,
 * then applies settings and starts the first load. Page callbacks run onPageLoaded, which posts
 * messages to a handler that holds the activity weakly; the handler reveals the content and
 * updates the title. The flags loading, retrying, reloadRequested, firstPage and finishOnBack pass
 * state between page callbacks, the retry buttons and back handling. The time each page finishes
 * is also stored in preferences, keyed by its URL.
 */
package com.oblalio.holachat.hweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.hweb.bean.WebInfoBean;
import com.oblalio.holachat.view.StatusView;

import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import java.lang.ref.WeakReference;

@SuppressLint({ "NewApi", "InflateParams" })
public class WebViewActivity extends BaseActivity {

	private FrameLayout optionsLayout;
	private ImageButton backButton;
	private TextView titleText;
	private WebView webView;
	private StatusView statusView;
	private Context context;
	// url starts as the bean's URL and is replaced when the first page redirects. networkErrorText
	// is compared with the page title in refreshTitle.
	private String url = "", networkErrorText = "";
	private boolean firstLoad = true, retrying = false,
			reloadRequested = false, firstPage = true, finishOnBack = false,
			loading = false;
	private Handler handler = null;
	private WebViewClient webViewClient;
	private WebSettings webSettings;
	private WebInfoBean webInfo;
	// When this is 1, 3 or 4, the page title replaces the header title.
	private int fromType = 0;
	private String titleStr = "";

	// The weak reference means queued messages do not keep a destroyed activity reachable. Message
	// 1 reveals the content and message 2 refreshes the title; both are ignored once the activity
	// is finishing.
	private static class WebViewHandler extends Handler {
		private final WeakReference<WebViewActivity> activityRef;

		public WebViewHandler(WebViewActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebViewActivity activity = activityRef.get();
			if (activity != null) {
				if (null == activity || !activity.isFinishing()) {
					switch (msg.what) {
					case 1:
						activity.showContent();
						break;
					case 2:
						activity.refreshTitle();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.this.onBackPressed();
			}
		});

		optionsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Created here but attached in initViews, after the first load call.
		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation goes through loadUrlSafely, and returning true stops the
				// WebView from also loading the URL itself.
				loadUrlSafely(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Images blocked in findViews are allowed again once a page finishes, so text can
				// render first.
				if (webView.getSettings().getBlockNetworkImage()) {
					webView.getSettings().setBlockNetworkImage(false);
				}

				// A redirect on the first page makes back leave the activity
				if (firstPage) {
					if (!WebViewActivity.this.url.equals(url)) {
						finishOnBack = true;
						clearWebCache();
						WebViewActivity.this.url = url;
					}
					firstPage = false;
				}

				// If the finished URL matches the start URL as given or in its http or https form,
				// history is cleared so back cannot return to earlier pages.
				if ((UrlBuilder.toHttp(WebViewActivity.this.url)
						.equals(url)
						|| UrlBuilder
								.toHttps(WebViewActivity.this.url).equals(
										url) || WebViewActivity.this.url
							.equals(url)) && view.canGoBack()) {
					view.clearHistory();
				}
				onPageLoaded(view);

				// Stores the finish time in milliseconds, as a string keyed by the full URL.
				PrefUtil.putString(context, url,
						String.valueOf(System.currentTimeMillis()));

				retrying = false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling means a page with a certificate error is not shown.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error state is only shown while a load is in progress.
				if (loading) {
					showState(2);
				}
			}

		};
		statusView.setOnReloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retrying guard blocks repeat reloads until onPageFinished resets it.
				// reloadRequested lets refreshTitle reveal the page once a title arrives, and it
				// is set even when reload returns early because there is no network.
				if (!retrying) {
					reload();
					reloadRequested = true;
				}
			}
		});
		statusView.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!retrying) {
					reload();
				}
			}
		});
	}

	private void refreshTitle() {
		if (fromType == 1 || fromType == 3
				|| fromType == 4) {
			titleText.setText(titleStr);
		}
		// Only a title that is not the network error text can reveal a hidden WebView after a
		// requested reload.
		if (!networkErrorText.equals(titleStr)) {
			if (reloadRequested) {
				if (webView.getVisibility() != View.VISIBLE) {
					webView.setVisibility(View.VISIBLE);
					statusView.setVisibility(View.GONE);
					reloadRequested = false;
				}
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

		webView = (WebView) findViewById(R.id.gamebanner_webview);
		statusView = (StatusView) findViewById(R.id.gameBanner_loading_layout);

		webView.getSettings().setBlockNetworkImage(true);
	}

	private void finishActivity() {
		finish();
	}

	// Only the first call shows the loading state and checks the network. When offline it shows
	// no-network and returns with firstLoad still true, so the next call checks again.
	private void loadUrlSafely(String url) {
		try {
			if (firstLoad) {
				loading = true;
				showState(3);
				if (loading && !DeviceUtils.isNetworkConnected(context)) {
					showState(4);
					return;
				}
				firstLoad = false;
			}
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reload() {
		// When the check fails nothing happens and retrying stays false.
		if (!UrlBuilder.checkNetwork(context)) {
			return;
		}
		loadUrlSafely(url);
		retrying = true;
	}

	// 1: content, 2: load error, 3: loading, 4: no network
	private void showState(int state) {
		// Only state 3 sets loading to true. States 2, 3 and 4 use INVISIBLE, so the WebView keeps
		// its layout under the status view.
		switch (state) {
		case 1:
			loading = false;
			webView.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.GONE);
			break;
		case 2:
			loading = false;
			webView.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.showError();
			break;
		case 3:
			loading = true;
			webView.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.showLoading();
			break;
		case 4:
			loading = false;
			webView.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.showNoNetwork();
			break;
		default:
			break;
		}
	}

	private void showContent() {
		// Acts only while loading, so a late message 1 does not hide an error or no-network state.
		if (loading) {
			showState(1);
			loading = false;
		}
	}

	// Runs from both onPageFinished and onReceivedTitle, so it can run twice per page; message 1
	// is sent only while the WebView is hidden.
	private void onPageLoaded(WebView view) {
		titleStr = view.getTitle();
		if (webView.getVisibility() != View.VISIBLE) {
			handler.sendEmptyMessage(1);
		}
		handler.sendEmptyMessage(2);
	}

	private void initData() {
		if (this.getIntent() != null) {
			Intent intent = getIntent();
			webInfo = (WebInfoBean) intent.getSerializableExtra("bean");
			fromType = intent.getIntExtra("from_activity_type", 0);

			titleText.setText(webInfo.getTitle() + "");
			optionsLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
		// context is assigned here, before initViews first uses it in loadUrlSafely, which is why
		// initData must run first.
		context = getApplicationContext();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// Without a bean no settings are applied and nothing loads.
		if (webInfo == null)
			return;

		webSettings = webView.getSettings();
		applyTextSize(webSettings);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(-1);

		url = webInfo.getGotoUrl();
		loadUrlSafely(url);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String url) {
				// A received title also runs onPageLoaded, so content can appear before the page
				// finishes.
				onPageLoaded(view);
				super.onReceivedTitle(view, url);
			}

			@Override
			public void onHideCustomView() {

			}

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

			}
		});
	}

	public void applyTextSize(WebSettings webSettings) {
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// After a first-page redirect, back always leaves; otherwise it walks the WebView history
		// before leaving.
		if (finishOnBack) {
			finishActivity();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finishActivity();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		handler = new WebViewHandler(this);
		networkErrorText = getResources().getString(R.string.network_not_found);
		findViews();
		initListeners();
		initData();
		initViews();

	}

	@Override
	protected void onDestroy() {
		// The cache is cleared on destroy only when a redirect was seen, and before the WebView is
		// destroyed.
		if (finishOnBack) {
			clearWebCache();
		}
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// The back key is consumed only when the WebView has history: it finishes if the first
			// load never got past the network check, or goes back otherwise. With no history it
			// falls through to the default handling.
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

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the activity lifecycle so the WebView pauses and resumes with it.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
}
