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
        // Only the first listener is attached to the view itself. Every later call replaces the
        // single forwarded watcher, so only the most recent one is kept.
        if (!this.superWatcherAttached) {
            super.addTextChangedListener(textWatcher);
            this.superWatcherAttached = true;
        }else{
            this.watcher = textWatcher;

        }
    }

    /**
     * These callbacks reach the forwarded watcher only when this view has itself been registered
     * as a TextWatcher. Each callback does nothing while no second listener has been set.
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
