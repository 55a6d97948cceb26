package com.torsazo.companion.aw.ticpod.assistant;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.torsazo.ticpod.standin.EarbudVoiceLink;

import app.core.AssistantSession;
import app.core.AssistantSessionController;
import app.core.DataStream;
import app.core.IvorManager;
import app.core.Logger2;

/**
 * The earbuds' voice-assistant service that VoiceAssistantManager binds. It runs the assistant
 * session with the earbuds: their wake (word or tap) starts a session, their voice goes into the
 * queue the manager shares with its recorder, and the end of speech ends the stream. It reports to
 * the manager's handler: the speech SDK's IVOR state (what 0, arg1 1), the assistant's state once a
 * session streams (what 1, arg1 0, state 3) and each session state (what 3).
 */
public class VoiceAssistantService extends Service implements AssistantSession.Listener,
        EarbudVoiceLink.Listener {
    private static final String TAG = "VoiceAssistantService";

    private final ServiceBinder binder = new ServiceBinder();
    private Handler handler;
    private AssistantSessionController controller;

    public class ServiceBinder extends Binder {
        public VoiceAssistantService getService() {
            return VoiceAssistantService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        IvorManager.getInstance().setStateListener(null);
        EarbudVoiceLink.get().setListener(null);
        super.onDestroy();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setUp() {
        IvorManager.getInstance().setStateListener(state -> send(0, 1, state));
    }

    public void start() {
        EarbudVoiceLink.get().setListener(this);
    }

    public void configureAssistant(DataStream queue, AssistantSessionController.AssistantCallback callback) {
        controller = new AssistantSessionController(this, queue, callback);
        controller.init();
    }

    public AssistantSession sessionController() {
        return controller;
    }

    /** Ends the earbuds' voice stream, so the recorder reading it comes to its end. */
    public void stopRecording() {
        if (controller != null) {
            controller.endDataStream(0);
            controller.closeDataStream();
        }
    }

    @Override
    public void onWake(int source, int trigger) {
        if (controller != null) {
            controller.startSession(source, trigger);
        }
    }

    @Override
    public void onVoice(byte[] packet) {
        if (controller != null) {
            controller.sendData(packet);
        }
    }

    @Override
    public void onVoiceEnd() {
        if (controller != null) {
            controller.endDataStream(2);
        }
    }

    @Override
    public void onStarted() {
        send(1, 0, 3);
    }

    @Override
    public void onRejected() {
        Logger2.debug(TAG, "session rejected");
    }

    @Override
    public void onDataEnd() {
        controller.closeDataStream();
    }

    @Override
    public void onStateChanged(int newState, int oldState) {
        send(3, 0, newState);
    }

    private void send(int what, int arg1, int value) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, arg1, 0, value).sendToTarget();
        }
    }
}
