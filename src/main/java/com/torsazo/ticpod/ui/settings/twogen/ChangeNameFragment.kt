/*
 * Renames the paired earbuds. A tap on save checks the typed name, then renameDevice waits 500 ms,
 * sends the name to the server through bindTicpod, and on an errMsg of "success" writes a one-byte
 * value to a BLE characteristic. NameWriteCallback then stores the name in preferences and leaves
 * the screen. The api and mTicpDeviceManager fields are set in onCreate, so they must exist before
 * any save tap reaches renameDevice.
 */
package com.torsazo.ticpod.ui.settings.twogen

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.torsazo.companion.R
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.data.network.TicpodApi
import com.torsazo.ticpod.ui.pair.twogen.TicpodDeviceIdManager

import java.util.Arrays
import java.util.concurrent.TimeUnit

import app.core.BaseSettingFragment
import app.core.Logger
import app.core.PacketCallback2
import app.core.PreferenceUtil
import app.core.SchedulerHolder
import app.core.ThreadSchedulers
import app.core.TrackEvent
import app.core.OwnerCallback

import rx.Observable

class ChangeNameFragment : BaseSettingFragment() {

  private lateinit var api: TicpodApi
  private lateinit var edName: EditText

  private lateinit var mTicpDeviceManager: TicpodDeviceIdManager

  /**
   * Single-byte payload for writeNameToDevice. The new name is not in this write; it goes only to
   * the callback.
   */
  private val enableValue = byteArrayOf(1)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    api = hostActivity.dataStore
    mTicpDeviceManager = TicpodDeviceIdManager(mActivity)
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_change_name
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews(view)

    tracker.trackEvent(getModule(),
            getUpdateName(), 0, 0, null, null)
  }

  fun setupViews(view: View) {
    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBarUp(toolbar)

    view.findViewById<TextView>(R.id.toolbar_title).text = hostActivity.getString(R.string.change_name_title)

    edName = view.findViewById(R.id.et_name)

    // Callers of newInstance pass the starting name under "params". With no arguments, the field
    // keeps its inflated text.
    arguments?.run {
      val name = getString("params")
      edName.setText(name)
    }

    view.findViewById<TextView>(R.id.tv_save).setOnClickListener {
      // The name must not be blank and may have at most 10 characters.
      if (!TextUtils.isEmpty(edName.text) && !TextUtils.isEmpty(edName.text?.toString()?.trim()) && edName.text.length <= 10) {
        renameDevice(edName.text.toString())
      } else {
        Toast.makeText(it.context, R.string.name_invalid_tip, Toast.LENGTH_SHORT).show()
      }
    }
  }

  fun renameDevice(newName: String) {
    val bleDevice = hostActivity.controller.getBleDevice()
    // bleDevice is fetched before this guard. Without a paired device, only the failure UI is
    // shown.
    val pairedDevice = hostActivity.controller.getPairDevice() ?: return onOperateFailed()

    if (TextUtils.isEmpty(newName)) {
      onOperateFailed()
      return
    }

    val title: String = hostActivity.getString(R.string.csr_setting_loading)
    showLoading(title)

    // The 500 ms delay runs on io, then work switches to the main thread before the network call.
    // The Subscription from subscribe() is not kept, which is why the warning is suppressed.
    @Suppress("CheckResult")
    Observable.just(0)
            .observeOn(ThreadSchedulers.io())
            .delay(500, TimeUnit.MILLISECONDS)
            .doOnNext {
              Logger.d(TAG, "delay some time to show dialog")
            }
            .observeOn(SchedulerHolder.mainThread())
            .doOnNext {
              val mac1 = pairedDevice.classicDevice.address
              val mac2 = pairedDevice.classicDevice2.address
              // A realType of 1 maps to "ticpods_2_pro", and any other value maps to "ticpods_2".
              val deviceType = if (pairedDevice.realType.toInt() == 1) {
                "ticpods_2_pro"
              } else {
                "ticpods_2"
              }
              api.bindTicpod(mac1, mac2, deviceType, { resp ->
                Logger.d(TAG, "changeTicpodName: resp:\n$resp")
                // The device id is saved from every response before errMsg is checked, so it is
                // stored even when binding is not reported as successful.
                mTicpDeviceManager.saveDeviceId(mac1, resp)

                hideLoading()

                // Only an exact "success" leads to the BLE write. With the literal first, a null
                // errMsg goes to the failure branch.
                if ("success" == resp.errMsg) {
                  writeNameToDevice(bleDevice, newName)
                } else {
                  onOperateFailed()
                }
              }, {
                hideLoading()
                onOperateFailed()
                Logger.e(TAG, "changeTicpodName: error\n", it)
              }, newName)
            }.subscribe()

  }

  /**
   * Picks the pro or standard tracking pair. onWriteSuccess uses it to label the rename action.
   */
  fun getDisplayNamePair(): Pair<String, String> {
    return if (isTypeFive()) TrackEvent.proEvent() else TrackEvent.standardEvent()
  }

  fun getUpdateName(): String =
          if (isTypeFive()) "pro_update_name" else "standard_update_name"

  fun getModule() = "europaname"

  private fun onOperateFailed() {
    showOperationFailed()
  }

  private fun writeNameToDevice(bleDevice: BleDevice, newTicpodName: String) {
    writeCharacteristic(bleDevice,
            "00008868-0000-1000-8000-00805f9b34fb", "00008869-0000-1000-8000-00805f9b34fb", enableValue,
            NameWriteCallback(this, newTicpodName))
  }

  /**
   * Reaches the fragment through OwnerCallback. Each callback returns early when getOwner() yields
   * null, so a BLE result that arrives after the fragment is gone does nothing.
   */
  class NameWriteCallback(owner: ChangeNameFragment, private val newTicpodName: String) :
          OwnerCallback<ChangeNameFragment>(owner), PacketCallback2 {

    override fun onWriteSuccess(status: Int, flags: Int, data: ByteArray?) {
      val owner = getOwner() ?: return
      Logger.d(TAG, "onWriteSuccess: " + Arrays.toString(data))
      val namePair = owner.getDisplayNamePair()
      owner.tracker.trackAction(owner.getModule(),
              namePair.first, namePair.second, null, null)

      // Both values are written to the "ticpod_service_fastpair" store, keyed by the classic
      // device address plus a suffix.
      PreferenceUtil.putString(owner.hostActivity, "ticpod_service_fastpair",
              owner.hostActivity.ticpodBluetoothDevice.address + "_NAME", newTicpodName)
      PreferenceUtil.putBoolean(owner.hostActivity, "ticpod_service_fastpair",
              owner.hostActivity.ticpodBluetoothDevice.address + "_SWITCH_CHANGED_NAME", true)

      // The screen is popped only while the fragment is added and resumed. Otherwise the name is
      // still saved, but the screen stays.
      if (owner.isAdded && owner.isResumed) {
        owner.popBack()
      }
    }

    override fun onWriteFailure(exception: BleException?) {
      val owner = getOwner() ?: return
      Logger.d(TAG, "operateFailed: $exception")
      owner.onOperateFailed()
    }
  }

  companion object {

    private const val TAG = "ChangeNameFragment"

    /**
     * The args bundle should hold the current name under "params" for setupViews.
     */
    fun newInstance(args: Bundle): ChangeNameFragment {
      val fragment = ChangeNameFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
