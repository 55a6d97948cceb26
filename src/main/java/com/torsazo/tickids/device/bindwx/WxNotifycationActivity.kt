/*
 * Renders the QR ticket returned for one kid as an image and lets the user share it to WeChat, or
 * save it and then open WeChat. onCreate requires a DeviceInfo extra and keeps the save and share
 * buttons disabled. It then starts a view model load whose responses go to showQrCode, which
 * enables both buttons once a bitmap exists. Both actions capture the image view's current pixels
 * rather than rendering the code again. The options menu opens WxNotifyManagerActivity for the
 * same kid id.
 */
package com.torsazo.tickids.device.bindwx

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.torsazo.tickids.base.BaseActivity2
import com.torsazo.tickids.device.DeviceInfo
import com.torsazo.tickids.proto.WechatProto
import app.core.DailyShareHelper
import app.core.Logger
import app.core.QrCodeUtils
import app.core.R
import app.core.ThumbUtils
import app.core.WxNotifyViewModel

class WxNotifycationActivity : BaseActivity2() {

  companion object {
    /**
     * DeviceInfo is passed as a parcelable "params" extra; without it, onCreate finishes right
     * away.
     */
    fun start(context: Context, deviceInfo: DeviceInfo) {
      val intent = Intent(context, WxNotifycationActivity::class.java)
      intent.putExtra("params", deviceInfo)
      context.startActivity(intent)
    }
  }


  lateinit var deviceInfo: DeviceInfo
  lateinit var mQrCodeView: ImageView
  lateinit var mSaveQrCodeView: View
  lateinit var mShareQrCodeView: View
  lateinit var viewModel: WxNotifyViewModel

  override fun getLayoutId(): Int {
    return R.layout.activity_wx_notifycation
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitle(getString(R.string.wx_notify_title))
    val deviceInfoLocal: DeviceInfo? = intent.getParcelableExtra("params")
    // Without device info there is no kid id for the view model, so the activity closes before
    // initData runs.
    if (deviceInfoLocal == null) {
      Logger.d("WxNotifycationActivity", "no device info , can not do anything")
      finish()
      return
    }
    deviceInfo = deviceInfoLocal

    mSaveQrCodeView = findViewById(R.id.save_qrcode)
    mShareQrCodeView = findViewById(R.id.share_qrcode)
    // Both buttons stay disabled until showQrCode has a bitmap, so neither one captures an empty
    // image view.
    mSaveQrCodeView.isEnabled = false
    mShareQrCodeView.isEnabled = false

    mQrCodeView = findViewById(R.id.qr_code)
    mShareQrCodeView.setOnClickListener{
      shareQrCode(this, it)
    }
    mSaveQrCodeView.setOnClickListener {
      saveQrCode(this, it)
    }
    initData()
  }

  private fun showQrCode(activity: WxNotifycationActivity, resp: WechatProto.WechatResp?) {
    if (resp?.qrCodeData != null) {
      val qrCodeText = resp.qrCodeData.qrTicket
      // Uses the view's measured width and falls back to 400 px while that width is still 0 before
      // layout. The code is square, for example 400 by 400.
      val qrCodeSize: Int = mQrCodeView.width.let {
        if (it > 0) {
          it
        } else {
          400
        }
      }
      val bitmap = QrCodeUtils.createQrCode(qrCodeText, qrCodeSize, qrCodeSize, true)
      // A null bitmap leaves both buttons disabled.
      if (bitmap != null) {
        mQrCodeView.setImageBitmap(bitmap)
        mSaveQrCodeView.isEnabled = true
        mShareQrCodeView.isEnabled = true
      }
    }
  }

  private fun shareQrCode(weChatActivity: WxNotifycationActivity, it: View) {
    // Captures whatever the view currently shows, so sharing depends on showQrCode having drawn
    // first.
    val shareBitmap = ThumbUtils.captureView(mQrCodeView)
    DailyShareHelper.sendImageToWeChat(this, 0, shareBitmap)
    return
  }

  private fun saveQrCode(activity: WxNotifycationActivity, it: View) {
    val shareBitmap = ThumbUtils.captureView(mQrCodeView)
    // Names the file with the current time in milliseconds, so each save normally gets a new name.
    ThumbUtils.saveToPhotoTemp(shareBitmap, "${System.currentTimeMillis()}.jpg")
    launchWeChat()
  }

  /**
   * Targets WeChat's launcher activity by explicit component. resolveActivity returns null when no
   * such activity is installed, and in that case nothing is started.
   */
  fun launchWeChat() {
    val intent = Intent()
    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
    intent.action = Intent.ACTION_MAIN
    intent.addCategory(Intent.CATEGORY_LAUNCHER)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.component = cmp
    val info = intent.resolveActivity(packageManager)
    if (info != null) {
      startActivity(intent)
    }
  }

  fun initData() {
    // Created here because it needs deviceInfo.kidsId. Every response, including null, goes to
    // showQrCode, and observing with this activity as owner stops updates once it is destroyed.
    viewModel = WxNotifyViewModel(application, deviceInfo.kidsId)
    viewModel.responses().observe(this, Observer {
      showQrCode(this, it)
    })
    viewModel.load()
  }


  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    val inflater = menuInflater
    inflater.inflate(R.menu.menu_wx_notify, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Opens the follower list for the same kid, and the event is still passed on to the base
    // class.
    if (item.itemId == R.id.action_wx_notify_manager) {
      WxNotifyManagerActivity.start(this, deviceInfo.kidsId)
    }
    return super.onOptionsItemSelected(item)
  }


}
