package com.oblalio.holachat.setting.becamgirl.data;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.setting.bean.CamgirlCardBean;
import com.oblalio.holachat.video.bean.TagBean;

import app.api.ChatUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Static helpers for charm data and text styling.
 */
public class CharmInfoParser
{
    public static int getYear(long time)
    {
        // Uses the device's default time zone, so near New Year the year can differ between zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Colours characters from index what up to, but not including, count. For example, "abcd" with
     * 0 and 2 colours "ab". Color.parseColor throws IllegalArgumentException for an unparsable
     * colour.
     */
    public static SpannableString buildColorSpan(String text, String color, int what, int count)
    {
        SpannableString s = new SpannableString(text);
        color = ChatUtils.ensureHashPrefix(color);
        s.setSpan(new ForegroundColorSpan(Color.parseColor(color)), what, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Returns null when content is missing or the text is not JSON. If a later lookup throws, the
     * bean is returned with only the fields set before that point.
     */
    public static CamgirlCardBean parseCharmInfo(String response)
    {
        CamgirlCardBean bean = null;
        try
        {
            JSONObject json = new JSONObject(response);
            JSONObject content = json.optJSONObject("content");
            if (content != null)
            {
                bean = new CamgirlCardBean();
                JSONObject indfo = content.optJSONObject("base_info");
                //大神等级
                bean.setGrade(indfo.optString("lv"));
                bean.setPoints(indfo.optInt("points"));
                bean.setVideoPricePoints(indfo.optInt("video_price_points"));

                JSONObject tips = content.optJSONObject("tips_info");
                bean.setTipsTitle(tips.optString("title"));
                bean.setTipsContent(tips.optString("tips"));

                JSONObject ui = content.optJSONObject("user_info");
                CamgirlInfo camgirlInfo = new CamgirlInfo(ui);
                bean.setCamgirlInfo(camgirlInfo);

                JSONArray tags_info = content.optJSONArray("video_price_conf");
                // Tags are set only for a non-empty array, so an empty or missing array leaves the
                // bean's default tags.
                if (tags_info != null && tags_info.length() > 0)
                {
                    List<TagBean> tages = new ArrayList<TagBean>();
                    for (int i = 0; i < tags_info.length(); i++)
                    {
                        JSONObject tagJson = tags_info.optJSONObject(i);
                        TagBean tagBean = new TagBean();
                        tagBean.setId(tagJson.optString("lv"));
                        tagBean.setText(tagJson.optString("gems"));
                        int type = tagJson.optInt("status");
                        tagBean.setType(type);
                        tages.add(tagBean);
                    }
                    bean.setTags(tages);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return bean;
    }
}
