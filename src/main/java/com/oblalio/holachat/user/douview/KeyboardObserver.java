package com.oblalio.holachat.user.douview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Infers the soft keyboard from changes in the height of the decor view's visible frame.
 */
public class KeyboardObserver {
	private View decorView;
	int lastHeight;

	public KeyboardObserver(Activity act) {

		decorView = act.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						decorView.getWindowVisibleDisplayFrame(r);

						int height = r.height();
						
						// 0 means not yet measured. The first layout only records the baseline.
						if (lastHeight == 0) {
							lastHeight = height;
							return;
						}
						if (lastHeight == height) {
							return;
						}

						// a change of more than 200px counts as the soft keyboard showing or hiding
						if (lastHeight - height > 200) {
							if (listener != null) {
								listener.keyBoardShow(lastHeight - height);
							}
							// The baseline moves only on changes over 200px, so smaller changes
							// are measured against the old height. For example, 1800 to 1000
							// reports a show of 800.
							lastHeight = height;
						} else if (height - lastHeight > 200) {
							if (listener != null) {
								listener.keyBoardHide(height - lastHeight);
							}
							lastHeight = height;
						}
					}
				});

	}

	private KeyboardListener listener;

	private void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	/**
	 * Events that happen before a listener is set are dropped, but the baseline still updates.
	 */
	public void setKeyboardListener(KeyboardListener listener) {
		setListener(listener);
	}

	public interface KeyboardListener {
		public void keyBoardShow(int height);

		public void keyBoardHide(int height);
	}
}
