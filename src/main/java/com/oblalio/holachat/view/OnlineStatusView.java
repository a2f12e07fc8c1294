package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * Horizontal pill with a status dot and label, inflated into this layout.
 */
public class OnlineStatusView extends LinearLayout {

	private ImageView statusCircle;
	private TextView statusText;

	public OnlineStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.online_status_view, this);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundResource(R.drawable.shape_online_status_bg);
		this.setGravity(Gravity.CENTER);

		statusCircle = (ImageView) findViewById(R.id.online_status_circle);
		statusText = (TextView) findViewById(R.id.online_status_textV);
	}

	public void setStatus(int status) {
		// The dot becomes visible even for unknown codes, which keep the previous icon and text.
		statusCircle.setVisibility(View.VISIBLE);
		switch (status) {
		// Codes 1 and 4 both show online. Code 2 shows in-call with the busy background.
		case 1:
		case 4:
			statusCircle.setImageResource(R.drawable.videofind_call_online_point_icon);
			statusText.setText(getContext().getString(R.string.home_find_user_status_online_tv));
			statusText.setTextColor(getResources().getColor(R.color.color_49e29f));
			this.setBackgroundResource(R.drawable.shape_online_status_bg);
			break;
		case 2:
			statusCircle.setImageResource(R.drawable.videofind_call_incall_point_icon);
			statusText.setText(getContext().getString(R.string.home_find_user_status_incall_tv));
			statusText.setTextColor(getResources().getColor(R.color.color_f99f6a));
			this.setBackgroundResource(R.drawable.shape_busy_status_bg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * style--> true:显示在线状态背景
	 * style--> false:清除背景
	 * @param style
	 */
	public void setBgStyle(boolean style) {
		if (style) {
			this.setBackgroundResource(R.drawable.shape_online_status_bg);
		} else {
			// Resource 0 removes the background entirely.
			this.setBackgroundResource(0);
		}
	}

}
