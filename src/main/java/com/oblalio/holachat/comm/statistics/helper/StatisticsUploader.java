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
                stringBuilder.append(statisticsBean.getLocalId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getUserId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getArgs2());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getTime());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getActionId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getAppVersion());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getPageId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getSubPage());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getAppChannelId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getSubAction());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getActionObjective());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getArgs1());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getDid());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getEquipmentId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getOsType());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getNetType());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getOsVersion());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getPhoneNum());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getImei());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getRegditTime());
                stringBuilder.append("^");
                // The 21st column is always AppConstants.DEFAULT_VALUE and is not read from the
                // bean.
                stringBuilder.append(AppConstants.DEFAULT_VALUE);
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getArgs3());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getAppMarketId());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getArgs4());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getActionResult());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getMac());
                stringBuilder.append("^");
                stringBuilder.append(statisticsBean.getArgs5());
                stringBuilder.append("|");
            }

            String paramData = stringBuilder.toString();
            HashMap<String, Object> parameters = ChatUtils.buildCommonParams(context);
            parameters.put("batch_tracker", paramData);
            UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(700, 700), parameters, new HttpCallback() {
                @Override
                public void onFailure() {
                    callback.onFailure(null);
                }

                @Override
                public void onSuccess(String content) {
                    // Success is detected by a substring match on the raw body, so key order and
                    // spacing must be exactly as written. Any other body is reported as a failure.
                    if (content.trim().contains("{\"status\":0,\"id\":700,")) {
                        // The caller is told of success before the local deletion, so a parse
                        // failure afterwards is only printed.
                        callback.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String data = jsonObject.optString("content");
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
                            String data = jsonObject.optString("description");
                            data = data.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll("\\.", ",");
                            if (data.length() > 0) {
                                SqliteStatisticsDao.getInstance().deleteByIds(context, data);
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    } else {
                        callback.onFailure(content);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only printed, and no callback is called.
            e.printStackTrace();
        }
    }

}
