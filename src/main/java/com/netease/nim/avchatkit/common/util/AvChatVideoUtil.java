package com.netease.nim.avchatkit.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class AvChatVideoUtil {

    public static boolean isOpenAvChat = false;
    public static int keyHeight;
    public static final int CAMERASTATU_OPEN = 1;
    public static String giftFilePath = "";

    /**
     * 数字显示格式为"0.00"
     */
    public static String decimalFormatTwo(float input) {
        // Uses the default rounding and locale symbols, e.g. 3.14159f gives "3.14" and 5f gives
        // "5.00".
        return new DecimalFormat("0.00").format(input);
    }


    public static void inputMethodHide(Context context, View mEtInput) {//隐藏键盘

        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);

    }

    public static void inputMethodShow(Context context, View mEtInput) {//显示键盘

        mEtInput.setFocusable(true);
        mEtInput.setFocusableInTouchMode(true);
        mEtInput.requestFocus();
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(mEtInput, 0);

    }

    public static boolean isUserVip = false;//默认是普通用户

    //麦旋风的价格状态 0不是麦旋风，1是
    public static int CAMGIRL_PRICE_STATU = 1;

    public static final String ANIMAT_GIFT_END = ".svga";


    /**
     * MD5生成工具，注意编码是中文会有问题，请使用英文编码
     */
    public static String md5_create(String string) {
        byte[] hash;
        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            MD5.update(string.getBytes());
            hash=MD5.digest();
            BigInteger hashString = new BigInteger(1, hash);
            // Signum 1 keeps the value positive; padded to 32 hex digits, as GiftDownloader names
            // the files it fetches.
            return String.format("%032x", hashString);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

    }

    public static String getGifFile(String url){
        // The same URL always maps to the same file name under giftFilePath, ending in ".svga".
        return giftFilePath+md5_create(url)+ANIMAT_GIFT_END;
    }



    // set audio stream type
    public static void setAudioStreamType(Context context  ,boolean isOpenHandfree) {

        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Mode is only switched when the speaker is not already on. Errors here are caught and
        // printed.
        if (isOpenHandfree) {
            //判断是不是已经开通了扬声器模式
            try {
                if (!mAudioManager.isSpeakerphoneOn()) {
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                    mAudioManager.setSpeakerphoneOn(true);
                } else {
                    Log.e("sam", "扬声器已经开通成功");

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            //close handfree
            mAudioManager.setSpeakerphoneOn(false);//关闭扬声器
            //把声音设定成Earpiece（听筒）出来，设定为正在通话中
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
                // Earpiece mode is MODE_IN_CALL below API 21 and MODE_IN_COMMUNICATION from 21.
                // Both branches set the voice call stream to its maximum with flags 0, so no
                // volume panel is shown.
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);


            }else{
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);



            }

        }
    }




    //获取drawable
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context,int resId){
        // The theme-aware getDrawable overload exists from API 21. Older versions fall back to the
        // unthemed call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else{
            return context.getResources().getDrawable(resId);
        }

    }


    public static int DEARVALUE=0;
}
