package com.torsazo.wear.stream;

import android.os.Bundle;

import app.core.RecordingInfo;

/**
 * Remote input results as the watch sends them (a data map of result key to the text typed or
 * chosen) in the Bundle form that RemoteInput.addResultsToIntent takes.
 */
public final class RemoteInputConverter {

    private RemoteInputConverter() {
    }

    /** One CharSequence a result key; null when there is no map. */
    public static Bundle getRemoteInputResultsFromDataMap(RecordingInfo dataMap) {
        if (dataMap == null) {
            return null;
        }
        Bundle results = new Bundle();
        for (String key : dataMap.keys()) {
            String value = dataMap.getString(key);
            if (value != null) {
                results.putCharSequence(key, value);
            }
        }
        return results;
    }
}
