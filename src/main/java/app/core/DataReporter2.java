/*
 * Reports data and collects logs through two RPC service proxies built from one factory configured
 * with an API key, and getInstance creates one shared instance lazily. report starts the request
 * on a new thread and polls the static volatile result, the field setResult writes, until it is
 * set or the wait runs out. logCollect sends encoded JSON and reads a "success" flag from the
 * reply.
 */
package app.core;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter2 implements DataReporter {
    public static volatile DataReportResult result;
    private static final Object REPORT_LOCK = new Object();
    public static DataReporter2 instance;
    public w rpcFactory = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService dataReportService = null;

    /**
     * Builds a config holding the API key, then asks the factory for proxies of both services
     * using that same config.
     */
    public DataReporter2(Context context, String apikey) {
        aa config = new aa();
        config.a(apikey);
        this.rpcFactory = new h(context);
        this.bugTrackService = this.rpcFactory.a(BugTrackMessageService.class, config);
        this.dataReportService = this.rpcFactory.a(DataReportService.class, config);
    }

    public static DataReportService getDataReportService(DataReporter2 reporter) {
        return reporter.dataReportService;
    }

    public static DataReportResult getResult() {
        return result;
    }

    public static DataReportResult setResult(DataReportResult newResult) {
        result = newResult;
        return newResult;
    }

    /**
     * Once the instance exists, later calls get it back and their context and key are ignored.
     */
    public static synchronized DataReporter2 getInstance(Context context, String apikey) {
        DataReporter2 dataReporter;
        synchronized (DataReporter2.class) {
            if (instance == null) {
                instance = new DataReporter2(context, apikey);
            }
            dataReporter = instance;
        }
        return dataReporter;
    }

    @Override
    public DataReportResult report(DataReportRequest dataReportRequest) throws InterruptedException {
        if (dataReportRequest == null) {
            return null;
        }
        // The lock keeps a second report from clearing the shared result while an earlier report
        // is still waiting on it.
        synchronized (REPORT_LOCK) {
            if (this.dataReportService != null) {
                result = null;
                new Thread(new DataReportTask(this, dataReportRequest)).start();
                // Poll every 50 ms until the task has set a result or about five minutes have passed.
                int timeout = 300000;
                // With a 300000 ms budget and 50 ms steps, the loop sleeps at most 6001 times,
                // because it still runs when timeout is 0. If nothing arrives in that time, null
                // is returned.
                while (result == null && timeout >= 0) {
                    Thread.sleep(50);
                    timeout -= 50;
                }
            }
            return result;
        }
    }

    @Override
    public boolean logCollect(String json) throws JSONException {
        String response = null;
        if (JsonUtils2.isBlank(json) || this.bugTrackService == null) {
            return false;
        }
        boolean success;
        try {
            response = this.bugTrackService.logCollect(JsonUtils2.encode(json));
        } catch (Throwable th) {
            // A failed call leaves the response empty.
        }
        if (JsonUtils2.isBlank(response)) {
            success = false;
        } else {
            // The reply must hold a boolean "success" key. get throws JSONException when the key
            // is missing, and the cast fails for any other type.
            success = (Boolean) new JSONObject(response).get("success");
        }
        return success;
    }
}
