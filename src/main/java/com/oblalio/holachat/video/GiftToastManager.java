package com.oblalio.holachat.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.avchatkit.gift.GiftAnimManager;
import com.netease.nim.avchatkit.gift.GiftToastInfo;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.statistics.services.StatisticsServices;
import com.oblalio.holachat.video.adapter.GiftToastAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物消息提示
 */
public class GiftToastManager {
    /**
     * Created lazily without locking; every caller shares one queue, toast and context.
     */
    private static GiftToastManager instance;

    private List<GiftToastInfo> toastQueue = null;
    private Context context = null;
    private GiftToastAdapter adapter;

    private View toastView;
    private Toast toast = null;
    private ListView listView;

    /**
     * The no-argument Handler uses the Looper of the thread that creates the manager. Message 0
     * removes exactly the toast it carries, then redraws.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                toastQueue.remove(msg.obj);
                refreshToast();
            }
        }
    };

    private GiftToastManager() {
        toastQueue = new ArrayList<>();
    }

    public static GiftToastManager getInstance() {
        if (instance == null) {
            instance = new GiftToastManager();
        }
        return instance;
    }

    private void refreshToast() {
        if (toastQueue.size() == 0) {
            toast.cancel();
            return;
        }

        // The Toast, its view and the adapter are built once, with the context of that call; later
        // refreshes reuse them over the same queue.
        if (toast == null) {
            LayoutInflater inflate = LayoutInflater.from(context);
            toastView = inflate.inflate(R.layout.toast_list, null);
            listView = (ListView) toastView.findViewById(R.id.list);
            adapter = new GiftToastAdapter(context, toastQueue);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);

        } else {
            adapter.setToasts(toastQueue);
            adapter.notifyDataSetChanged();
        }
        toast.show();
    }

    public void addGiftToast(Context context, GiftToastInfo toast) {
        // A toast already queued (by equals) is ignored, as are null arguments.
        if (toast == null || context == null || toastQueue.contains(toast))
            return;
        this.context = context;
        // When the animation manager is ready and animation URLs are loaded, the gift plays as an
        // animation instead of entering the list.
        if (GiftAnimManager.getInstance().isInit() && StatisticsServices.videoUrlMap.size() > 0) {
            GiftAnimManager.getInstance().showAnim(toast);
        } else {
            toastQueue.add(toast);
            refreshToast();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = toast;

            // Each entry lives 3000 ms and is removed on its own timer; the toast is cancelled
            // once the queue is empty.
            handler.sendMessageDelayed(msg, 3000);
        }
    }
}
