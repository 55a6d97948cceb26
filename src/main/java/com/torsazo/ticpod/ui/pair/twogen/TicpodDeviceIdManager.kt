/*
 * Looks up a server-assigned ID for each known headset and caches it in the
 * "ticpod_service_fastpair" preferences. syncBondedDevices walks either the adapter's bonded
 * devices or the proxy device list and calls syncDeviceId for each one. syncDeviceId skips any
 * address that already has an ID or lacks a stored pair address, then calls fetchDeviceId. The
 * bindTicpod response lands in saveDeviceId, and the "<address>_DEVICE_ID" entry it writes makes
 * later syncs skip that device.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.text.TextUtils
import app.core.HeadsetStateUtils
import app.core.TicPodHelper
import app.core.Logger2
import app.core.PreferenceUtil
import com.torsazo.be.gondar.GondarProto
import com.torsazo.ticpod.data.network.TicpodApi
import com.torsazo.ticpod.device.BluetoothProxyDevice

class TicpodDeviceIdManager(val context: Context) {
    /**
     * Stays null when the one-argument constructor is used, and then fetchDeviceId sends nothing.
     */
    var api: TicpodApi? = null

    constructor(context: Context, api: TicpodApi) : this(context) {
        this.api = api
    }

    fun syncBondedDevices() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // With no adapter or Bluetooth off, the device list comes from
        // BluetoothProxyDevice.getProxyDevices() instead of bondedDevices.
        if (adapter == null || !adapter.isEnabled) {
            val devices = BluetoothProxyDevice.getProxyDevices()
            for (device in devices) {
                syncDeviceId(device.address, device.name)
            }
        } else {
            adapter.bondedDevices
                .forEach { bondedDevice ->
                    val address = bondedDevice.address
                    val name = bondedDevice.name
                    syncDeviceId(address, name)
                }
        }
    }

    fun syncDeviceId(address: String, name: String?) {
        val deviceIdKey = "${address}_DEVICE_ID"
        val deviceId = PreferenceUtil.getString(context, "ticpod_service_fastpair", deviceIdKey, null)
        if (!TextUtils.isEmpty(deviceId)) {
            return
        }

        val pairAddressKey = "${address}_PAIR_ADDRESS"
        val pairAddress = PreferenceUtil.getString(context, "ticpod_service_fastpair", pairAddressKey, null)
        if (pairAddress != null) {
            Logger2.d("Ticpod2DeviceIdManager", "start sync: ")
            // A name that passes isTicpods2Series but matches neither model check is sent with an
            // empty model string.
            var headsetVersion = ""
            if (HeadsetStateUtils.isTicpods2(name)) {
                headsetVersion = "ticpods_2"
            } else if (TicPodHelper.isTicPods2Pro(name)) {
                headsetVersion = "ticpods_2_pro"
            }
            if (HeadsetStateUtils.isTicpods2Series(name)) {
                fetchDeviceId(address, pairAddress, headsetVersion)
            }
        }
    }

    fun fetchDeviceId(mac1: String, mac2: String, model: String) {
        // The response is saved under mac1, so the ID is keyed by the headset's own address rather
        // than by the pair address.
        api?.bindTicpod(mac1, mac2, model, { resp -> saveDeviceId(mac1, resp) })
    }

    fun saveDeviceId(mac: String, resp: GondarProto.TicpodResp) {
        Logger2.d("Ticpod2DeviceIdManager", resp.toString())
        val ticpodInfos = resp.ticpodData.ticpodInfosList
        // Only the first entry's deviceId is kept; a null or empty list stores nothing, so the
        // next sync requests the ID again.
        if (ticpodInfos != null && !ticpodInfos.isEmpty()) {
            val deviceId = ticpodInfos.get(0).deviceId
            val deviceIdKey = "${mac}_DEVICE_ID"
            PreferenceUtil.putString(context, "ticpod_service_fastpair", deviceIdKey, deviceId)
        }
    }

    companion object
}
