/*
 * Drives one device card for a view. It tracks the classic Bluetooth connection through a
 * BluetoothProfiles monitor, tracks LE (GATT) state through the bound service's pair manager, and
 * reads battery levels over GATT. The constructor binds the service, and onServiceReady then
 * registers pairListener and refreshes the GATT state of the device. start and pause toggle
 * running and the classic monitor; release unregisters the listener, frees the downloader and
 * unbinds. running gates the device-matched LE callbacks, and connected caches the last classic
 * check so that requestBattery skips reads while the classic link is down.
 */
package com.torsazo.ticpod.ui.pair.twogen;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.exception.BleException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.core.AddressProvider;
import app.core.BleManager;
import app.core.BluetoothProfiles;
import app.core.ByteUtil;
import app.core.DeviceSession;
import app.core.FirmwareDownloader;
import app.core.TicPodHelper;
import app.core.LeConnectionListener;
import app.core.Logger2;
import app.core.OwnerCallback;
import app.core.PacketCallback2;
import app.core.PreferenceUtil;
import app.core.ServiceManager;

/**
 * 管理DeviceCard逻辑
 */
public class DeviceCardPresenter {
    // 上下文
    public Context context;
    public DeviceCardView view;
    public ServiceManager serviceManager;
    // 手机记录的设备
    public BluetoothDevice device;
    // 本地记录的设备
    public PairFilterDevice pairDevice;
    // GATT连接
    public BleDevice bleDevice;
    public String model;
    // 配对地址对照表
    public AddressProvider addressProvider = new AddressProvider() {
        @Override
        public String[] getAddresses() {
            String classicAddress = device.getAddress();
            String bleAddress = PreferenceUtil.getString(context, "ticpod_service_fastpair", classicAddress + "_PAIR_ADDRESS", null);
            if (bleAddress == null)
                return new String[]{classicAddress};
            return new String[]{classicAddress, bleAddress};
        }
    };
    // 经典蓝牙监听者
    public BluetoothProfiles classicMonitor;
    public BluetoothProfiles.Listener bluetoothStateListener = new BluetoothProfiles.Listener() {
        @Override
        public void onBluetoothOff() {
            updateConnected(false);
        }

        @Override
        public void onProfileConnected(int profile, BluetoothDevice device) {
            if (device.equals(DeviceCardPresenter.this.device)) {
                // Events for other devices are ignored. For this device the state is recomputed
                // from both profiles rather than taken from the event, so one profile dropping
                // while the other stays up still counts as connected.
                connected = isClassicConnected(DeviceCardPresenter.this.device);
                updateConnected(connected);
            }
        }

        @Override
        public void onProfileDisconnected(int profile, BluetoothDevice device) {
            if (device.equals(DeviceCardPresenter.this.device)) {
                connected = isClassicConnected(DeviceCardPresenter.this.device);
                updateConnected(connected);
            }
        }

        public final void updateConnected(boolean connected) {
            if (connected) {
                addressProvider.setPairState(2);
                view.setConnectionState(1);
            } else {
                addressProvider.setPairState(0);
                view.setStatusIcon(1);
            }
        }
    };
    // 配对工具
    public FirmwareDownloader pairHelper;
    public boolean running;// 是否处于持续刷新状态
    public boolean connected;// 经典蓝牙是否已连接

    /********************* construction *********************/
    public DeviceCardPresenter(Context context, BluetoothDevice device, String model,
                               DeviceCardView view, FirmwareDownloader.PairView pairView) {
        this.context = context;
        this.view = view;
        this.device = device;
        this.model = model;
        // onServiceReady is the bind callback. It checks that a controller exists before
        // registering pairListener.
        this.serviceManager = new ServiceManager(this.context, this::onServiceReady);
        this.serviceManager.bind();
        this.classicMonitor = new BluetoothProfiles(context);
        this.pairHelper = new FirmwareDownloader(context, pairView);
    }

    private void onServiceReady() {
        if (serviceManager.getController() != null) {
            serviceManager.getController().getPairManager().addLeListener(pairListener);
            refreshDevice();
        }
    }

