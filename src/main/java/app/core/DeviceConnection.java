/*
 * Declares the operations on one device connection. It covers connecting with a BleDevice and
 * setup values, querying busy, ready, open and scanning state, and sending requests. Most requests
 * report through a StatusCallback plus a DataCallback typed for their response.
 */
package app.core;

import com.tinnotech.penblesdk.entity.BleDevice;

/**
 * Operations on one BleDevice connection. Requests take a StatusCallback plus a DataCallback
 * typed for their response.
 */
public interface DeviceConnection {

    void close();

    boolean isBusy();

    /**
     * A transfer takes two typed callbacks, one for the head and one for the tail response, beside
     * the StatusCallback and the PcmTransferTask it belongs to.
     */
    void startTransfer(long dataOffset, long dataLength, long relocatableStart, StatusCallback callback, DataCallback<SyncFileHeadRsp> headCallback, DataCallback<SyncFileTailResponse> tailCallback, PcmTransferTask transferTask);

    int getState();

    void connect(BleDevice device, String firstText, String secondText, String thirdText, long firstNumber, long secondNumber);

    BleDevice getDevice();

    BleOperation getSession();

    boolean isReady();

    /**
     * Returns a boolean result rather than void; its meaning is left to implementations.
     */
    boolean setEnabled(boolean val);

    void setDeviceListener(DeviceListener listener);

    String getId();

    void requestInfo(long id, StatusCallback callback, DataCallback<SyncRecFileDeleteResponse> resultCallback);

    void requestStatus(StatusCallback callback, DataCallback<DepairResponse> resultCallback);

    void sendCommand(String firstText, String secondText, String thirdText, OtaPushListener listener);

    boolean isOggAudio();

    int getRetryCount();

    boolean isScanning();

    void requestConfig(StatusCallback callback, DataCallback<StorageInfo> resultCallback);

    void requestData(long value, StatusCallback callback, DataCallback<FileRecordInfo> resultCallback);

    boolean isOpen();
}
