/*
 * Drives the firmware upgrade progress screen: it makes sure a firmware file is present
 * (downloading it if needed), runs a security check and then starts or resumes the upgrade.
 * Progress reaches the screen along two paths: upgrade state, error and completion events from
 * UpgradeViewModel, and a one-second progressRunnable that turns wall-clock time into a
 * percentage. Both paths report through the weakly referenced progressListener, which picks one of
 * two remaining-time estimators and updates the wave, percent and title views. Start and end
 * timestamps are mirrored into otaActivity so that estimates carry over to a new instance of this
 * fragment. The collapsing top bar cross-fades its colour and swaps titles as it scrolls.
 */
package app.core

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub
import com.torsazo.ticpod.ui.widget.waveview.WaveView
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState.ABORT
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState.INITIALISATION
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState.REBOOT
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState.UPLOAD
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState.VALIDATION
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState.VERIFICATION

import java.io.File
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class UpgradeProgressFragment : BaseOtaFragment() {
    /**
     * Window between the two most recent estimate updates, kept in step with otaActivity; -1 means
     * that end of the window has not been recorded yet.
     */
    private var startTimeMillis = 0L
    private var endTimeMillis = 0L

    /**
     * Percent of the last accepted floating-point estimate; used with lastEstimate to filter out
     * estimates that jump upward.
     */
    @Volatile
    private var lastPercent = 0.0

    @Volatile
    private var lastPercentInt = 0

    private var viewModel: UpgradeViewModel? = null
    private lateinit var mTopBar: QMUITopBar
    private lateinit var primaryTitle: TextView
    private lateinit var subTitle: TextView
    private lateinit var mCollapsingTopBarLayout: QMUICollapsingTopBarLayout
    private lateinit var mQmuiLinearLayout: QMUILinearLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mPagerLayoutManager: LinearLayoutManager
    private lateinit var mTvConnection: TextView
    private lateinit var mPbLoading: ProgressBar
    private lateinit var mWaveView: WaveView
    private lateinit var mPercentView: TextView
    private lateinit var mPercentSymbolView: TextView
    private lateinit var mTvStatus: TextView
    private lateinit var tvTimeRemain: TextView

    /**
     * True only while a timed upgrade is running; gates progressRunnable, onProgress and
     * onErrorState.
     */
    private var isUpgrading = false
    private var currentState = UpgradeState.ABORT
    private var progressData: UpgradeProgressData? = null
    /**
     * Expected total duration in milliseconds, set only on the plus-device path in startUpgrade.
     */
    private var estimatedTotalTime = 0
    private var upgradeStartTime = 0L
    /**
     * Offset added to the clock by progressRunnable so that progress jumps to a stage's share of
     * estimatedTotalTime when onProgress sees a new stage.
     */
    private var remainingTime = 0L
    private var handler: Handler? = null
    /**
     * Set when onViewCreated has already resumed or continued an upgrade, so the post queued in
     * onCreateView must not call next() a second time.
     */
    private var resumeHandled = false

    private var firmwareDownloader: FirmwareDownloader? = null
    private val uiHandler = Handler()

    /**
     * Clock-based progress ticker, rescheduled every second while isUpgrading; stopped by
     * removeCallbacks in onComplete, onErrorState and onDestroy.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (!isUpgrading) return
            val currentTime = System.currentTimeMillis()
            // Since remainingTime = total*f + upgradeStartTime - t0, this works out to total*f +
            // (now - t0). With total = 100000 ms and f = 0.0721, progress starts at 7.21 at the
            // stage change and rises one point per second.
            val elapsedTime = currentTime + remainingTime - upgradeStartTime
            var progress = elapsedTime * 100.0 / estimatedTotalTime
            Logger2.log("Ticpod2OtaActivity", "percent = $progress")
            // Caps progress below 100 so that only onUpgradeComplete shows a full result.
            if (progress >= 100.0) {
                progress = 99.9
            }
            // Both callbacks are always sent; the listener uses lastWholeProgress to decide which
            // of the two estimators acts.
            listenerRef.get()?.onPercentChanged(progress)
            listenerRef.get()?.onPercentIntChanged(progress.toInt())
            handler?.postDelayed(this, 1000)
        }
    }
    /**
     * Central sink for progress; the activity receives it through listenerRef, and this field is
     * the strong reference that keeps the weakly held listener alive.
     */
    private val progressListener: UpgradeProgressListener = object : UpgradeProgressListener {
        override fun onPercentChanged(percent: Double) {
            val lastWholeProgress = otaActivity.lastWholeProgress.toDouble()
            // The floating-point estimator runs only when lastWholeProgress is exactly 0 or 50;
            // onPercentIntChanged covers every other value, so each tick runs exactly one
            // estimator.
            if (lastWholeProgress == 0.0 || lastWholeProgress == 50.0) {
                updateProgressEstimate(percent)
            }
            setPercent(percent)
        }

        override fun onError() {
            uiHandler.post {
                otaActivity.showUpgradeErrorDialog()
            }
        }

        // Shows 100% straight away, then after one second hides the progress views and replaces
        // this fragment with the success screen.
        override fun onUpgradeComplete() {
            mWaveView.post {
                // The wave uses a 0–1000 scale (percent times 10), so 1000 means full.
                mWaveView.setProgress(1000)
                mPercentView.text = "${100}"
                val text = otaActivity.getString(OtaStrings.remainingTimeFormat, "0")
                tvTimeRemain.text = text
                refreshTitles()
            }

            mTopBar.postDelayed({
                mWaveView.stopWave()
                mWaveView.visibility = View.INVISIBLE
                mPercentView.visibility = View.INVISIBLE
                mPercentSymbolView.visibility = View.INVISIBLE
                mTvStatus.setText(OtaStrings.upgradeSuccess)
                tvTimeRemain.visibility = View.INVISIBLE
                replaceFragment(OtaSuccessFragment.newInstance(getDeviceType()))
            }, 1000)
        }

        override fun onNext() {
            next()
        }

        override fun onFailure() {
            uiHandler.post {
                otaActivity.showUpgradeErrorDialog()
            }
        }

        override fun onPercentIntChanged(percent: Int) {
            val lastWholeProgress = otaActivity.lastWholeProgress.toDouble()
            if (lastWholeProgress != 0.0 && lastWholeProgress != 50.0) {
                updateProgressEstimateInt(percent)
            }
        }
    }
    /**
     * Weak reference handed to otaActivity.setUiCallback and read by every internal caller; get()
     * can return null only after the fragment itself is collected.
     */
    private val listenerRef: WeakReference<UpgradeProgressListener> =
        WeakReference(progressListener)

    private val downloadCallback = object : FirmwareDownloader.SuccessCallback {
        // Stores the downloaded file on the activity so that later ensureFirmwareFile calls find
        // it, then continues to the delayed security check.
        override fun onDownloaded(binFile: File) {
            Logger2.logFormat(
                "Ticpod2OtaActivity",
                "loadIntentData: %s, length: %d",
                binFile.toString(),
                binFile.length()
            )
            otaActivity.otaFile = binFile
            scheduleSecurityCheck()
        }

        override fun onError() {
            Logger2.log("Ticpod2OtaActivity", "file download error, isUpgrading=$isUpgrading")
            // Download failures during a running upgrade are only logged; the continue dialog
            // appears only before upgrading starts.
            if (!isUpgrading) {
                uiHandler.post {
                    otaActivity.showContinueDialog()
                }
            }
        }
    }


    /**
     * Copies the saved timestamp window from the activity, so an estimate interrupted by fragment
     * recreation resumes from the same window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UpgradeViewModel::class.java)

        firmwareDownloader = FirmwareDownloader(otaActivity, {}, downloadCallback)

        startTimeMillis = otaActivity.startTimeMillis
        endTimeMillis = otaActivity.endTimeMillis
        handler = Handler()
    }

    override fun onDestroy() {
        super.onDestroy()
        firmwareDownloader?.release()
        // Passing null removes every pending callback on this handler, including progressRunnable
        // and the posted finish dialog.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.fragmentUpgradeProgress, container, false)
        observeViewModel()
        resumeHandled = false

        // Runs after onViewCreated, because posted work waits for the current main-thread pass;
        // the default path starts only if onViewCreated did not resume an existing upgrade.
        view.post {
            if (!resumeHandled) {
                next()
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Gives the activity the weak listener so that it can push percent, error and completion
        // callbacks into this screen.
        otaActivity.setUiCallback(listenerRef)

        if (!isPlusDevice()) {
            val presenter = otaConfig.getGattServiceInstance()
            // A stored upgrade record with nothing in progress takes the normal file, check and
            // start path; an upgrade already running goes straight to the progress views without a
            // new security check.
            if (presenter != null && presenter.hasUpgradeRecord() && !presenter.isUpgrading()) {
                // 不在升级中，记录了上次进度
                resumeHandled = true
                next()
            } else if (presenter?.isUpgrading() == true) {
                // 正在升级中
                resumeHandled = true
                prepareUpgrade()
            }
        }

        // Re-entering after the upgrade has finished replays completion so that the success
        // transition still happens.
        if (otaActivity.upgradeFinished) {
            showProgressViews()
            listenerRef.get()?.onUpgradeComplete()
        }
    }

    private fun initViews(view: View) {
        view.apply {
            val context = view.context
            val titleBottomHeight = DimensionUtils2.dpToPx(16.0f)
            val centerView = View.inflate(context, LayoutIds.topBarCenterView, null)
            mTopBar = findViewById(ViewIds.topbar)
            mRecyclerView = findViewById(ViewIds.recyclerView)
            mCollapsingTopBarLayout = findViewById(ViewIds.collapsing_topbar_layout)
            mQmuiLinearLayout = findViewById(ViewIds.qmuiLayout)
            val topBarPlaceHolder: View = findViewById(ViewIds.topBarPlaceholder)
            // The collapsing bar's height is known only after layout, so the placeholder is sized
            // in a post to that height plus 16 dp.
            topBarPlaceHolder.post {
                val layoutParams = topBarPlaceHolder.layoutParams
                layoutParams.height = mCollapsingTopBarLayout.height + titleBottomHeight
                topBarPlaceHolder.layoutParams = layoutParams
                topBarPlaceHolder.visibility = View.VISIBLE
            }
            mTvConnection = findViewById(ViewIds.tv_find_new_version_info)
            mPbLoading = findViewById(ViewIds.pbLoading)
            mWaveView = findViewById(ViewIds.waveView)
            mPercentView = findViewById(ViewIds.tvPercent)
            mPercentSymbolView = findViewById(ViewIds.tv_percent_symbol)
            mTvStatus = findViewById(ViewIds.tvStatus)
            // 水波纹
            mWaveView.setShape(WaveView.Shape.CIRCLE)
            mWaveView.setFrontWaveColor(
                Color.parseColor("#990FC5B1"),
                Color.parseColor("#9973EEEB")
            )
            mWaveView.setBehindWaveColor(
                Color.parseColor("#992BBCC4"),
                Color.parseColor("#9973EEB4")
            )
            mWaveView.setBorderColor(Color.WHITE)
            mWaveView.setBorderWidth(DimensionUtils2.dpToPx(4.0f))
            mWaveView.setAnimationSpeed(100)
            mWaveView.setWaveVector(30.0f)
            mWaveView.setWaveOffset(100)
            mWaveView.setWaveStrong(80)
            mWaveView.setProgress(0)
            mWaveView.setHideText(true)
            tvTimeRemain = findViewById(ViewIds.tvTimeRemain)

            // 标题设置
            primaryTitle = centerView.findViewById(ViewIds.primaryTitle)
            subTitle = centerView.findViewById(ViewIds.subTitle)


            // 顶部设置
            val fromColor = ContextCompat.getColor(context, ColorIds.topBarColor)
            val toColor = Color.parseColor("#70E5D7")
            ImmersionBar.with(this@UpgradeProgressFragment)
                .statusBarColorInt(fromColor)
                .statusBarDarkFont(true, 0.2f)
                .init()
            val mBtnBack = mTopBar.setTitle(OtaStrings.topBarTitle)
            mTopBar.setTitleGravity(Gravity.CENTER)
            mTopBar.setCenterView(centerView)
            mCollapsingTopBarLayout.setScrimAnimationDuration(100L)
            // The scrim value 0–255 is scaled to 0–1 to blend fromColor into toColor; at 128 the
            // colour is roughly halfway between them.
            mCollapsingTopBarLayout.setScrimUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
                val opacity = (animation.animatedValue as? Int) ?: return@AnimatorUpdateListener
                val color = argbEvaluator.evaluate(opacity / 255f, fromColor, toColor) as Int
                setStatusColor(color)
                mTopBar.setBackgroundColor(color)
                // Fully expanded: titles are hidden and the back button is shown, with the exact
                // start colour set again in case the evaluator left an in-between colour.
                if (opacity == 0) {
                    primaryTitle.visibility = View.GONE
                    subTitle.visibility = View.GONE
                    mBtnBack.visibility = View.VISIBLE
                    mTopBar.setBackgroundColor(fromColor)
                    setStatusColor(fromColor)
                } else if (opacity == 255) {
                    // Fully collapsed: the compact titles replace the back button only once the
                    // status and remaining-time texts exist; otherwise the bar would show empty
                    // titles.
                    if (!TextUtils.isEmpty(mTvStatus.text)
                        && !TextUtils.isEmpty(tvTimeRemain.text)
                    ) {
                        primaryTitle.visibility = View.VISIBLE
                        subTitle.visibility = View.VISIBLE
                        mBtnBack.visibility = View.GONE
                    }
                    mTopBar.setBackgroundColor(toColor)
                    setStatusColor(toColor)
                }
            })



            // 升级内容版本说明
            mPagerLayoutManager = LinearLayoutManager(context)
            mRecyclerView.layoutManager = mPagerLayoutManager
            // Two fixed rows: a notice, then the server changelog, which becomes an empty string
            // when there is no update response.
            val data: MutableList<Pair<String, String>> = java.util.ArrayList()
            data.add(Pair(getString(OtaStrings.noticeTitle), getString(OtaStrings.noticeContent)))
            val response = otaActivity.updateResponse
            data.add(
                Pair(
                    getString(OtaStrings.changelogTitle), response?.changelog ?: ""
                )
            )
            val adapter = UpgradeInfoAdapter(context, data, LayoutIds.itemUpgradeInfo)
            mRecyclerView.adapter = adapter
            mQmuiLinearLayout.setRadius(titleBottomHeight, 3)
        }
    }

    /**
     * Binds each (title, content) pair to the item's title and content text views; the holder must
     * be the base adapter's ViewHolder for the cast to succeed.
     */
    class UpgradeInfoAdapter(
        context: Context,
        items: List<Pair<String, String>>,
        @LayoutRes itemLayoutId: Int
    ) :
        BaseRecyclerAdapter<Pair<String, String>>(context, items, itemLayoutId) {
        override fun bindHolder(
            holder: RecyclerView.ViewHolder,
            viewType: Int,
            listPosition: Int,
            item: Pair<String, String>
        ) {
            (holder as ViewHolder).setText(ViewIds.tvItemTitle, item.first)
            holder.setText(ViewIds.tvItemContent, item.second)
        }

    }


    private val argbEvaluator = ArgbEvaluator()

    /**
     * Exact percent values that updateRemainTime sends to onPercentCheckpoint instead of a time
     * text; matching is by exact double equality.
     */
    private val progressCheckpoints = listOf(99.9, 49.9, 50.0, 0.0)
    private val otaConfig = GaiaBleHub.getInstance().getPresenter()

    private val minuteFormat: DecimalFormat =
        DecimalFormat(
            "0.000000",
            DecimalFormatSymbols.getInstance(Locale.US)
        ).apply {
            maximumFractionDigits = 1
            groupingSize = 0
            roundingMode = RoundingMode.FLOOR
        }

    /**
     * Starts at MAX_VALUE so that the first new estimate is always below it and is accepted.
     */
    @Volatile
    private var lastEstimate = Double.MAX_VALUE

    private val bytesPerSecond = 0.0008346910439256162
    private fun setStatusColor(
        color: Int
    ) {
        ImmersionBar.with(this).statusBarColorInt(color).init()
    }

    /**
     * OTA基础校验+文件准备
     */
    private fun ensureFirmwareFile() {
        // A missing or zero-length file triggers a download whose success callback continues the
        // flow; an existing file goes straight to the delayed security check.
        val otaFile = otaActivity.otaFile
        if (otaFile == null || !otaFile.exists() || otaFile.length() == 0L) {
            val type = otaActivity.getDeviceTypeKey()
            firmwareDownloader?.download(
                otaActivity.updateResponse,
                type,
                otaActivity.targetDevice
            )
        } else {
            scheduleSecurityCheck()
        }
    }

    /**
     * 安全校验
     */
    private fun checkOtaSecurity(): Int {
        // Result codes: 0 allows the start, 1 means no scanned device, 2 not charging, 3 an
        // all-zero classic address (which overrides 2), 4 a battery below 30 on either side. Code
        // 4 is set only when no earlier reason applies. Plus devices skip every check.
        var reason = 0

        if (isPlusDevice()) {
            return reason
        }

        val scanDevice = otaActivity.scanDevice
        if (scanDevice == null) {
            Logger2.log("Ticpod2OtaActivity", "checkOtaSecurity: 1")
            return 1
        }
        if (!scanDevice.isCharging) {
            reason = 2
        }
        if (scanDevice.classicDevice2.address == "00:00:00:00:00:00") {
            reason = 3
        }
        if (reason == 0 && (scanDevice.power1 < 30 || scanDevice.power2 < 30)) {
            reason = 4
        }
        Logger2.log("Ticpod2OtaActivity", "checkOtaSecurity: $reason")
        return reason
    }

    /**
     * OTA基础安全
     */
    private fun checkAndStart() {
        val checkResult = checkOtaSecurity()
        // Codes 1–3 block with an error dialog; code 4 asks for confirmation instead; the else
        // branch does nothing.
        when (checkResult) {
            0 -> {
                startUpgrade()
            }

            1, 2, 3 -> {
                otaActivity.showUpgradeErrorDialog()
            }

            4 -> {
                otaActivity.showConfirmDialog()
            }

            else -> {
            }
        }
    }

    /**
     * OTA百分比校验
     */
    private fun onPercentCheckpoint(percent: Double) {
        // 99.9 and 49.9 mark the end of a stage, so the finished hint appears after two seconds;
        // 50.0 and 0.0 mark a stage start and show the start hint at once.
        if (percent == 99.9 || percent == 49.9) {
            tvTimeRemain.postDelayed({
                tvTimeRemain.setText(OtaStrings.stageFinishedHint)
            }, 2000)
        }

        if (percent == 50.0 || percent == 0.0) {
            tvTimeRemain.setText(OtaStrings.stageStartHint)
        }
        refreshTitles()
    }

    /**
     * 更新进度估算
     */
    private fun updateProgressEstimate(percent: Double) {
        // Moves the timestamp window forward first; until two calls have recorded both ends, the
        // method returns without an estimate.
        recordTimestamps()

        if (startTimeMillis == -1L || endTimeMillis == -1L) return

        // The interval between the last two updates is scaled by the percent still to go. With an
        // interval of 1000 ms at 20%, this is 1000 × 800 × 2 = 1,600,000 ms.
        val elapsed = (endTimeMillis - startTimeMillis) * (1000 - 10 * percent) * 2

        // 随着进度推移逐步减小传送bin文件所需时间预估值
        val fileTransferCoefficient = if (otaActivity.secondStage) {
            (0.5 - 0.01 * percent * 0.5) * 480000
        } else {
            (1.0 - 0.01 * percent * 0.5) * 480000
        }
        val estimatedRemaining = elapsed + fileTransferCoefficient

        // A move of more than 0.1 points counts as real progress and accepts the new estimate as
        // the baseline even when it is higher.
        if (Math.abs(percent - lastPercent) > 0.1) {
            lastEstimate = estimatedRemaining
        }

        // Otherwise an estimate more than 0.2 minutes (12000 ms) above the last accepted one is
        // dropped, so small progress steps never make the remaining time jump up.
        if ((estimatedRemaining - lastEstimate) / 60000 > 0.2) return
        lastEstimate = estimatedRemaining
        lastPercent = percent

        updateRemainTime(estimatedRemaining, percent)
    }

    /**
     * Integer version of updateProgressEstimate for the remaining lastWholeProgress values; same
     * time base and upward-jump filter, but the window is scaled by (100 − percent), and a change
     * of more than one whole point resets the baseline.
     */
    private fun updateProgressEstimateInt(percentInt: Int) {
        recordTimestamps()

        if (startTimeMillis == -1L || endTimeMillis == -1L) return

        val baseCompletion = if (otaActivity.secondStage) {
            (0.5 - 0.01 * percentInt * 0.5) * 480000
        } else {
            (1.0 - 0.01 * percentInt * 0.5) * 480000
        }

        val progressElapsed = (endTimeMillis - startTimeMillis) * (100 - percentInt) * 2
        val estimatedRemaining = progressElapsed + baseCompletion

        if (Math.abs(percentInt - lastPercentInt) > 1) {
            lastEstimate = estimatedRemaining
        }

        if ((estimatedRemaining - lastEstimate) / 60000 > 0.2) return
        lastEstimate = estimatedRemaining
        lastPercentInt = percentInt

        updateRemainTime(estimatedRemaining, percentInt.toDouble())
    }

    /**
     * 显示进度view
     */
    private fun showProgressViews() {
        mTvConnection.visibility = View.INVISIBLE
        mPbLoading.visibility = View.INVISIBLE
        mWaveView.visibility = View.VISIBLE
        mPercentView.visibility = View.VISIBLE
        mPercentSymbolView.visibility = View.VISIBLE
        mTvStatus.setText(OtaStrings.upgradingStatus)
        refreshTitles()
    }

    /**
     * 记录当前进度的开始结束时间
     */
    private fun recordTimestamps() {
        // Sliding window: the first call sets the start, the second sets the end, and each later
        // call moves end into start and stamps a new end. After each update end − start is the gap
        // between the two latest calls, and both values are written back to the activity.
        if (startTimeMillis == -1L) {
            startTimeMillis = System.currentTimeMillis()
            otaActivity.startTimeMillis = startTimeMillis
        } else if (endTimeMillis == -1L) {
            endTimeMillis = System.currentTimeMillis()
            otaActivity.endTimeMillis = endTimeMillis
        } else {
            startTimeMillis = endTimeMillis
            endTimeMillis = System.currentTimeMillis()
            otaActivity.startTimeMillis = startTimeMillis
            otaActivity.endTimeMillis = endTimeMillis
        }
    }

    /**
     * 完成升级
     */
    fun onComplete(isMainFile: Boolean) {
        Logger2.log("Ticpod2OtaActivity", "onComplete " + isMainFile)
        isUpgrading = false
        handler?.removeCallbacks(progressRunnable)
        listenerRef.get()?.onUpgradeComplete()
    }

    /**
     * 升级出现错误停止进度条，弹框升级失败
     */
    private fun onErrorState(upgradeErrorData: UpgradeErrorData) {
        Logger2.log(
            "Ticpod2OtaActivity", "onError " + upgradeErrorData.errorType
                    + ", " + upgradeErrorData.errorMessage
                    + ", isUpgrading=" + isUpgrading + ", currentState==" + currentState
        )
        // Errors that arrive when no upgrade is timed or after ABORT are only logged, so a single
        // failure produces at most one finish dialog.
        if (!isUpgrading || ABORT == currentState) {
            return
        }
        isUpgrading = false
        handler?.removeCallbacks(progressRunnable)
        handler?.post {
            otaActivity.showFinishDialog()
        }
    }

    /**
     * 开始校验Ota安全
     */
    private fun scheduleSecurityCheck() {
        // Once the upgrade has finished, no further check or start is scheduled.
        if (otaActivity.upgradeFinished) {
            return
        }
        // The check and start run three seconds later on the top bar's queue.
        mTopBar.postDelayed({
            checkAndStart()
        }, 3000)
    }

    /**
     * 进度,状态改变回调
     */
    private fun onProgress(data: UpgradeProgressData) {
        Logger2.log(
            "Ticpod2OtaActivity", "onProgress isUpgrading=" + isUpgrading
                    + ", isUploading=" + data.isUploading + ", message=" + data.message
        )
        // The latest data is kept even when not upgrading; only state handling below needs an
        // active upgrade.
        progressData = data
        if (!isUpgrading) return

        val stateKey = data.message
        if (TextUtils.isEmpty(stateKey)) return
        // The message must be the exact name of an UpgradeState constant; valueOf throws for any
        // other non-empty text.
        val state = UpgradeState.valueOf(stateKey)
        val now = System.currentTimeMillis()
        var update = false
        // 进入新阶段时按该阶段在总耗时中的占比校正进度
        when (state) {
            // Each correction applies only on the expected transition from the previous stage. It
            // sets remainingTime so that clock progress restarts at that fraction of
            // estimatedTotalTime from this moment.
            UPLOAD -> {
                if (currentState == INITIALISATION) {
                    remainingTime =
                        (estimatedTotalTime * 0.07211538461538461).toLong() + upgradeStartTime - now
                    update = true
                }
            }

            VALIDATION -> {
                if (currentState == UPLOAD) {
                    remainingTime =
                        (estimatedTotalTime * 0.8485576923076923).toLong() + upgradeStartTime - now
                    update = true
                }
            }

            REBOOT -> {
                if (currentState == VALIDATION) {
                    remainingTime =
                        (estimatedTotalTime * 0.9975961538461539).toLong() + upgradeStartTime - now
                    update = true
                }
            }

            INITIALISATION -> {
                if (currentState == REBOOT) {
                    remainingTime =
                        (estimatedTotalTime * 0.9987980769230769).toLong() + upgradeStartTime - now
                    update = true
                }
            }

            VERIFICATION -> {
                if (currentState == INITIALISATION) {
                    remainingTime =
                        (estimatedTotalTime * 0.9993990384615384).toLong() + upgradeStartTime - now
                    update = true
                }
            }

            else -> {}
        }
        // The state is always recorded, even when the transition is not one of the corrected ones.
        currentState = state

        if (update) {
            // Restarting the ticker applies the new offset at once instead of at the next
            // scheduled second.
            handler?.removeCallbacks(progressRunnable)
            handler?.post(progressRunnable)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun refreshTitles() {
        primaryTitle.text = "${mTvStatus.text} ${mPercentView.text}%"
        subTitle.text = tvTimeRemain.text
    }

    private fun initProgress() {
        // Each of the two stages fills half of the 0–100 scale: a reported 37 gives 18.5 in the
        // first stage and 68.5 in the second. The value is floored to one decimal.
        val initProgress = otaActivity.lastReportedProgress.toDouble()
        val percent = if (otaActivity.secondStage)
            minuteFormat.format(initProgress * 0.5 + 50).toDouble()
        else
            minuteFormat.format(initProgress * 0.5).toDouble()
        setPercent(percent)
        mWaveView.startWave()
        updateProgressEstimateInt(otaActivity.lastWholeProgress)
    }

    /**
     * Every start shows the progress views and resumes through the activity; only plus devices
     * also set the timed estimate and start UpgradeManager with the file's URI.
     */
    private fun startUpgrade() {
        Logger2.log("Ticpod2OtaActivity", "startUpgrade...")
        prepareUpgrade()

        if (isPlusDevice()) {
            val otaFile = otaActivity.otaFile
            Logger2.log("Ticpod2OtaActivity", "plusOtaBytesPerSecond = $bytesPerSecond")
            Logger2.log("Ticpod2OtaActivity", "otaFileLength=" + otaFile.length())
            // Total time in ms is proportional to file length: 1,000,000 bytes gives 834,691 ms.
            // The result is truncated to Int.
            estimatedTotalTime = (bytesPerSecond * 1000 * otaFile.length()).toInt()
            Logger2.log("Ticpod2OtaActivity", "plusOtaTotalTime=$estimatedTotalTime")
            upgradeStartTime = System.currentTimeMillis()
            handler?.post(progressRunnable)
            val uri = Uri.fromFile(otaFile)
            isUpgrading = true
            UpgradeManager.getInstance().startUpgrade(AppContext.get(), uri)
        }
    }

    private fun prepareUpgrade() {
        showProgressViews()
        initProgress()
        otaActivity.resumeOta()
    }

    private fun observeViewModel() {
        viewModel?.observe(
            viewLifecycleOwner,
            { data: UpgradeProgressData ->
                onProgress(data)
            },
            { state: UpgradeErrorData ->
                onErrorState(state)
            },
            { isDone: Boolean ->
                onComplete(isDone)
            })
    }

    private fun updateRemainTime(estimatedRemaining: Double, percent: Double) {
        // Remaining time is shown in minutes, at least 0.1; 5000 ms gives 0.083 minutes, which is
        // raised to 0.1.
        val minutes = (estimatedRemaining / 60000).coerceAtLeast(0.1)
        val formatted =
            minuteFormat.format(minutes)

        tvTimeRemain.post {
            // Checkpoint percents show the stage hints instead of a time.
            if (percent in progressCheckpoints) {
                onPercentCheckpoint(percent)
                return@post
            }

            if (isPlusDevice()) {
                // Plus devices ignore the passed estimate and show the clock-based remainder of
                // estimatedTotalTime, at least 0.01 minutes.
                val remainMs =
                    maxOf(0.01, (estimatedTotalTime - (System.currentTimeMillis() - upgradeStartTime)) / 60000.0)
                tvTimeRemain.text = otaActivity.getString(OtaStrings.remainingTimeFormat, minuteFormat.format(remainMs))
            } else {
                tvTimeRemain.text = otaActivity.getString(OtaStrings.remainingTimeFormat, formatted)
            }
            refreshTitles()
        }
        mPercentView.post {
            // Percent is scaled to the wave's 0–1000 range, so 45.6 becomes 456.
            mWaveView.setProgress((percent * 10).toInt())
        }
    }

    private fun setPercent(percent: Double) {
        mPercentView.post {
            // "0.#" shows at most one decimal and no trailing zero: 45.0 is shown as "45", 45.67
            // as "45.7".
            mPercentView.text = percentFormat.format(percent)
            refreshTitles()
        }
    }

    /**
     * Single entry point for the normal path: ensure the file, then the delayed security check and
     * start.
     */
    private fun next() {
        Logger2.log("Ticpod2OtaActivity", "next: ")
        ensureFirmwareFile()
    }

    private val percentFormat = DecimalFormat("0.#")

    companion object {
        @JvmStatic
        fun newInstance(type: Int): UpgradeProgressFragment {
            val fragment = UpgradeProgressFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
