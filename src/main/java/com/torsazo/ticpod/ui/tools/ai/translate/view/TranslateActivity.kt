/*
 * Runs a speech and text translation screen. Touches on three microphone buttons, start and stop
 * events from the headset, and a debounced text field feed TranslatePresenter, which reports back
 * through the FakeView callbacks this class overrides. A single ActionState records which control
 * owns the current session, so a press on another control is refused until the owner is marked
 * idle. Recording types 0 to 5 decide which panel shows the speech, which shows the translation
 * and which animation runs; mode codes 0 to 3 decide the layout. Setup waits until
 * onServiceConnected posts initActivity, and a main-looper handler runs the delayed theme,
 * screen-off, short-recording and SCO messages that onDestroy removes.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.ActionMenuView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean
import com.torsazo.ticpod.ui.tools.ai.translate.module.ToneModule
import com.torsazo.ticpod.ui.tools.ai.translate.presenter.TranslatePresenter
import app.core.AppPreferences
import app.core.ArrowPopupWindow
import app.core.BaseActivity
import app.core.BottomSheet
import app.core.ColorRes2
import app.core.ColorUtils
import app.core.ConstraintSetBuilder
import app.core.ConversationBean
import app.core.DensityUtils
import app.core.DeviceSession
import app.core.DisplayUtil
import app.core.DrawableRes
import app.core.HeadsetStateUtils
import app.core.IdRes2
import com.google.gson.Gson
import app.core.KeyboardUtils
import app.core.LayoutRes2
import app.core.Logger2
import app.core.SchedulerHolder
import app.core.SpeechResult
import app.core.StringRes2
import com.torsazo.companion.R
import rx.subscriptions.CompositeSubscription
import app.core.TextEvents
import app.core.TranslateActionSheet
import app.core.TranslateLanguageSheet
import app.core.TranslateResult
import app.core.TtsError
import app.core.ViewEvents
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Translation assistant
 */
