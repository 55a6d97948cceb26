package app.core;

/**
 * The addresses of one earbud pair as this phone knows them (the classic address first, then the
 * BLE address stored for it), and the pair's link state as its card last saw it: 2 connected,
 * 0 not.
 */
public abstract class AddressProvider {
    private int pairState;

    public abstract String[] getAddresses();

    public int getPairState() {
        return pairState;
    }

    public void setPairState(int pairState) {
        this.pairState = pairState;
    }
}
