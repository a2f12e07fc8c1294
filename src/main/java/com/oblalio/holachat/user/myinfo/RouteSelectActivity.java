package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.gsonbean.ChooseHttpBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.HostSpeedTester;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.user.adapter.RouteAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.view.StatusView;
import com.oblalio.holachat.view.ToastUtils;
import com.oblalio.holachat.view.TipsDialog;

import app.api.HolaApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Screen that lists server routes, marks the route matching the current base URL, and on a tap of
 * the animated image speed-tests every route and marks the one with the lowest ping.
 */
public class RouteSelectActivity extends BaseActivity {

    private ImageButton backButton;

    private TextView titleText;

    private FrameLayout optionsLayout;

    private ListView routeListView;

    private StatusView statusView;

    private RouteAdapter routeAdapter;

    private GifImageView giftView;

    /**
     * Positions in this list are the route indexes used by the speed test results, bestRouteIndex
     * and selectedIndex.
     */
    private List<ChooseHttpBean> routeList = new ArrayList<>();

    GifDrawable giftAnimation = null;

    private String currentHost = "";

    /**
     * -1 means no route is marked as best yet.
     */
    private int bestRouteIndex = -1;

    /**
     * -1 means no route matches the current base URL.
     */
    private int selectedIndex = -1;

    /**
     * 1 before any test, 2 while a test runs, 3 once a test has ended or failed; passed to the
     * adapter as its mode.
     */
    private int routeMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_select);
        bindViews();
        initView();
        bindListeners();
        refreshAdapter();
        fetchRouteList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the drawable held from state 1 can be running, so only that one is stopped.
        if (giftAnimation != null && giftAnimation.isRunning()) {
            giftAnimation.stop();
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.title_back_iv);
        titleText = findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = findViewById(R.id.title_options_fl);
        TextView optionsText = findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.GONE);
        routeListView = findViewById(R.id.listview);
        statusView = findViewById(R.id.status_videw);
        giftView = findViewById(R.id.route_gift_img);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchRouteList();
            }
        });

        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBestRoute();
            }
        });
    }

    private void initView() {
        titleText.setText(getResources().getString(R.string.route_selection));

        String serversJsonStr = "";
        try {
            // The last saved route list is shown at once, before the server answers; an unreadable
            // cache just leaves the list empty.
            serversJsonStr = FileStore.readCache("com.oblalio.holachatGET_HTTP_BEST_DATA");
            if (!TextUtils.isEmpty(serversJsonStr)) {
                List<ChooseHttpBean> list = UserJsonParser.parseChooseList(serversJsonStr);
                if (list != null && list.size() > 0) {
                    routeList.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no cached routes the status view stays up until fetchRouteList fills the list.
        if (routeList != null && routeList.size() == 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setEmptyView(0);
        }
    }

    private void startSpeedTest() {
        // The tester is a shared instance, so hosts and listener are set again on every run,
        // replacing any earlier listener.
        HostSpeedTester.getInstance().setHosts(routeList);
        // The best route is picked here in onAllHostsTested, and onBestHostSelected is left empty.
        HostSpeedTester.getInstance().setAutoSelect(false);
        HostSpeedTester.getInstance().setListener(new HostSpeedTester.SpeedTestCallback() {
            @Override
            public void onAllHostsTested(Map<Integer, Integer> pingResults, Map<Integer, Long> testableResults) {
                // Result keys are taken as positions 0 to size-1 in routeList, so both maps must
                // cover the same routes in the same order.
                for (int i = 0; i < pingResults.size(); i++) {
                    ReportSender.report(WemeApplication.appContext,
                            StatisticsCodes.SPEED_SUCCESS,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            routeList.get(i).getHost(),
                            ""+pingResults.get(i)
                    );
                    ReportSender.report(WemeApplication.appContext,
                            StatisticsCodes.DOWNLOAD_SUCCESS,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            AppConstants.DEFAULT_VALUE,
                            routeList.get(i).getFilename(),
                            "" + testableResults.get(i)
                    );
                }
                // bestRouteIndex must be set before finishRouting, whose refreshAdapter hands it
                // to the adapter.
                chooseBestRoute(pingResults);
                routeAdapter.setSpeedData(pingResults,testableResults);
                finishRouting();
                reportBestRoute();
            }

            @Override
            public void onBestHostSelected(ChooseHttpBean bean, List<ChooseHttpBean> list, Map<Integer, Integer> pingResults) {

            }

            @Override
            public void onHostUnreachable(String log) {
                // On failure the test ends with bestRouteIndex unchanged, so the earlier mark
                // stays.
                finishRouting();
                ReportSender.report(WemeApplication.appContext,
                        StatisticsCodes.SPEED_FAILURE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        log,
                        AppConstants.DEFAULT_VALUE
                );
            }

            @Override
            public void onDownloadFailed(String log) {
                finishRouting();
                ReportSender.report(WemeApplication.appContext,
                        StatisticsCodes.DOWNLOAD_FAILURE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        AppConstants.DEFAULT_VALUE,
                        log,
                        AppConstants.DEFAULT_VALUE
                );
            }
        });
        // The listener must already be set when the test starts, or its results are lost.
        HostSpeedTester.getInstance().testNextHost();
    }


    // Picks the route index with the lowest ping.
    public void chooseBestRoute(Map<Integer, Integer> pingResults) {
        // A null or empty map leaves bestRouteIndex as it was; key 0 must be present because its
        // ping is the starting minimum.
        if (pingResults != null && pingResults.size() > 0) {
            int bestIndex = 0;
            int minPing = pingResults.get(0);
            for (Integer key : pingResults.keySet()) {
                // Only a strictly lower ping wins, so on a tie the key met first stays; pings
                // {0:120, 1:80, 2:95} give index 1.
                if (minPing > pingResults.get(key)) {
                    bestIndex = key;
                    minPing = pingResults.get(key);
                }
            }
            bestRouteIndex = bestIndex;
        }
    }

    private void reportBestRoute() {
        UserApi.requestAgentAction(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }

    private void finishRouting() {
        // Leaves test mode and swaps the animation for the still image.
        routeMode = 3;
        setAnimationState(2);
        refreshAdapter();
    }

    public void fetchRouteList() {
        HolaApi.loadDomainList(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object data) {
                List<ChooseHttpBean> servers = (List<ChooseHttpBean>) data;
                // An empty server list keeps the routes already shown and only switches the status
                // view.
                if (servers.size() > 0) {
                    RouteSelectActivity.this.routeList.clear();
                    RouteSelectActivity.this.routeList.addAll(servers);
                    refreshEmptyState();
                    refreshAdapter();
                } else {
                    updateStatusView(1);
                }
            }

            @Override
            public void onFailure(Object error) {
                // On failure cached routes stay visible; the no-network view appears only when
                // none exist.
                refreshEmptyState();
            }
        });
    }

    public void refreshEmptyState() {
        if (routeList != null && routeList.size() > 0) {
            statusView.setVisibility(View.GONE);
        } else {
            //空态视图
            updateStatusView(2);
        }
    }


    private void refreshAdapter() {
        // selectedIndex must follow the current base URL before the adapter reads it.
        updateCurrentHost();
        if (routeAdapter == null) {
            // On first build the current route also counts as best, until a speed test sets
            // bestRouteIndex.
            bestRouteIndex = selectedIndex;
            routeAdapter = new RouteAdapter(currentActivity, routeList, routeMode);
            routeAdapter.setSelection(selectedIndex, bestRouteIndex);
            routeListView.setAdapter(routeAdapter);
        } else {
            routeAdapter.setSelection(selectedIndex, bestRouteIndex);
            routeAdapter.setMode(routeMode);
            routeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 1 starts the GIF, 2 shows the still image and stops the GIF; any other value does nothing.
     */
    private void setAnimationState(int state) {
        switch (state) {
            case 1:
                giftView.setImageResource(R.drawable.route_best_anim);
                // route_best_anim must be a GIF resource, or this cast throws.
                giftAnimation = (GifDrawable) giftView.getDrawable();
                giftAnimation.start();
                break;
            case 2:
                giftView.setImageResource(R.drawable.route_best_anim_default);
                if (giftAnimation != null)
                    giftAnimation.stop();
                break;
        }
    }

    /**
     * Matching is by substring and the loop does not stop, so the last matching route wins; with
     * no match selectedIndex keeps its old value.
     */
    private void updateCurrentHost() {
        currentHost = UrlBuilder.getBaseUrl();
        if(routeList!=null&&routeList.size()>0){
            for (int i = 0; i < routeList.size(); i++) {
                if (currentHost.contains("" + routeList.get(i).getHost())) {
                    selectedIndex = i;
                }
            }
        }
    }

    /**
     * 0 loading, 1 empty, 2 no network, 3 error, 4 content.
     */
    private void updateStatusView(int type) {
        switch (type) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showEmpty();
                break;
            case 2:
                statusView.showNoNetwork();
                break;
            case 3:
                statusView.showError();
                break;
            case 4:
                statusView.showContent();
                break;
        }
    }

    private void fetchBestRoute() {
        // The speed test runs only after this request succeeds.
        UserApi.requestServiceAction(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object data) {
                setAnimationState(1);
                routeMode = 2;
                refreshAdapter();
                startSpeedTest();
            }

            @Override
            public void onFailure(Object error) {
                setAnimationState(2);
                // A TagItem error shows its id as the dialog text; any other error is reported as
                // no network.
                if (error instanceof TagItem) {
                    TagItem errorCode = (TagItem) error;
                    showErrorDialog(errorCode.getId());
                } else {
                    ToastUtils.showToastText(WemeApplication.appContext,
                            currentActivity.getResources().getString(R.string.comm_error_no_network));
                }
            }
        });
    }

    private void showErrorDialog(String text) {
        TipsDialog errorDialog = new TipsDialog(currentActivity, "", text, 1,
                new TipsDialog.TipsActionListener() {
                    @Override
                    public void onOK() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        errorDialog.getOkButton().setText(currentActivity.getResources().getString(R.string.guidedialog_ok));
        errorDialog.setOkTextColor(currentActivity.getResources().getColor(R.color.color_333333));
        errorDialog.setCanceledOnTouchOutside(false);
        if (!errorDialog.isShowing())
            errorDialog.show();
    }
}
