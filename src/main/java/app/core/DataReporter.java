package app.core;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * logCollect takes raw JSON and may throw JSONException on bad input.
 */
public interface DataReporter {

    DataReportResult report(final DataReportRequest request) throws InterruptedException;

    boolean logCollect(final String json) throws JSONException;
}
