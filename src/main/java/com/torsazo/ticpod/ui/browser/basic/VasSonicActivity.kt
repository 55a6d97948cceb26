/*
 * Shows a web page in an activity that hosts a single SonicFragment. Callers start it through
 * start or launchWithType, which put the URL and a mode into the intent. onCreate reads the URL,
 * then adds the fragment with that URL and all the intent extras. Key presses go to the fragment
 * before the activity's default handling.
 */
package com.torsazo.ticpod.ui.browser.basic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import app.core.BaseActivity
import app.core.IdRes2
import app.core.LayoutRes2
import app.core.SonicFragment

/**
 * Sonic 浏览器页面 Activity
 * 使用 Sonic 框架加载 Web 页面
 * @see SonicFragment
 */
class VasSonicActivity : BaseActivity() {
    private var url: String? = null

    companion object {
        /**
         * 启动 Sonic 浏览器（默认模式）
         * @param context 上下文
         * @param url 网页地址
         */
        @JvmStatic
        fun start(context: Context, url: String) {
            launchWithType(context, url)
        }

        /**
         * 使用指定模式启动
         * @param type 模式（默认 4）
         */
        fun launchWithType(context: Context, url: String, type: Int = 4) {
            val intent = Intent(context, VasSonicActivity::class.java).apply {
                putExtra("url", url)
                putExtra("type", type)
                // Needed so the activity can be started from a non-Activity context, such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.vasSonicActivity
    }

    override fun getModule(): String {
        return "ticpods"
    }

    override fun getPageName(): String {
        return "VasSonicActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPage()
        // Must run before showSonicFragment, because that method hands url to the new fragment.
        loadUrlFromIntent()
        showSonicFragment()
    }

    /**
     * 从 Intent 加载 URL
     */
    fun loadUrlFromIntent() {
        url = intent.getStringExtra("url")
    }

    /**
     * 显示 Sonic Fragment
     * 检查 Fragment 是否已存在，避免重复创建
     */
    fun showSonicFragment() {
        val sonicFragment = findFragment(SonicFragment::class.java)
        // After the activity is recreated, a restored fragment may already be present. Adding
        // another would put a second one in the container.
        if (sonicFragment == null) {
            addFragment(IdRes2.fragmentContainer, SonicFragment.newInstance(url, intent.extras))
        }
    }

    /**
     * 按键事件转发到 Fragment
     * 将按键事件传递给 SonicFragment 处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val sonicFragment = findFragment(SonicFragment::class.java)
        if (sonicFragment != null) {
            // A true result means the fragment consumed the key. Otherwise the activity's default
            // handling runs, for example Back finishing the activity.
            if (sonicFragment.dispatchKeyEvent(keyCode, event)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
