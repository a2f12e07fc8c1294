// Stand-in for FaceUnity's beauty settings screen (com.faceunity.fulivedemo): the SDK's camera
// filters are not here, so the screen shows its title and a back action.
package com.faceunity.fulivedemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FUSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = new TextView(this);
        back.setText("<");
        back.setTextSize(22);
        back.setPadding(32, 24, 32, 24);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = new TextView(this);
        title.setText("Beauty settings");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(back);
        root.addView(title);
        setTitle("Beauty settings");
        setContentView(root);
    }
}
