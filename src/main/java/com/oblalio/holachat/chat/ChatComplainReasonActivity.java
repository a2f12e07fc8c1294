package com.oblalio.holachat.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.bean.ChatSettingBean;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.ValueHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 聊天投诉理由页，展示投诉理由，选择理由后进入投诉页。
 */
public class ChatComplainReasonActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleText;
    private RecyclerView reasonList;

    private ChatSettingBean settingBean;
    private ArrayList<String> reasons = new ArrayList<>();
    /**
     * Created once in initData over the reasons list itself, so the adapter shows whatever that
     * list holds.
     */
    private com.zhy.adapter.recyclerview.CommonAdapter reasonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_complain_reason_activity);

        findViews();
        setListeners();

        getIntentData();
        // No "pageBean" extra means there are no reasons to show, so the page closes.
        if (settingBean == null) {
            finish();
        } else {
            // A malformed reasons string leaves the page open with no adapter set, which shows an
            // empty list.
            try {
                initData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        reasonList = (RecyclerView) findViewById(R.id.chat_complain_reason_recyclerV);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            settingBean = (ChatSettingBean) getIntent().getSerializableExtra("pageBean");
        }
    }

    private void initData() throws JSONException {
        titleText.setText(R.string.chat_setting_complaint);

        String reasonsJson = settingBean.getComplainReasons();
        // The reasons arrive as a JSON array string. Text that is not a JSON array throws
        // JSONException here.
        JSONArray jArray = new JSONArray(reasonsJson);
        if (jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                reasons.add(jArray.optString(i));
            }
        }

        if (reasonAdapter == null) {
            reasonAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<String>(getApplicationContext(), R.layout.complain_reason_item, reasons) {

                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, String t, int position) {
                    holder.setText(R.id.complain_reson_item_textV, t);
                }
            };

            reasonAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                    // The chosen reason is written into the shared bean before the bean goes into
                    // the intent, so the complaint page receives it. Picking again overwrites the
                    // earlier choice.
                    settingBean.setSelectReason(reasons.get(position));
                    Intent intent = new Intent(ChatComplainReasonActivity.this, ChatComplainActivity.class);
                    intent.putExtra("pageBean", settingBean);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                    // Long presses are not consumed.
                    return false;
                }
            });
        }
        reasonList.setLayoutManager(new LinearLayoutManager(this));
        reasonList.setAdapter(reasonAdapter);
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * ChatComplainActivity posts code 7 after a successful submission, so the reason page closes
     * together with it. Other codes are ignored.
     */
    public void onEvent(ValueHolder data) {
        switch (data.code) {
            case 7:
                // 关闭投诉页
                finish();
                break;
        }
    }
}
