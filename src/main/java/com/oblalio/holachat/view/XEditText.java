package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports delete presses, including from soft keyboards that delete with
 * deleteSurroundingText instead of key events.
 */
public class XEditText extends AppCompatEditText {
    private DelKeyListener delKeyListener;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new DelKeyInputConnection(connection, true);
    }

    //自定义删除按键监听接口
    public interface DelKeyListener {
        void onDelKeyPressed();
    }

    //设置删除按键监听
    public void setDelKeyEventListener(DelKeyListener listener) {
        this.delKeyListener = listener;
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {
        public DelKeyInputConnection(InputConnection target, boolean mutable) { //构造函数
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {   //删除光标周围文本
            // A one-character backspace becomes a DEL down/up pair so it passes through
            // sendKeyEvent. The up event is sent only if the down returned true.
            if (beforeLength == 1 && afterLength == 0) {
                boolean result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return result && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {   //发送按键事件
            // With a listener set, the DEL down is consumed and this connection does not edit the
            // text; the listener handles it. DEL up always passes through.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null) {   //如果删除按键监听不为空，则触发删除按键事件
                    delKeyListener.onDelKeyPressed();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
