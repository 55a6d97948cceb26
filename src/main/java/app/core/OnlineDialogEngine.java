/*
 * Drives the SDK's online ASR, onebox, search and translate services and turns their callbacks
 * into DialogListener events. Each audio start method claims running with getAndSet, so an
 * overlapping start is refused, records its service in serviceType, starts audioInput on it and
 * sends a start request; search feeds text instead. Stop and cancel read serviceType to reach the
 * same service, and the callback classes clear running when a session ends. Search and translate
 * are given their callbacks only in applyConfig. running is atomic and speechStarted volatile, and
 * both are also changed from the callbacks.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.speech.sds.CallBackBase;
import com.torsazo.speech.sds.Parameter;
import com.torsazo.speech.sds.Service;
import com.torsazo.speech.sds.SpeechSDS;
import com.torsazo.speech.sds.StringVector;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends user commands to the online speech service and passes results to the listener object.
 */
public class OnlineDialogEngine {
    /**
     * SDK handle that supplies the four services, receives the translate pass-through params and
     * releases the services in destroy.
     */
    public final SpeechSDS speechSdk;

    /**
     * Fetched by name once in the constructor; all configuration and all start, stop and cancel
     * requests go to them through Service.invoke with a Parameter.
     */
    public final Service oneboxService;
    public final Service asrService;
    public final Service searchService;

    public final Service translateService;

    /**
     * Passed to AssistantResponseParser.parse in onResult; applyConfig sets it from the config's
     * isDebugMode value.
     */
    public boolean continuousMode;

    /**
     * Set by the first volume callback of a session so onStartRecord is sent once per session.
     * Result and error callbacks and cancelSpeechRecognition clear it again.
     */
    public volatile boolean speechStarted;

    // 0 none, 1 asr command, 2 onebox, 3 search, 4 asr dictation, 5 translate
    public final AtomicInteger serviceType;

    /**
     * Registered on onebox, ASR and search by every set-param request built here except the
     * translate one.
     */
    public final CallBackBase mainCallback;

    /**
     * Registered only on the translate service, in applyConfig; it handles transcripts and errors
     * but no result or volume events.
     */
    public final CallBackBase translateCallback;

    /**
     * True from a successful claim in an audio start method until stop, cancel, a failed start or
     * an ending callback clears it; startSearch and startSearchFromTask never touch it.
     */
    public final AtomicBoolean running;

    public final DialogListener listener;

    /**
     * Capture is bound to one service per session through start(service) and is stopped by stop,
     * cancel, a failed start and the ending callbacks.
     */
    public final AudioInput audioInput;

    /**
     * Looks up the services by name and creates both callbacks; this class registers nothing with
     * the services until a set-param method runs.
     */
    public OnlineDialogEngine(DialogListener listener, SpeechSDS speechSdk,
            AudioInput audioInput) {
        this.listener = listener;
        this.speechSdk = speechSdk;
        this.audioInput = audioInput;
        running = new AtomicBoolean();
        running.set(false);

        serviceType = new AtomicInteger();
        serviceType.set(0);

        mainCallback = new RecognizerCallback();
        translateCallback = new TranscriptCallback();

        asrService = speechSdk.getService("TORSAZO_SDS_ONLINE_ASR");
        oneboxService = speechSdk.getService("TORSAZO_SDS_ONLINE_ONEBOX");
        searchService = speechSdk.getService("TORSAZO_SDS_ONLINE_SEARCH");

        translateService = speechSdk.getService("TORSAZO_SDS_ONLINE_TRANSLATE");
    }

    /**
     * Starts an ASR dictation session: dictation mode goes on before audio and the start request,
     * and off again if the start fails.
     */
    public void startVoiceInput() {
        Logger2.debug("OnlineDialogEngine", "startVoiceInput");
        if (running.getAndSet(true)) {
            Logger2.debug("OnlineDialogEngine", "startVoiceInput but already started");
            return;
        }

        setDictationMode(true);

        audioInput.start(asrService);
        // Set before the start request, so a failed start leaves the type at 4 and a later cancel
        // still targets the ASR service.
        serviceType.set(4);

        final Parameter startParam = new Parameter("TORSAZO_SDS_START");
        Parameter result = asrService.invoke(startParam);
        // On failure the steps above are undone before the listener hears the error code, and
        // running is released so a retry is accepted.
        if (!SdsErrorCodes.isSuccess(result)) {
            int errorCode = SdsErrorCodes.getErrorCode(result);
            Logger2.warnFormat("OnlineDialogEngine", "start asr error %s", errorCode);
            audioInput.stop();
            setDictationMode(false);
            running.set(false);
            onError(errorCode);
            return;
        }

    }

