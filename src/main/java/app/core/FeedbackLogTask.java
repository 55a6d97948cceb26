package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the earbuds' log for a feedback of a product ("ticpods2pro", "ticpods2standard"): what
 * this phone keeps about the paired earbuds (addresses, names, firmware versions, settings) into
 * feedback/&lt;product&gt;.log in the app's external files, for the feedback form to attach.
 */
public class FeedbackLogTask implements Runnable {
    private final Context context;
    private final String type;

    private FeedbackLogTask(Context context, String type) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public static FeedbackLogTask create(Context context, String type) {
        return new FeedbackLogTask(context, type);
    }

    @Override
    public void run() {
        File dir = context.getExternalFilesDir("feedback");
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            Logger2.warn("FeedbackLogTask", "no feedback folder");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE);
        try (FileWriter writer = new FileWriter(new File(dir, type + ".log"), false)) {
            for (Map.Entry<String, ?> entry : new TreeMap<>(prefs.getAll()).entrySet()) {
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        } catch (IOException e) {
            Logger2.warn("FeedbackLogTask", "write: " + e);
        }
    }
}
