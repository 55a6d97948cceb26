/*
 * Runnable that sends one data report through DataReporter2's service and stores the result
 * statically on DataReporter2. Any Throwable instead stores a failed result whose resultCode
 * carries the stack trace.
 */
package app.core;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class DataReportTask implements Runnable {
   public final DataReporter2 service;
   public final DataReportRequest request;

   public DataReportTask(DataReporter2 service, DataReportRequest request) {
      this.service = service;
      this.request = request;
   }

   @Override
   public void run() {
      try {
         // The result is stored only after reportData returns normally.
         DataReporter2.setResult(DataReporter2.getDataReportService(this.service).reportData(request));
      } catch (Throwable e) {
         DataReporter2.setResult(new DataReportResult());
         DataReporter2.getResult().success = false;
         String message = "static data rpc upload error, " + JsonUtils2.getStackTraceString(e);
         DataReporter2.getResult().resultCode = message;
         JsonUtils2.getStackTraceString(e);
      }

   }
}