    /**
     * Ends recording and asks the current service to finish; any answer arrives through the
     * callbacks. Returns at once unless running was true, so once a result or error callback has
     * cleared it a stop sends nothing; serviceType is left unchanged.
     */
    public void stopSpeechRecognition() {
        if (!running.getAndSet(false)) {
            return;
        }
        audioInput.stop();

        final Parameter stopParam = new Parameter("TORSAZO_SDS_STOP");

        Parameter result = null;

        switch (serviceType.get()) {
            case 1: {
                result = asrService.invoke(stopParam);
                break;
            }
            case 4: {
                // Dictation is switched off before the stop, matching startVoiceInput which
                // switched it on before the start.
                setDictationMode(false);
                result = asrService.invoke(stopParam);
                break;
            }
            case 2: {
                result = oneboxService.invoke(stopParam);
                break;
            }
            case 3: {
                result = searchService.invoke(stopParam);
                break;
            }
            case 5: {
                result = translateService.invoke(stopParam);
                break;
            }
            // Type 0, set at construction and by destroy, only logs; result stays null, so the
            // check below is skipped.
            default: {
                Logger2.warn("OnlineDialogEngine", "[stop] no service is running");
                break;
            }
        }
        if (result != null && !SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "stopSpeechRecognition %s",
                SdsErrorCodes.getErrorCode(result));
        }
    }

    /**
     * Unlike stop, cancel runs even when running is already false, so it also reaches the service
     * of a session that has ended, because serviceType keeps its last value.
     */
    public void cancelSpeechRecognition() {
        running.set(false);
        speechStarted = false;
        audioInput.stop();

        final Parameter cancelParam = new Parameter("TORSAZO_SDS_CANCEL");

        Parameter result = null;

        switch (serviceType.get()) {
            case 1: {
                result = asrService.invoke(cancelParam);
                break;
            }
            case 4: {
                setDictationMode(false);
                result = asrService.invoke(cancelParam);
                break;
            }
            case 2: {
                result = oneboxService.invoke(cancelParam);
                break;
            }
            case 3: {
                result = searchService.invoke(cancelParam);
                break;
            }
            case 5: {
                result = translateService.invoke(cancelParam);
                break;
            }
            default: {
                Logger2.warn("OnlineDialogEngine", "[cancel] no service is running");
                break;
            }
        }
        if (result != null && !SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "cancelSpeechRecognition %s",
                SdsErrorCodes.getErrorCode(result));
        }
    }

    /**
     * Cancels onebox, ASR, search and translate, resets the type to 0, then releases those services.
     */
    public void destroy() {
        Logger2.debug("OnlineDialogEngine", "destroy");
        final Parameter destroyParam = new Parameter("TORSAZO_SDS_CANCEL");

        oneboxService.invoke(destroyParam);
        asrService.invoke(destroyParam);
        searchService.invoke(destroyParam);
        if (translateService != null) {
            translateService.invoke(destroyParam);
        }

        // Reset before the release, so a later stop or cancel falls into the default branch and
        // only logs instead of invoking a released service.
        serviceType.set(0);

        speechSdk.releaseService(oneboxService);
        speechSdk.releaseService(asrService);
        speechSdk.releaseService(searchService);
        if (translateService != null) {
            speechSdk.releaseService(translateService);
        }
    }

    /**
     * Affects onebox only, and carries mainCallback as every onebox set-param request here does.
     */
    public void setRemoteSilenceEnabled(boolean enabled) {
        final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
        param.setParam("TORSAZO_SDS_CALLBACK", mainCallback);
        param.setParam("TORSAZO_SDS_ENABLE_REMOTE_SILENCE", enabled);

        Parameter result = oneboxService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set onebox param error %s",
                SdsErrorCodes.getErrorCode(result));
        }
    }

    /**
     * Pushes client settings to the services: one shared Parameter to onebox and ASR, a
     * callback-only one to search, and a separate translate setup. Each failure is logged and the
     * remaining services are still configured; the translate result is not checked.
     */
    public void applyConfig(ClientConfig config) {
        continuousMode = config.isDebugMode();

        // Audio capture and the services' narrowband Speex flag both follow isShowNotifications,
        // so the recorder and the services are set the same way.
        audioInput.setNarrowband(config.isShowNotifications());

        final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
        param.setParam("TORSAZO_SDS_CALLBACK", mainCallback);
        param.setParam("TORSAZO_SDS_ENABLE_NARROWBAND_SPEEX", config.isShowNotifications());
        // Volume callbacks feed onVolume and, on the first of a session, onStartRecord; partial
        // callbacks feed onPartialTranscription.
        param.setParam("TORSAZO_SDS_ENABLE_CB_VOLUME", true);
        param.setParam("TORSAZO_SDS_ENABLE_CB_PARTIAL", true);
        // Zero or a negative value leaves the end-silence setting out of the request entirely.
        if (config.getRemoteEndSilence() > 0) {
            param.setParam("TORSAZO_SDS_REMOTE_END_SILENCE", config.getRemoteEndSilence());
        }

        Parameter result = oneboxService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set onebox param error %s",
                SdsErrorCodes.getErrorCode(result));
        }

        result = asrService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set asr param error %s",
                SdsErrorCodes.getErrorCode(result));
        }

        final Parameter param2 = new Parameter("TORSAZO_SDS_SET_PARAM");
        param2.setParam("TORSAZO_SDS_CALLBACK", mainCallback);
        result = searchService.invoke(param2);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set search param error %s",
                SdsErrorCodes.getErrorCode(result));
        }

        if (translateService != null) {
            final Parameter param1 = new Parameter("TORSAZO_SDS_SET_PARAM");
            param1.setParam("TORSAZO_SDS_CALLBACK", translateCallback);
            param1.setParam("TORSAZO_SDS_ENABLE_CB_PARTIAL", true);

            // Translate runs with remote silence detection off and a remote timeout value of 60.
            param1.setParam("TORSAZO_SDS_ENABLE_REMOTE_SILENCE", false);
            param1.setParam("TORSAZO_SDS_REMOTE_TIMEOUT", 60);

            translateService.invoke(param1);
        }
    }

    /**
     * Wraps an SDK error code for the listener: code 7 gives the message SpeechError-7, and
     * TtsError.fromErrorCode(code) supplies the error's first constructor argument.
     */
    public void onError(int code) {
        Logger2.warnFormat("OnlineDialogEngine", "onError: %d", code);
        String message = "SpeechError-" + code;
        TtsError ttsError = new TtsError(TtsError.fromErrorCode(code), message);
        listener.onError(ttsError);
    }

    /**
     * Final transcripts are marked non-partial; extra is null when they come through
     * RecognizerCallback.
     */
    public void onFinalTranscription(String transcription, String extra) {
        Logger2.debugFormat("OnlineDialogEngine", "onFinalTranscription: %s, %s", transcription, extra);
        final Transcription wrappedTranscription = new Transcription(transcription, false);
        wrappedTranscription.extra = extra;
        listener.onTranscription(wrappedTranscription);
    }

    /**
     * Reached on the remote-silence callback; it only ends recording through
     * stopSpeechRecognition.
     */
    public final void onLocalSilenceDetected() {
        Logger2.debug("OnlineDialogEngine", "onLocalSilenceDetected");
        stopSpeechRecognition();
    }

    public void onPartialTranscription(String transcription, String extra) {
        Logger2.debugFormat("OnlineDialogEngine", "onPartialTranscription: %s, %s", transcription, extra);
        final Transcription wrappedTranscription = new Transcription(transcription, true);
        wrappedTranscription.extra = extra;
        listener.onTranscription(wrappedTranscription);
    }

    /**
     * Tries the three parsers in order and keeps the first non-null card; only the first is given
     * continuousMode. If all three return null the listener gets a TtsError with code 5 instead of
     * a result; otherwise the raw answer goes along with the card.
     */
    public void onResult(String answer) {
        Logger2.debugFormat("OnlineDialogEngine", "onResult: %s", answer);

        AssistantCard card = AssistantResponseParser.parse(answer, continuousMode);
        if (card == null) {
            card = AssistantResponseParser.parseFallback(answer);
        }
        if (card == null) {
            card = AssistantResponseParser.parseSecondFallback(answer);
        }

        if (card != null) {
            listener.onResult(card, answer);
        } else {
            TtsError ttsError = new TtsError(5, "failed to parse online answer");
            listener.onError(ttsError);
        }
    }

    /**
     * An empty partial transcription tells the listener that recording has begun, ahead of the
     * session's first volume value.
     */
    public void onStartRecord() {
        Logger2.debug("OnlineDialogEngine", "onStartRecord");
        Transcription transcription = new Transcription("", true);
        listener.onTranscription(transcription);
    }

    public void onVolume(double volume) {
        listener.onVolume(volume);
    }

    /**
     * Sends a structured task to search as a text feed with empty text and a JSON control
     * parameter. Address is added only when non-empty, user and device ids only when non-null.
     * Example: task nav with no address or ids and one param a=b yields an object with task nav
     * and params holding one entry with key a and value b.
     */
    public void startSearchFromTask(SearchTask task) {
        final String address = task.getAddress();

        final Parameter param = new Parameter("TORSAZO_SDS_FEED_TEXT");
        param.setParam("TORSAZO_SDS_TEXT", "");

        try {
            JSONObject jsonObject = new JSONObject();

            if (!TextUtils.isEmpty(address)) {
                jsonObject.put("address", address);
            }
            jsonObject.put("task", task.getTaskName());
            if (task.getUserId() != null) {
                jsonObject.put("user_id", task.getUserId());
            }
            if (task.getDeviceId() != null) {
                jsonObject.put("device_id", task.getDeviceId());
            }

            JSONArray paramsArray = new JSONArray();

            for (SearchTask.Param param2 : task.getParams()) {
                JSONObject keyValue = new JSONObject();
                keyValue.put("key", param2.key);
                keyValue.put("value", param2.value);
                paramsArray.put(keyValue);
            }

            jsonObject.put("params", paramsArray);
            param.setParam("TORSAZO_SDS_CONTROL_PARAM", jsonObject.toString());
        } catch (JSONException e) {
        }
        Parameter result = searchService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            int errorCode = SdsErrorCodes.getErrorCode(result);
            Logger2.warnFormat("OnlineDialogEngine", "start search error %s", errorCode);
            onError(errorCode);
            return;
        }
        // Set only after the feed succeeds, so a failed feed leaves the previous type; search uses
        // no audio and never claims running.
        serviceType.set(3);
    }



    /**
     * Feeds a text query to search. A given location is resolved to an address, which travels as
     * JSON control data as in startSearchFromTask; the query type is sent only when non-empty, and
     * QA params are serialized with Gson.
     */
    public void startSearch(SearchQuery params) {
        String address = null;
        if (params.location != null) {
            address = AddressResolver.resolve(params.location).getAddress();
        }

        final Parameter param = new Parameter("TORSAZO_SDS_FEED_TEXT");
        param.setParam("TORSAZO_SDS_TEXT", params.text);
        if (!TextUtils.isEmpty(params.queryType)) {
            param.setParam("TORSAZO_SDS_QUERY_TYPE", params.queryType);
        }
        if (params.qaParams != null) {
            param.setParam("TORSAZO_SDS_QA_PARAMS", new com.google.gson.Gson().toJson(params.qaParams));
        }
        if (!TextUtils.isEmpty(address)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("address", address);
                param.setParam("TORSAZO_SDS_CONTROL_PARAM", jsonObject.toString());
            } catch (JSONException e) {
            }
        }
        Parameter result = searchService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            int errorCode = SdsErrorCodes.getErrorCode(result);
            Logger2.warnFormat("OnlineDialogEngine", "start search error %s", errorCode);
            onError(errorCode);
            return;
        }
        serviceType.set(3);
    }

    /**
     * Used by startVoiceInput, stopSpeechRecognition and cancelSpeechRecognition; a failure is
     * only logged, so those callers continue regardless.
     */
    public final void setDictationMode(boolean enabled) {
        final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
        param.setParam("TORSAZO_SDS_CALLBACK", mainCallback);
        param.setParam("TORSAZO_SDS_ENABLE_DICTATION_MODE", enabled);
        Parameter result = asrService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set sar param error %s",
                SdsErrorCodes.getErrorCode(result));
        }
    }

    /**
     * Repeats just the narrowband part of applyConfig: audio capture, onebox and ASR.
     */
    public void setNarrowbandSpeex(boolean enabled) {
        audioInput.setNarrowband(enabled);

        final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
        param.setParam("TORSAZO_SDS_CALLBACK", mainCallback);
        param.setParam("TORSAZO_SDS_ENABLE_NARROWBAND_SPEEX", enabled);
        Parameter result = oneboxService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set onebox param error %s",
                SdsErrorCodes.getErrorCode(result));
        }

        result = asrService.invoke(param);
        if (!SdsErrorCodes.isSuccess(result)) {
            Logger2.warnFormat("OnlineDialogEngine", "set asr param error %s",
                SdsErrorCodes.getErrorCode(result));
        }
    }

    /**
     * Keys and values go as two parallel vectors matched by position, so their add order must line
     * up. Example: token t with en and fr gives from_language=en, to_language=fr,
     * translate_save_token=t, the token last although it is the first argument. They are set on
     * the SDK itself, not on the translate service.
     */
    public final void setTranslateParams(String token, String srcLanguage, String destLanguage) {
        final StringVector keys = new StringVector();
        keys.add("from_language");
        keys.add("to_language");
        keys.add("translate_save_token");
        final StringVector vals = new StringVector();
        vals.add(srcLanguage);
        vals.add(destLanguage);
        vals.add(token);

        final Parameter param = new Parameter("TORSAZO_SDS_SET_PARAM");
        param.setParam("TORSAZO_SDS_PASS_THRU_KEYS", keys);
        param.setParam("TORSAZO_SDS_PASS_THRU_VALS", vals);

        speechSdk.setParam(param);
    }

    /**
     * Starts an ASR command session without touching dictation mode; a failed start undoes audio
     * and running and reports the code, leaving serviceType at 1.
     */
    public void startAsrRecognizer() {
        Logger2.debug("OnlineDialogEngine", "startAsrRecognizer");
        if (running.getAndSet(true)) {
            Logger2.debug("OnlineDialogEngine", "startAsrRecognizer but already started");
            return;
        }
        audioInput.start(asrService);
        serviceType.set(1);

        final Parameter startParam = new Parameter("TORSAZO_SDS_START");
        Parameter result = asrService.invoke(startParam);
        if (!SdsErrorCodes.isSuccess(result)) {
            int errorCode = SdsErrorCodes.getErrorCode(result);
            Logger2.warnFormat("OnlineDialogEngine", "start asr error %s", errorCode);
            audioInput.stop();
            running.set(false);
            onError(errorCode);
            return;
        }
    }


    /**
     * Reports error code 2 through onError straight away; no audio, service, running flag or
     * serviceType is touched.
     */
    public void startContactRecognizer() {
        Logger2.debug("OnlineDialogEngine", "startContactRecognizer");
        onError(2);
    }

    /**
     * Starts a onebox session with the same claim, start and undo-on-failure steps as
     * startAsrRecognizer.
     */
    public void startSpeechRecognition() {
        Logger2.debug("OnlineDialogEngine", "startSpeechRecognition");
        if (running.getAndSet(true)) {
            Logger2.debug("OnlineDialogEngine", "startSpeechRecognition but already started");
            return;
        }

        audioInput.start(oneboxService);
        serviceType.set(2);

        final Parameter startParam = new Parameter("TORSAZO_SDS_START");
        Parameter result = oneboxService.invoke(startParam);
        if (!SdsErrorCodes.isSuccess(result)) {
            int errorCode = SdsErrorCodes.getErrorCode(result);
            Logger2.warnFormat("OnlineDialogEngine", "start onebox error %s", errorCode);
            audioInput.stop();
            running.set(false);
            onError(errorCode);
            return;
        }

    }


    /**
     * Starts a translate session; the pass-through params are set on the SDK before audio and the
     * start request.
     */
    public void startTranslateRecognizer(String token, String srcLanguage,
                                         String destLanguage) {
        Logger2.debugFormat("OnlineDialogEngine", "startTranslateRecognizer from %s to %s", srcLanguage,
            destLanguage);
        if (running.getAndSet(true)) {
            Logger2.debug("OnlineDialogEngine", "startTranslateRecornizer but already started");
            return;
        }
        setTranslateParams(token, srcLanguage, destLanguage);

        audioInput.start(translateService);
        serviceType.set(5);

        final Parameter startParam = new Parameter("TORSAZO_SDS_START");
        Parameter result = translateService.invoke(startParam);
        if (!SdsErrorCodes.isSuccess(result)) {
            int errorCode = SdsErrorCodes.getErrorCode(result);
            Logger2.warnFormat("OnlineDialogEngine", "start translate error %s", errorCode);
            audioInput.stop();
            running.set(false);
            onError(errorCode);
            return;
        }

    }

    /**
     * Handles translate events: an error or final transcript ends the session by clearing running
     * and stopping audio, while partial transcripts pass through with their extra. Any other event
     * type is ignored.
     */
    public final class TranscriptCallback extends CallBackBase {
        @Override
        public void callback(final Parameter result) {
            final String type = result.getParam("TORSAZO_SDS_CB_TYPE").asString();

            if (type.equals("TORSAZO_SDS_CB_ERROR")) {
                running.set(false);
                audioInput.stop();
                int errorCode = result.getParam("TORSAZO_SDS_ERROR_CODE").asInt();
                Logger2.warnFormat("OnlineDialogEngine",
                    "callback TORSAZO_SDS_CB_ERROR code: %d", errorCode);
                onError(errorCode);
            } else if (type.equals("TORSAZO_SDS_CB_FINAL_TRANSCRIPT")) {
                running.set(false);
                audioInput.stop();
                final String transcription =
                    result.getParam("TORSAZO_SDS_CB_INFO").asString();
                final String extra = result.getParam("TORSAZO_SDS_CB_EXTRA").asString();
                onFinalTranscription(transcription, extra);
            } else if (type.equals("TORSAZO_SDS_CB_PARTIAL_TRANSCRIPT")) {
                final String transcription =
                    result.getParam("TORSAZO_SDS_CB_INFO").asString();
                final String extra = result.getParam("TORSAZO_SDS_CB_EXTRA").asString();
                onPartialTranscription(transcription, extra);
            }
        }
    }

    /**
     * Handles onebox, ASR and search events. Result and error events end the session; a final
     * transcript only stops audio and reports it, leaving running set, so another start is refused
     * until a result, error, stop or cancel clears it.
     */
    public final class RecognizerCallback extends CallBackBase {
        @Override
        public void callback(final Parameter result) {
            final String type = result.getParam("TORSAZO_SDS_CB_TYPE").asString();

            switch (type) {
                case "TORSAZO_SDS_CB_RESULT":
                    /*falls through*/
                case "TORSAZO_SDS_CB_SEARCH_RESULT":
                    audioInput.stop();

                    running.set(false);

                    // serviceType is read but not reset, so a later cancel still targets this
                    // service.
                    int service = serviceType.get();

                    Logger2.debugFormat("OnlineDialogEngine", "callback %s, service is %d",
                        type, service);

                    // asr services deliver only transcriptions
                    if (service != 4 && service != 1) {
                        final String answer =
                            result.getParam("TORSAZO_SDS_CB_INFO").asString();
                        onResult(answer);
                    }

                    speechStarted = false;

                    break;
                case "TORSAZO_SDS_CB_ERROR":
                    audioInput.stop();
                    running.set(false);
                    int errorCode = result.getParam("TORSAZO_SDS_ERROR_CODE").asInt();
                    Logger2.warnFormat("OnlineDialogEngine",
                        "callback TORSAZO_SDS_CB_ERROR code: %s", errorCode);
                    onError(errorCode);
                    speechStarted = false;
                    break;
                case "TORSAZO_SDS_CB_FINAL_TRANSCRIPT":
                    audioInput.stop();
                    final String transcription = result.getParam("TORSAZO_SDS_CB_INFO").asString();
                    onFinalTranscription(transcription, null);

                    break;
                // Remote silence goes through stopSpeechRecognition, which also sends the stop
                // request to the current service.
                case "TORSAZO_SDS_CB_REMOTE_SILENCE":
                    onLocalSilenceDetected();
                    break;
                case "TORSAZO_SDS_CB_VOLUME":
                    if (!speechStarted) {
                        speechStarted = true;
                        onStartRecord();
                    }

                    String volumeStr = result.getParam("TORSAZO_SDS_CB_INFO").asString();
                    double volume;
                    try {
                        // The reported level is scaled by 20 before reaching the listener, so 0.5
                        // becomes 10.0; an unparsable string falls back to 1.
                        volume = Double.parseDouble(volumeStr) * 20;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        volume = 1;
                    }
                    onVolume(volume);

                    break;
                case "TORSAZO_SDS_CB_PARTIAL_TRANSCRIPT":
                    final String partialTranscription
                        = result.getParam("TORSAZO_SDS_CB_INFO").asString();
                    onPartialTranscription(partialTranscription, null);
                    break;
                default:
                    result.getParam("TORSAZO_SDS_ERROR_CODE").asInt();
                    Logger2.error("OnlineDialogEngine", "unknown callback type " + type);
                    break;
            }
        }
    }
}
