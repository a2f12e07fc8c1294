package com.oblalio.holachat.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ChatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.bean.ValueHolder;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.video.adapter.VideoRankingAdapter;
import com.oblalio.holachat.video.bean.VideoRankingBean;
import com.oblalio.holachat.video.bean.VideoRankingPageBean;
import com.oblalio.holachat.video.call.VideoCallApi;
import com.oblalio.holachat.view.NewMyListView;
import com.oblalio.holachat.view.StatusView;

import de.greenrobot.event.EventBus;

import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared ranking list screen. The subclass picks the ranking type, and the wemeChatId and callType
 * arguments are sent with each request. Codes for showStatus are 0 loading, 1 empty, 2 error, 3 no
 * network and 4 content.
 */
public abstract class BaseRankFragment extends BaseFragment {

    private NewMyListView listView;
    private StatusView statusView;
    private SwipeRefreshLayout refreshLayout;
    private VideoRankingAdapter adapter;
    private VideoRankingPageBean rankingPage;
    private DisplayImageOptions imageOptions;
    private Callback requestCallback;
    private TextView rankText;
    private ImageView headImage;
    private TextView nicknameText;
    private TextView valueText;
    private List<VideoRankingBean> rankingBeans;

    private boolean loaded;
    private boolean refreshing;
    private boolean loading;
    private boolean hasMore;

    private int page;
    private int rankType;


    private Context context;

    private String chatId;
    private int callType;

    public BaseRankFragment() {
        rankingBeans = new ArrayList<>();
        loaded = false;
        refreshing = false;
        loading = false;
        hasMore = true;
        page = 1;
        // This runs in the superclass constructor before subclass fields are initialised, so
        // getRankType overrides must not depend on subclass fields.
        rankType = getRankType();
        chatId = "";
    }

