package app.core;

import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.internal.zzay;

public final class ChannelHelper extends ChannelClient {

    public static zzay castChannel(final com.google.android.gms.wearable.Channel channel) {
        Preconditions3.checkNotNull(channel, "channel must not be null");
        // Throws ClassCastException if the channel is not a zzay.
        return (zzay) channel;
    }

    /**
     * Same as castChannel.
     */
    public static zzay asInternalChannel(final com.google.android.gms.wearable.Channel channel) {
        return castChannel(channel);
    }
}
