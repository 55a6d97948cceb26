/*
 * Loads noise-decibel history: a cloud fetch syncs that data type for the range, and a local fetch
 * calls requestNoise with false.
 */
package app.core;

import com.torsazo.health.common.data.pojo.DataType;

/**
 * Noise data.
 */
public class NoiseDecibelRecorder extends HistoryViewModel {

    @Override
    public void fetchFromCloud(long from, long to) {
        DataManager.getInstance().syncData(from, to, DataType.NOISE_DECIBEL);
    }

    @Override
    public void fetchFromLocal(long from, long to) {
        requestNoise(from, to, false);
    }
}
