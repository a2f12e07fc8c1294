package com.netease.nim.avchatkit.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

public class DrawableUtil {

    //获取drawable
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context,int resId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else{
            return context.getResources().getDrawable(resId);
        }

    }

    /**
     * Example: ".../data.x/a/b/img1" with width 200 gives ".../pic.x/a_b/img1/200/<infos>/". Null
     * or empty input gives "". A URL without "data.x", or any exception, returns the URL
     * unchanged.
     */
    public static String getSuitableImgUrl (String oriUrl,int width,int height,int way){
        if (TextUtils.isEmpty(oriUrl))
            return "";
        try {
            StringBuffer strBuf = new StringBuffer();
            int pos = oriUrl.indexOf("data.x");
            if (pos < 0){
                return oriUrl;
            }
            String urlHead = oriUrl.substring(0,oriUrl.indexOf("data.x"));
            // The +7 skips "data.x" and the slash after it. Inner slashes become underscores.
            String uid = oriUrl.substring(oriUrl.indexOf("data.x") + 7,oriUrl.lastIndexOf("/")).replace('/','_');
            String imgId = oriUrl.substring(oriUrl.lastIndexOf("/")+1);
            JSONObject infosJSONObject = new JSONObject();
            if (way != 3)
                infosJSONObject.put("project", "yly");
            infosJSONObject.put("width", width);
            infosJSONObject.put("height", height);
            // Way 3 omits project and way and appends the infos text unencoded. Other ways Base64
            // it with NO_WRAP, so no line breaks enter the URL.
            if (way !=3 ) {
                infosJSONObject.put("way", way);
                String infosString = infosJSONObject.toString();
                String infosStringEncode = Base64.encodeToString(
                        infosString.getBytes(), Base64.NO_WRAP);
                strBuf.append(urlHead).append("pic.x/").append(uid).append("/").append(imgId)
                        .append("/").append(width).append("/").append(infosStringEncode)
                        .append("/");
            }else {
                String infosString = infosJSONObject.toString();
                strBuf.append(urlHead).append("pic.x/").append(uid).append("/").append(imgId)
                        .append("/").append(width).append("/").append(infosString)
                        .append("/");
            }
            return strBuf.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return oriUrl;
    }
}
