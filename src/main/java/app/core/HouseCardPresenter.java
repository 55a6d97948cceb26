/*
 * Toggles a device's power from a house card, trying a local NSD channel first and falling back to
 * the cloud API. toggleDevicePower looks up the device's NSD service and sends a control request
 * either to the found address or to SmartHomeApi. Either reply is wrapped in a PenSyncInfo whose
 * count marks which path answered, and the handlers update the DeviceItem and the view. initialize
 * must run before toggleDevicePower or unsubscribe, because it creates the subscription container
 * both of them use.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.concurrent.TimeUnit;

public class HouseCardPresenter implements HouseCardContract {

  public final HouseCardView view;
  public CompositeDisposable2 subscriptions;

  public HouseCardPresenter(HouseCardView houseCardView) {
    this.view = houseCardView;
  }

  public static rx.Observable<PenSyncInfo> toErrorResult(CloudControlResponse header) {
    PenSyncInfo payload = new PenSyncInfo();
    payload.count = 1;
    payload.header = header;
    return rx.Observable.just(payload);
  }

  public static rx.Observable<PenSyncInfo> toSuccessResult(NsdControlResponse response) {
    PenSyncInfo payload = new PenSyncInfo();
    payload.count = 0;
    payload.payload = response;
    return rx.Observable.just(payload);
  }

  public static String logNsdScanError(Throwable e) {
    Logger2.warn("HouseCardPresenter", "onNsdScanError : ", e);
    return null;
  }

  private rx.Observable<PenSyncInfo> resolveNsdChannel(DeviceItem item, String address) {
    if (TextUtils.isEmpty(address)) {
      Logger2.debug("HouseCardPresenter", "NSDService not found or timeout.");
      return cloudControl(item);
    }
    Logger2.info("HouseCardPresenter", "success to connect nsd channel : %s", address);
    return nsdControl(address, item);
  }

  private void onControlFinished(DeviceItem item, int index) {
    view.animatePowerState(item, index);
  }

  // count is 1 for a cloud response and 0 for a local NSD response
  private void handleControlResult(DeviceItem item, int index, PenSyncInfo result) {
    if (result.count == 1) {
      onCloudResponse(item, index, result);
    } else {
      onNsdResponse(item, index, result);
    }
  }

  private void handleControlError(DeviceItem item, int index, Throwable error) {
    // Errors from the control request, cloud or local, show the failure toast and refresh the
    // card's power state through the view.
    DisplayUtils.showToast(App.getContext().getString(R.string.warning_failure));
    view.updatePowerState(item, index);
    Logger2.error("HouseCardPresenter", "onControlExecuteError : ", error);
  }

  @Override
  public void initialize() {
    subscriptions = new CompositeDisposable2();
  }

  @Override
  public void unsubscribe() {
    subscriptions.clear();
  }

  public final rx.Observable<PenSyncInfo> cloudControl(DeviceItem item) {
    CloudControlRequest request = new CloudControlRequest();
    request.id = item.id;
    Action action = new Action();
    request.action = action;
    // The request asks for the opposite state: a current value of 1 asks for 0, and any other
    // value, such as 0 or 2, asks for 1.
    if (item.state.powerState == 1) {
      action.powerState = 0;
    } else {
      action.powerState = 1;
    }
    return SmartHomeApi.getInstance().controlDevice(request).flatMap(item2 -> toErrorResult(item2));
  }

  public final rx.Observable<PenSyncInfo> nsdControl(String nsdAddress, DeviceItem item) {
    NsdControlRequest request = new NsdControlRequest();
    PlugPayload nsdPayload = new PlugPayload();
    if (item.state.powerState == 1) {
      nsdPayload.powerState = 0;
    } else {
      nsdPayload.powerState = 1;
    }
    nsdPayload.deviceModel = item.model;
    nsdPayload.deviceType = item.type;
    // The payload travels as a JSON string produced by Gson.
    request.payload = new com.google.gson.Gson().toJson(nsdPayload);
    request.clientId = item.clientId;
    // The "control" path is appended to the discovered address with no separator added.
    return LocalPlugApi.getInstance().requestPairing(nsdAddress + "control", request).flatMap(item1 -> toSuccessResult(item1));
  }

  public final void onCloudResponse(DeviceItem item, int index, PenSyncInfo result) {
    CloudControlResponse header = result.header;
    int errorCode = header.errCode;
    Logger2.info("HouseCardPresenter", "onCloudResponse : %s ", header);
    // 1001 broadcasts action.TOKEN_INVALID without touching the item or view. 0 copies the
    // reported power state and sets status 0. 1003 sets status 1 and shows the offline warning.
    // Any other code copies the reported status and shows the failure warning.
    if (errorCode == 1001) {
      LocalBroadcastHelper.getInstance(App.getContext()).sendBroadcast(new Intent("action.TOKEN_INVALID"));
    } else if (errorCode == 0) {
      DeviceItem.State state1 = item.state;
      state1.status = 0;
      state1.powerState = header.state.powerState;
    } else if (errorCode == 1003) {
      item.state.status = 1;
      DisplayUtils.showToast(App.getContext().getString(R.string.warning_offline));
      view.updatePowerState(item, index);
    } else {
      item.state.status = header.state.status;
      DisplayUtils.showToast(App.getContext().getString(R.string.warning_failure));
      view.updatePowerState(item, index);
    }
  }

  public final void onNsdResponse(DeviceItem item, int index, PenSyncInfo result) {
    PlugPayload payload = result.payload.payload;
    Logger2.info("HouseCardPresenter", "onNsdResponse payload : %s ", payload);
    DeviceItem.State state1 = item.state;
    state1.status = payload.statusCode;
    // A non-zero status code keeps the old power state and refreshes the card through the view.
    if (state1.status == 0) {
      state1.powerState = payload.powerState;
    } else {
      view.updatePowerState(item, index);
    }
  }

  @Override
  public void toggleDevicePower(final int position, final DeviceItem item) {
    rx.Observable<String> nsdResult = NsdScanner.getInstance().discover(StreamUtils.nsdQuery(item));
    // Discovery gets 500 ms; a timeout or other discovery error is logged and replaced by a null
    // address, which resolveNsdChannel treats as empty and sends to the cloud. The 10 s timeout
    // sits on that same discovery stage, not on the control request. onControlFinished animates
    // the card as soon as the subscription starts.
    rx.Subscription subscription = nsdResult
        .timeout(500L, TimeUnit.MILLISECONDS)
        .onErrorReturn(throwable -> logNsdScanError(throwable))
        .timeout(10000L, TimeUnit.MILLISECONDS)
        .flatMap(nsdAddress -> resolveNsdChannel(item, nsdAddress))
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.getScheduler())
        .doOnSubscribe(() -> onControlFinished(item, position))
        .subscribe(result -> handleControlResult(item, position, result),
            throwable -> handleControlError(item, position, throwable));
    // Kept so unsubscribe can cancel a toggle still in flight.
    subscriptions.add(subscription);
  }
}
