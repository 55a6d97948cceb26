/*
 * Checks crash stack traces against package lists from loaded module configs and turns matching
 * crashes into encrypted reports stored in a disk LRU cache, each followed by a recorded event.
 * reportCrash picks the first config whose packages appear in a stack frame, or a default config
 * for traces containing one fixed package prefix, and passes it through reportException to
 * sendReport. sendReport combines app, package and SDK info with the trace, encrypts it, writes it
 * under a key hashed from the trace and records an event for that key. Config loading and the
 * cache write with its event both lock the main Looper object as a shared monitor.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import com.amap.api.mapcore2d.co;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCrashReporter {

  public static final List<Object> pendingReports = Collections.synchronizedList(new ArrayList<>());
  
  /**
   * Set by the subclass; it selects the log directory, the record type used when creating and
   * clearing records, and the type embedded in the report data.
   */
  public int reportType;
  
  /**
   * Created lazily by getOrCreateSender and then reused, so it stays bound to the first
   * RecordManager it received.
   */
  public StringCallback sender;
  
  public CrashModuleConfig config;

  public BaseCrashReporter(int reportType) {
    this.reportType = reportType;
  }

  
  /**
   * Splits the trace on newlines and trims each line, so tab-indented frames still match; returns
   * false for null input, no match, or any exception.
   */
  public static boolean containsStackFrame(String[] stackFrames, String stackTrace) {
    if (stackFrames != null && stackTrace != null) {
      try {
        String[] lines = stackTrace.split("\n");
        for (String line : lines) {
          line = line.trim();
          if (matchesStackFrame(stackFrames, line)) {
            return true;
          }
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  public static String getStackTraceString(Throwable throwable) {
    return StackTraceUtil.getStackTraceString(throwable);
  }

  /**
   * 获取异常堆栈信息
   */
  public String getStackTrace(Throwable throwable) {
    String reportError = null;

    try {
      reportError = getStackTraceString(throwable);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }

    return reportError;
  }

  /**
   * 获得报告所需的基本信息
   */
  public static String buildAppInfo(Context context, CrashModuleConfig config) {
    return CrashInfoUtil.buildAppInfo(context, config);
  }

  /**
   * 判断该行堆栈信息是否属于指定包名
   */
  public static boolean matchesStackFrame(String[] pkgs, String exceptionInfo) {
    if (pkgs == null || exceptionInfo == null) {
      return false;
    }
    try {
      for (String module : pkgs) {
        exceptionInfo = exceptionInfo.trim();
        if (exceptionInfo.startsWith("at ")
            && exceptionInfo.contains(module + ".")
            && exceptionInfo.endsWith(")")) {
          return true;
        }
      }
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    return false;
  }

  /**
   * 接受并判断异常堆栈信息
   *
   * @param throwable 异常堆栈信息
   * @param className 打印异常时调用的类名
   * @param methodName 打印异常时调用的方法名
   */
  public void reportCrash(Context context, Throwable throwable, String className,
      String methodName) {
    // A null result from a failed load and an empty list both end reporting here.
    List<CrashModuleConfig> configs = loadConfigs(context);
    if (configs == null || configs.size() == 0) {
      return;
    }

    String crashReport = getStackTrace(throwable);
    if (crashReport == null || "".equals(crashReport)) {
      return;
    }

    // 遍历所有配置，匹配配置中存储的包名
    for (CrashModuleConfig moduleConfig : configs) {
      // Only the first matching config is used: its report gets the trace with newlines turned
      // into "<br/>", and the return means the default config below is tried only when no config
      // matches.
      if (containsStackFrame(moduleConfig.getPackages(), crashReport)) {
        crashReport = crashReport.replaceAll("\n", "<br/>");
        reportException(moduleConfig, context, throwable, crashReport, className, methodName);

        return;
      }
    }

    // 匹配默认配置中的模块信息com.amap.api.col
    if (crashReport.contains("com.amap.api.col")) {
      // On this fallback path the trace keeps its newlines; a co thrown in this block is printed
      // and no report is sent.
      try {
        reportException(StackTraceUtil.getDefaultConfig(), context, throwable,
            crashReport, className, methodName);
      } catch (co e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 将异常转换为字符串后交给sendReport处理
   *
   * @param throwable 异常堆栈信息
   * @param fileInfo 异常堆栈信息经过处理后生成的fileInfo
   * @param className 打印异常时调用的类名
   * @param methodName 打印异常时调用的方法名
   */
  public void reportException(CrashModuleConfig moduleConfig, Context context, Throwable throwable,
      String fileInfo, String className, String methodName) {
    // 获取异常描述
    String crashReport = throwableToString(throwable);
    // 对数据进行处理后写入缓存
    sendReport(moduleConfig, context, crashReport, fileInfo, className,
        methodName);
  }

  /**
   * 数据包装并写入缓存
   *
   * @param crashReport 异常描述信息
   * @param fileInfo 异常堆栈信息经过处理后生成的fileInfo
   * @param className 打印异常时调用的类名
   * @param methodName 打印异常时调用的方法名
   */
  public void sendReport(CrashModuleConfig moduleConfig, Context context, String crashReport,
      String fileInfo, String className, String methodName) {
    setConfig(moduleConfig);
    String sDKVersion = CrashInfoUtil.getSdkVersion();

    // 创建报告需要的信息
    String appInfo = buildAppInfo(context, moduleConfig);
    String packInfo = AppInfoUtil.getPackInfo(context);

    // An empty exception description ends the report before anything is encrypted or cached.
    if (crashReport == null || "".equals(crashReport)) {
      return;
    }

    int reportType = getReportType();

    // fileInfo
    StringBuilder buffer = new StringBuilder();
    // Builds the stored trace header; with class "A" and method "b" it reads "class:A
    // method:b$<br/>" followed by the trace, and either part is left out when null.
    if (className != null) {
      buffer.append("class:").append(className);
    }
    if (methodName != null) {
      buffer.append(" method:").append(methodName).append("$").append("<br/>");
    }
    buffer.append(fileInfo);

    // The key hashes only the trace, not the class and method header, so the same trace reported
    // from different call sites maps to one cache entry.
    String cacheKey = hashString(fileInfo);

    String cryptData = CrashInfoUtil.buildReportData(packInfo, appInfo, sDKVersion,
        reportType, crashReport, buffer.toString());
    if (cryptData == null || "".equals(cryptData)) {
      return;
    }

    String dataEncoded = encodeData(context, cryptData);

    String logPath = getLogDir();

    // A new RecordManager is made per report, and the cache write plus event recording run inside
    // one lock so concurrent reports do not interleave them.
    synchronized (Looper.getMainLooper()) {
      RecordManager recordManager = new RecordManager(context);
      boolean cacheSuccess = cacheReport(context, cacheKey, logPath, dataEncoded,
          recordManager);
      // The event is recorded under the cache key whether or not the cache write succeeded,
      // including when the entry already existed.
      submitEvent(recordManager, moduleConfig.getEncryptionType(), cacheKey, reportType, cacheSuccess);
    }
  }

  /**
   * Returns null instead of throwing when encryption fails.
   */
  public final String encodeData(Context context, String cryptData) {
    String dataEncoded = null;

    try {
      dataEncoded = HybridEncryptor.encryptQuietly(context, StackTraceUtil.toBytes(
          cryptData));
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return dataEncoded;
  }

  public final boolean cacheReport(Context context, String cacheKey, String logPath,
      String dataEncoded, RecordManager recordManager) {

    OutputStream outputStream = null;
    DiskLruCache diskLruCache = null;
    DiskLruCache.Snapshot snapshot = null;
    try {
      String filePath = ReportFileUtil.getCachePath(context, logPath);

      File cacheFile = new File(filePath);
      if (!cacheFile.exists()) {
        if (!cacheFile.mkdirs()) {
          return false;
        }
      }

      // Opens the cache with app version 1, one value per entry and a 20480-byte size limit; the
      // sender is set as the callback, and its onResult clears records for the string it receives.
      diskLruCache = DiskLruCache.open(cacheFile, 1, 1, 20480L);
      diskLruCache.setCallback(getOrCreateSender(recordManager));

      snapshot = diskLruCache.get(cacheKey);

      // 已缓存过相同的报告
      if (snapshot != null) {
        // An existing entry means the same trace was already cached, so nothing is rewritten and
        // false is returned.
        return false;
      }

      byte[] cryptKey = StackTraceUtil.toBytes(dataEncoded);
      DiskLruCache.Editor editor = diskLruCache.edit(cacheKey);
      outputStream = editor.newOutputStream(0);
      outputStream.write(cryptKey);
      // The commit publishes the single value at index 0, and the flush persists it before the
      // cache is closed in the finally block.
      editor.commit();

      diskLruCache.flush();

      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      // Each resource is closed in its own try, so a failure closing one still lets the others
      // close.
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (Throwable e2) {
        e2.printStackTrace();
      }

      try {
        if (snapshot != null) {
          snapshot.close();
        }
      } catch (Throwable e2) {
        e2.printStackTrace();
      }

      try {
        if (diskLruCache != null) {
          if (!diskLruCache.isClosed())
            diskLruCache.close();
        }
      } catch (Throwable e2) {
        e2.printStackTrace();
      }

    }
    return false;
  }

  public final void submitEvent(RecordManager recordManager, String encryptionType, String cacheKey,
      int reportType, boolean reportTime) {
    MappedRecord mappedRecord = ReportFileUtil.createRecord(reportType);
    mappedRecord.setVersion(0);
    mappedRecord.setEncodedValue(encryptionType);
    mappedRecord.setName(cacheKey);
    recordManager.recordEvent(mappedRecord);
  }

  public final String throwableToString(Throwable throwable) {
    return throwable.toString();
  }

  public final List<CrashModuleConfig> loadConfigs(Context context) {
    List<CrashModuleConfig> configs = null;
    try {
      // Loading runs under the same main-Looper monitor as the cache writes; any failure is
      // printed and yields null.
      synchronized (Looper.getMainLooper()) {
        ConfigLoader configLoader = new ConfigLoader(context,
            false);
        configs = configLoader.load();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return configs;
  }

  public String hashString(String exception) {
    return HashUtil.hash(exception);
  }

  public String getLogDir() {
    return ReportFileUtil.getLogDirName(reportType);
  }

  public void setConfig(CrashModuleConfig config) {
    this.config = config;
  }

  public int getReportType() {
    return reportType;
  }

  /**
   * Once a sender exists, later calls ignore their recordManager argument.
   */
  public StringCallback getOrCreateSender(RecordManager recordManager) {
    try {
      if (sender == null) {
        sender = new ReportSenderImpl(recordManager);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return sender;
  }

  public class ReportSenderImpl implements StringCallback {

    public RecordManager writer;

    public ReportSenderImpl(RecordManager writer) {
      this.writer = writer;
    }

    @Override
    public void onResult(String result) {
      try {
        // Clears records for the given result string under the record type that matches this
        // reporter's report type.
        writer.clearRecords(result, ReportFileUtil.getRecordType(BaseCrashReporter.this.getReportType()));
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }
}
