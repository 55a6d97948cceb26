package com.torsazo.tickids;

import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;

import app.core.AppContext;

/**
 * The tones of a video/voice call: the phone's ringtone for an incoming call, the ring-back tone
 * while an outgoing call waits. One tone at a time; play replaces the one playing.
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        CONNECTING,
        RING,
    }

    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();

    private Ringtone ringtone;
    private ToneGenerator toneGenerator;

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        if (type == RingerTypeEnum.RING) {
            ringtone = RingtoneManager.getRingtone(AppContext.get(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        } else {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        }
    }

    public synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
