package com.oblalio.holachat.comm.statistics.helper;

import android.content.Context;

import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.bean.StatisticsBean;
import com.oblalio.holachat.comm.statistics.dao.sqlite.SqliteStatisticsDao;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;

import app.api.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUploader {

    /**
     * Each record becomes 27 positional fields joined by "^", and every record ends with "|", the
     * last one included. Adding or reordering a field shifts every later column. A null value is
     * appended as the text "null", and separators are not escaped, so field values must not
     * contain "^" or "|".
     */
    public static void uploadBatch(final Context context, ArrayList<StatisticsBean> list, final Callback callback) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // An empty list still posts an empty batch_tracker value.
            for (int i = 0; i < list.size(); i++) {
                StatisticsBean statisticsBean = list.get(i);
                stringBuilder.append(statisticsBean.getEventId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getUserId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getTargetUserId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getEventTime());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getEventType());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getVersionName());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getPageName());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getSourcePage());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getAppChannel());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getStayTime());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getClickCount());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getContentId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getDeviceId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getCountryCode());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getLanguageCode());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getNetworkType());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getOsVersion());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getPhoneModel());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getScreenSize());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getSessionId());
                stringBuilder.append("^");
                // The 21st column is always AppConstants.DEFAULT_VALUE and is not read from the
                // bean.
                stringBuilder.append(AppConstants.DEFAULT_VALUE);
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getExtraInfo());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getAppPackage());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getParamData());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getResultCode());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getHostName());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getResponseTime());
                stringBuilder.append("|");
            }

            String paramData = stringBuilder.toString();
            HashMap<String, Object> parameters = ChatUtils.buildCommonParams(context);
            parameters.put("batch_tracker", paramData);
            UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(700, 700), parameters, new HttpCallback() {
                @Override
                public void onError() {
                    callback.onFailure(null);
                }

                @Override
                public void onResponse(String content) {
                    // Success is detected by a substring match on the raw body, so key order and
                    // spacing must be exactly as written. Any other body fires neither callback.
                    if (content.trim().contains("{\"status\":0,\"id\":700,")) {
                        // The caller is told of success before the local deletion, so a parse
                        // failure afterwards is only printed.
                        callback.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String data = jsonObject.z("content");
                            // Brackets and quotes are stripped and dots become commas. For
                            // example, ["3","7"] becomes 3,7, and 3.7 also becomes 3,7.
                            data = data.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll("\\.", ",");
                            if (data.length() > 0) {
                                // the server returns the ids of the stored records; remove them locally
                                SqliteStatisticsDao.getInstance().deleteByIds(context, data);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    } else if (content.trim().contains("{\"status\":-1,\"id\":700.1,")) {
                        callback.onFailure(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String data = jsonObject.z("description");
                            data = data.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll("\\.", ",");
                            if (data.length() > 0) {
                                SqliteStatisticsDao.getInstance().deleteByIds(context, data);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, and no callback is called.
            e.printStackTrace();
        }
    }

}
