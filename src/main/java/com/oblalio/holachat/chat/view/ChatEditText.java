package com.oblalio.holachat.chat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ChatEditText extends AppCompatEditText implements TextWatcher {
    private TextWatcher watcher;
    private boolean superWatcherAttached;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first listener goes to the view itself; later ones are forwarded through this class. */
    @Override
    public void addTextChangedListener(TextWatcher textWatcher) {
        // Only the first listener is attached to the view itself, together with a forwarder for
        // the before and after callbacks; TextView already calls onTextChanged on this view
        // directly. Every later call replaces the single forwarded watcher, so only the most
        // recent one is kept.
        if (!this.superWatcherAttached) {
            super.addTextChangedListener(textWatcher);
            super.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    ChatEditText.this.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ChatEditText.this.afterTextChanged(s);
                }
            });
            this.superWatcherAttached = true;
        }else{
            this.watcher = textWatcher;

        }
    }

    /** The forwarded listener is not on the view's own list, so it is removed here. */
    @Override
    public void removeTextChangedListener(TextWatcher textWatcher) {
        if (textWatcher == this.watcher) {
            this.watcher = null;
        } else {
            super.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * before/afterTextChanged arrive through the forwarder registered in addTextChangedListener;
     * onTextChanged is called by TextView itself. Each does nothing while no second listener is set.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        if (this.watcher != null)
            this.watcher.afterTextChanged(editable);

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {
        if (this.watcher != null) {
            this.watcher.beforeTextChanged(text, start, count, after);
        }
    }

    @Override
    @TargetApi(11)
    public boolean onTextContextMenuItem(int id) {
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {
        if (this.watcher != null)
            this.watcher.onTextChanged(text, start, before, count);
    }
}
