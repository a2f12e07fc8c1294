/*
 * Shows a scrolling list of strings, with the selected index held in the middle row between two
 * lines. A drag adds to offsetY. Each time the offset passes half a row, the selection steps one
 * item and the offset drops by a row, so the drawn positions stay continuous. Lifting the finger
 * clears the offset and reports the index. setItems and setCurrentPosition set the list and index
 * without calling the listener.
 */
package com.oblalio.holachat.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the items scroll under a centre line, the one settled there after a
 * drag is the selected item. Items above and below are drawn smaller and paler.
 */
public class LoopView extends View {

    /**
     * Rows shown when the height is left to the view: onMeasure asks for five row heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private OnLoopItemSelectedListener listener;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int selectedIndex = 0;
    /** drag offset in pixels from the selected item, positive when dragged down */
    private float offsetY = 0f;
    private float lastY;
    private int itemHeight;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint.setColor(0xFF333333);
        centerPaint.setTextSize(18 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAFAFAF);
        outerPaint.setTextSize(15 * density);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(OnLoopItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Keeps the selection in range of the new list; an empty list leaves it at 0.
        if (selectedIndex >= items.size()) {
            selectedIndex = Math.max(0, items.size() - 1);
        }
        offsetY = 0f;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position;
        offsetY = 0f;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize asks for five rows but gives way to an exact height, or a smaller at-most
        // height, from the parent. The width is always the spec's size.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // range is 3, one more than the two rows on each side of the centre, so an item coming in
        // from past the edge during a drag is already drawn.
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int i = -range; i <= range; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            // Only an item within half a row of the centre gets the larger, darker centre paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the text on y.
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past the centre move the selection.
                while (offsetY > itemHeight / 2f && selectedIndex > 0) {
                    // Example: with 120px rows, a 70px drag down makes the offset 70, which is
                    // past 60, so the item above is selected and the offset becomes -50, drawn in
                    // the same place. At either end the loop stops, so the offset keeps growing.
                    selectedIndex--;
                    offsetY -= itemHeight;
                }
                while (offsetY < -itemHeight / 2f && selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    offsetY += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An offset under one pixel counts as a tap.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(offsetY) < 1f) {
                    // A tap above or below the centre moves one item that way.
                    float dy = event.getY() - getHeight() / 2f;
                    // Example: with height 600 and 120px rows, a tap at y = 430 gives dy = 130 and
                    // step 1, the next item; at y = 350 the step rounds to 0.
                    int step = Math.round(dy / itemHeight);
                    selectedIndex = Math.max(0, Math.min(items.size() - 1, selectedIndex + step));
                }
                // Clearing the offset snaps the selected item onto the centre. The listener hears
                // the index even when it did not change.
                offsetY = 0f;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selectedIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
