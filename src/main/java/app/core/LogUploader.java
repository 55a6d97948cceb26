/*
 * Sends diagnostics to a heartbeat server. buildHeartbeatUrl builds the shared query string from
 * the device id, channel, app and OS versions, the current device's address and a type.
 * sendTextAsync posts a text body off the main thread to the "watch" URL and reports through a
 * callback whether the status was 200. uploadFile streams a file to the "file" URL with an added
 * filename and blocks the calling thread. buildLogFileName derives upload names with an optional
 * timestamp and device id.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.wear.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LogUploader {

    public final static Integer ERROR_CODE = -1;
    /**
     * Two-digit year through seconds, using the default locale; a single static instance is shared
     * by all callers.
     */
    public final static SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
            "yyMMddHHmmss", Locale.getDefault());

    public final Context context;

    public LogUploader(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null base name or when splitting the extension fails. With both flags
     * set, the result is the stem, then "-" and the timestamp, then "-" and the device id, then
     * the second part of the split, appended unchanged.
     */
    public String buildLogFileName(String baseName, boolean addTimestamp, boolean addDeviceId) {
        if (baseName == null) {
            Log.w("LogUploader", "Given base name is null!");
            return null;
        }
        Pair<String, String> ext = FileUtils.splitExtension(baseName);
        if (ext == null) {
            return null;
        }
        String result = ext.first;
        if (addTimestamp) {
            result += String.format("-%s", TIMESTAMP_FORMAT.format(new Date()));
        }
        if (addDeviceId){
            result += String.format("-%s", DeviceIdUtil.getDeviceId(this.context));
        }
        return result + ext.second;
    }

    public final String buildHeartbeatUrl(String type) {
        StringBuilder builder = new StringBuilder();
        // The base URL comes from the system property companion.heartbeat.base_url, with a fixed
        // fallback; user_id carries the device id.
        builder.append(System.getProperty("companion.heartbeat.base_url", "http://heartbeat.example")).append("/query?user_id=");
        builder.append(urlEncode(DeviceIdUtil.getDeviceId(context)));
        builder.append("&channel=");
        builder.append(urlEncode(CompanionSetting.getTicwatchChannel()));
        builder.append("&net_state=");
        String netState = "";
        builder.append(urlEncode(netState));
        builder.append("&deviceid=");
        // deviceid repeats the same device id that user_id carries.
        builder.append(urlEncode(DeviceIdUtil.getDeviceId(context)));
        builder.append("&version=");
        builder.append(urlEncode(AppNameUtils.getVersionCode()));
        builder.append("&version_name=");
        builder.append(urlEncode(AppNameUtils.getVersionName()));
        builder.append("&sys_version=");
        builder.append(urlEncode(Build.VERSION.RELEASE));
        builder.append("&sys_model=");
        builder.append(urlEncode(Build.MODEL));
        // getCurrentDevice must return a device here; a null result throws NullPointerException
        // before the URL is finished.
        String address = ServiceLocator.getInstance().getCurrentDevice().getAddress();
        builder.append("&address=");
        builder.append(urlEncode(address));
        builder.append("&type=");
        // Within this class the type is "watch" for text posts and "file" for uploads.
        builder.append(urlEncode(type));
        return builder.toString();
    }

    /**
     * URLEncoder turns spaces into '+'. UTF-8 is always supported, so the catch leaves value
     * unchanged only in theory. Null or empty input is returned as is, and StringBuilder.append
     * writes a null as the text "null".
     */
    public static String urlEncode(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                value = java.net.URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return value;
    }

    public interface UploadCallback {

        void onResult(boolean success);
    }

    public void sendTextAsync(final String text, final UploadCallback callback) {

        // THREAD_POOL_EXECUTOR lets several uploads run in parallel instead of queuing on
        // AsyncTask's serial executor.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            public Integer doInBackground(Void... voids) {
                // Stays 0 if an UnsupportedCharsetException is caught, which onPostExecute reports
                // as failure.
                Integer returnCode = 0;
                try
                {
                    // Each call makes a new client; the 5 second connect and 10 second read
                    // timeouts are set on this request's params.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(buildHeartbeatUrl("watch"));

                    httpPost.addHeader("Content-Type", "text/plain; charset=utf-8");
                    httpPost.setEntity(new StringEntity(text, "utf-8"));
                    HttpParams params = httpPost.getParams();
                    HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
                    HttpConnectionParams.setSoTimeout(params, 10 * 1000);

                    HttpResponse response = null;
                    try
                    {
                        // An IOException is caught here and leaves response null, which leads to
                        // the null return below.
                        response = httpClient.execute(httpPost);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    if (response != null)
                    {
                        StatusLine statusLine = response.getStatusLine();
                        if (statusLine != null)
                        {
                            returnCode = statusLine.getStatusCode();
                            HttpEntity entity = response.getEntity();
                            if (entity != null)
                            {
                                try
                                {
                                    // The body is discarded; only the status code is used, and
                                    // consuming the entity frees the connection.
                                    entity.consumeContent();
                                }
                                catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            // A null result, for no status line or no response, is treated as
                            // failure in onPostExecute.
                            return null;
                        }
                    }
                    else
                    {
                        return null;
                    }
                }
                catch (UnsupportedCharsetException e)
                {
                    e.printStackTrace();
                }
                return returnCode;
            }

            @Override
            public void onPostExecute(Integer returnCode) {
                super.onPostExecute(returnCode);
                // Only exactly 200 succeeds; for example, 204 or 0 gives false. The null check
                // comes first, so unboxing cannot throw.
                boolean success = returnCode != null && returnCode == 200;
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the network request on the calling thread, which Android does not allow on the main
     * thread. The base URL already has a query, so the name is added with "&"; a name of "a b.log"
     * becomes "filename=a+b.log".
     */
    public HttpResponse uploadFile(File file, String source, String targetName) {
        Logger2.info("LogUploader", String.format("Upload file, src = %s, targetName = %s, size = %d",
                file.getAbsolutePath(), targetName, file.length()));
        String url = buildHeartbeatUrl("file");
        return postFile(String.format("%s&filename=%s", url, urlEncode(targetName)), file);
    }

    /**
     * Allows 30 seconds to connect and 300 seconds between reads. Any status is returned, and
     * non-200 statuses are also logged. Caught exceptions are logged and give null. The finally
     * block closes the file stream on every path.
     */
    public HttpResponse postFile(String url, File file) {
        int timeoutConnection = 30000;
        int timeoutSocket = 300000;
        InputStream inputStream = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            inputStream = new FileInputStream(file);
            // The file length is sent as the content length, so the body streams from disk without
            // being buffered.
            InputStreamEntity reqEntity = new InputStreamEntity(inputStream, file.length());
            httpPost.setEntity(reqEntity);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpclient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Logger2.warn("LogUploader", "Failed to send log file with status " + httpResponse
                        .getStatusLine().getStatusCode());
            }
            Logger2.info("LogUploader", "Finished uploading log");
            return httpResponse;
        } catch (FileNotFoundException e) {
            Logger2.error("LogUploader", "Failed to send log file", e);
        } catch (ClientProtocolException e) {
            Logger2.error("LogUploader", "Failed to send log file", e);
        } catch (IOException e) {
            Logger2.warn("LogUploader", e.getMessage());
            Logger2.error("LogUploader", "Failed to send log file", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.warn("LogUploader", e.getMessage());
                }
            }
        }
        return null;
    }
}