    public void release() {
        running = false;
        if (serviceManager.getController() != null) {
            serviceManager.getController().getPairManager().removeLeListener(pairListener);
        }
        pairHelper.release();
        serviceManager.unbind();
    }

    public void pause() {
        running = false;
        classicMonitor.stop();
    }

    public void start() {
        running = true;
        // refreshStatus runs before the listener is attached, so the card shows the current
        // classic state even if no profile event ever arrives.
        refreshStatus();
        classicMonitor.setListener(bluetoothStateListener);
        classicMonitor.setTag("Ticpods2DeviceCardPrese");
        classicMonitor.start();
    }

    // 刷新一般状态
    public void refreshStatus() {
        // connected is also read by requestBattery, so this check decides whether a battery read
        // may follow.
        connected = isClassicConnected(device);
        if (connected) {
            addressProvider.setPairState(2);
            view.setConnectionState(1);
        } else {
            view.setStatusIcon(1);
        }
        Logger2.info("Ticpods2DeviceCardPrese", "refreshStatus: " + connected);
    }

    public void requestBattery() {
        Logger2.info("Ticpods2DeviceCardPrese", "reqBattery: " + connected);
        // A read is attempted only when the classic link is up and the service holds a GATT
        // connection for this device; otherwise nothing is requested and the view is not updated.
        if (connected) {
            PairController.GattConnection session = getDeviceSession();
            if (session!=null) {
                // These are the standard Bluetooth Battery Service and Battery Level
                // characteristic UUIDs, and the result is delivered to BatteryReadCallback.
                session.read(bleDevice, "0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb",
                        new BatteryReadCallback(this), 0, true);
            }
        }
    }
    public final PairController.GattConnection getDeviceSession() {
        if (serviceManager.getController() != null) {
            // Connections are keyed by the normalized classic address. The method returns null
            // when no controller is available or no entry exists for this device.
            return (PairController.GattConnection) serviceManager.getController().getPairManager().getGattConnections().get(PairController.normalizeAddress(device.getAddress()));
        }
        return null;
    }


    // 读取电量数据并显示
    public static class BatteryReadCallback extends OwnerCallback<com.torsazo.ticpod.ui.pair.twogen.DeviceCardPresenter> implements PacketCallback2 {

        public BatteryReadCallback(com.torsazo.ticpod.ui.pair.twogen.DeviceCardPresenter target) {
            super(target);
        }

        @Override
        public void onSuccess(byte[] data) {
            DeviceCardPresenter presenter = getOwner();
            // When getOwner gives null, the result is only logged and no view is touched.
            if (presenter == null) Logger2.debug("Ticpods2DeviceCardPrese", "onReadSuccess: owner is null");
            else {
                Logger2.debug("Ticpods2DeviceCardPrese", "reqBattery onReadSuccess: " + ByteUtil.toHexString(data));
                // The first byte is the left level and the second is the right, each read as a
                // signed byte; fewer than two bytes counts as unavailable. For example, bytes 0x64
                // 0x80 give l = 100 and r = -128, and the clamp below turns -128 into -1, so -1 is
                // the lowest level stored or shown.
                if (data != null && data.length >= 2) {
                    ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    byte l = byteBuffer.get();
                    byte r = byteBuffer.get();
                    Logger2.debugFormat("Ticpods2DeviceCardPrese", "l = %d, r = %d", l, r);
                    // 电量不小于-1
                    if (l < -1) l = -1;
                    if (r < -1) r = -1;
                    // The clamped values are cached on pairDevice, so refreshDevice can show them
                    // straight away next time before a new read completes.
                    if (presenter.pairDevice != null) {
                        presenter.pairDevice.power1 = l;
                        presenter.pairDevice.power2 = r;
                    }
                    presenter.view.showBattery(l, r);
                } else presenter.view.showBatteryUnavailable();
            }
        }

        public void onStart() {

        }

        public void onProgress(int progress) {

        }

        @Override
        public void onFailure(BleException exception) {
            DeviceCardPresenter presenter = getOwner();
            if (presenter == null) Logger2.debug("Ticpods2DeviceCardPrese", "operateFailure: owner is null");
            else {
                Logger2.debug("Ticpods2DeviceCardPrese", "operateFailure: " + exception);
                // Any read failure switches the card to the unavailable state.
                presenter.view.showBatteryUnavailable();
            }
        }

