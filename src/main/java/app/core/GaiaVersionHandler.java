/*
 * Keeps one plugin table for GAIA versions 1 and 2 and one for version 3, and routes work by
 * version and feature. onPacketFound parses raw bytes with the parser for the version, then hands
 * the packet to that version's table, which is keyed by the feature read from the packet.
 * releasePlugins and resetPlugins call through to both tables, v1/v2 first.
 */
package app.core;

import android.util.Log;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.data.GaiaVersion;

public class GaiaVersionHandler {

    public final PluginMap<V3Plugin> v3Plugins = new PluginMap<>();
    public final PluginMap<V1V2Plugin> v1v2Plugins = new PluginMap<>();

    public GaiaVersionHandler(Transport transport, GaiaConnection connection) {
        // One TransferState built from the transport is passed to both DFU plugins, so the v1/v2
        // and v3 DFU plugins work on the same object.
        final TransferState transferState = new TransferState(transport);
        v1v2Plugins.put(Feature.BASIC, new BasicV1Plugin(connection));
        v1v2Plugins.put(Feature.DFU, new DfuV1Plugin(connection, transferState));
        v3Plugins.put(Feature.BASIC, new BasicV3Plugin(connection));
        v3Plugins.put(Feature.DFU, new DfuV3Plugin(connection, transferState));
        v3Plugins.put(Feature.VOICE_UI, new VoiceUiV3Plugin(connection));
        v3Plugins.put(Feature.ANC, new AncV3Plugin(connection));
    }

    /**
     * V1 and V2 look up the same table. The V3 table also holds VOICE_UI and ANC, which have no
     * v1/v2 plugin, and any version not matched by the switch returns null.
     */
    public GaiaPlugin getPlugin(GaiaVersion gaiaVersion, Feature feature) {
        DebugLog.logParameters(true, "GaiaVersionHandler", "getPlugin", new Pair<>("version", gaiaVersion), new Pair<>("feature", feature));
        switch (gaiaVersion) {
            case V1:
            case V2:
                return v1v2Plugins.get(feature);
            case V3:
                return v3Plugins.get(feature);
        }
        return null;
    }

    public final void handleV1V2Data(V1V2Packet packet) {
        DebugLog.logParameter(true, "GaiaVersionHandler", "handleV1V2Data", "packet", packet);
        // For v1/v2 packets the feature comes from the packet header, while v3 packets expose it
        // directly.
        Feature feature = packet.getHeader().getFeature();
        v1v2Plugins.handle(feature, packet);
    }

    public final void handleV3Data(V3Packet packet) {
        DebugLog.logParameter(true, "GaiaVersionHandler", "handleV3Data", "packet", packet);
        Feature feature = packet.getFeature();
        v3Plugins.handle(feature, packet);
    }

    public void onPacketFound(GaiaVersion gaiaVersion, byte[] data) {
        DebugLog.logParameters(true, "GaiaVersionHandler", "onPacketFound", new Pair<>("version", gaiaVersion), new Pair<>("data", data));
        switch (gaiaVersion) {
            case V1:
            case V2: {
                handleV1V2Data(V1V2PacketParser.parse(data));
                break;
            }
            case V3: {
                handleV3Data(V3PacketParser.parse(data));
                break;
            }
            // Versions other than V1, V2 and V3 are only logged, and the data is dropped.
            default: Log.w("GaiaVersionHandler", "[onDataFound] GAIA version is not supported: version=" + gaiaVersion);
        }
    }

    public void releasePlugins() {
        DebugLog.logMethod(true, "GaiaVersionHandler", "releasePlugins");
        v1v2Plugins.release();
        v3Plugins.release();
    }

    public void resetPlugins() {
        DebugLog.logMethod(true, "GaiaVersionHandler", "resetPlugins");
        v1v2Plugins.reset();
        v3Plugins.reset();
    }
}
