package com.torsazo.wear.weather;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.PutDataRequest;

import app.core.DataItem;
import app.core.RecordingInfo;
import app.core.WearApis;

/**
 * The weather cities shared with the watch: one data item holding the cities as one string (the
 * names joined with ':'), which the watch's weather app reads.
 */
public final class WeatherLocationDataItemUtil {
    public static final String PATH = "/weather/location";
    private static final String KEY_LOCATIONS = "locations";

    private WeatherLocationDataItemUtil() {
    }

    public static void putDataItem(TorsazoApiClient client, String content) {
        RecordingInfo data = new RecordingInfo();
        data.putString(KEY_LOCATIONS, content);
        PutDataRequest request = PutDataRequest.create(PATH);
        request.setData(data.toByteArray());
        request.setUrgent();
        WearApis.DATA_API.putDataItem(client, request);
    }

    /** The cities the item holds, or null when it is not the weather-city item. */
    public static String createWeatherLocationFromDataItem(TorsazoApiClient client, DataItem item) {
        if (item == null || !PATH.equals(item.getUri().getPath()) || item.getData() == null) {
            return null;
        }
        return RecordingInfo.fromByteArray(item.getData()).getString(KEY_LOCATIONS);
    }
}
