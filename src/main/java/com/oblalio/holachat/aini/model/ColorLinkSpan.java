package com.oblalio.holachat.aini.model;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.oblalio.holachat.aini.service.SelectListener;

/**
 * Clickable text span that does no work itself; a click only reports the fixed position given at
 * construction to the listener.
 */
public class ColorLinkSpan extends ClickableSpan {

    private int position;
    private String color;
    private SelectListener listener;

    public ColorLinkSpan(int position, String color, SelectListener listener) {
        this.position = position;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener may be null; the click is then ignored.
        if (listener != null) {
            listener.onSelect(position);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so color
        // must be a valid color such as "#RRGGBB".
        ds.setColor(Color.parseColor(color));
        ds.setUnderlineText(false);
    }

}
