package app.core;

import android.util.Log;

import com.qualcomm.qti.gaiaclient.core.bluetooth.analyser.StreamAnalyserType;

public final class StreamAnalyserFactory {

    /**
     * Build a data-analyser.
     *
     * @param type The type of data-analyser.
     * @return A data-analyser, or null for an unexpected type.
     */
    public static DataAnalyser buildDataAnalyser(final StreamAnalyserType type) {
        // Only GAIA yields an analyser. A null type throws NullPointerException from the switch
        // rather than reaching default.
        switch (type) {
            case GAIA:
                return new GaiaDataAnalyser(FeatureRegistry.getInstance());
            default:
                Log.w("StreamAnalyserFactory",
                        "[buildDataAnalyser] unexpected type: type=" + type);
                return null;
        }
    }

}