class TranslateActivity : BaseActivity(), View.OnClickListener, ActionMenuView.OnMenuItemClickListener,
    TranslatePresenter.FakeView {

    private val TAG = "TranslateActivity"

    /**
     * Set from the boolean "params" extra each time readIntentParams runs, both at first setup and
     * from onNewIntent.
     */
    private var launchedFromParams = false
    /**
     * Wall-clock time of the last startTranslation call. stopTranslation compares it with the
     * release time to spot presses shorter than 1000 ms.
     */
    private var lastActionTime = 0L

    /**
     * Holds the three microphone touch subscriptions and the text-change subscription made in
     * loadLanguages. onDestroy clears them all together.
     */
    private val disposables = CompositeSubscription()

    /**
     * Tracks which control owns the recording session. viewId holds a layout id or one of the
     * generated ids in the companion, and 0 means no owner yet. isIdle true means the owner has
     * finished, so tryActivate lets another control take over.
     */
    data class ActionState(
        var viewId: Int,
        var isIdle: Boolean
    )

    /**
     * Starts with no owner and isIdle false, so the first control to call tryActivate wins.
     * Nothing in this class sets viewId back to 0 once it is set.
     */
    private val actionState = ActionState(0, false)

    /**
     * Blocks new recordings while a stream is running. It is cleared only when startTranslation
     * passes the permission check, and set again by an empty or final recognition result or by
     * onError.
     */
    private var canStream = true

    /**
     * Popup used by showModeSheet. It uses the popup_translate layout, the arrow behaviour of
     * ArrowPopupWindow and square corners.
     */
    class TranslateSheet(context: Context) : ArrowPopupWindow(context) {
        override fun getLayoutResId(): Int = LayoutRes2.popup_translate

        override fun getCornerRadius(context: Context): Int = 0
    }

    /**-------------------------------- Handlers --------------------------------*/

    private val handler = object : Handler(Looper.getMainLooper()) {
        // Message codes: 0 applies the raised theme 300 ms after the mode sheet opens; 1 clears
        // keep-screen-on after 60 s; 2 reports a recording that was too short; 3 drops the SCO
        // link 500 ms after it connects. Every message runs on the main thread because the handler
        // uses the main looper.
        override fun handleMessage(msg: Message) {
            Logger2.i(TAG, "handler: $msg")
            when (msg.what) {
                0 -> applyTheme(true)
                1 -> releaseScreenOn()
                // Queued by stopTranslation 300 ms after a release that came less than 1000 ms
                // after the press. Its arg1 carries the recording type but is not read here.
                2 -> presenter.reportError(2, "Recording time is too short")
                3 -> presenter.disconnectSco()
            }
        }
    }

    /**-------------------------------- MVP --------------------------------*/

    private val presenter by lazy { TranslatePresenter(this) }
    /**
     * Created on first use. The first user is normally onTranslateModeChanged, when loadLanguages
     * applies the mode, and later ones are refreshMode and the mode sheet.
     */
    private val viewController by lazy { TranslateModeView(this, presenter) }

    /**
     * Posts to the main-looper handler, so initActivity and all view setup run on the main thread
     * even if the bind callback arrives elsewhere.
     */
    override fun onServiceConnected() {
        handler.post { initActivity(this) }
    }

    /**----------------------------- Layout -----------------------------*/

    override fun getLayoutId(): Int = LayoutRes2.activity_translate

    override fun getModule(): String = "ticpods"

    override fun getPageName(): String = "TranslateActivity"

    /**
     * Applies the stored language pair and the presenter's current mode, then attaches every
     * listener on the screen. Because it runs only from initActivity, no control responds until
     * the pair service is bound.
     */
    @SuppressLint("SetTextI18n")
    private fun loadLanguages() {
        // The stored "to" values fill panel 1 and the stored "from" values fill panel 2. This
        // mirrors applyLanguagePair, which writes panel 1 into the to-keys and panel 2 into the
        // from-keys.
        val language1 = AppPreferences.getToLang()
        val language2 = AppPreferences.getFromLang()
        val language1Code = AppPreferences.getToLangCode()
        val language2Code = AppPreferences.getFromLangCode()

        applyLanguagePair(
            language1Code,
            language1,
            language2Code,
            language2
        )

        // Gives the presenter its own mode back, then calls onTranslateModeChanged directly to lay
        // out the views and hints for that mode.
        presenter.switchTranslateMode(presenter.getTranslateMode())
        onTranslateModeChanged(presenter.getTranslateMode())

        findViewById<ConstraintLayout>(IdRes2.clModeSwitch).setOnClickListener(this)
        /**-------------------------------- Microphone events --------------------------------*/
        disposables.add(
            ViewEvents.touches(findViewById<ConstraintLayout>(IdRes2.clMicLanguage1))
                .doOnNext {
                    // The first stage sees every touch event, before the filter and throttle. When
                    // another control's id is stored as owner it returns from this lambda only, so
                    // the stop step is skipped but the event still flows on to the ACTION_DOWN
                    // filter and tryActivate.
                    if (!isActiveForId(findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).id))
                        return@doOnNext
                    // A release or cancel ends recording type 0. This check sits before the
                    // throttle, so a release reaches stopTranslation even when its press was
                    // dropped by the 2 s window.
                    if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                        stopTranslation(0)
                    }
                }
                .filter(ActionDownFilter::invoke)
                .throttleFirst(2, TimeUnit.SECONDS)
                .doOnNext {
                    // Only the first press (ACTION_DOWN) of each 2 s window gets here. For a press
                    // at t=0 and another at t=1.5 s, only the first starts a recording.
                    if (tryActivate(findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).id, false)) {
                        // Panel 1's microphone records as type 0, which runs from panel 1's
                        // language to panel 2's. Recording starts only if tryActivate lets this
                        // button claim the session.
                        startTranslation(0)
                    }
                }.subscribe()
        )

        // Same pipeline as the panel 1 button, but for panel 2's microphone. It uses recording
        // type 1, which runs from panel 2's language to panel 1's.
        disposables.add(
            ViewEvents.touches(findViewById<ConstraintLayout>(IdRes2.clMicLanguage2))
                .doOnNext {
                    if (!isActiveForId(findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).id))
                        return@doOnNext
                    if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                        // Stops type 1. The release path for each button uses the same type number
                        // that its press path starts.
                        stopTranslation(1)
                    }
                }
                .filter(ActionDownFilter::invoke)
                .throttleFirst(2, TimeUnit.SECONDS)
                .doOnNext {
                    if (tryActivate(findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).id, false)) {
                        startTranslation(1)
                    }
                }.subscribe()
        )

        // Pipeline for the single button shown in mixed mode. Touch presses here start recording
        // type 3, while type 2 in the same mode comes only from headset events in
        // onStartTranslate.
        disposables.add(
            ViewEvents.touches(findViewById<ConstraintLayout>(IdRes2.clMicMixed))
                .doOnNext {
                    if (!isActiveForId(findViewById<ConstraintLayout>(IdRes2.clMicMixed).id))
                        return@doOnNext
                    if (it.action == MotionEvent.ACTION_UP || it.action == MotionEvent.ACTION_CANCEL) {
                        // Type 3 passes no SCO step in startTranslation or stopTranslation, so
                        // this button records through whatever audio route is already active.
                        stopTranslation(3)
                    }
                }
                .filter(ActionDownFilter::invoke)
                .throttleFirst(2, TimeUnit.SECONDS)
                .doOnNext {
                    if (tryActivate(findViewById<ConstraintLayout>(IdRes2.clMicMixed).id, false)) {
                        startTranslation(3)
                    }
                }.subscribe()
        )

        /**-------------------------------- Text mode --------------------------------*/

        findViewById<ImageView>(IdRes2.ivClearInput).setOnClickListener(this)

        // With unlimited lines and horizontal scrolling turned off, long input wraps instead of
        // scrolling sideways.
        findViewById<EditText>(IdRes2.etInput).maxLines = Int.MAX_VALUE // Allow multi-line edit text
        findViewById<EditText>(IdRes2.etInput).setHorizontallyScrolling(false)
        // The Done key cancels queued presenter tasks, then sends the current text at once with
        // the second argument false. The debounced path below passes true for the same argument.
        findViewById<EditText>(IdRes2.etInput).setOnEditorActionListener { view, actionId, _ ->
            Logger2.i(TAG, "onEditorAction: $actionId")
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.clearTasks()
                presenter.enqueueTranslateTask(
                    tagTranslate,
                    false,
                    presenter.getFromLanguageCode(),
                    presenter.getToLanguageCode(),
                    findViewById<EditText>(IdRes2.etInput).text.toString()
                )
                KeyboardUtils.hideKeyboard(this, view)
                handled = true
            }
            // Returning false for any other action lets the default editor handling run.
            handled
        }
        // debounce waits until typing has paused for 500 ms, so typing "abc" in quick succession
        // sends one task for "abc". debounce emits on a background scheduler, so observeOn moves
        // back to the main thread before any view is touched.
        disposables.add(
            TextEvents.textChanges(findViewById<EditText>(IdRes2.etInput))
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerHolder.mainThread())
                .subscribe {
                    Logger2.i(TAG, "Input to translate: $it")
                    // Non-empty text shows the clear button. Empty text still sends a task with
                    // "", and the play button is hidden and loses its listener so older audio
                    // cannot be played from it.
                    if (it.isNotEmpty()) {
                        findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.VISIBLE
                        presenter.enqueueTranslateTask(
                            tagTranslate,
                            true,
                            presenter.getFromLanguageCode(),
                            presenter.getToLanguageCode(),
                            it.toString()
                        )
                    } else {
                        presenter.enqueueTranslateTask(
                            tagTranslate,
                            true,
                            presenter.getFromLanguageCode(),
                            presenter.getToLanguageCode(),
                            ""
                        )
                        findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.INVISIBLE
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setOnClickListener(null)
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).cancelAnimation()
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.INVISIBLE
                    }
                    // Shows the character count against 400; for 37 characters it reads "37/400".
                    // This method does not enforce the limit.
                    findViewById<TextView>(IdRes2.tvInputCount).text = "${it.length}/400"
                }
        )

        /**-------------------------------- Speaker --------------------------------*/

        findViewById<TextView>(IdRes2.tvLanguage1).setOnClickListener(this)
        findViewById<TextView>(IdRes2.tvLanguage2).setOnClickListener(this)

        findViewById<ImageView>(IdRes2.ivSwapLanguage).setOnClickListener(this)

        // All three animations loop without end and load images from the "translate" assets
        // folder. lavInputPlay gets its play animation only once, here, while the panel animations
        // are swapped by playSpeak and onPlayStart each time.
        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).repeatCount = LottieDrawable.INFINITE
        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setImageAssetsFolder("translate")
        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).repeatCount = LottieDrawable.INFINITE
        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setImageAssetsFolder("translate")
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).repeatCount = LottieDrawable.INFINITE
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setImageAssetsFolder("translate")
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setAnimation("translate/play.json")


        /**-------------------------------- Handle playback --------------------------------*/

        findViewById<ImageView>(IdRes2.ivLanguage1Play).setOnClickListener(this)
        // The play icon, animation, click overlay and translated text of panel 1 all go to the
        // same replay branch in onClick. The four views below do the same for panel 2.
        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setOnClickListener(this)
        findViewById<View>(IdRes2.viewLanguage1Click).setOnClickListener(this)
        findViewById<TextView>(IdRes2.tvLanguage1Translated).setOnClickListener(this)

        findViewById<ImageView>(IdRes2.ivLanguage2Play).setOnClickListener(this)
        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setOnClickListener(this)
        findViewById<View>(IdRes2.viewLanguage2Click).setOnClickListener(this)
        findViewById<TextView>(IdRes2.tvLanguage2Translated).setOnClickListener(this)


    }

    /**
     * Order matters. loadLanguages applies the stored languages and listeners first; the presenter
     * is then attached; readIntentParams runs last so an intent language can replace panel 2's
     * stored one.
     */
    private fun initActivity(activity: TranslateActivity) {
        activity.loadLanguages()
        activity.presenter.onAttach()
        activity.readIntentParams()
        activity.onStartSetup()
    }

    /**
     * Has an empty body. Both initActivity and onStart call it.
     */
    private fun onStartSetup() {}

    override fun onLanguagesLoaded() {}

    /**------------------------------ SCO ------------------------------*/

    private val scoManager = DeviceSession.getInstance() // Shared singleton

    /**
     * Registered in onResume and removed in onPause, so SCO events are handled only while the
     * screen is in the foreground.
     */
    private val scoListener = object : DeviceSession.ScoListener {
        override fun onConnect(audioID: Int) {
            Logger2.i(TAG, "sco: onConnect")
            // Outside translate mode 2, an SCO link that comes up while the owning control is idle
            // is dropped 500 ms later through handler message 3.
            if (presenter.getTranslateMode() != 2 && actionState.isIdle) {
                handler.sendEmptyMessageDelayed(3, 500)
            }

            // For recording type 2, a start tone plays when the earbud microphone is in use rather
            // than the phone's and the speak language has TTS support. The first access to
            // moduleLazy creates the tone module.
            if (presenter.getRecordType() == 2) {
                if (!presenter.isPhoneMicMode() && presenter.isTtsSupported(presenter.getSpeakLanguage())) {
                    moduleLazy.playStartEffects(R.raw.translate_start) { }
                }
            }
        }

        override fun onDisconnect() {
            Logger2.i(TAG, "sco: onDisconnect")
        }
    }

    /*-------------------------------- Others --------------------------------*/

    override fun onTranslateResult(tag: String, isTextType: Boolean, conversationBean: ConversationBean) {
        // Reads the translation from the bean. When the translation is null, nothing is logged or
        // shown.
        val translation = conversationBean.getBody().getTranslation()
        val index = conversationBean.getIndex()
        if (translation != null) {
            val fromText = translation.getFromText()
            val toText = translation.getToText()
            val fromAudioUrl = translation.getFromAudioUrl()
            val toAudioUrl = translation.getToAudioUrl()
            val fromLanguage = translation.getFromLanguage()
            val toLanguage = translation.getToLanguage()

            Logger2.i(
                TAG, "onGetTranslateText:\n" +
                        "fromText = $fromText\n" +
                        "toText = $toText\n" +
                        "fromAudioUrl = $fromAudioUrl\n" +
                        "toAudioUrl = $toAudioUrl\n" +
                        "fromLanguage = $fromLanguage\n" +
                        "toLanguage = $toLanguage"
            )

            // Screen changes are posted to the main-looper handler.
            handler.post {

                // The tags are random UUID strings made once in the companion and compared by
                // value, so each result is sent to the view that asked for it. A tag that matches
                // none of them is ignored.
                if (tag == tagTranslate) {
                    findViewById<TextView>(IdRes2.tvInputTranslated).text = toText
                    // Audio plays only for results that are not text-type and have an audio URL.
                    // The URL, play type 6 and flag false are stored as tags, so a tap on
                    // lavInputPlay in onClick replays it with the same arguments, and type 6
                    // matches the onPlayStart branch that shows this button.
                    if (toAudioUrl != null && !isTextType) {
                        presenter.playUrl(toAudioUrl, 6)
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).tag = toAudioUrl
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setTag(
                            IdRes2.tagPlayType,
                            6
                        )
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setTag(
                            IdRes2.tagPlayFlag,
                            false
                        )
                    }
                } else if (tag == tagMicTop || tag == tagLanguage1) {
                    // Hint translations are cached with saveTranslateHint under the target
                    // language, so the next updateHints call can set the hint without sending a
                    // new request.
                    presenter.saveTranslateHint(toLanguage, fromText, toText)
                    findViewById<TextView>(IdRes2.tvLanguage1Translated).hint = toText
                } else if (tag == tagMicBottom || tag == tagLanguage2) {
                    presenter.saveTranslateHint(toLanguage, fromText, toText)
                    findViewById<TextView>(IdRes2.tvLanguage2Translated).hint = toText
                } else if (tag == tagInput) {
                    presenter.saveTranslateHint(toLanguage, fromText, toText)
                    findViewById<EditText>(IdRes2.etInput).hint = toText
                }
            }

        }
    }

    /**
     * Every failure shows the same no-network toast, whether or not the request was text-type.
     */
    override fun onTranslateFailed(message: String, isTextType: Boolean) {
        Logger2.i(TAG, "onGetTranslateTextFailed: $message, $isTextType")
        showToast(getString(StringRes2.no_network_hint))
    }

    /**
     * Empties both panels and sends an empty text task, the same reset the clear button sends.
     */
    override fun onCleanHistory() {
        findViewById<TextView>(IdRes2.tvLanguage1Translated).text = ""
        findViewById<TextView>(IdRes2.tvLanguage2Translated).text = ""
        presenter.enqueueTranslateTask(tagTranslate, true, presenter.getFromLanguageCode(), presenter.getToLanguageCode(), "")
    }

    override fun onPlayFinished() {
        // Waits 100 ms on lavLanguage1's message queue before clearing both play icons and
        // stopping all three animations.
        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).postDelayed({ resetPlayback() }, 100)
    }

    override fun onDeviceStateChanged() {
        viewController.refreshMode()
    }

    /*-------------------------------- Long/short recording --------------------------------*/

    fun stopTranslation(viewId: Int) {
        // Uses the time since startTranslation to choose the path. For example, with a press at
        // 10,000 ms and a release at 10,400 ms, the gap of 400 ms is under 1000, so only the
        // delayed short-recording message is sent; this branch neither resets the indicator nor
        // calls stopRecording. With a release at 11,500 ms, the indicator is reset and recording
        // stops.
        val now = System.currentTimeMillis()
        val elapsed = now - lastActionTime
        if (elapsed < 1000) {
            val msg = Message.obtain()
            msg.what = 2
            msg.arg1 = viewId
            // Removing any pending message 2 first keeps at most one short-recording report queued
            // when several quick releases follow each other.
            handler.removeMessages(2)
            handler.sendMessageDelayed(msg, 300)
        } else {
            resetIndicator(viewId)
            presenter.stopRecording()
        }

        // Only type 2 drops SCO here, and only when the earbud microphone is in use. Types 4 and 5
        // keep the link; onStopTranslate disconnects it directly for tId 9.
        if (viewId == 2) {
            if (!presenter.isPhoneMicMode()) {
                presenter.disconnectSco()
            }
        }

        // Every stop restarts the 60 s keep-screen-on timer, on both the short and the normal
        // path, and then ends the presenter's translate session.
        keepScreenOn()
        presenter.stopTranslateSession()
    }

    /**
     * Prepares the screen and audio for recording type viewId. Returns at once while an earlier
     * stream has not finished, that is while canStream is false.
     */
    fun startTranslation(viewId: Int) {
        if (!canStream) {
            Logger2.i(TAG, "Streaming not return")
            return
        }
        // Playback and the voice service are stopped before the new recording, so earlier audio
        // does not overlap it.
        presenter.releaseResources()
        presenter.stopVoiceService()
        // Stored before anything else in the method, so the 1000 ms short-press check in
        // stopTranslation measures from this call.
        lastActionTime = System.currentTimeMillis()
        resetAndStart(viewId)
        presenter.setRecordType(viewId)
        if (presenter.checkRecordPermission()) {
            // canStream is cleared only when the permission check passes. Types 4 and 5 always
            // connect SCO, type 2 connects it only when the earbud microphone is in use, and types
            // 0, 1 and 3 never do.
            canStream = false
            if (viewId == 2) {
                if (!presenter.isPhoneMicMode()) {
                    presenter.connectSco()
                }
            } else if (viewId == 4 || viewId == 5) {
                presenter.connectSco()
            }
        }
    }

    /*-------------------------------- Translation related --------------------------------*/

    override fun onRecognitionResult(result: SpeechResult) {
        // Null or empty data sets canStream again and shows nothing.
        val data = result.data
        if (data == null || data.isEmpty()) {
            canStream = true
            return
        }

        // Gson parses the JSON in data into a TranslateResult. Malformed JSON makes Gson throw
        // JsonSyntaxException, which this method does not catch.
        val translation = Gson().fromJson(data, TranslateResult::class.java)

        // Partial results update the text without playback. Only the final result carries
        // toAudioUrl and plays it.
        if (result.isPartial) {

            val fromText = result.text // Get recognized speech text
            val toText = translation.toText // Get translated text
            Logger2.i(TAG, "onSpeechRecognition: \nfromText = $fromText\ntoText = $toText")
            showResultForState(
                presenter.getRecordType(),
                fromText,
                toText,
                "",
                "",
                "",
                "",
                true
            )

        } else {

            val fromText = result.text // Get recognized speech text
            val toText = translation.toText // Get translated text
            val audioUrl = translation.toAudioUrl
            Logger2.i(
                TAG, "onSpeechRecognition: \nfromText = $fromText\n" +
                        "toText = $toText\ntoAudioUrl = $audioUrl"
            )
            showResultForState(
                presenter.getRecordType(),
                fromText,
                toText,
                "",
                audioUrl,
                "",
                "",
                false
            )
            // Set again only after the final result, so no new recording can start while partial
            // results are still arriving.
            canStream = true
        }
    }

    /*
     * Shows the recognized and translated text for the recording type and plays the translation
     */
    private fun showResultForState(
        state: Int,
        fromText: String,
        toText: String,
        fromAudioUrl: String,
        toAudioUrl: String,
        fromLanguage: String,
        toLanguage: String,
        skipPlayback: Boolean
    ) {
        // state is the recording type. Types 0, 2 and 4 put the speech in panel 1 and the
        // translation in panel 2; types 1, 3 and 5 do the opposite. For example, for type 1 the
        // words spoken in panel 2's language appear in panel 2 and their translation in panel 1.
        // This matches the direction resetAndStart gives the presenter.
        when (state) {
            0, 4 -> {
                findViewById<TextView>(IdRes2.tvLanguage1Translated).text = fromText
                findViewById<TextView>(IdRes2.tvLanguage2Translated).text = toText
                // Posted, because lineCount is only correct after the new text has been laid out.
                // Read at once, it could still reflect the old text.
                postGravityUpdate(findViewById(IdRes2.tvLanguage1Translated))
                postGravityUpdate(findViewById(IdRes2.tvLanguage2Translated))
                if (!skipPlayback) {
                    // The URL, type and flag are kept as tags on the animation of the panel that
                    // shows the translation. A tap on that panel in onClick calls playUrl again
                    // with the same three values.
                    presenter.playUrl(toAudioUrl, state)
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).tag = toAudioUrl
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setTag(IdRes2.tagPlayType, state)
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setTag(IdRes2.tagPlayFlag, false)
                }
            }

            1, 3, 5 -> {
                findViewById<TextView>(IdRes2.tvLanguage2Translated).text = fromText
                findViewById<TextView>(IdRes2.tvLanguage1Translated).text = toText
                postGravityUpdate(findViewById(IdRes2.tvLanguage1Translated))
                postGravityUpdate(findViewById(IdRes2.tvLanguage2Translated))
                if (!skipPlayback) {
                    presenter.playUrl(toAudioUrl, state)
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).tag = toAudioUrl
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setTag(IdRes2.tagPlayType, state)
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setTag(IdRes2.tagPlayFlag, false)
                }
            }

            // Type 2 shows text like type 0 but passes true as playUrl's third argument and stores
            // true as the flag, so a replay from panel 2 keeps that setting.
            2 -> {
                findViewById<TextView>(IdRes2.tvLanguage1Translated).text = fromText
                findViewById<TextView>(IdRes2.tvLanguage2Translated).text = toText
                postGravityUpdate(findViewById(IdRes2.tvLanguage1Translated))
                postGravityUpdate(findViewById(IdRes2.tvLanguage2Translated))
                if (!skipPlayback) {
                    presenter.playUrl(toAudioUrl, state, true)
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).tag = toAudioUrl
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setTag(IdRes2.tagPlayType, state)
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setTag(IdRes2.tagPlayFlag, true)
                }
            }
        }
    }

    override fun onError(error: TtsError) {
        Logger2.i(TAG, "onSpeechError: $error")

        // Error code -1 skips the toast. Every other code shows the no-network message.
        if (error.code != -1) {
            showToast(getString(StringRes2.no_network_hint))
        }

        // The indicator is reset for the recording type the presenter holds, and canStream is set
        // again so the next press can record.
        resetIndicator(presenter.getRecordType())
        canStream = true
    }

    /**
     * Undoes the recording look for one recording type. Types 0, 1 and 3 also mark their button's
     * ownership idle. Types 2, 4 and 5 have no button here, and onStopTranslate or
     * onDeviceDisconnected marks the matching generated id idle instead. Each animation is hidden
     * only if it was running.
     */
    private fun resetIndicator(viewId: Int) {
        when (viewId) {
            0 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).isSelected =
                    false
                if (findViewById<LottieAnimationView>(IdRes2.lavLanguage1).isAnimating) {
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.INVISIBLE
                }
                // Passing true marks this button's session idle, so another control's next press
                // can take over in tryActivate. If another control owns the session and is not
                // idle, the call returns false and nothing changes.
                tryActivate(findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).id, true)
            }

            1 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).isSelected =
                    false
                if (findViewById<LottieAnimationView>(IdRes2.lavLanguage2).isAnimating) {
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.INVISIBLE
                }
                tryActivate(findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).id, true)
            }

            // Type 2 brings back the mixed button's normal background drawable instead of clearing
            // isSelected. That matches resetAndStart, which sets the pressed drawable for this
            // type.
            2 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicMixed).setBackgroundResource(
                    DrawableRes.bg_mic_mixed_normal
                )
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected = false
                if (findViewById<LottieAnimationView>(IdRes2.lavLanguage1).isAnimating) {
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.INVISIBLE
                }
            }

            3 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicMixed).isSelected =
                    false
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected = false
                if (findViewById<LottieAnimationView>(IdRes2.lavLanguage2).isAnimating) {
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.INVISIBLE
                }
                tryActivate(findViewById<ConstraintLayout>(IdRes2.clMicMixed).id, true)
            }

            4 -> {
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected = false
                if (findViewById<LottieAnimationView>(IdRes2.lavLanguage1).isAnimating) {
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.INVISIBLE
                }
            }

            5 -> {
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected = false
                if (findViewById<LottieAnimationView>(IdRes2.lavLanguage2).isAnimating) {
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.INVISIBLE
                }
            }
        }
    }

    /*-------------------------------- Remote --------------------------------*/

    override fun onStartTranslate(tId: Byte) {
        // Maps headset start codes to recording types. tId 5 starts type 4 and tId 7 starts type
        // 5, but only in mode 2; any other code starts type 2, but only in mode 1. For example,
        // tId 5 received in mode 1 does nothing.
        Logger2.i(TAG, "onRemoteTranslateStart: $tId")
        if (tId.toInt() == 5) {
            // The generated ids in the companion are not attached to any view. They only act as
            // owner keys for tryActivate, so headset sessions and touch sessions refuse each other
            // while one is not idle.
            if (presenter.getTranslateMode() == 2 && tryActivate(
                    idHeadsetMode,
                    false
                )
            ) {
                startTranslation(4)
            }
        } else if (tId.toInt() == 7) {
            if (presenter.getTranslateMode() == 2 && tryActivate(
                    idPhoneMode,
                    false
                )
            ) {
                startTranslation(5)
            }
        } else if (presenter.getTranslateMode() == 1 && tryActivate(
                idDefaultMode,
                false
            )
        ) {
            startTranslation(2)
        }
    }

    override fun onStopTranslate(tId: Byte) {
        Logger2.i(TAG, "onRemoteTranslateEnd: $tId")
        // tId 6 stops type 4 and 8 stops type 5, each releasing its own generated id. Code 9 drops
        // SCO, stops both types, marks the current owner idle and resets the presenter's recorder.
        // Any other code stops type 2.
        when (tId.toInt()) {
            6 -> {
                stopTranslation(4)
                tryActivate(idHeadsetMode, true)
            }
            8 -> {
                stopTranslation(5)
                tryActivate(idPhoneMode, true)
            }
            9 -> {
                presenter.disconnectSco()
                stopTranslation(4)
                stopTranslation(5)
                tryActivate(actionState.viewId, true)
                presenter.recorder.reset()
            }
            else -> {
                stopTranslation(2)
                tryActivate(idDefaultMode, true)
            }
        }
    }

    /**
     * Stops the three headset-driven types and marks whoever owns the session idle. Each
     * stopTranslation call also restarts the screen timer and ends the presenter session.
     */
    override fun onDeviceDisconnected() {
        stopTranslation(2)
        stopTranslation(4)
        stopTranslation(5)
        tryActivate(actionState.viewId, true)
    }

    /*-------------------------------- Audio module --------------------------------*/

    private val moduleLazy by lazy(ToneModuleFactory)

    /**
     * Returns the lazily created tone module. The first call builds it through ToneModuleFactory.
     */
    fun getToneModule(): ToneModule {
        return moduleLazy
    }

    /**------------------------------ Life cycle ------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only the toolbar and the pair-service connection are set up here. Views get their
        // listeners later, when onServiceConnected runs initActivity.
        super.onCreate(savedInstanceState)
        Logger2.i(TAG, "onCreate: ")

        setupToolbar(mToolbar)
        presenter.releaseResources()
        // The screen is set up once the earbud pair service is bound (onServiceConnected).
        presenter.connectPairService()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the menu into the layout's own ActionMenuView rather than the menu the
        // framework passes in, and routes its clicks to onMenuItemClick.
        menuInflater.inflate(R.menu.menu_translate, findViewById<ActionMenuView>(IdRes2.actionMenu).menu)
        findViewById<ActionMenuView>(IdRes2.actionMenu).setOnMenuItemClickListener(this)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.i(TAG, "onDestroy: ")
        // The presenter is detached before pending messages and subscriptions are removed.
        // onDestroy also calls stopPlayer, which creates the tone module if nothing has used it
        // yet.
        presenter.onDetach()
        // Drops pending theme, screen-on, abort and SCO messages so they cannot run after destruction.
        cancelDelayedMessages()
        // On a CompositeSubscription, clear unsubscribes every touch and text stream, so none of
        // them reaches views of the destroyed activity.
        disposables.clear()
        moduleLazy.stopPlayer()
    }

    /**
     * Only menuMode opens a dialog. Returning true marks every item click as handled, including
     * ids with no branch.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            IdRes2.menuMode -> {
                showModeDialog()
            }
        }
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger2.i(TAG, "onNewIntent: ")
        // Replacing the stored intent lets readIntentParams read the new "params" and "params2"
        // extras and apply the new default language.
        setIntent(intent)
        readIntentParams()
    }

    override fun onPause() {
        super.onPause()
        Logger2.i(TAG, "onPause: ")
        presenter.onPause()
        // SCO events stop being handled while the activity is paused. onResume adds the listener
        // back.
        scoManager.removeScoListener(scoListener)
    }

    override fun onResume() {
        super.onResume()
        Logger2.i(TAG, "onResume: ")
        presenter.onResume()
        scoManager.addScoListener(scoListener)
    }

    override fun onStart() {
        super.onStart()
        Logger2.i(TAG, "onStart: ")
        onStartSetup()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger2.i(TAG, "onWindowFocusChanged: $hasFocus")
        // Gaining focus turns keep-screen-on on and starts a 60 s timer. Losing focus clears the
        // flag at once and cancels the timer.
        presenter.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            keepScreenOn()
        } else {
            releaseScreenOn()
        }
    }

    /**------------------------------ Click ------------------------------*/

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes2.clModeSwitch -> {
                showModeSheet()
            }

            IdRes2.tvLanguage1 -> {
                // Opens the picker for panel 1 (viewId 0). Panel 2's code, kept in its tag, is
                // left out of the list, and panel 1's current code is preselected. The panel 2
                // branch below does the reverse with viewId 1.
                showLanguagePicker(
                    findViewById<TextView>(IdRes2.tvLanguage2).tag.toString(), 0, findViewById<TextView>(
                        IdRes2.tvLanguage1
                    ).tag.toString()
                )
            }

            IdRes2.tvLanguage2 -> {
                showLanguagePicker(
                    findViewById<TextView>(IdRes2.tvLanguage1).tag.toString(), 1, findViewById<TextView>(
                        IdRes2.tvLanguage2
                    ).tag.toString()
                )
            }

            IdRes2.ivSwapLanguage -> {
                swapLanguages()
            }

            IdRes2.ivClearInput -> {
                // Acts only while the clear button is visible. It empties the field, sends an
                // empty task, stops playback and hides the play button, the same reset the text
                // watcher does for empty input.
                if (v.visibility == View.VISIBLE) {
                    findViewById<EditText>(IdRes2.etInput).setText("")
                    presenter.enqueueTranslateTask(
                        tagTranslate,
                        true,
                        presenter.getFromLanguageCode(),
                        presenter.getToLanguageCode(),
                        ""
                    )
                    presenter.releaseResources()
                    findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.INVISIBLE
                    findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setOnClickListener(null)
                    findViewById<LottieAnimationView>(IdRes2.lavInputPlay).cancelAnimation()
                    findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.INVISIBLE
                }
            }

            // Replays the last translation stored on panel 1's animation tags. Nothing happens
            // until a result has set a URL; the casts expect the type and flag tags that
            // showResultForState writes together with the URL.
            IdRes2.ivLanguage1Play, IdRes2.lavLanguage1, IdRes2.viewLanguage1Click, IdRes2.tvLanguage1Translated -> {
                val tag = findViewById<LottieAnimationView>(IdRes2.lavLanguage1).tag
                if (tag != null) {
                    presenter.playUrl(
                        tag as String,
                        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).getTag(IdRes2.tagPlayType) as Int,
                        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).getTag(IdRes2.tagPlayFlag) as Boolean
                    )
                }
            }

            IdRes2.ivLanguage2Play, IdRes2.lavLanguage2, IdRes2.viewLanguage2Click, IdRes2.tvLanguage2Translated -> {
                val tag = findViewById<LottieAnimationView>(IdRes2.lavLanguage2).tag
                if (tag != null) {
                    presenter.playUrl(
                        tag as String,
                        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).getTag(IdRes2.tagPlayType) as Int,
                        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).getTag(IdRes2.tagPlayFlag) as Boolean
                    )
                }
            }

            // Acts as a toggle. While any player is playing it stops playback and jumps the
            // animation to its last frame (progress 1f); otherwise it plays the stored URL with
            // its stored type and flag.
            IdRes2.lavInputPlay -> {
                val tag = v.tag
                if (tag != null) {
                    tag as String
                    val type = v.getTag(IdRes2.tagPlayType) as Int
                    val flag = v.getTag(IdRes2.tagPlayFlag) as Boolean
                    if (presenter.isAnyPlayerPlaying()) {
                        presenter.releaseResources()
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).cancelAnimation()
                        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).progress = 1f
                    } else {
                        presenter.playUrl(tag, type, flag)
                    }
                }
            }
        }
    }

    /**
     * isActiveForId(0) is true only while no control has claimed the session, so the sheet opens
     * either before the first claim or while the owner is idle. For example, while panel 1's
     * microphone is held down the sheet does not open. The popup spans the full screen width.
     */
    private fun showModeSheet() {
        if (isActiveForId(0) || actionState.isIdle) {
            findViewById<ImageView>(IdRes2.ivModeArrow).rotation = 180f
            val sheet = TranslateSheet(this)
            sheet.setPreferredDirection(1)
            val view = View.inflate(this, LayoutRes2.popup_translate_mode, null)
            view.layoutParams = sheet.createLayoutParams(
                DisplayUtil.getScreenWidth(this),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            sheet.setContentView(view)
            sheet.setOnDismissListener { onSheetDismissed(this) }

            viewController.bindSheet(sheet, view)

            viewController.anchorSheetTo(findViewById(R.id.title_tv))

            // The raised theme is applied 300 ms after opening. Removing any earlier message 0
            // first stops repeated opens from queuing several theme changes.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 300)
        }
    }

    /**
     * Cancels a theme change that is still pending, in case the sheet closes within 300 ms, then
     * restores the normal colours and the arrow.
     */
    private fun onSheetDismissed(activity: TranslateActivity) {
        handler.removeMessages(0)
        applyTheme(false)
        findViewById<ImageView>(IdRes2.ivModeArrow).rotation = 0f
    }

    /*
     * Show language menu
     */
    private fun showLanguagePicker(fromText: String, viewId: Int, fromLanguage: String) {
        // fromText holds the code to leave out and fromLanguage the code to preselect. With no
        // language list a toast is shown, and entries without a name or code are skipped. For
        // example, with en, fr and de listed, fromText "fr" and fromLanguage "de", the list is en
        // and de and selectedIndex is 1. If nothing matches, the first entry is preselected.
        val list = presenter.getSelectedLanguage()
        if (list == null) {
            showToast(getString(StringRes2.no_network_hint))
            return
        }
        val languageList = ArrayList<Pair<String, String>>()
        for (bean in list.data) {
            if (!bean.enName.isNullOrEmpty() && !bean.code.isNullOrEmpty() && bean.code != fromText) {
                languageList.add(Pair(bean.enName, bean.code))
            }
        }
        // If every entry was filtered out, the method returns without opening a sheet or showing
        // any message.
        if (languageList.isEmpty()) {
            return
        }
        var selectedIndex = 0
        var index = 0
        for (language in languageList) {
            if (language.second == fromLanguage) {
                selectedIndex = index
            }
            index++
        }

        val sheet = BottomSheet(this)
        val view = View.inflate(this, LayoutRes2.dialog_translate_language, null)
        sheet.setContentView(view)
        // The constructed object is not kept. LanguagePickHandler gets viewId, so the pick is sent
        // for panel 0 or panel 1.
        TranslateLanguageSheet(
            sheet,
            languageList,
            selectedIndex,
            LanguagePickHandler(viewId, this)
        )
        sheet.show()
    }

    /**
     * Reads the stored pair and applies it reversed, which also writes the reversed pair back to
     * preferences. For example, panel 1 "en" and panel 2 "fr" become panel 1 "fr" and panel 2
     * "en".
     */
    private fun swapLanguages() {
        val language1 = AppPreferences.getToLang()
        val language2 = AppPreferences.getFromLang()
        val language1Code = AppPreferences.getToLangCode()
        val language2Code = AppPreferences.getFromLangCode()
        applyLanguagePair(language2Code, language2, language1Code, language1)
    }

    /**
     * Opened from the menu. It fills a bottom sheet with the dialog_translate_mode layout and
     * TranslateActionSheet.
     */
    private fun showModeDialog() {
        val sheet = BottomSheet(this)
        val view = View.inflate(this, LayoutRes2.dialog_translate_mode, null)
        sheet.setContentView(view)
        TranslateActionSheet(sheet)
        sheet.show()
    }

    /**
     * Shows the playing state for a play type. Types 0 and 2 animate panel 2, types 1 and 3
     * animate panel 1, types 4 and 5 animate both panels, and type 6 shows lavInputPlay and turns
     * its click handling on. Unknown types change nothing.
     */
    override fun onPlayStart(mode: Int) {
        when (mode) {
            0, 2 -> {
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected =
                    true
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setAnimation("translate/play.json")
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).playAnimation()
            }

            1, 3 -> {
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected =
                    true
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setAnimation("translate/play.json")
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).playAnimation()
            }

            4 -> {
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected =
                    true
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setAnimation("translate/play.json")
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).playAnimation()
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected =
                    true
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setAnimation("translate/play.json")
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).playAnimation()
            }

            5 -> {
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected =
                    true
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).setAnimation("translate/play.json")
                findViewById<LottieAnimationView>(IdRes2.lavLanguage1).playAnimation()
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected =
                    true
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).setAnimation("translate/play.json")
                findViewById<LottieAnimationView>(IdRes2.lavLanguage2).playAnimation()
            }

            6 -> {
                findViewById<LottieAnimationView>(IdRes2.lavInputPlay).setOnClickListener(this)
                findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(IdRes2.lavInputPlay).playAnimation()
            }
        }
    }

    /**
     * Mode 1 shows the mixed layout, 2 the voice layout and 3 text input; every other value,
     * including 0, falls back to the default layout. The title, the hints and viewController are
     * then updated for the same mode value.
     */
    override fun onTranslateModeChanged(mode: Int) {
        Logger2.i(TAG, "onTranslateModeChanged: $mode")
        // This starting value is replaced in every branch.
        var title = StringRes2.translate_mode_default
        when (mode) {
            1 -> {
                showMixedMode()
                title = StringRes2.translate_mode_mixed
            }
            2 -> {
                showVoiceMode()
                title = StringRes2.translate_mode_voice
            }
            3 -> { // Text mode
                showTextMode()
                title = StringRes2.translate_mode_text
            }
            else -> { // Default mode
                showDefaultLayout()
                title = StringRes2.translate_mode_default
            }
        }
        findViewById<TextView>(R.id.title_tv).setText(title)
        updateHints(mode)
        viewController.applyMode(mode)
    }

    /**------------------------------ Methods ------------------------------*/

    private fun readIntentParams() {
        // A missing extra or null intent gives false.
        launchedFromParams = intent?.getBooleanExtra("params", false) ?: false

        // Called for both the first intent and every new one, so a "params2" language is applied
        // each time the activity is opened.
        applyDefaultLanguage()
    }

    /**
     * Stops any playback look, then sets the pressed look and the presenter's direction for the
     * recording type. Types 0, 2 and 4 translate from panel 1's code to panel 2's, and types 1, 3
     * and 5 the reverse; the speaking side's animation starts. For example, with panel 1 "en" and
     * panel 2 "fr", type 1 sets from "fr" to "en" and animates lavLanguage2.
     */
    private fun resetAndStart(viewId: Int) {
        resetPlayback()
        // The stored to-code belongs to panel 1 and the from-code to panel 2, as written by
        // applyLanguagePair.
        val language1Code = AppPreferences.getToLangCode()
        val language2Code = AppPreferences.getFromLangCode()
        when (viewId) {
            0 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).isSelected =
                    true
                presenter.setFromLanguageCode(language1Code)
                presenter.setToLanguageCode(language2Code)
                playSpeak(IdRes2.lavLanguage1)
            }

            1 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).isSelected =
                    true
                presenter.setFromLanguageCode(language2Code)
                presenter.setToLanguageCode(language1Code)
                playSpeak(IdRes2.lavLanguage2)
            }

            2 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicMixed).setBackgroundResource(
                    DrawableRes.bg_mic_mixed_pressed
                )
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected = true
                presenter.setFromLanguageCode(language1Code)
                presenter.setToLanguageCode(language2Code)
                playSpeak(IdRes2.lavLanguage1)
            }

            3 -> {
                findViewById<ConstraintLayout>(IdRes2.clMicMixed).isSelected =
                    true
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected = true
                presenter.setFromLanguageCode(language2Code)
                presenter.setToLanguageCode(language1Code)
                playSpeak(IdRes2.lavLanguage2)
            }

            4 -> {
                findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected = true
                presenter.setFromLanguageCode(language1Code)
                presenter.setToLanguageCode(language2Code)
                playSpeak(IdRes2.lavLanguage1)
            }

            5 -> {
                findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected = true
                presenter.setFromLanguageCode(language2Code)
                presenter.setToLanguageCode(language1Code)
                playSpeak(IdRes2.lavLanguage2)
            }
        }
    }

    /**
     * Clears both panels' play state and animations. lavInputPlay only has its animation stopped,
     * and its visibility is left as it is.
     */
    private fun resetPlayback() {
        findViewById<ImageView>(IdRes2.ivLanguage1Play).isSelected = false
        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).cancelAnimation()
        findViewById<LottieAnimationView>(IdRes2.lavLanguage1).visibility = View.INVISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage2Play).isSelected = false
        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).cancelAnimation()
        findViewById<LottieAnimationView>(IdRes2.lavLanguage2).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).cancelAnimation()
    }

    /**
     * Shows the speaking animation on the given view, replacing any play animation set earlier.
     */
    private fun playSpeak(id: Int) {
        findViewById<LottieAnimationView>(id).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(id).setAnimation("translate/speak.json")
        findViewById<LottieAnimationView>(id).playAnimation()
    }

    /**
     * True when no control has claimed the session or when id is the owner; isIdle is not checked.
     * In the touch pipelines it guards only the release handling, and presses still reach
     * tryActivate.
     */
    private fun isActiveForId(id: Int): Boolean {
        return actionState.viewId == 0 || actionState.viewId == id
    }

    /**
     * Grants the session in three cases: no owner yet, the same owner updating its idle state, or
     * a new caller taking over from an idle owner. For example, if panel 1's microphone owns it
     * and is active, a press on panel 2's button returns false; after panel 1's release marks it
     * idle, the same press takes over.
     */
    private fun tryActivate(id: Int, isIdle: Boolean): Boolean {
        if (actionState.viewId == 0) {
            actionState.viewId = id
            actionState.isIdle = isIdle
            return true
        }
        if (actionState.viewId == id) {
            actionState.isIdle = isIdle
            return true
        }
        if (actionState.isIdle) {
            actionState.viewId = id
            actionState.isIdle = isIdle
            return true
        }
        return false
    }

    /**
     * Removing the pending message 1 restarts the countdown instead of adding a second one. For
     * example, calls at 0 s and 30 s clear the flag at 90 s.
     */
    private fun keepScreenOn() {
        handler.removeMessages(1)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Screen-on strategy (time)
        handler.sendEmptyMessageDelayed(1, 60000L)
    }

    /**
     * true gives the content area the dim colour and the panels, bottom bar and input area the
     * background colour, which is used while the mode sheet is open. false brings back the
     * background, divider and panel colours.
     */
    private fun applyTheme(isTopProject: Boolean) {
        val backgroundColor = getThemeColor(ColorRes2.translate_background)
        val titleColor = getThemeColor(ColorRes2.translate_dim)
        val splitColor = getThemeColor(ColorRes2.translate_divider)
        val startColor = getThemeColor(ColorRes2.translate_panel)
        if (isTopProject) {
            findViewById<ConstraintLayout>(IdRes2.clContent).setBackgroundColor(titleColor)
            findViewById<View>(IdRes2.viewPanel1).setBackgroundColor(backgroundColor)
            findViewById<View>(IdRes2.viewPanel2).setBackgroundColor(backgroundColor)
            findViewById<View>(IdRes2.viewBottomBar).setBackgroundColor(backgroundColor)
            findViewById<View>(IdRes2.viewInputBg).setBackgroundColor(backgroundColor)
        } else {
            findViewById<ConstraintLayout>(IdRes2.clContent).setBackgroundColor(backgroundColor)
            findViewById<View>(IdRes2.viewPanel1).setBackgroundColor(splitColor)
            findViewById<View>(IdRes2.viewPanel2).setBackgroundColor(splitColor)
            findViewById<View>(IdRes2.viewBottomBar).setBackgroundColor(startColor)
            findViewById<View>(IdRes2.viewInputBg).setBackgroundColor(startColor)
        }
    }

    /**
     * Short toast, centred on the screen.
     */
    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    private fun getThemeColor(color: Int): Int {
        return ColorUtils.getColor(this, color)
    }

    /**
     * Default layout: two separate microphone buttons and no play icons or text input. The
     * constraint edit places panel 1 below the default guideline and anchors both animations with
     * a 12 dp margin.
     */
    private fun showDefaultLayout() {
        findViewById<Group>(IdRes2.groupVoice).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage1Play).visibility = View.GONE
        findViewById<ImageView>(IdRes2.ivLanguage2Play).visibility = View.GONE
        findViewById<ScrollView>(IdRes2.svInput).visibility = View.GONE
        findViewById<View>(IdRes2.viewInputBg).visibility = View.GONE
        findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.GONE
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(IdRes2.clMicMixed).visibility = View.GONE

        /**-------------------------------- Adjust translation box style --------------------------------*/
        ConstraintSetBuilder(findViewById<ConstraintLayout>(IdRes2.clContent))
            .edit()
            .placeBelow(IdRes2.viewPanel1, IdRes2.guideDefault)
            .setAnchor(IdRes2.lavLanguage1, 0)
            .setMargin(IdRes2.lavLanguage1, DensityUtils.dp2px(this, 12.0f))
            .setAnchor(IdRes2.lavLanguage2, 0)
            .setMargin(IdRes2.lavLanguage2, DensityUtils.dp2px(this, 12.0f))
            .commit()
    }

    /**
     * Voice layout shows no microphone buttons. In this mode recording starts only through
     * onStartTranslate as types 4 and 5, and play icons with voice backgrounds mark each side,
     * with the animations centred on them.
     */
    private fun showVoiceMode() {
        findViewById<Group>(IdRes2.groupVoice).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage1Play).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage2Play).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage1Play).setBackgroundResource(
            DrawableRes.bg_voice_language1
        )
        findViewById<ImageView>(IdRes2.ivLanguage2Play).setBackgroundResource(
            DrawableRes.bg_voice_language2
        )
        findViewById<ScrollView>(IdRes2.svInput).visibility = View.GONE
        findViewById<View>(IdRes2.viewInputBg).visibility = View.GONE
        findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.GONE
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicMixed).visibility = View.GONE
        /**-------------------------------- Adjust translation box style --------------------------------*/
        ConstraintSetBuilder(findViewById<ConstraintLayout>(IdRes2.clContent))
            .edit()
            .placeBelow(IdRes2.viewPanel1, IdRes2.guideVoice)
            .centerOn(IdRes2.lavLanguage1, IdRes2.ivLanguage1Play)
            .setMargin(IdRes2.lavLanguage1, DensityUtils.dp2px(this, 2.0f))
            .centerOn(IdRes2.lavLanguage2, IdRes2.ivLanguage2Play)
            .setMargin(IdRes2.lavLanguage2, DensityUtils.dp2px(this, 2.0f))
            .commit()
    }

    /**
     * Text layout hides the voice group and shows the input. The clear and play buttons are
     * INVISIBLE rather than GONE, so they keep their space until text or audio arrives; the
     * microphone buttons and constraints are not changed here.
     */
    private fun showTextMode() {
        findViewById<Group>(IdRes2.groupVoice).visibility = View.GONE
        findViewById<ImageView>(IdRes2.ivLanguage1Play).visibility = View.GONE
        findViewById<ImageView>(IdRes2.ivLanguage2Play).visibility = View.GONE
        findViewById<ScrollView>(IdRes2.svInput).visibility = View.VISIBLE
        findViewById<View>(IdRes2.viewInputBg).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.INVISIBLE
    }

    /**
     * Mixed layout shows only the combined microphone button, which records type 3 by touch, while
     * the headset starts type 2 in this mode. It uses the default guideline but centres the
     * animations on the play icons like voice mode.
     */
    private fun showMixedMode() {
        findViewById<Group>(IdRes2.groupVoice).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage1Play).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage2Play).visibility = View.VISIBLE
        findViewById<ImageView>(IdRes2.ivLanguage1Play).setBackgroundResource(
            DrawableRes.bg_mixed_language1
        )
        findViewById<ImageView>(IdRes2.ivLanguage2Play).setBackgroundResource(
            DrawableRes.bg_mixed_language2
        )
        findViewById<ScrollView>(IdRes2.svInput).visibility = View.GONE
        findViewById<View>(IdRes2.viewInputBg).visibility = View.GONE
        findViewById<ImageView>(IdRes2.ivClearInput).visibility = View.GONE
        findViewById<LottieAnimationView>(IdRes2.lavInputPlay).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicLanguage1).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicLanguage2).visibility = View.GONE
        findViewById<ConstraintLayout>(IdRes2.clMicMixed).visibility = View.VISIBLE

        /**-------------------------------- Adjust translation box style --------------------------------*/
        ConstraintSetBuilder(findViewById<ConstraintLayout>(IdRes2.clContent))
            .edit()
            .placeBelow(IdRes2.viewPanel1, IdRes2.guideDefault)
            .centerOn(IdRes2.lavLanguage1, IdRes2.ivLanguage1Play)
            .setMargin(IdRes2.lavLanguage1, DensityUtils.dp2px(this, 2.0f))
            .centerOn(IdRes2.lavLanguage2, IdRes2.ivLanguage2Play)
            .setMargin(IdRes2.lavLanguage2, DensityUtils.dp2px(this, 2.0f))
            .commit()
    }

    /*
     * Applies the stored languages, using the second language passed in the intent when it is supported
     */
    private fun applyDefaultLanguage() {
        // Without a "params2" code, or with a code the language list does not know, the stored
        // pair is applied unchanged. A code equal to panel 1's swaps the pair; any other code
        // replaces panel 2. For example, with stored "en"/"fr", "de" gives "en"/"de" and "en"
        // gives "fr"/"en".
        val language1 = AppPreferences.getToLang()
        val language2 = AppPreferences.getFromLang()
        val language1Code = AppPreferences.getToLangCode()
        var language2Code = AppPreferences.getFromLangCode()

        val intentLanguage2Code = intent?.getStringExtra("params2")

        Logger2.i(TAG, "setDefaultLanguage: intentLanguage2Code = $intentLanguage2Code")
        var finalLanguage2 = language2

        if (!intentLanguage2Code.isNullOrEmpty()) {
            val getDefaultName = getEnglishName(intentLanguage2Code)
            Logger2.i(TAG, "setDefaultLanguage: getDefaultName = $getDefaultName")
            if (getDefaultName.isNullOrEmpty()) {
                // Use default values
                applyLanguagePair(
                    language1Code,
                    language1,
                    language2Code,
                    finalLanguage2
                )
                return
            }
            // This check comes after the name lookup, so a code equal to panel 1's that is missing
            // from the list takes the stored-values path above instead of swapping.
            if (intentLanguage2Code == language1Code) {
                swapLanguages()
                return
            }
            language2Code = intentLanguage2Code
            finalLanguage2 = getDefaultName
        }
        applyLanguagePair(language1Code, language1, language2Code, finalLanguage2)
    }

    /**
     * Looks up the English name for a code in the presenter's language list. If several entries
     * share the code, the last one wins; the result is null when there is no list or no match.
     * Null entries are skipped by the safe calls.
     */
    private fun getEnglishName(code: String): String? {
        val bean: SupportedLanguageBean? = presenter.getSelectedLanguage()
        var name: String? = null
        if (bean != null) {
            for (language in bean.data) {
                if (language?.code == code) {
                    name = language?.enName
                }
            }
        }
        return name
    }


    /**
     * For each panel, takes a hint string from resources and looks up its cached translation for
     * the panel's code. If none is cached, it sends a task from "zh-CN" into that code, and
     * onTranslateResult sets the hint when the result arrives. Mode 0 uses the microphone hint on
     * both panels, mode 1 the headset hint on panel 1 and the microphone hint on panel 2, mode 2
     * the headset hint on both, and mode 3 the input hint on the text field; other modes change
     * nothing.
     */
    private fun updateHints(mode: Int) {
        when (mode) {
            0 -> {
                val hint1 = getString(StringRes2.translate_microphone_text_hint)
                val top = findViewById<TextView>(IdRes2.tvLanguage1).tag.toString()
                val t1 = presenter.getTranslateHint(top, hint1)
                if (t1 == null) {
                    // The tag decides where the result goes in onTranslateResult. tagMicTop and
                    // tagLanguage1 both go to panel 1's hint, and tagMicBottom and tagLanguage2 to
                    // panel 2's.
                    presenter.enqueueTranslateTask(tagMicTop, true, "zh-CN", top, hint1)
                } else {
                    findViewById<TextView>(IdRes2.tvLanguage1Translated).hint = t1
                }
                val bottom = findViewById<TextView>(IdRes2.tvLanguage2).tag.toString()
                val t2 = presenter.getTranslateHint(bottom, hint1)
                if (t2 == null) {
                    presenter.enqueueTranslateTask(tagMicBottom, true, "zh-CN", bottom, hint1)
                } else {
                    findViewById<TextView>(IdRes2.tvLanguage2Translated).hint = t2
                }
            }

            1 -> {
                val hint1 = getString(StringRes2.translate_headset_text_hint)
                val top = findViewById<TextView>(IdRes2.tvLanguage1).tag.toString()
                val t1 = presenter.getTranslateHint(top, hint1)
                if (t1 == null) {
                    presenter.enqueueTranslateTask(tagLanguage1, true, "zh-CN", top, hint1)
                } else {
                    findViewById<TextView>(IdRes2.tvLanguage1Translated).hint = t1
                }
                val hint2 = getString(StringRes2.translate_microphone_text_hint)
                val bottom = findViewById<TextView>(IdRes2.tvLanguage2).tag.toString()
                val t2 = presenter.getTranslateHint(bottom, hint2)
                if (t2 == null) {
                    presenter.enqueueTranslateTask(tagMicBottom, true, "zh-CN", bottom, hint2)
                } else {
                    findViewById<TextView>(IdRes2.tvLanguage2Translated).hint = t2
                }
            }

            2 -> {
                val hint1 = getString(StringRes2.translate_headset_text_hint)
                val top = findViewById<TextView>(IdRes2.tvLanguage1).tag.toString()
                val t1 = presenter.getTranslateHint(top, hint1)
                if (t1 == null) {
                    presenter.enqueueTranslateTask(tagLanguage1, true, "zh-CN", top, hint1)
                } else {
                    findViewById<TextView>(IdRes2.tvLanguage1Translated).hint = t1
                }
                val bottom = findViewById<TextView>(IdRes2.tvLanguage2).tag.toString()
                val t2 = presenter.getTranslateHint(bottom, hint1)
                if (t2 == null) {
                    presenter.enqueueTranslateTask(tagLanguage2, true, "zh-CN", bottom, hint1)
                } else {
                    findViewById<TextView>(IdRes2.tvLanguage2Translated).hint = t2
                }
            }

            3 -> { // Text mode
                val hint1 = getString(StringRes2.translate_input_text_hint)
                val top = findViewById<TextView>(IdRes2.tvLanguage1).tag.toString()
                val t1 = presenter.getTranslateHint(top, hint1)
                if (t1 == null) {
                    presenter.enqueueTranslateTask(tagInput, true, "zh-CN", top, hint1)
                } else {
                    findViewById<EditText>(IdRes2.etInput).hint = t1
                }
            }
        }
    }

    /**
     * Posted so that lineCount reflects the text that was just set.
     */
    private fun postGravityUpdate(view: TextView) {
        view.post { updateTextGravity(view) }
    }

    /**
     * Text that wraps to more than one line is aligned to the start and centred vertically; a
     * single line is centred. Before layout lineCount is 0, which also gives centred text.
     */
    fun updateTextGravity(view: TextView) {
        view.gravity = if (view.lineCount > 1) (Gravity.START or Gravity.CENTER_VERTICAL) else Gravity.CENTER
    }

    /**
     * Cancels the pending timer as well, so a later message 1 cannot clear the flag a second time.
     */
    private fun releaseScreenOn() {
        handler.removeMessages(1)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Removes every message code the handler knows.
     */
    private fun cancelDelayedMessages() {
        handler.removeMessages(0)
        handler.removeMessages(1)
        handler.removeMessages(2)
        handler.removeMessages(3)
    }

    /**
     * fromTag and fromText fill panel 1 and toTag and toText fill panel 2: the presenter's
     * direction, each label's tag (the code) and text (the name), and the text-mode label for
     * panel 2. The hints are then refreshed for the current mode.
     */
    fun applyLanguagePair(fromTag: String, fromText: String, toTag: String, toText: String) {
        presenter.setFromLanguageCode(fromTag)
        findViewById<TextView>(IdRes2.tvLanguage1).tag = fromTag
        findViewById<TextView>(IdRes2.tvLanguage1).text = fromText
        findViewById<TextView>(IdRes2.tvLanguage1Label).tag = fromTag
        findViewById<TextView>(IdRes2.tvLanguage1Label).text = fromText
        presenter.setToLanguageCode(toTag)
        findViewById<TextView>(IdRes2.tvLanguage2).tag = toTag
        findViewById<TextView>(IdRes2.tvLanguage2).text = toText
        findViewById<TextView>(IdRes2.tvLanguage2Label).tag = toTag
        findViewById<TextView>(IdRes2.tvLanguage2Label).text = toText
        findViewById<TextView>(IdRes2.tvLanguage2Input).tag = toTag
        findViewById<TextView>(IdRes2.tvLanguage2Input).text = toText

        // Stored crosswise, with panel 2 under the from-keys and panel 1 under the to-keys, so
        // loadLanguages and swapLanguages, which read the to-keys into panel 1, rebuild the same
        // layout.
        AppPreferences.setFromLang(toText)
        AppPreferences.setToLang(fromText)
        AppPreferences.setFromLangCode(toTag)
        AppPreferences.setToLangCode(fromTag)

        updateHints(presenter.getTranslateMode())
    }

    companion object {
        /**
         * Puts the mode under "type" and the flag under "params". FLAG_ACTIVITY_NEW_TASK is needed
         * when the context is not an Activity.
         */
        fun start(context: Context, mode: Int, launchedFromParams: Boolean) {
            val i = Intent(context, TranslateActivity::class.java)
            i.putExtra("type", mode)
            i.putExtra("params", launchedFromParams)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }

        /**
         * Filled once when the class loads, and unique among values from View.generateViewId. They
         * act only as session owner keys for the headset events.
         */
        private val idDefaultMode = View.generateViewId()
        private val idHeadsetMode = View.generateViewId()
        private val idPhoneMode = View.generateViewId()

        /**
         * Random per process and compared by value in onTranslateResult. Results from another
         * process or an unknown tag match none of them.
         */
        private val tagMicTop = UUID.randomUUID().toString()
        private val tagMicBottom = UUID.randomUUID().toString()
        private val tagLanguage1 = UUID.randomUUID().toString()
        private val tagLanguage2 = UUID.randomUUID().toString()
        private val tagInput = UUID.randomUUID().toString()
        private val tagTranslate = UUID.randomUUID().toString()

        /**
         * Updates HeadsetStateUtils with the connected device's name, which is null when no device
         * is connected. Returns 5 when that name is supported and 4 otherwise.
         */
        fun getDeviceType(): Int {
            val name = DeviceSession.getInstance().getConnectedDevice()?.name
            HeadsetStateUtils.update(name)
            return if (HeadsetStateUtils.isSupported(name)) {
                5
            } else {
                4
            }
        }
    }
}
