package app.core;

import com.tinnotech.penblesdk.entity.BleDevice;

/**
 * Operations on one BleDevice connection. Requests take a DeviceCallback plus a ResultCallback
 * typed for their response.
 */
public interface DeviceConnection {

    void close();

    boolean isBusy();

    /**
     * File head and tail responses each arrive on their own callback.
     */
    void startTransfer(long dataOffset, long dataLength, long relocatableStart, DeviceCallback callback, ResultCallback<FileHeadResponse> headCallback, ResultCallback<FileTailResponse> tailCallback, PcmTransferTask transferTask);

    int getState();

    void connect(BleDevice device, String firstText, String secondText, String thirdText, long firstNumber, long secondNumber);

    BleDevice getDevice();

    BleOperation getSession();

    boolean isReady();

    boolean setEnabled(boolean val);

    void setListener(DeviceListener listener);

    String getId();

    void requestInfo(long id, DeviceCallback callback, ResultCallback<SyncRecFileDeleteResponse> resultCallback);

    void requestStatus(DeviceCallback callback, ResultCallback<DepairResponse> resultCallback);

    void sendCommand(String firstText, String secondText, String thirdText, OtaPushListener listener);

    boolean isPaired();

    int getRetryCount();

    boolean isScanning();

    void requestConfig(DeviceCallback callback, ResultCallback<ConfigResponse> resultCallback);

    void requestData(long value, DeviceCallback callback, ResultCallback<DataResponse> resultCallback);

    boolean isOpen();
}
