/*
 * Background loader that builds the list of voice recordings from the wearable data layer and
 * copies each recording's audio asset into the local voice directory. It treats the first
 * connected node as the phone and reads the /voice_recorder/list item there. It then fetches one
 * data item per listed title. If the list item is missing, it scans all data items under
 * voice_recorder instead. Titles whose lookup fails are pruned, and the pruned list is synced
 * back. The result, or null on failure, reaches the LoadListener on the main thread unless the
 * task was cancelled.
 */
package com.torsazo.watch.apps.recorder;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torsazo.companion.TorsazoClient;
import com.torsazo.wear.util.AssetUtil;
import com.torsazo.wear.util.WearPathUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.core.DataApi;
import app.core.DataItem;
import app.core.DataItemBuffer;
import app.core.DataItemBuilder;
import app.core.Node;
import app.core.NodeApi;
import app.core.RecordingFile;
import app.core.RecordingInfo;
import app.core.RecordingSyncUtils;
import app.core.ShareUtils;
import app.core.WearApis;

/**
 * Load async task for recorder files.
 */
public class RecorderLoadTask extends AsyncTask<Void, Void, List<RecordingFile>> {

  public LoadListener listener = null;

  /**
   * The context is not kept; only the listener is stored.
   */
  public RecorderLoadTask(Context context, LoadListener listener) {
    this.listener = listener;
  }

  /**
   * Example: the title "my clip.m4a" gives /voice_recorder/voice/my+clip.m4a, because URLEncoder
   * turns spaces into plus signs.
   */
  public static String toVoicePath(String title) {
    return "/voice_recorder/voice/" + URLEncoder.encode(title);
  }

  /**
   * Example: a URI with path /voice_recorder/voice/a has first segment voice_recorder and matches.
   * A null URI, an empty value or a URI with no path segments gives false.
   */
  public static boolean isFirstSegment(Uri uri, String value) {
    boolean result = false;
    if (uri != null && !TextUtils.isEmpty(value)) {
      List<String> pathSegments = uri.getPathSegments();
      if (!pathSegments.isEmpty() && pathSegments.get(0).equals(value)) {
        result = true;
      }
    }

    return result;
  }

