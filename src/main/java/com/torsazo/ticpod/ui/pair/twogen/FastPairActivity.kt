/*
 * Hosts a FastPairDialog for fast pairing and finishes itself once that dialog is dismissed. The
 * dialog receives showDialogTask, which sets state to true and shows the dialog. On dismissal,
 * state goes back to false and the page finishes 300 ms later. A LifecycleHelper is attached in
 * onCreate and detached in onDestroy. Its finish and cancel callbacks dismiss the dialog, which
 * leads into the same finish path.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.os.Bundle
import app.core.FastPairDialog
import app.core.LifecycleHelper
import app.core.PairBaseActivity
import app.core.PairType

/**
 * 快速配对 Activity
 * 处理设备的快速配对流程
 *
 * @see PairBaseActivity
 * @see FastPairDialog
 */
class FastPairActivity : PairBaseActivity() {

    /** 快速配对对话框 */
    private var dialog: FastPairDialog? = null

    /** 显示对话框的任务 */
    private val showDialogTask = Runnable {
        state = true
        dialog?.show()
    }

    /** 生命周期监听器 */
    private val lifecycleHelper = LifecycleHelper()

    /** 生命周期回调：关闭对话框 */
    private val lifecycleListener = object : LifecycleHelper.Listener {
        override fun onFinish() {
            dialog?.dismiss()
        }

        override fun onCancel() {
            dialog?.dismiss()
        }
    }

    /**
     * 构造方法
     * 注册生命周期回调
     */
    init {
        lifecycleHelper.addListener(lifecycleListener)
    }

    /**
     * Activity 创建时初始化
     * 创建快速配对对话框
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleHelper.attach(this)
        // If pairDevice returns null, no dialog is built and every later dialog call does nothing.
        // No dismiss listener is set either, so nothing here finishes the page.
        pairDevice()?.let {
            dialog = FastPairDialog(this, it, PairType.fastPair, false, showDialogTask)
            dialog?.setOnDismissListener {
                state = false
                // 延迟 300ms 后销毁页面
                handler.postDelayed({ finish() }, 300)
            }
        }
    }

    /**
     * Activity 销毁时回收资源
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.detach(this)
        dialog?.release()
    }

    /**
     * 页面暂停时暂停配对
     */
    override fun onPause() {
        super.onPause()
        dialog?.pauseScan()
    }

    /**
     * 页面恢复时继续扫描
     */
    override fun onResume() {
        super.onResume()
        dialog?.stopScan()
    }
}
