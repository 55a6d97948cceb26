package app.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Stand-in for the speech SDK's voice-assistant front end (wake word, voice activity detection,
 * recording, the speech and dialog cloud, spoken answers), which can't be had here. It keeps the
 * wake-up and VAD switches (the earbuds here send the wake and the end of speech themselves). Once
 * a session is started and callbacks are attached, it records each utterance through them (until
 * the voice stream ends), sends the voice to the speech cloud that the setting
 * companion.speech.base_url names, and speaks the cloud's answer: there is no speech output here,
 * so spoken answers are kept (spokenAnswers()). Its states go to the state listener: 1 session
 * ready, 4 answering, 5 answered, 99 failed (no cloud, or the cloud could not recognise or answer
 * the voice).
 */
public final class IvorManager {
    private static final IvorManager INSTANCE = new IvorManager();

    private final List<String> spoken = new ArrayList<>();
    private volatile boolean wakeEnabled = true;
    private volatile boolean vadEnabled = true;
    private volatile boolean started;
    private volatile SessionCallbacks callbacks;
    private volatile IntConsumer stateListener;

    public static IvorManager getInstance() {
        return INSTANCE;
    }

    public void setWakeEnabled(boolean enabled) {
        wakeEnabled = enabled;
    }

    public void setVadEnabled(boolean enabled) {
        vadEnabled = enabled;
    }

    public void setStateListener(IntConsumer listener) {
        stateListener = listener;
    }

    public synchronized void startSession() {
        started = true;
        report(1);
    }

    /** Attaching callbacks to a started session starts recording through them; null detaches. */
    public synchronized void setSessionCallbacks(SessionCallbacks sessionCallbacks) {
        callbacks = sessionCallbacks;
        if (sessionCallbacks == null) {
            started = false;
        } else if (started) {
            Thread worker = new Thread(() -> record(sessionCallbacks), "IvorSession");
            worker.setDaemon(true);
            worker.start();
        }
    }

    public synchronized List<String> spokenAnswers() {
        return new ArrayList<>(spoken);
    }

    private void record(SessionCallbacks sessionCallbacks) {
        while (callbacks == sessionCallbacks) {
            AudioRecord record = sessionCallbacks.onStartRecording();
            ByteArrayOutputStream voice = new ByteArrayOutputStream();
            byte[] buffer = new byte[record.getBufferSize()];
            int count;
            while ((count = record.read(buffer, 0, buffer.length)) >= 0) {
                voice.write(buffer, 0, count);
            }
            sessionCallbacks.onStopRecording();
            if (voice.size() == 0) {
                // The stream stays ended until the next utterance resets it.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            report(4);
            try {
                JsonObject answer = ask(voice.toByteArray());
                if (!"success".equals(answer.get("status").getAsString())) {
                    report(99);
                    continue;
                }
                synchronized (this) {
                    spoken.add(answer.get("tts").getAsString());
                }
                report(5);
            } catch (IOException | RuntimeException e) {
                report(99);
            }
        }
    }

    private static JsonObject ask(byte[] voice) throws IOException {
        String base = System.getProperty("companion.speech.base_url");
        if (base == null) {
            throw new IOException("no speech cloud");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "speech/dialog").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(voice);
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    private void report(int state) {
        IntConsumer listener = stateListener;
        if (listener != null) {
            listener.accept(state);
        }
    }
}
