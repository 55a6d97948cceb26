/*
 * Upload strategy whose writers ignore the parameter map and wrap each batch in a JSON object
 * carrying a fixed topic, before the base writer gzips and posts it.
 */
package com.torsazo.log.strategy;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class TicautoDispatchStrategy extends DispatchStrategy{

    /**
     * The base URL comes from a system property with a built-in default, and the path is appended
     * once when the class loads.
     */
    private final static String HEARTBEAT_URL= System.getProperty("companion.heartbeat.base_url", "http://heartbeat.example") + "/log/realtime";
    private final static String TOPIC = "ticauto_log";
    public TicautoDispatchStrategy(Context context) {
        super(context);
    }

    @Override
    public BatchPayloadWriter createBatchWriter(Map<String, String> params) throws IOException {
        return new TorsazoPayloadWriter() {
            @Override
            public byte[] buildBody(String content) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("topic", TOPIC);
                    jsonObject.put("value", content);
                    return jsonObject.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when building or encoding the JSON fails.
                return null;
            }

            @Override
            public String getServerUrl() {
                return HEARTBEAT_URL;
            }
        };
    }
}
