package app.core;

import android.content.Context;

/**
 * The text of the band service's notification for a connection state: connected for code 2,
 * disconnected for every other code.
 */
public final class ConnectStateTexts {
    private ConnectStateTexts() {
    }

    public static String format(Context context, ConnectStateInfo stateInfo) {
        return context.getString(stateInfo.stateCode == 2 ? Strings.state_connected : Strings.state_disconnected);
    }
}
