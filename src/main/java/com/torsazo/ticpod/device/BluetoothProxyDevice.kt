/*
 * Keeps an on-disk record of bonded Bluetooth devices and builds BluetoothDevice objects from bare
 * addresses. saveBondedAddress stores the bonded address list under one key, and saveBondedDevices
 * stores each device name under that device's address. getProxyDevices joins the two, so a device
 * appears only after both writes have happened for it. These three methods synchronize on the
 * companion object.
 */
package com.torsazo.ticpod.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.core.ACache
import app.core.AppContext
import java.io.File
import java.io.Serializable

/**
 * 蓝牙设备代理工具类
 * 提供获取设备列表、设备持久化、代理设备管理等功能
 */
data class BluetoothProxyDevice(val address: String, val name: String) : Serializable {
    companion object {

        /** ACache 缓存键：存储已绑定设备地址列表 */
        private const val KEY_BONDED_DEVICES = "_key_bonded_devices"

        /**
         * 获取配对设备缓存存储实例
         * @return ACache 缓存实例（目录：ticpod_pairing）
         */
        fun getPairingCache(): ACache {
            return ACache.get(File(AppContext.get().filesDir, "ACache/ticpod_pairing"))
        }

        /**
         * 根据地址获取蓝牙设备对象（通过反射调用隐藏构造函数）
         * @param address 蓝牙设备地址
         * @return BluetoothDevice 设备对象（反射创建）
         */
        @JvmStatic
        fun getDevice(address: String): BluetoothDevice {
            // Uses reflection on a constructor that takes the address string; if that constructor
            // is missing, the exception goes to the caller.
            val constructor = BluetoothDevice::class.java.getDeclaredConstructor(String::class.java)
            constructor.isAccessible = true
            return constructor.newInstance(address)
        }

        /**
         * 获取已持久化的代理设备列表
         * 从 ACache 读取已保存的地址列表，进而读取设备名称
         * @return ArrayList<BluetoothProxyDevice> 代理设备列表
         */
        @JvmStatic
        @Synchronized
        fun getProxyDevices(): ArrayList<BluetoothProxyDevice> {
            val proxyDevices = ArrayList<BluetoothProxyDevice>()
            try {
                val cache = getPairingCache()
                @Suppress("UNCHECKED_CAST")
                (cache.getObject(KEY_BONDED_DEVICES) as? ArrayList<String>)?.forEach { address ->
                    cache.getString(address)?.let { name ->
                        proxyDevices.add(BluetoothProxyDevice(address, name))
                    }
                }
            } catch (_: Exception) {
            }
            return proxyDevices
        }

        /**
         * 保存当前已绑定的蓝牙设备地址列表
         * 遍历系统已绑定设备，将地址列表持久化到 ACache
         */
        @JvmStatic
        @Synchronized
        fun saveBondedAddress() {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // With no adapter, or with Bluetooth off, nothing is written and the previously saved
            // list stays as it was.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
                val addresses = ArrayList<String>()
                for (device in bluetoothAdapter.bondedDevices) {
                    addresses.add(device.address)
                }
                getPairingCache().put(KEY_BONDED_DEVICES, addresses)
            }
        }

        /**
         * 保存指定的蓝牙设备信息（地址和名称）
         * 以设备地址为 key，名称为 value 持久化存储
         * @param device 要保存的蓝牙设备
         */
        @JvmStatic
        @Synchronized
        fun saveBondedDevices(device: BluetoothDevice) {
            // A device whose name is null is stored with the text "null", so getProxyDevices still
            // lists it.
            getPairingCache().putString(device.address, device.name ?: "null")
        }
    }
}
