/*
 * Upload strategy that sends the plain newline-joined batch to the log-transfer endpoint, passing
 * along the retry count from the parameters.
 */
package com.torsazo.log.strategy;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class TorsazoDispatchStrategy extends DispatchStrategy{

    private final static String HEARTBEAT_URL = System.getProperty("companion.log_transfer.base_url", "https://log-transfer.example") + "/log";

    public TorsazoDispatchStrategy(Context context) {
        super(context);
    }

    @Override
    public BatchPayloadWriter createBatchWriter(Map<String, String> params) throws IOException {
        int retryTimes = 0;
        try {
            // A missing or non-numeric retryTimes entry throws here and leaves the count at 0; the
            // writer only logs it.
            retryTimes = Integer.parseInt(params.get(PARAM_KEY_RETRY_TIMES));
        } catch (Exception e) {
        }
        return new TorsazoPayloadWriter(retryTimes) {
            @Override
            public String getServerUrl() {
                return HEARTBEAT_URL;
            }
        };
    }
}
