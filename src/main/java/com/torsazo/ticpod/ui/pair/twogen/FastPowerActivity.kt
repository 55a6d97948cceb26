/*
 * Shows a device's battery levels in a FastPairDialog2 and finishes itself after the dialog
 * closes. The dialog receives showDialogTask, which sets state to true and shows the dialog. Its
 * dismiss listener clears state and finishes the page 300 ms later.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.FastPairDialog2
import app.core.PairBaseActivity
import app.core.PairType

/**
 * 快速电量展示 Activity
 * 展示设备电量
 *
 * @see PairBaseActivity
 * @see FastPairDialog2
 */
class FastPowerActivity : PairBaseActivity() {

    /** 快速配对对话框 */
    private var dialog: FastPairDialog2? = null

    /** 显示对话框的任务 */
    private val showDialogTask = Runnable {
        state = true
        dialog?.show()
    }

    /**
     * Activity 创建时初始化
     * 创建快速配对对话框（电量展示模式）
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null pairDevice, nothing is built and no finish is scheduled.
        pairDevice()?.let {
            dialog = FastPairDialog2(this, PairType.fastPair, it, false, showDialogTask)
            dialog?.setOnDismissListener {
                state = false
                // 延迟 300ms 后销毁页面
                handler.postDelayed({ finish() }, 300)
            }
            dialog?.setBatteryLevels(
                it.power1.toInt(),
                it.power2.toInt(),
                it.power3.toInt(),
                it.realType,
            )
        }
    }

    /**
     * Activity 销毁时回收资源
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.release()
    }

    /**
     * 页面暂停时取消对话框
     */
    override fun onPause() {
        super.onPause()
        // Dismissing here fires the dismiss listener, so leaving the page also finishes it 300 ms
        // later.
        dialog?.dismiss()
    }
}
