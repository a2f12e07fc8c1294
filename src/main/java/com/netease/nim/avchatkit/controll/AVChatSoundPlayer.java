/*
 * Holds at most one playing Ringtone in a shared instance: play stops any current tone before
 * starting the next, and stop releases it.
 */
package com.netease.nim.avchatkit.controll;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.netease.nim.avchatkit.AVChatKit;

/**
 * Plays the ring of an incoming or outgoing call with the system's tones, one at a time.
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        CONNECTING,
        NO_RESPONSE,
        PEER_BUSY,
        PEER_REJECT,
        RING
    }

    private static AVChatSoundPlayer instance;

    private Ringtone ringtone;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        Context context = AVChatKit.getContext();
        if (context == null) {
            return;
        }
        // Stopping first keeps two tones from overlapping.
        stop();
        // RING is the incoming call; the others are short notices of the outgoing call.
        int toneType = type == RingerTypeEnum.RING ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION;
        Uri uri = RingtoneManager.getDefaultUri(toneType);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Nothing plays in silent or vibrate mode or when the system has no default tone.
        if (uri == null || (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)) {
            return;
        }
        ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
