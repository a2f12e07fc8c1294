package com.oblalio.holachat.setting.head.grid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.head.SelectPicActivity;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

/**
 * Click handler for the camera tile. It opens the camera unless the shared selection for dirKey is
 * full.
 */
public class CameraTileHolder {

    private Context context;

    private String dirKey;

    public CameraTileHolder(Context context, View view, AbsListView.LayoutParams columnParams, String dirKey) {
        this.context = context;
        this.dirKey = dirKey;
        view.setLayoutParams(columnParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This blocks only when the cache size equals messageLimit exactly. A null cache
                // never blocks.
                if ((SelectPicActivity.getSelectCache(CameraTileHolder.this.dirKey) != null && SelectPicActivity.getSelectCache(CameraTileHolder.this.dirKey)
                        .size() == AppSettings.messageLimit)) {
                    ToastUtils.showToastMessage(CameraTileHolder.this.context,
                            CameraTileHolder.this.context.getResources().getString(R.string.message_input_pic_nums_tips, AppSettings.messageLimit));
                } else {
                    String path = "/" + DeviceUtils.generateRandomId() + ".jpeg";
                    // context must be an Activity, or the cast throws. The random id gives each
                    // shot its own file name.
                    Navigator.takePhoto((Activity) CameraTileHolder.this.context, path, 31);
                }
            }
        });
    }
}
