package com.netease.nim.avchatkit.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.netease.nim.avchatkit.AVChatActivity;
import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.netease.nim.avchatkit.interf.IVideoCallListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Process-wide queue and player for gift SVGA animations. Repeated gifts with the same SVGA name
 * play as a combo.
 */
public class GiftAnimManager {
    private static GiftAnimManager instance = null;
    private static DisplayImageOptions imageOptions;
    private SVGACallback svgaCallback;
    // A gift that cannot be loaded ends as a played one does, after doAnim returns, so the queue
    // moves on.
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            svgaCallback.onFinished();
        }
    };
    private final int HIDE_GIFT_TIPS = 0;
    private final int SHOW_NEXT_ANIM = 1;
    private String      lastAnimName    = "";
    private long        lastShowAnimTime= 0;
    private int         fastHitNum      = 0;
    private SVGAParser  parser;
    private Context context;
    private SVGAImageView svgaImageView;
    private boolean     isAnimatePlaying= false;
    private boolean     isInit          = false;
    private boolean     isCamgirl       = false;
    private MyQueue list;
    private ArrayList<ReceiveGiftInfoBean> listData    = new ArrayList<>();
    private HashMap<String, ReceiveGiftInfoBean> map   = new HashMap<>();

    /**
     * The Handler binds to the Looper of the thread that first calls getInstance, so that call
     * needs a Looper thread such as the main thread.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_GIFT_TIPS:
                    // The combo count resets after 3 seconds without a new gift.
                    fastHitNum = 0;
                    break;
                case SHOW_NEXT_ANIM:
                    doAnim((GiftToastInfo) list.deQueue());
                    break;
                default:
            }
        }
    };

    public static GiftAnimManager getInstance() {
        if (instance == null) {
            synchronized (GiftAnimManager.class) {
                if (instance == null) {
                    instance = new GiftAnimManager();
                }
            }
        }
        return instance;
    }

    private GiftAnimManager() {
        init();
    }

    private void init() {
        svgaCallback = new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {}

            @Override
            public void onRepeat() {}

            @Override
            public void onPause() {
                isAnimatePlaying = false;
            }

            // Chains straight to the next queued gift. The playing flag drops only once the queue
            // is empty.
            @Override
            public void onFinished() {
                if (!list.isEmpty()) {
                    doAnim((GiftToastInfo) list.deQueue());
                } else {
                    isAnimatePlaying = false;
                }
            }
        };
        // Options are static and built once, so they are shared across resets.
        if (imageOptions == null) {
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            options.showImageOnLoading(0);
            options.showImageForEmptyUri(0);
            options.showImageOnFail(0);
            options.cacheInMemory(true);
            options.cacheOnDisk(true);
            options.imageScaleType(ImageScaleType.EXACTLY);
            options.considerExifParams(true);
            options.bitmapConfig(Bitmap.Config.ARGB_8888);
            imageOptions = options.build();
        }
        list = new MyQueue();
    }

    /**
     * Queued gifts in list are kept. The parser is dropped so the next doAnim builds one from the
     * current context.
     */
    private void resetConfig() {
        isInit = false;
        isCamgirl = false;
        isAnimatePlaying = false;
        listData.clear();
        map.clear();
        fastHitNum      = 0;
        lastShowAnimTime= 0;
        lastAnimName    = "";
        parser = null;
    }

    public boolean isCamgirl() {
        return isCamgirl;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setCamgirl(boolean camgirl) {
        isCamgirl = camgirl;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSVGAImageView(SVGAImageView svgaImageView) {
        this.svgaImageView = svgaImageView;
        if(svgaImageView != null) {
            svgaImageView.setBackgroundColor(Color.TRANSPARENT);
            svgaImageView.setLoops(1);
        }
    }

    /**
     * Clears the view before the state, so async parse callbacks that land later see a null view
     * and skip playback.
     */
    public void unInit() {
        setContext(null);
        setCamgirl(false);
        setSVGAImageView(null);
        resetConfig();
    }

    public void init(Context context, boolean isCamgirl, ViewGroup giftTips, SVGAImageView svgaImageView, ViewGroup giftShow) {
        setContext(context);
        setCamgirl(isCamgirl);
        setSVGAImageView(svgaImageView);
        isInit = true;
    }

    public void showAnim(GiftToastInfo giftInfo) {
        if (giftInfo == null) {
            Log.i("Simon","showAnim giftInfo == null");
            return;
        }
        // Every non-null gift is counted, even one that later fails to play.
        addToReceiveList(giftInfo);
        // Plays at once only when nothing is waiting and the player is either idle or repeating
        // the last SVGA. Otherwise the gift is queued to keep arrival order.
        if (list.isEmpty() && (!isAnimatePlaying || lastAnimName.equals(giftInfo.getSvgaName()))) {
            doAnim(giftInfo);
        } else{
            list.enQueue(giftInfo);
        }
    }

    /**
     * Tally per gift id, so three gifts with id "a" give num 3. listData is rebuilt from the map,
     * so its order follows HashMap iteration.
     */
    private void addToReceiveList(GiftToastInfo giftInfo) {
        if (map.get(giftInfo.getId()) != null) {
            map.get(giftInfo.getId()).setNum(map.get(giftInfo.getId()).getNum() + 1);
        } else {
            ReceiveGiftInfoBean receiveGiftInfo = new ReceiveGiftInfoBean();
            receiveGiftInfo.setNum(1);
            receiveGiftInfo.setGiftId(giftInfo.getId());
            receiveGiftInfo.setGiftName(giftInfo.getName());
            map.put(giftInfo.getId(), receiveGiftInfo);
        }
        listData.clear();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            listData.add(map.get(key));
        }
    }

    @SuppressLint("NewApi")
    public void doAnim(GiftToastInfo giftInfo) {
        // These early returns leave lastAnimName, the combo count and the timers unchanged.
        if (svgaImageView == null){
            return;
        }

        if (giftInfo == null ) {
            Log.i("Simon","doAnim giftInfo == null");
            return;
        }

        if (TextUtils.isEmpty(giftInfo.getSvgaName())) {
            Log.i("Simon","doAnim giftInfo.getSvgaName() isEmpty");
            return;
        }

        if (parser == null) {
            parser = new SVGAParser(context);
        }

        // 与上一个礼物相同时连击播放
        if (lastAnimName.equals(giftInfo.getSvgaName())) {
            fastHitNum += 1;
            // Within 3000 ms of the last start, an already playing combo only refreshes the
            // timestamp. After that it restarts.
            if (System.currentTimeMillis() -lastShowAnimTime < 3*1000) {
                if (!isAnimatePlaying) {
                    svgaImageView.stopAnimation();
                    svgaImageView.setCallback(svgaCallback);
                    isAnimatePlaying = true;
                    svgaImageView.startAnimation();
                }

                lastShowAnimTime = System.currentTimeMillis();
            } else {
                svgaImageView.stopAnimation();
                svgaImageView.setCallback(svgaCallback);
                isAnimatePlaying = true;
                lastShowAnimTime = System.currentTimeMillis();
                svgaImageView.startAnimation();
            }
        } else {
            fastHitNum = 1;
            svgaImageView.stopAnimation();
            try {
                // The SVGA name serves as the cache file key and, when no cached file exists, as
                // the download URL.
                File file = new File(AvChatVideoUtil.getGifFile(giftInfo.getSvgaName()));
                if (!file.exists()) {
                    URL url = new URL(giftInfo.getSvgaName());
                    // The result arrives asynchronously and the view may have been cleared by
                    // then, hence the null check.
                    parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            if (svgaImageView != null) {
                                svgaImageView.setVideoItem(svgaVideoEntity);
                                svgaImageView.setCallback(svgaCallback);
                                isAnimatePlaying = true;
                                lastShowAnimTime = System.currentTimeMillis();
                                svgaImageView.setLoops(1);
                                svgaImageView.startAnimation();
                            }
                        }

                        @Override
                        public void onError() {
                            svgaCallback.onFinished();
                        }
                    });
                }else{
                    try {
                        parser.decodeFromInputStream(new BufferedInputStream(new FileInputStream(file)), file.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                if (svgaImageView != null) {
                                    svgaImageView.setVideoItem(svgaVideoEntity);
                                    svgaImageView.setCallback(svgaCallback);
                                    isAnimatePlaying = true;
                                    lastShowAnimTime = System.currentTimeMillis();
                                    svgaImageView.setLoops(1);
                                    svgaImageView.startAnimation();
                                }
                            }

                            @Override
                            public void onError() {
                                svgaCallback.onFinished();
                            }
                        }, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(playNext);
                    }
                }
            } catch (MalformedURLException e) {
                // Reached when there is no cached file and the name is not a valid URL.
                e.printStackTrace();
                IVideoCallListener videoCallListener = AVChatActivity.videoCallListener;
                if (videoCallListener!=null){
                    String errorLog = "doAnim MalformedURLException message:" + e.getMessage();
                    videoCallListener.saveVideoLog(errorLog);
                }
                handler.post(playNext);
            }
        }

        // Set before the async load finishes, so a following gift with the same name already
        // counts as a combo.
        lastAnimName = giftInfo.getSvgaName();
        // 下一个仍是同一礼物时稍后继续播放，否则延时重置连击数
        if (!list.isEmpty() && lastAnimName.equals(((GiftToastInfo)list.peek()).getSvgaName())) {
            // Removing first keeps at most one pending message. The same SVGA follows after 400
            // ms.
            handler.removeMessages(SHOW_NEXT_ANIM);
            handler.sendEmptyMessageDelayed(SHOW_NEXT_ANIM, 400);
        } else {
            handler.removeMessages(HIDE_GIFT_TIPS);
            handler.sendEmptyMessageDelayed(HIDE_GIFT_TIPS, 3*1000);
        }
    }
}
