package app.core;

/**
 * The band card's data: the band's link state and its stored row, each as it changes.
 */
public class BandViewModel extends BaseViewModel {

    public boolean isConnected(String macAddress) {
        return DeviceConnectionHolder.getInstance().isConnectedTo(macAddress);
    }

    /** The link states of this band, starting with the current one. */
    private rx.Observable<ConnectStateInfo> states(String macAddress) {
        return DeviceConnectionHolder.getInstance().observe()
                .filter(event -> event instanceof ConnectStateInfo && ((ConnectStateInfo) event).equalsAddress(macAddress))
                .map(event -> (ConnectStateInfo) event)
                .startWith(rx.Observable.fromCallable(() -> DeviceConnectionHolder.getInstance().getConnectionFor(macAddress)));
    }

    public rx.Observable<Boolean> observeConnected(String macAddress) {
        return states(macAddress).map(state -> state.stateCode == 2).distinctUntilChanged();
    }

    /**
     * The card's status codes: 3 connected, 2 connecting, 0 looking for the band, 4 anything else
     * (not connected).
     */
    public rx.Observable<ConnectStateInfo> observeConnectState(String macAddress) {
        return states(macAddress).map(state -> new ConnectStateInfo(toCardCode(state.stateCode), state.address));
    }

    public static int toCardCode(int stateCode) {
        switch (stateCode) {
            case 2:
                return 3;
            case 3:
                return 2;
            case 0:
                return 0;
            default:
                return 4;
        }
    }

    public rx.Observable<DeviceInfoResult> observeDeviceInfo(String macAddress) {
        return deviceRepository.observeDevice(macAddress);
    }
}
