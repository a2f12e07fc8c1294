package com.oblalio.holachat.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * Looks up the title bar child views once from rootView.
 */
public class TitleBarHolder {
	
	private View rootView;
	
	private ImageButton backButton;
	private TextView titleView;
	private TextView optionsTextView;
	private FrameLayout optionsFrame;
	public TitleBarHolder(View rootView)
	{
		this.rootView = rootView;
		// Each getter returns null when the layout has no view with the matching id.
		initViews();
	}
	
	private void initViews()
	{
		backButton = (ImageButton)rootView.findViewById(R.id.title_back_iv);
		titleView = (TextView)rootView.findViewById(R.id.title_title_tv);
		optionsFrame = (FrameLayout)rootView.findViewById(R.id.title_options_fl);
		View lineView=rootView.findViewById(R.id.title_bottom_view);
		optionsTextView=(TextView)rootView.findViewById(R.id.title_options_tv);
	}
	
	
	
	public ImageButton getBackButton()
	{
		return backButton;
	}
	
	public FrameLayout getOptionsFrame()
	{
		return optionsFrame;
	}
	
	public TextView getOptionsTextView() {
		return optionsTextView;
	}

	public TextView getTitleView()
	{
		return titleView;
	}
	
}