    abstract int getRankType();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required. chatId and callType are read before initViews starts the first
        // request that sends them.
        chatId = getArguments().getString("wemeChatId");
        callType = getArguments().getInt("callType");
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering in onAttach pairs with unregistering in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_rank_fragment, container, false);
        // Views are bound before listeners because bindListeners dereferences them.
        bindViews(view);
        bindListeners();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view) {
        listView = (NewMyListView) view.findViewById(R.id.find_video_fragment_listV);
        statusView = (StatusView) view.findViewById(R.id.find_rss_fragment_status_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
        rankText = (TextView) view.findViewById(R.id.video_ranking_rank_textV);
        headImage = (ImageView) view.findViewById(R.id.video_ranking_head_imageV);
        nicknameText = (TextView) view.findViewById(R.id.video_ranking_nickname_textV);
        valueText = (TextView) view.findViewById(R.id.video_ranking_value_textV);
    }

    private void initViews() {
        context = getContext();
        listView.setIsRefresh(true);
        listView.setIsLoadMore(false);
        statusView.setContentView(refreshLayout);
        listView.setMoreBackground(R.color.white);
        // Moves the spinner's end position down by the header tab height plus the status bar
        // height, so it stops below both.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.home_header_tab_height) + BaseActivity.statusBarHeight);
        refreshLayout.setColorSchemeResources(R.color.color_ff6e53);

        // Built once per fragment instance, so a recreated view reuses the same options.
        if (imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.head_defualt_icon);
            builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            builder.showImageOnFail(R.drawable.head_defualt_icon);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            // RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, and drops alpha, which
            // halves avatar bitmap memory.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
            imageOptions = builder.build();
        }

        // The task does no background work. Its onPostExecute runs on the main thread after the
        // view is set up.
        new RefreshTask(context).execute();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while any request is in flight, so it never starts an
                // overlapping request.
                if (!refreshing && !loading) {
                    refreshing = true;
                    refreshLayout.setRefreshing(true);
                    requestRanking(true);
                }
            }
        });
        listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // More is loaded only when more pages are expected and nothing is loading.
                if (hasMore && !loading) {
                    requestRanking(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        // Reload and retry both restart from page 1.
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRanking(true);
            }
        });
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRanking(true);
            }
        });
    }

    /**
     * Starts a ranking request, and first restarts from page 1. The loading flag allows only one
     * request at a time, and every exit path clears it.
     */
    private void requestRanking(boolean first) {
        if (loading) return;
        // Offline: keep the content if something was loaded before, otherwise show the no-network
        // state. Either way the pull spinner stops.
        if (!DeviceUtils.isNetworkConnected(context)) {
            if (loaded) {
                showStatus(4);
            } else {
                showStatus(3);
            }
            loading = false;
            refreshing = false;
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        if (first) {
            page = 1;
            if (!loaded) {
                // The full-screen loading state shows only before the first successful load; later
                // refreshes use the swipe spinner.
                showStatus(0);
            }
        } else {
            listView.setMoreState(1);
        }
        // The callback is created once and reused, so it reads page and rankingBeans as they are
        // when the response arrives.
        if (requestCallback == null) {
            requestCallback = new Callback() {
                @Override
                public void onFailure(Object obj) {
                    loading = false;
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                    int size = (null != rankingBeans) ? rankingBeans.size() : 0;
                    // A failure replaces the screen only when nothing is shown yet. With rows on
                    // screen, the list stays as it is.
                    if (page == 1 && size == 0) {
                        if (DeviceUtils.isNetworkConnected(context)) {
                            showStatus(2);
                        } else {
                            showStatus(3);
                        }
                    }
                }

                @Override
                public void onSuccess(Object info) {
                    rankingPage = (VideoRankingPageBean) info;
                    showStatus(4);
                    loaded = true;
                    hasMore = false;
                    if (hasMore) {
                        listView.setMoreState(3);
                    } else {
                        listView.setMoreState(2);
                    }
                    // page still holds the number just requested, because it grows only at the end
                    // of a success. A failure leaves it unchanged, so a retry asks for the same
                    // page.
                    if (page == 1) {
                        rankingBeans.clear();
                    }
                    refreshList();
                    loading = false;
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                    page += 1;
                }
            };
        }
        // rankType 0 requests the dear ranking; any other value requests the charm ranking.
        if (rankType == 0) {
            VideoCallApi.getVideoDearRanking(context, chatId, callType, requestCallback);
        } else {
            VideoCallApi.getVideoCharmRanking(context, chatId, callType, requestCallback);
        }
    }

    private class RefreshTask extends AsyncTask<String, Integer, String> {

        private RefreshTask(Context context) {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // refreshList runs first with no page and shows the empty state. The request then
            // replaces that with loading, or with no network when offline.
            refreshList();
            requestRanking(true);
        }
    }

    /**
     * EventBus calls this by its public onEvent name for each posted ValueHolder while the
     * fragment is registered. Only code 9 reloads from page 1.
     */
    public void onEvent(ValueHolder holder) {
        if (holder.code == 9) {
            requestRanking(true);
        }
    }

    /**
     * Takes the whole list from the latest page, replacing rankingBeans instead of appending, and
     * rebinds the user's own row. The adapter is created once and later given each new list.
     */
    private void refreshList() {
        if (rankingPage != null) {
            rankingBeans = rankingPage.getVideoRankingBeans();
            bindMineRank(rankingPage.getMineVideoRankingBean());
        }
        // An empty list shows the empty state even when earlier results had rows.
        if (rankingBeans.size() == 0) {
            showStatus(1);
        } else {
            showStatus(4);
            if (adapter == null) {
                adapter = new VideoRankingAdapter(getActivity(), rankingBeans, rankType);
                listView.setAdapter(adapter);
            } else {
                adapter.setRankings(rankingBeans);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void bindMineRank(VideoRankingBean rankingBean) {
        if (rankingBean == null) return;
        UserInfoBean userInfoBean = rankingBean.getUserInfo();
        if (userInfoBean == null) return;
        if (!TextUtils.isEmpty(userInfoBean.getHeadSmallUrl())) {
            // Asks for an image sized to the 40 dp view, for example 120 × 120 pixels at density
            // 3.0.
            String headSmallUrl = ImageUtils.buildResizedUrl(userInfoBean.getHeadSmallUrl(), DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F));
            // The tag holds the URL last requested for this view, so an unchanged avatar is not
            // loaded again.
            if (!headSmallUrl.equals(headImage.getTag())) {
                ImageLoader.getInstance().displayImage(headSmallUrl, headImage, imageOptions);
                headImage.setTag(headSmallUrl);
            }
        } else {
            headImage.setImageResource(R.color.color_eaeaea);
            // Clearing the tag makes the next non-empty URL load even if it matches an earlier
            // one.
            headImage.setTag("");
        }
        if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
            if (userInfoBean.getUserId().equals(UserInfoBean.getHolaUserId(context))) {
                nicknameText.setText(userInfoBean.getNickname());
            } else {
                nicknameText.setText(userInfoBean.getNickname());
            }
        } else {
            nicknameText.setText("");
        }
        // Type 0 shows the dear icon and puts a full-width space before the value. Other types
        // show the charm icon and the bare value. Both use 5 dp icon padding.
        if (rankType == 0) {
            ChatUtils.setTextDrawableWithPadding(context, valueText, R.drawable.dynamic_dear_icon, 1, DensityUtil.dpToPx(5.0F));
            valueText.setText("　" + rankingBean.getValue());
        } else {
            valueText.setText("" + rankingBean.getValue());
            ChatUtils.setTextDrawableWithPadding(context, valueText, R.drawable.ranking_charm_icon, 1, DensityUtil.dpToPx(5.0F));
        }
        // Rank 0 means unranked, so the rank view is removed from the layout instead of showing 0.
        if (rankingBean.getRank() == 0) {
            rankText.setText("");
            rankText.setVisibility(View.GONE);
        } else {
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("" + rankingBean.getRank());
        }
    }

    /**
     * Maps status codes to StatusView states. Unknown codes leave the current state.
     */
    private void showStatus(int type) {
        switch (type) {
            case 0:
                statusView.showLoading();
                break;
            case 1:
                statusView.showEmpty();
                break;
            case 2:
                statusView.showError();
                break;
            case 3:
                statusView.showNoNetwork();
                break;
            case 4:
                statusView.showContent();
                break;
            default:
                break;
        }
    }

}
