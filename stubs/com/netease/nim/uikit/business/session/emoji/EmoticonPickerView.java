// Stand-in for the NetEase NIM UI kit: EmoticonPickerView, a row of emoji keys and a delete key
// that report to the listener given to show(). No sticker pages.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmoticonPickerView extends LinearLayout {

    private static final String[] EMOJIS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE09", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\u2764"};
    private static final String DELETE_KEY = "/DEL";

    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Fills the keys on first use; a chosen key goes to listener. */
    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        if (getChildCount() > 0) return;
        for (String emoji : EMOJIS) addKey(emoji, emoji);
        addKey("\u232B", DELETE_KEY);
    }

    private void addKey(String label, final String key) {
        TextView keyView = new TextView(getContext());
        keyView.setText(label);
        keyView.setTextSize(24);
        keyView.setGravity(Gravity.CENTER);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEmojiSelected(key);
            }
        });
        addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
