package com.oblalio.holachat.video.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.common.util.ScreenUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class SettingPanel {

    private Activity activity;
    private ViewGroup container;
    private View rootView;
    private UserInfoBean userInfo;
    private List<TagBean> tags = new ArrayList<TagBean>();
    private RecyclerView recyclerView;
    private SettingAdapter adapter; // 适配器
    private LinearLayoutManager layoutManager;
    private OnItemClickListener listener;

    public SettingPanel(Activity activity, String account, int callType, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        initView();
        loadUserInfo();
        initTags();
    }

    /**************************************************
     *	内部方法区域
     **************************************************/

    private void initView() {
        // With attachToRoot true, inflate returns container, so rootView is the container and the
        // lookup searches the inflated layout inside it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.video_setting_view_holder, container, true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.video_setting_recyclerview);
    }

    private void loadUserInfo() {
        userInfo = UserInfoDao.findByUserId(activity, UserInfoBean.getHolaUserId(activity));
        if (userInfo != null) {
            int userType = userInfo.getUserType();
        }
    }

    /**
     * These three items are added in a fixed order; the position given to OnItemClickListener is
     * 0, 1 or 2 in this order.
     */
    private void initTags() {
        TagBean item = new TagBean();
        item.setText(activity.getResources().getString(R.string.video_setting_item_first));
        item.setResId(R.drawable.video_setting_item_first_icon);
        tags.add(item);

        TagBean item2 = new TagBean();
        item2.setText(activity.getResources().getString(R.string.video_setting_item_seconde));
        item2.setResId(R.drawable.video_setting_item_seconde_icon);
        tags.add(item2);

        TagBean item3 = new TagBean();
        item3.setText(activity.getResources().getString(R.string.video_setting_item_thirds));
        item3.setResId(R.drawable.video_setting_item_thirds_icon);
        tags.add(item3);


        // The adapter is built only after the list is filled and keeps a reference to this same
        // tags list.
        adapter = new SettingAdapter(activity, tags);

        // The layout manager is created only once and is reused if this runs again.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**************************************************
     *	业务方法
     **************************************************/

    public void hide(boolean animate) {
        if (container != null && container.getVisibility() == View.VISIBLE) {
            if (animate) {
                container.setVisibility(View.VISIBLE);
                ObjectAnimator animator;
                // Slides down by 1500 dp over 100 ms and then sets INVISIBLE, so the panel keeps
                // its layout space.
                animator = ObjectAnimator.ofFloat(container,
                        "translationY", 0f, ScreenUtil.dip2px(1500.0F));

                animator.setDuration(100);
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animator.start();
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideAnimated() {
        hide(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Always makes the container visible; only the animated path slides it up from 150 dp below.
     */
    public void show(boolean animate) {
        container.setVisibility(View.VISIBLE);

        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", ScreenUtil.dip2px(150.0F), 0f);
            animator.setDuration(100);
            animator.start();
        }
    }


    /**
     * An inner, non-static class, so click handlers can reach the panel's listener and
     * hideAnimated.
     */
    public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

        private Activity activity;
        private List<TagBean> tags;

        public SettingAdapter(Activity activity, List<TagBean> tags) {
            this.activity = activity;
            this.tags = tags;
        }

        @Override
        public void onBindViewHolder(final SettingViewHolder holder, final int position) {
            final TagBean item = tags.get(position);
            holder.iconView.setImageResource(item.getResId());
            // "" + turns a null text into the string "null".
            holder.nameView.setText("" + item.getText());
            //点击设置item
            holder.rootView.setOnClickListener(new SettingItemClickListener(position));
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View layout = LayoutInflater.from(activity).inflate(R.layout.video_setting_item_holder, viewGroup, false);
            return new SettingViewHolder(layout);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows.
            return tags == null ? 0 : tags.size();
        }


        /**
         * The position is captured when the row is bound. A click does nothing when no listener is
         * set: it neither reports the click nor hides the panel.
         */
        class SettingItemClickListener implements View.OnClickListener {

            private int position;

            public SettingItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                    hideAnimated();
                }

            }
        }

        class SettingViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private ImageView iconView;
            private TextView nameView;

            public SettingViewHolder(View view) {
                super(view);

                rootView = view;
                iconView = (ImageView) view.findViewById(R.id.video_setting_item_icon_img);
                nameView = (TextView) view.findViewById(R.id.video_setting_item_name_tv);
            }
        }
    }

    /**
     * Receives the 0-based index of the tapped item, in the order set by initTags.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

    }
}
