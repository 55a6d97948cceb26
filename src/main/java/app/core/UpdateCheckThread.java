/*
 * Runs one update check on a background thread. It builds a request URL from the channel, app id,
 * device id and current version code, then reads the whole body and parses it as JSON. The parsed
 * response is stored on the agent, and the outcome is reduced to one integer status. For a newer
 * version, local checks narrow the status to already downloaded, already queued, or Wi-Fi versus
 * other network. The status is then posted to the main looper in an UpdateStatusNotifier, which
 * also reads this thread's showPopUp flag.
 */
package app.core;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torsazo.companion.ota.UpdateResponse;
import com.torsazo.companion.setting.CompanionSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Get update infomation from our server and calculate a relevant status.
 */

public class UpdateCheckThread extends Thread {
    /**
     * Agent whose stored response this thread replaces.
     */
    public final UpdateAgent updateAgent;
    /**
     * True for the daily automatic check, which leads to the pop-up; false sends the result to the
     * callback.
     */
    public final boolean showPopUp;

    public UpdateCheckThread(UpdateAgent agent, boolean showPopUp) {
        this.updateAgent = agent;
        this.showPopUp = showPopUp;
    }

    @Override
    public void run() {
        // No network available.
        int status = 4;

        // Without a network the request is never made and the status stays 4.
        if (NetworkUtils.isNetworkAvailable(UpdateAgent.getContext(updateAgent))) {

            // Oversea builds always use "alpha"; otherwise "main" becomes "android" and any other
            // channel value passes through unchanged.
            String channel = CompanionSetting.getTicwatchChannel();
            if (AppNameUtils.isOversea(UpdateAgent.getContext(updateAgent))) {
                // Send oversea app to alpha channel.
                channel = "alpha";
            } else {
                // Map the channel 'main' to 'android'.
                channel = "main".equals(channel) ? "android" : channel;
            }
            // Send Get request.
            HttpURLConnection connection = null;

            // Status 1 is set before the request. A reply with no url, no newer number or a null
            // parse result, and any JSON error, all end as 1.
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = null;

            // No newer version; also kept when the response can't be parsed.
            status = 1;
            try {
                int versionCode = UpdateAgent.readVersionCode(updateAgent);
                String name = AppNameUtils.isOversea(UpdateAgent.getContext(updateAgent)) ?
                        "YOUR_OVERSEA_APP_ID" : "YOUR_APP_ID";
                // Locale.US keeps the %d version digits ASCII on every device. The base URL can be
                // replaced through the system property of that name.
                String path = String.format(Locale.US,
                        System.getProperty("companion.update.base_url", "https://updates.example") + "/api/latest.json?app=%s&channel=%s&uid=%s&curversion=%d",
                        name, channel,
                        DeviceIdUtil.getDeviceId(UpdateAgent.getContext(updateAgent)), versionCode);
                URL url = new URL(path);
                connection = (HttpURLConnection)url.openConnection();
                // Ten-second connect and read limits; a timeout surfaces as an IOException and
                // gives status 3.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                // readLine drops line breaks, so the body is joined into one line before parsing.
                while((inputLine = reader.readLine()) != null) {
                    builder.append(inputLine);
                }

                // Parse the response.
                UpdateAgent.setResponse(updateAgent, JSON.parseObject(builder.toString(), UpdateResponse.class));
                // The response was stored just above even when there is no newer version. A
                // JSONException skips that store and leaves the previous response on the agent.
                Logger3.debug(UpdateAgent.TAG, "update response: " + builder + ", current number: " + versionCode);

                // Calculate the status.
                if (UpdateAgent.getResponse(updateAgent) != null && !TextUtils.isEmpty(UpdateAgent.getResponse(updateAgent).url)
                        && versionCode < UpdateAgent.getResponse(updateAgent).number) {
                    // Reached only when the url is non-empty and the server number exceeds the
                    // local code: local 120 with server 121 qualifies, while 120 against 120 does
                    // not. The checks below run in order, and the first match decides.
                    DownloadManager manager = (DownloadManager) UpdateAgent.getContext(updateAgent)
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    if(manager == null) {
                        // No download manager.
                        status = 7;
                    } else if (UpdateAgent.verifyApk(updateAgent, UpdateAgent.getResponse(updateAgent).md5)) {
                        // Apk already downloaded.
                        status = 6;
                    } else if (UpdateAgent.checkDownloadQueued(updateAgent, manager, UpdateAgent.getResponse(updateAgent))) {
                        // Download already queued.
                        status = 5;
                    } else if (NetworkUtils.isWifiConnected(UpdateAgent.getContext(updateAgent))) {
                        // Newer version, nothing local yet, on Wi-Fi.
                        status = 0;
                    } else {
                        // Newer version, nothing local yet, and not on Wi-Fi.
                        status = 2;
                    }
                }

            } catch (IOException e) {
                // Covers a malformed URL, connection errors, timeouts and HTTP error responses
                // from getInputStream.
                Logger3.error(UpdateAgent.TAG, "Error request network - " + e.getMessage());
                // Request failure.
                status = 3;
            } catch (JSONException e) {
                // Parse failures keep status 1.
                Logger3.error(UpdateAgent.TAG, "Error parse json - " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {}
                }
            }
        }

        // Posting to the main looper makes the notifier run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new UpdateStatusNotifier(this, status));
    }
}