        public void onNotify(int handle, int length, byte[] data) {

        }

        public void onWrite(byte[] data) {

        }

        public void onFinish() {

        }
    }

    public void startPairing() {
        // Pro Plus is tested before Pro, so a model matching both checks gets the Pro Plus
        // package. A model matching neither check falls back to the standard package.
        if (TicPodHelper.isTicPods2ProPlus(model)) {
            pairHelper.startDownload("Ticpods2ProPlusOverseas", TicPodHelper.PRO_PLUS, device);
        } else if (TicPodHelper.isTicPods2Pro(model)) {
            pairHelper.startDownload("TicPods2Pro_overseas", TicPodHelper.PRO, device);
        } else {
            pairHelper.startDownload("TicPods2Standard_overseas", TicPodHelper.STANDARD, device);
        }
    }

    // 经典蓝牙状态掌握
    public boolean isClassicConnected(BluetoothDevice device) {
        boolean a2dpConnected = BluetoothProfiles.A2dpProxy.getInstance().isConnected(device);
        boolean headsetConnected = BluetoothProfiles.HeadsetProxy.getInstance().isConnected(device);
        boolean a2dpSinkConnected = DeviceSession.getInstance().getDevices().contains(device);
        Logger2.debugFormat("Ticpods2DeviceCardPrese", "classic state: %s, %b, %b, %b", device.getAddress(), a2dpConnected, headsetConnected, a2dpSinkConnected);
        // Either profile is enough: headset connected with A2DP disconnected still returns true.
        return a2dpConnected || headsetConnected;
    }

    // 刷新GATT信息
    public final void refreshDevice() {
        if (serviceManager.getController() != null) {
            // When no controller is available, pairDevice keeps its previous value. bleDevice is
            // re-resolved only when the map has an entry for this device.
            pairDevice = (PairFilterDevice) serviceManager.getController().getPairManager().getBleDeviceMap().get(PairController.normalizeAddress(device.getAddress()));
            if (pairDevice != null)
                bleDevice = BleManager.getInstance().findBleDevice(pairDevice.bleDevice);
        }
        // A device missing from the map leaves the view unchanged. A connected device shows the
        // cached battery at once and then asks for a fresh reading, which happens only if the
        // classic link is also up.
        if (pairDevice != null) {// 可用设备
            if (BleManager.getInstance().isConnected(bleDevice)) {
                view.setConnectionState(2);
                view.showBattery(pairDevice.power1, pairDevice.power2);
                // 请求更新电量
                requestBattery();
            } else {
                view.setStatusIcon(2);
            }
        }
    }

    /********************* interface *********************/
    public interface DeviceCardView {
        /**
         * The presenter passes 1 for classic Bluetooth state and 2 for LE (GATT) state, both here
         * and to setStatusIcon.
         */
        void setConnectionState(int state);

        void setStatusIcon(int icon);

        void showBattery(int left, int right);

        void showBatteryUnavailable();
    }


    /********************* device-card response *********************/
    public LeConnectionListener pairListener = new LeConnectionListener() {
        @Override
        public void onLeOpened(PairFilterDevice device, BleDevice gatt) {
            refreshDevice();
            // refreshDevice runs first so that pairDevice reflects the current map. The view is
            // updated only while running and only when the event's classic device matches this
            // card's device.
            if (pairDevice != null && device.classicDevice.equals(pairDevice.classicDevice) && running) {
                view.setConnectionState(2);
            }
        }

        @Override
        public void onLeFailed(PairFilterDevice device, BleDevice gatt) {
            if (pairDevice != null && device.classicDevice.equals(pairDevice.classicDevice) && running) {
                view.setStatusIcon(2);
            }
        }

        @Override
        public void onDisconnected() {
            // Unlike the other callbacks, this one is not filtered by device or by running, and it
            // shows both disconnected icons.
            view.setStatusIcon(1);
            view.setStatusIcon(2);
        }
    };
}
