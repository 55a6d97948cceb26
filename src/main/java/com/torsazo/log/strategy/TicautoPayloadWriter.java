/*
 * Standalone writer that wraps each batch in a JSON object with the topic given at construction,
 * sending to the same realtime endpoint as the Ticauto strategy.
 */
package com.torsazo.log.strategy;

import org.json.JSONObject;

public class TicautoPayloadWriter extends TorsazoPayloadWriter {

    private final static String HEARTBEAT_URL = System.getProperty("companion.heartbeat.base_url", "http://heartbeat.example") + "/log/realtime";

    final private String mTopic;

    public TicautoPayloadWriter(String topic){
        mTopic = topic;
    }

    @Override
    public byte[] buildBody(String content) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("topic", mTopic);
            jsonObject.put("value", content);
            // The whole batch text becomes the "value" string, so its newline-separated payloads
            // end up escaped inside one JSON field.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getServerUrl() {
        return HEARTBEAT_URL;
    }
}
