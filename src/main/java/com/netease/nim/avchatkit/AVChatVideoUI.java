/*
 * Inflates the call layout into itself and keeps its views, then switches them between the
 * outgoing, incoming, connected and ended states that AVChatActivity asks for. Each state method
 * sets which of hang-up, accept and reject show and whether the talk timer runs. All seven buttons
 * go to one listener, which tells them apart by view id, and the panel layout is where the app
 * places its in-call panels.
 */
package com.netease.nim.avchatkit;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Root layout of the call screen: the peer's name, the call state, the talk time, the answer
 * buttons and a panel layout where the app puts its in-call panels.
 */
public class AVChatVideoUI extends FrameLayout {

    private TextView nameText;
    private TextView stateText;
    /**
     * Counts talk time from the base set in showConnected; hidden until then.
     */
    private Chronometer timeText;
    private View hangupButton;
    private View acceptButton;
    private View rejectButton;
    /**
     * Host of the app's panels; the activity empties it before adding one and checks its child
     * count when back is pressed.
     */
    private FrameLayout panelLayout;
    /**
     * Holds the in-call panel buttons; shown only from showConnected and hidden again by
     * showEnded.
     */
    private View toolsLayout;

    public AVChatVideoUI(Context context) {
        this(context, null);
    }

    public AVChatVideoUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this frame, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.avchat_video_ui, this, true);
        nameText = (TextView) findViewById(R.id.avchat_name_text);
        stateText = (TextView) findViewById(R.id.avchat_state_text);
        timeText = (Chronometer) findViewById(R.id.avchat_time_text);
        hangupButton = findViewById(R.id.avchat_hangup_btn);
        acceptButton = findViewById(R.id.avchat_accept_btn);
        rejectButton = findViewById(R.id.avchat_reject_btn);
        panelLayout = (FrameLayout) findViewById(R.id.avchat_panel_layout);
        toolsLayout = findViewById(R.id.avchat_tools_layout);
    }

    public void setButtonListener(OnClickListener listener) {
        hangupButton.setOnClickListener(listener);
        acceptButton.setOnClickListener(listener);
        rejectButton.setOnClickListener(listener);
        // The four panel buttons are looked up here rather than kept as fields; their ids must
        // exist in the layout or setOnClickListener fails on null.
        findViewById(R.id.avchat_gift_btn).setOnClickListener(listener);
        findViewById(R.id.avchat_ranking_btn).setOnClickListener(listener);
        findViewById(R.id.avchat_translate_btn).setOnClickListener(listener);
        findViewById(R.id.avchat_more_btn).setOnClickListener(listener);
    }

    /**
     * Placed call, waiting for the peer: only hang up is offered.
     */
    public void showOutgoing(String name) {
        nameText.setText(name);
        stateText.setText(R.string.avchat_state_calling);
        hangupButton.setVisibility(VISIBLE);
        acceptButton.setVisibility(GONE);
        rejectButton.setVisibility(GONE);
        timeText.setVisibility(GONE);
    }

    /**
     * Incoming call: answer or refuse.
     */
    public void showIncoming(String name) {
        nameText.setText(name);
        stateText.setText(R.string.avchat_state_incoming);
        hangupButton.setVisibility(GONE);
        acceptButton.setVisibility(VISIBLE);
        rejectButton.setVisibility(VISIBLE);
        timeText.setVisibility(GONE);
    }

    /**
     * Both sides joined: the talk time starts from zero and the in-call panels are offered.
     */
    public void showConnected() {
        toolsLayout.setVisibility(VISIBLE);
        stateText.setText(R.string.avchat_state_connected);
        hangupButton.setVisibility(VISIBLE);
        acceptButton.setVisibility(GONE);
        rejectButton.setVisibility(GONE);
        timeText.setVisibility(VISIBLE);
        // The base is now, so the time reads from zero; calling showConnected again would restart
        // it.
        timeText.setBase(SystemClock.elapsedRealtime());
        timeText.start();
    }

    /**
     * Buttons are left as they were; stopping the timer freezes the shown talk time.
     */
    public void showEnded(int textResId) {
        stateText.setText(textResId);
        toolsLayout.setVisibility(GONE);
        timeText.stop();
    }

    /**
     * Where the gift animations play (GiftAnimManager).
     */
    public com.opensource.svgaplayer.SVGAImageView getGiftAnimView() {
        // The view under this id must be an SVGAImageView for the cast to succeed.
        return (com.opensource.svgaplayer.SVGAImageView) findViewById(R.id.avchat_gift_anim_view);
    }

    public FrameLayout getPanelLayout() {
        return panelLayout;
    }
}
