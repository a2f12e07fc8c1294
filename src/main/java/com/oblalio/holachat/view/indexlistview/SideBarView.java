/*
 * Draws the 27 index letters in equal slots down the view's height and maps a touch's y position
 * to a slot. A touch or drag reports a letter through the callback only when the touched slot
 * differs from the last one. Lifting or cancelling clears the highlight, so the same letter can be
 * reported again.
 */
package com.oblalio.holachat.view.indexlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of the letters A-Z and #. Touching or dragging over a letter reports it with its
 * index.
 */
public class SideBarView extends View {

    public interface OnStrSelectCallBack {
        void onStrSelect(int position, String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStrSelectCallBack callBack;
    private int selected = -1;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStrSelectCallBack(OnStrSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? 0xFFFF6E53 : 0xFF666666);
            // Subtracting half of ascent plus descent, with ascent negative, puts each letter's
            // vertical middle on its slot's middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 540px bar, y = 100 gives 100 / 540 * 27 = 5, the letter F. The cast
        // truncates toward zero, so a y just above the top still gives slot 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != selected) {
                    selected = index;
                    invalidate();
                    if (callBack != null) {
                        callBack.onStrSelect(index, LETTERS[index]);
                    }
                }
                // Returning true for the down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
