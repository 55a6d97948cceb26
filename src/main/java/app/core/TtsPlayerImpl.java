/*
 * Drives a text-to-speech service taken from a SpeechSDS. Settings are sent as Parameter commands.
 * play starts the service, feeds it text, and on success hands audio streaming to one background
 * thread. That thread reads 320-byte chunks and writes them to an AudioTrack until the service
 * reports a negative size or stop clears the shared playing flag. Start and end go to the callback
 * captured at dispatch, while feed errors go to the latest callback. destroy releases the service
 * and shuts down the executor.
 */
package app.core;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.torsazo.speech.sds.Buf;
import com.torsazo.speech.sds.Parameter;
import com.torsazo.speech.sds.Service;
import com.torsazo.speech.sds.SpeechSDS;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class TtsPlayerImpl  implements TtsPlayer {

    private static final String TAG = "TtsPlayerImpl";

    public final SpeechSDS sds;
    public final Service service;

    /**
     * A single thread runs queued playbacks one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public TtsCallback callback;
    /**
     * Written on the executor thread just before each playback and read by notifyStart and
     * notifyDone.
     */
    private volatile TtsCallback playbackCallback;
    /**
     * Set true after a successful feed and false by stop. The streaming loop checks it before
     * every read, so stop ends playback after the current chunk.
     */
    public final AtomicBoolean playing = new AtomicBoolean(false);

    public TtsPlayerImpl(SpeechSDS sds) {
        this.sds = sds;
        service = sds.getService("TORSAZO_SDS_ONLINE_TTS");
    }

    @Override
    public void updateParams(TtsParams params) {
        String speaker = params.getSpeaker();
        boolean isRobot = params.isRobot();
        Logger3.i(TAG,"updateaParams speaker = %s, isRobot = %b",speaker,isRobot);

        Parameter parameter = new Parameter("TORSAZO_SDS_SET_PARAM");
        parameter.setParam("TORSAZO_SDS_LANGUAGE",params.getLanguage());
        parameter.setParam("TORSAZO_SDS_SPEED",params.getSpeed());
        parameter.setParam("TORSAZO_SDS_SPEAKER", speaker);
        parameter.setParam("TORSAZO_SDS_TTS_PRODUCT",params.getProduct());
        parameter.setParam("TORSAZO_SDS_TTS_ROBOT",isRobot);

        Parameter reply = service.invoke(parameter);

        if (!SdsErrorCodes.isSuccess(reply)){
            Logger3.w(TAG, "set tts param error %s", SdsErrorCodes.getErrorCode(reply));
        }
    }

    @Override
    public void setDefaultParams(TtsParams params) {
        String speaker = params.getSpeaker();
        boolean isRobot = params.isRobot();

        Logger3.i(TAG,"initTtsParams speaker = %s, isRobot = %b",speaker,isRobot);

        Parameter parameter = new Parameter("TORSAZO_SDS_SET_PARAM");
        parameter.setParam("TORSAZO_SDS_LANGUAGE",params.getLanguage());
        parameter.setParam("TORSAZO_SDS_SPEED",params.getSpeed());
        parameter.setParam("TORSAZO_SDS_SPEAKER", speaker);
        parameter.setParam("TORSAZO_SDS_TTS_ROBOT",isRobot);
        parameter.setParam("TORSAZO_SDS_TTS_PRODUCT",params.getProduct());

        Parameter reply = service.invoke(parameter);

        if (!SdsErrorCodes.isSuccess(reply)){
            Logger3.w(TAG, "set tts param error %s", SdsErrorCodes.getErrorCode(reply));
        }
    }



    @Override
    public void speak(String text, TtsCallback callback) {
        // A null track makes streamAudio build and start its own 16 kHz track.
        play(text,null,callback);
    }

    @Override
    public void play(String text, AudioTrack track, TtsCallback callback) {
        Logger3.d(TAG, "play tts begin.");
        // Each play overwrites the shared callback. A queued playback keeps the callback that
        // was current when it was dispatched and reports its start and end to that one.
        this.callback = callback;
        Parameter reply;
        Parameter start_parameter = new Parameter("TORSAZO_SDS_START");
        // The start reply is ignored; only the feed reply decides between playback and error.
        service.invoke(start_parameter);

        Parameter parameter = new Parameter("TORSAZO_SDS_FEED_TEXT");
        parameter.setParam("TORSAZO_SDS_TEXT", text);
        reply = service.invoke(parameter);
        Logger3.d(TAG, "play tts finish invoke feed text.");
        if (SdsErrorCodes.isSuccess(reply)) {
            // The flag is set before dispatching. Otherwise the executor could test it while it is
            // still false and exit the loop at once.
            playing.set(true);
            dispatchPlayback(track);
        }else {
            int ttsErrorCode = SdsErrorCodes.getErrorCode(reply);
            notifyError(ttsErrorCode);
            Logger3.e(TAG, "Tts synthesis error, code = %d.", ttsErrorCode);
        }

    }

    @Override
    public void stop() {
        Parameter parameter = new Parameter("TORSAZO_SDS_STOP");
        Parameter reply = service.invoke(parameter);
        // Cleared whatever the service replies, so the streaming loop stops even when the stop
        // command fails.
        playing.set(false);
        if (!SdsErrorCodes.isSuccess(reply)) {
            Logger3.w(TAG, "stop tts error %s", SdsErrorCodes.getErrorCode(reply));
        }
    }

    @Override
    public void destroy() {
        sds.releaseService(service);
        // shutdown lets playbacks already queued finish, but any later dispatchPlayback is
        // rejected with RejectedExecutionException.
        executor.shutdown();
    }

    public final void dispatchPlayback(AudioTrack track) {
        // Captured now so that a later play, which overwrites callback, cannot redirect this
        // playback's start and end events.
        TtsCallback cb = callback;
        executor.execute(() -> {
            playbackCallback = cb;
            playTrack(track);
        });
    }


    private void playTrack(AudioTrack track) {
        streamAudio(track);
    }

    public final void streamAudio(AudioTrack track) {
        int minBufferSize;

        // If there is no audio track initialize it.
        if (track == null) {
            // Output is 16 kHz mono 16-bit PCM, and the buffer is set to the smallest size the
            // platform allows.
            minBufferSize = AudioTrack.getMinBufferSize(
                    16000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack.Builder()
                    .setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                    .build())
                    .setAudioFormat(
                            new AudioFormat.Builder()
                                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setSampleRate(16000)
                                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                    .build())
                    .setBufferSizeInBytes(minBufferSize)
                    .build();
            // Only a track built here is started. A caller-supplied track is used in whatever
            // state it arrives.
            track.play();
        }

        // Start reading data.
        Logger3.d(TAG, "play tts start read data.");
        Parameter parameter;
        long size;
        boolean writeBufSuccess = false;
        // At 16000 samples/s × 2 bytes, playback consumes 32000 bytes per second, so each 320-byte
        // chunk is 10 ms of audio.
        ByteBuffer buf = ByteBuffer.allocateDirect(320);
        // The same Parameter and buffer are reused for every read; each reply's size says how much
        // of the buffer to write.
        parameter = new Parameter("TORSAZO_SDS_READ");
        parameter.setParam("TORSAZO_SDS_AUDIO_BUF", new Buf(buf, 320));
        notifyStart();
        while (playing.get()) {
            Parameter reply = service.invoke(parameter);
            size = reply.getParam("TORSAZO_SDS_TTS_READ_SIZE").asInt();
            // A negative size ends the stream. A size of 0 writes nothing and reads again.
            if (size >= 0) {
                // Only the first chunk is logged.
                if (!writeBufSuccess) {
                    writeBufSuccess = true;
                    Logger3.i(TAG,"play tts write data %d",(int)size);
                }
                track.write(buf.array(), buf.arrayOffset(), (int) size);
            } else {
                break;
            }
        }
        // Both a self-built track and a caller-supplied one are stopped and released here, so a
        // caller cannot reuse its track after playback.
        track.stop();
        track.release();
        notifyDone();
        Logger3.d(TAG, "play tts done");
    }


    public void notifyStart() {
        TtsCallback callback = this.playbackCallback;
        if (callback != null){
            callback.onTtsStart();
        }
    }

    public void notifyDone() {
        TtsCallback callback = this.playbackCallback;
        if (callback != null){
            callback.onTtsEnd();
        }
    }

    public void notifyError(int errorCode) {
        Logger3.i(TAG,"onError code = %d",errorCode);
        TtsCallback callback = this.callback;
        if (callback != null){
            // Every service failure maps to TtsError code 1, and the service's own code appears
            // only in the message.
            TtsError error = new TtsError(1,"error code "+errorCode);
            callback.onTtsError(error);
        }
    }
}
