/*
 * Base for upload strategies: each subclass builds the writer that sends a batch, configured from
 * a string parameter map whose keys are the constants here.
 */
package com.torsazo.log.strategy;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import app.core.NetworkUtils;

public abstract class DispatchStrategy {
    public static final String PARAM_KEY_RETRY_TIMES = "retryTimes";
    public static final String PARAM_KEY_TOTAL_LINES = "totalLines";
    protected Context mContext;

    public DispatchStrategy(Context context) {
        mContext = context;
    }

    /**
     * 创建上传的实例
     *
     * @param params 参数
     * @return BatchWriter 上传的实例
     */
    public abstract BatchPayloadWriter createBatchWriter(Map<String, String> params) throws IOException;

    /**
     * 判断是否需要进行上传操作，子类可以进行复写
     *
     * @return true 需要运行上传操作， false 不能运行上传操作
     */
    public boolean isEnable(){
        // By default uploading is allowed whenever the network is reported available; subclasses
        // may add conditions.
        return NetworkUtils.isNetworkAvailable(mContext);
    }
}