  public static boolean isVoiceRecorderItem(DataItem item) {
    return isFirstSegment(item.getUri(), "voice_recorder");
  }

  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      String path = file.getCanonicalPath();
      // A separator is appended to the base, so a sibling such as /data/voice2 does not pass as
      // inside /data/voice. A title like ../x resolves outside the directory and fails. An
      // IOException while resolving also counts as outside.
      return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }


  @Override
  public List<RecordingFile> doInBackground(Void... params) {
    // Checked only once, here. A cancel that happens during the blocking lookups below is seen
    // only by onPostExecute.
    if (isCancelled()) {
      Log.w("VoiceRecorderLoadTask", "task is cancelled!");
      return null;
    }
    File voiceDir = new File(ShareUtils.voiceDirPath);
    final Uri.Builder builder = new Uri.Builder();
    NodeApi.NodeListResult result = (NodeApi.NodeListResult) WearApis.NODE_API.getConnectedNodes(
        TorsazoClient.getInstance()).await();
    if (result.getStatus().isSuccess()) {
      // With no connected node the method falls through and returns null, the same as a failed
      // query.
      if (!result.getNodes().isEmpty()) {
        List<?> nodes = result.getNodes();
        // Only the first connected node is queried; any other nodes are ignored.
        String mobileNodeId = ((Node) nodes.get(0)).getId();
        DataApi.DataItemResult itemResult = (DataApi.DataItemResult) WearApis.DATA_API.getDataItem(
            TorsazoClient.getInstance(),
            WearPathUtils.wearUri(mobileNodeId, "/voice_recorder/list")).await();
        List<RecordingFile> recordingFiles;
        if (itemResult.getStatus().isSuccess()) {
          recordingFiles = new ArrayList<>();
          // A successful lookup that returns no item means the list entry is absent, so the code
          // falls back to scanning every data item.
          if (itemResult.getDataItem() == null) {
            Log.e("VoiceRecorderLoadTask", "get dataitem null");
            DataItemBuffer allMapResult = (DataItemBuffer) WearApis.DATA_API.getDataItems(
                TorsazoClient.getInstance()).await();
            if (allMapResult.getStatus().isSuccess()) {
              for (DataItem dataItem : allMapResult) {
                if (dataItem != null && isVoiceRecorderItem(dataItem)) {
                  RecordingFile recordingFile = RecordingFile.fromDataItem(dataItem);
                  RecordingInfo item = recordingFile.getInfo();
                  // An item is listed only if it has a file asset and a non-empty title. The title
                  // becomes the local file name.
                  if (item != null && item.getAsset("file") != null && !TextUtils
                      .isEmpty(item.getString("title"))) {
                    File asstFile = new File(voiceDir, item.getString("title"));
                    if (isInsideDir(voiceDir, asstFile)) {
                      recordingFiles.add(recordingFile);
                      // Only missing local files are copied from the asset; existing files are
                      // left as they are.
                      if (!asstFile.exists()) {
                        AssetUtil
                            .saveAssetToFile(TorsazoClient.getInstance(), item.getAsset("file"),
                                             asstFile);
                      }
                    }
                  }
                }
              }
              // The buffer is released on both the success and failure paths.
              allMapResult.release();
            } else {
              if (Log.isLoggable("VoiceRecorderLoadTask", Log.ERROR)) {
                Log.e("VoiceRecorderLoadTask", "get dataitem filed");
              }
              allMapResult.release();
              return null;
            }
          } else {
            RecordingFile recordingFile = RecordingFile.fromDataItem(itemResult.getDataItem());
            RecordingInfo dataMap = recordingFile.getInfo();
            List<String> removeKeys = new ArrayList<>();
            // An absent or empty map returns the empty list and syncs nothing.
            if (dataMap != null && dataMap.size() > 0) {
              Log.e("VoiceRecorderLoadTask", "get dataitem dataMap = " + dataMap);
              // One blocking lookup per title key, so ten recordings mean ten round trips.
              for (String key : dataMap.keys()) {
                DataApi.DataItemResult result2 = (DataApi.DataItemResult) WearApis.DATA_API.getDataItem(
                    TorsazoClient.getInstance(),
                    WearPathUtils.wearUri(mobileNodeId, toVoicePath(key))).await();
                if (result2.getStatus().isSuccess() && result2.getDataItem() != null) {
                  RecordingFile recordingFile2 = RecordingFile.fromDataItem(result2.getDataItem());
                  RecordingInfo item2 = recordingFile2.getInfo();
                  if (item2 != null && item2.getAsset("file") != null && !TextUtils
                      .isEmpty(item2.getString("title"))) {
                    File asstFile = new File(voiceDir, item2.getString("title"));
                    if (isInsideDir(voiceDir, asstFile)) {
                      recordingFiles.add(recordingFile2);
                      if (!asstFile.exists()) {
                        AssetUtil
                            .saveAssetToFile(TorsazoClient.getInstance(), item2.getAsset("file"),
                                             asstFile);
                      }
                    }
                  }
                } else {
                  // Failed keys are collected here and removed after the loop, so the map is not
                  // changed while its keys are iterated.
                  removeKeys.add(key);
                }
              }
              if (removeKeys.size() > 0) {
                for (String key : removeKeys) {
                  dataMap.remove(key);
                }
              }
              // The list item is written back as urgent even when no key was removed.
              RecordingSyncUtils.syncRequest(
                  DataItemBuilder.fromDataEvent(recordingFile).setUrgent().buildRequest());
            }
          }
        } else {
          Log.e("VoiceRecorderLoadTask", "get dataitem filed");
          return null;
        }
        return recordingFiles;
      }
    }
    return null;
  }

  @Override
  public void onPostExecute(List<RecordingFile> voiceRecordItems) {
    // A cancelled task delivers nothing. Otherwise null signals a failure, and an empty list means
    // no usable recordings were found.
    if (!isCancelled()) {
      if (listener != null) {
        listener.onLoaded(voiceRecordItems);
      }
    }
  }

  /**
   * Sending back the loaded list.
   */
  public interface LoadListener {

    void onLoaded(List<RecordingFile> list);
  }

}
