package com.oblalio.holachat.setting.becamgirl.callback;

import java.util.List;
import java.util.Map;

public interface PublishCallback {
    void onFailure();

    /**
     * Progress arrives as two Long values, which are not named here.
     */
    void onProgress(Long long1, Long long2);

    void onSubmit(List<String> list, Map<String, String> map, Map<String, String> map2);
}
