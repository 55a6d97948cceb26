package app.core;

import android.content.Context;

/**
 * The GAIA client of one screen over the classic Bluetooth link: init makes the link's repository
 * ready for connects, release drops the link.
 */
public class GaiaClient {
    private final Context context;
    private ConnectionRepository repository;

    public GaiaClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init() {
        repository = ConnectionRepository.getInstance();
    }

    public void release() {
        if (repository != null) {
            repository.disconnect();
            repository = null;
        }
    }
}
