package com.torsazo.log;

/**
 * Constants for log service.
 */
public interface Constants {
    String LOG_TAG = "LogSDK";

    String LOG_QUEUE_DIR = "log_queue";

    String LOG_SERVICE_BIND_ACTION = "com.torsazo.android.log.BIND";

    String LOG_SERVICE_AW_BIND_ACTION = "";

    int DEFAULT_FLUSH_INTERVAL = 30 * 1000; // 30s.

    int DEFAULT_FLUSH_QUEUE_SIZE = 20;

    int MAX_QUEUE_SIZE = 5000;

    int LOW_FREQ_FLUSH_QUEUE_SIZE = 1000;

    // Max size for uploading one batch data.
    int MAX_BATCH_DATA_LENGTH = 2560 * 1024;

    // Max size for one report payload saving. 15k
    int MAX_PAYLOAD_LENGTH = 15 * 1024;
}
