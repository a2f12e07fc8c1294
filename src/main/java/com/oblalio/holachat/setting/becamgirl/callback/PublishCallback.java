package com.oblalio.holachat.setting.becamgirl.callback;

import java.util.List;
import java.util.Map;

public interface PublishCallback {
    void onFailure();

    void onProgress(Long current, Long total);

    void onSubmit(List<String> urls, Map<String, String> urlMap, Map<String, String> contentMap);
}
