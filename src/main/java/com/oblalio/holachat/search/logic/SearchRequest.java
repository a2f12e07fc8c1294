package com.oblalio.holachat.search.logic;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;

import app.api.ChatUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Posts a keyword search and turns the JSON reply into a SearchResult.
 */
public class SearchRequest {

    /**
     * The callback gets a SearchResult on success, "0" when the reply is blank or its status is
     * non-zero, and "3" on a parse error or network failure.
     */
    public static void search(final Context context,
                              final String keyword,
                              int page,
                              int limit,
                              final com.oblalio.holachat.comm.callback.Callback callback) {

        HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
        params.put("page", page);
        params.put("limit", limit);
        params.put("keywords", keyword);

        UploadHelper.postRequest(null,
                UrlBuilder.buildVersionedDispatchUrl(900, 930),
                params,
                new HttpCallback() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            if(!TextUtils.isEmpty(result.trim())) {

                                JSONObject json = new JSONObject(result);

                                // A missing status reads as 0, so a reply without that field is
                                // treated as success.
                                if (json.optInt("status", 0) == 0) {

                                    JSONObject data = json.optJSONObject("content");

                                    JSONArray users = data.optJSONArray("user_info");

                                    com.oblalio.holachat.search.SearchResult res = new com.oblalio.holachat.search.SearchResult();
                                    // The keyword stored is the one sent, not one echoed by the
                                    // server, so the screen's stale-reply check compares request
                                    // keywords.
                                    res.setKeyword(keyword);

                                    List<CamgirlInfo> list = new ArrayList<>();
                                    // A missing or empty user_info gives an empty list, not null,
                                    // so callers see zero rows.
                                    if (users != null && users.length() > 0) {
                                        for (int i = 0; i < users.length(); i++) {
                                            CamgirlInfo info = new CamgirlInfo(users.optJSONObject(i));
                                            list.add(info);
                                        }
                                    }

                                    res.setUsers(list);

                                    callback.onSuccess(res);
                                }else{
                                    callback.onFailure("0");
                                }
                            }else{
                                callback.onFailure("0");
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onFailure("3");
                        }

                    }

                    @Override
                    public void onFailure() {

                        if(null != callback) {
                            callback.onFailure("3");
                        }
                    }
                });
    }
}
