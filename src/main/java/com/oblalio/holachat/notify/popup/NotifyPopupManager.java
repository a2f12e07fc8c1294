package com.oblalio.holachat.notify.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.notify.NotifyBridgeActivity;
import com.oblalio.holachat.notify.bean.NotifyProcessBean;
import com.oblalio.holachat.user.format.DateUtils2;

/**
 * Shows one floating in-app notification at a time. Beans that arrive while it is showing collapse
 * into the latest one, which is replayed when the popup ends.
 */
public class NotifyPopupManager {

    public static NotifyPopupManager instance;

    AnimatorSet animatorSet;

    NotifyProcessBean processBean = null;
    private boolean showing = false;

    private View notifyView;

    private int pendingCount = 0;
    private int lastCount = -1;

    private DisplayImageOptions displayOptions;
    private int avatarSize = 0;

    public NotifyPopupManager() {
        initOptions();
    }

    private void initOptions() {
        // Avatar thumbnails are requested as 38dp squares, converted to pixels once here.
        avatarSize = DensityUtil.dpToPx(38.0F);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        displayOptions = builder.build();
    }

    /**
     * Created lazily on first call. Every popup goes through this one instance and its showing
     * state.
     */
    public static NotifyPopupManager getInstance() {
        if (instance == null) {
            instance = new NotifyPopupManager();
        }
        return instance;
    }

    /**
     * The counters are cleared before cancel() because cancelling a running set also fires
     * onAnimationEnd, which reads them. processBean is kept, so a queued bean is shown again from
     * there (-1 != 0).
     */
    private void reset(View view){
        WemeApplication.appContext.removeFloatingView(view);
        pendingCount = 0;
        lastCount = -1;
        showing = false;
        animatorSet.cancel();

    }

    public void show(final Context context, final NotifyProcessBean bean) {

        if (!showing) {
            showing = true;
            notifyView = createView(context, bean);

            // Timeline: animatorIn slides from -93dp to 0 over 0–500 ms. The 3000 ms delay runs
            // alongside it, and animatorOut slides back to -93dp over 3000–3500 ms.
            ObjectAnimator animatorOut = ObjectAnimator.ofFloat(notifyView, "translationY", 0f, -DensityUtil.dpToPx(93f)).setDuration(500);
            ObjectAnimator animatorIn = ObjectAnimator.ofFloat(notifyView, "translationY", -DensityUtil.dpToPx(93f), 0).setDuration(500);
            animatorSet = new AnimatorSet();
            // animatorOut waits for both animatorIn and the 3000 ms delay, so the popup rests in
            // place for about 2.5 s.
            animatorSet.play(animatorOut).after(animatorIn).after(3000);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    WemeApplication.appContext.removeFloatingView(notifyView);

                    // Show the latest queued notification again unless nothing new arrived since the last round
                    if(processBean != null){
                        boolean isNeedShow = true;
                        // pendingCount only grows between rounds, so equality means no bean
                        // arrived during the round just shown. Example: two beans during the first
                        // popup make pendingCount 2. The replay sets lastCount to 2, and if none
                        // arrive it stops on 2 == 2.
                        if(lastCount == pendingCount){
                            pendingCount = 0;
                            lastCount = -1;
                            processBean = null;
                            isNeedShow = false;
                        }
                        else{
                            lastCount = pendingCount;
                        }
                        // showing must be false before calling show(), which otherwise only queues
                        // the bean.
                        showing = false;
                        if(isNeedShow)
                            show(context, processBean);
                    }
                    else{
                        pendingCount = 0;
                        lastCount = -1;
                        showing = false;
                    }
                }
            });

            WemeApplication.appContext.addFloatingView(notifyView);
            animatorSet.start();
        } else {
            // Only the newest bean is kept. Earlier ones are dropped and only counted.
            processBean = bean;
            pendingCount++;
        }
    }

    public View createView(final Context context, final NotifyProcessBean bean){
        View view = LayoutInflater.from(context).inflate(R.layout.notification_layout_view, null);
        LinearLayout notifyViewLayout = (LinearLayout) view.findViewById(R.id.notify_view_item_linear);
        TextView notifyUserTitle = (TextView) view.findViewById(R.id.id_notify_user_title);
        TextView notifyUserContent = (TextView) view.findViewById(R.id.id_notify_user_content);
        ImageView notifyUserPicture = (ImageView) view.findViewById(R.id.id_notify_user_picture);
        TextView notifyTime= (TextView) view.findViewById(R.id.id_nofify_time);

        notifyUserTitle.setText(bean.getName());
        notifyUserContent.setText(bean.getContent());
        notifyTime.setText(DateUtils2.formatRelativeDay(bean.getTime(), ServerTimeManager.getInstance(WemeApplication.appContext).getServerTimeMillis()));

        // No avatar request is made when the head URL is empty.
        if (!TextUtils.isEmpty(bean.getHeadUrl())) {
            loadAvatar(context, bean.getHeadUrl(), notifyUserPicture);
        }

        notifyViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no activity is current or the app is in the background.
                if(WemeApplication.appContext.currentActivity!= null && WemeApplication.isForeground()){
                    Intent intent = new Intent(context, NotifyBridgeActivity.class);
                    intent.putExtra("notifyType", "7");
                    intent.putExtra("cotent", "");
                    intent.putExtra("notifyProcessBean", bean);
                    // NEW_TASK lets the start succeed when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // This uses the field, so it removes whichever popup is current at tap time.
                    reset(notifyView);
                }
            }
        });

        return view;
    }

    public void loadAvatar(Context context,String avatarUrl,ImageView imageView){
        if (!TextUtils.isEmpty(avatarUrl)) {
            String thumbSrc = ImageUtils.buildResizedUrl(avatarUrl, avatarSize, avatarSize);
            ImageLoader.getInstance().displayImage(thumbSrc, imageView, displayOptions);
        }
    }


}
