/*
 * Keeps running totals of bytes sent and received for each package name, reported through a
 * binder, and saves them to files on external storage. Binder calls only post messages to a
 * handler on a dedicated HandlerThread. That thread updates the totals and does all file work,
 * while dump and getStats read the map from the calling thread. Totals are restored from a persist
 * file at start and rewritten to it when traffic arrives at least an hour after the last save.
 * After a day of traffic, or when the device is unplugged from a full charge, they are archived to
 * a second file and cleared.
 */
package com.torsazo.android.stats;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torsazo.wear.stats.IMmsStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.core.Logger2;
import app.core.SettingsMessage;

public class StatsService extends Service {
    /**
     * Serves as the handler thread's name, the log tag and the name under which the binder is
     * added to the service manager.
     */
    public static String threadName = "Mmsstats";
    public static String bindAction = "com.torsazo.android.stats.BIND";
    /**
     * The persist file holds the current period and is read back on restore; lastFileName receives
     * the archived period and is only ever overwritten.
     */
    public static String persistFileName = "mms_stats_persist.log";
    public static String lastFileName = "mms_stats_last.log";
    public HandlerThread statsThread;
    public StatsHandler statsHandler;
    public StatsBinder statsBinder;
    public long startTime;
    public long persistTime;
    /**
     * Once startTime is older than this, the next traffic report archives and clears the totals.
     */
    public long resetInterval = TimeUnit.DAYS.toMillis(1);
    /**
     * Minimum time since persistTime before a traffic report queues another persist.
     */
    public long persistInterval = TimeUnit.HOURS.toMillis(1);
    /**
     * Writes the Start/End header lines and parses the Start line back in restoreStats, so both
     * directions depend on this exact pattern. It is only used by methods run on the handler
     * thread.
     */
    public final SimpleDateFormat dateFormat =
        new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Maps package name to running totals; a concurrent map because the handler thread adds
     * entries while dump and getStats iterate it from binder threads.
     */
    public Map<String, PackageStats> statsByPackage;
    /**
     * Assumed unplugged until the first battery broadcast, so a first broadcast that also reports
     * unplugged cannot trigger a reset.
     */
    public boolean unplugged = true;
    public int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public BatteryReceiver batteryReceiver;
    /**
     * Filled lazily by initComputeMethod and then shared by every computeMessageSize call.
     */
    public static Method computeSizeMethod;

    public IBinder onBind(Intent intent) {
        // Only a bind with exactly this action receives the binder; any other intent gets null.
        if (bindAction.equals(intent.getAction())) {
            return statsBinder;
        }
        return null;
    }

    /**
     * The handler must exist before the battery receiver and binder, since both post to it.
     * Restore is queued last, so it runs on the handler thread after setup and its saved totals
     * merge into the fresh map.
     */
    public void onCreate() {
        statsByPackage = new ConcurrentHashMap<String, PackageStats>();
        statsThread = new HandlerThread(threadName);
        statsThread.start();
        statsHandler = new StatsHandler(statsThread.getLooper());
        startTime = System.currentTimeMillis();
        persistTime = startTime;

        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
        statsBinder = new StatsBinder();
        registerService(threadName, statsBinder);
        Message.obtain(statsHandler, StatsHandler.DO_RESTORE).sendToTarget();
    }

    public void onDestroy() {
        // quitSafely still delivers messages that are already due, so this persist runs before the
        // looper stops.
        Message.obtain(statsHandler, StatsHandler.DO_PERSIST).sendToTarget();
        if (statsThread != null) {
            statsThread.getLooper().quitSafely();
        }
        unregisterReceiver(batteryReceiver);
    }

    public final void registerService(String name, IBinder service) {
        Log.i(threadName, "addService: " + name + " " + service);
        try {
            // ServiceManager.addService is looked up through the system class loader by
            // reflection; any failure is only printed, and the service then stays reachable only
            // through onBind.
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class ServiceManager = cl.loadClass("android.os.ServiceManager");
            Method addService =
                ServiceManager.getMethod("addService", String.class, IBinder.class);
            addService.invoke(null, name, service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("Mms stats");
        writer.println("starts at: " + new Date(startTime));
        writer.println("persist at: " + new Date(persistTime));
        for (Map.Entry<String, PackageStats> statEntry : statsByPackage.entrySet()) {
            String pkgName = statEntry.getKey();
            PackageStats stats = statEntry.getValue();
            writer.println("pkg: " + pkgName + ", send: "
                    + stats.sent + ", receive: " + stats.received);
        }

        // Options are only queued to the handler, so the totals printed above are those from
        // before any requested reset, persist or restore.
        if (args != null) {
            for (int i = 0; i < args.length; ++i) {
                String opt = args[i];
                if (opt.equals("--reset")) {
                    writer.println("reset ....");
                    Message.obtain(statsHandler, StatsHandler.DO_RESET).sendToTarget();
                } else if (opt.equals("--persist")) {
                    writer.println("persist ....");
                    Message.obtain(statsHandler, StatsHandler.DO_PERSIST).sendToTarget();
                } else if (opt.equals("--restore")) {
                    writer.println("restore ....");
                    Message.obtain(statsHandler, StatsHandler.DO_RESTORE).sendToTarget();
                }
            }
        }
    }

    /**
     * Runs on the handler thread via SEND_STATS. A null package is charged to this service's own
     * package, and a package seen for the first time gets a zeroed entry.
     */
    public final void addSend(String pkgName, long bytes) {
        if (pkgName == null) {
            pkgName = getPackageName();
        }
        PackageStats stats = statsByPackage.get(pkgName);
        if (stats == null) {
            stats = new PackageStats();
            statsByPackage.put(pkgName, stats);
        }
        stats.sent += bytes;

        scheduleFlushIfDue();
    }

    public final void addReceive(String pkgName, long bytes) {
        if (pkgName == null) {
            pkgName = getPackageName();
        }
        PackageStats stats = statsByPackage.get(pkgName);
        if (stats == null) {
            stats = new PackageStats();
            statsByPackage.put(pkgName, stats);
        }
        stats.received += bytes;

        scheduleFlushIfDue();
    }

    /**
     * Reset takes precedence over persist. For example, with startTime 25 hours old, DO_RESET is
     * queued even if a persist is also due. With startTime 5 hours old and the last persist 90
     * minutes ago, DO_PERSIST is queued.
     */
    public final void scheduleFlushIfDue() {
        final long now = System.currentTimeMillis();
        if ((now - startTime) > resetInterval) {
            Message.obtain(statsHandler, StatsHandler.DO_RESET).sendToTarget();
        } else if ((now - persistTime) > persistInterval) {
            Message.obtain(statsHandler, StatsHandler.DO_PERSIST).sendToTarget();
        }
    }

    /**
     * Reads the persist file: a Start line, an End line, then one "package,sent,received" line per
     * package. The saved start replaces startTime, and the saved counts are added to any already
     * in the map.
     */
    public final void restoreStats() {
        BufferedReader reader = null;
        try {
            File file = new File(getLogDir(), persistFileName);
            reader = new BufferedReader(new FileReader(file));
            String liner = reader.readLine();
            if (liner != null) {
                String headStartTime = "Start time: ";
                // A file whose first line lacks the Start header, or an empty file, ends the
                // restore with the file left in place.
                if (liner.indexOf(headStartTime) >= 0) {
                    Date start = null;
                    try {
                        String startString = liner.substring(headStartTime.length());
                        start = dateFormat.parse(startString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    startTime = start.getTime();
                    // The End line is read and discarded; only the start of the saved period
                    // matters on restore.
                    liner = reader.readLine(); // skip End time
                } else {
                    return;
                }
            } else {
                return;
            }

            while ((liner = reader.readLine()) != null) {
                String[] fields = liner.split(",");
                // Lines that do not split into exactly three comma-separated fields are skipped,
                // so a package name containing a comma is not restored.
                if (fields != null && fields.length == 3) {
                    String pkgName = fields[0];
                    long sent = 0;
                    long receive = 0;
                    try {
                        // If sent parses but received does not, the sent value is kept and
                        // received stays 0; if sent fails, both stay 0.
                        sent = Long.parseLong(fields[1]);
                        receive = Long.parseLong(fields[2]);
                    } catch (NumberFormatException e) {
                    }
                    // Counts are added rather than replaced. If the map already has sent 100 for a
                    // package and the file line says 400, the entry ends at 500.
                    PackageStats stats = statsByPackage.get(pkgName);
                    if (stats == null) {
                        stats = new PackageStats();
                    }
                    stats.received += receive;
                    stats.sent += sent;
                    statsByPackage.put(pkgName, stats);
                }
            }
            // Only reached after the whole file was read; a start line that fails to parse returns
            // early and leaves the file on disk.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites the persist file with the current totals, using the same layout that restoreStats
     * reads. persistTime advances only after a successful flush, so a failed write leaves the next
     * traffic report still due to persist.
     */
    public final void persistStats() {
        long now = System.currentTimeMillis();
        Writer writer = null;
        try {
            File file = new File(getLogDir(), persistFileName);
            writer = new FileWriter(file);
            writer.write("Start time: " + dateFormat.format(new Date(startTime)));
            writer.write("\n");
            writer.write("End time: " + dateFormat.format(new Date(now)));
            writer.write("\n");
            for (Map.Entry<String, PackageStats> statEntry : statsByPackage.entrySet()) {
                String pkgName = statEntry.getKey();
                PackageStats stats = statEntry.getValue();
                writer.write(pkgName + "," + stats.sent + "," + stats.received);
                writer.write("\n");
            }
            writer.flush();
            persistTime = now;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the same layout as persistStats, but to the last-period file. Totals are cleared and
     * both timestamps reset only after the write succeeds; on an IOException the counts stay and
     * keep accumulating.
     */
    public final void archiveStats() {
        long now = System.currentTimeMillis();
        Writer writer = null;
        try {
            File file = new File(getLogDir(), lastFileName);
            writer = new FileWriter(file);
            writer.write("Start time: " + dateFormat.format(new Date(startTime)));
            writer.write("\n");
            writer.write("End time: " + dateFormat.format(new Date(now)));
            writer.write("\n");
            for (Map.Entry<String, PackageStats> statEntry : statsByPackage.entrySet()) {
                String pkgName = statEntry.getKey();
                PackageStats stats = statEntry.getValue();
                writer.write(pkgName + "," + stats.sent + "," + stats.received);
                writer.write("\n");
            }
            writer.flush();
            statsByPackage.clear();
            startTime = now;
            persistTime = now;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws IOException when external storage is not mounted or the subdirectory cannot be
     * created. Each caller catches and prints it, so that persist, archive or restore simply does
     * nothing.
     */
    public final File getLogDir() throws IOException {
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("External storage is not available, cannot write battery log");
        }

        File dir = new File(Environment.getExternalStorageDirectory().getPath(),
                "torsazo/mmsstats");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Failed to create log dir " + dir.toString());
        }
        return dir;
    }

    public static boolean isUnplugged(StatsService service) {
        return service.unplugged;
    }

    /**
     * The setters return the value they stored, so callers can use the result inline.
     */
    public static boolean setUnplugged(StatsService service, boolean unplug) {
        service.unplugged = unplug;
        return unplug;
    }

    public static int getBatteryStatus(StatsService service) {
        return service.batteryStatus;
    }

    public static int setBatteryStatus(StatsService service, int status) {
        service.batteryStatus = status;
        return status;
    }

    /**
     * Runs on statsThread's looper. SEND_STATS and RECEIVE_STATS carry a TrafficRecord in obj, the
     * other three codes carry nothing, and unknown codes are ignored.
     */
    public class StatsHandler extends Handler {

        public static final int SEND_STATS = 0;
        public static final int RECEIVE_STATS = 1;
        public static final int DO_RESET = 2;
        public static final int DO_PERSIST = 3;
        public static final int DO_RESTORE = 4;

        public StatsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SEND_STATS:
            {
                TrafficRecord pair = (TrafficRecord) msg.obj;
                addSendStats(StatsService.this, pair.packageName, pair.bytes);
            }
            break;
            case RECEIVE_STATS:
            {
                TrafficRecord pair = (TrafficRecord) msg.obj;
                addReceiveStats(StatsService.this, pair.packageName, pair.bytes);
            }
            break;
            case DO_RESET:
                doArchive(StatsService.this);
                break;
            case DO_PERSIST:
                doPersist(StatsService.this);
                break;
            case DO_RESTORE:
                doRestore(StatsService.this);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Carries a package name and byte count from a binder thread to the handler as a message's
     * obj.
     */
    public class TrafficRecord {
        public String packageName = null;
        public long bytes = 0;

        public TrafficRecord(String packageName, long bytes) {
            this.packageName = packageName;
            this.bytes = bytes;
        }
    }

    /**
     * Each note call only posts a message and returns, so the counting and any resulting file work
     * happen later on the handler thread.
     */
    public class StatsBinder extends IMmsStats.Stub {
        public void noteSend(String pkgName, long bytes) {
            Logger2.log(threadName, "noteSend " + pkgName + " " + bytes);
            TrafficRecord pair = new TrafficRecord(pkgName, bytes);
            Message.obtain(statsHandler, StatsHandler.SEND_STATS, pair).sendToTarget();
        }

        public void noteReceive(String pkgName, long bytes) {
            Logger2.log(threadName, "noteReceive " + pkgName + " " + bytes);
            TrafficRecord pair = new TrafficRecord(pkgName, bytes);
            Message.obtain(statsHandler, StatsHandler.RECEIVE_STATS, pair).sendToTarget();
        }

        public void dump(FileDescriptor fd, PrintWriter write, String[] args) {
            // Callers without the DUMP permission get a denial line naming their pid and uid, and
            // no totals.
            if (checkCallingPermission("android.permission.DUMP")
                    != PackageManager.PERMISSION_GRANTED) {
                write.println("Permission Denial: can't dump Mms Stats from from pid="
                        + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid()
                        + " without permission " + android.Manifest.permission.DUMP);
                return;
            }

            StatsService.this.dump(fd, write, args);
        }

        /**
         * Returns a fresh map of package to sent plus received. Later changes to the live totals
         * do not affect a map already returned.
         */
        public Map<String, Long> getStats() {
            Map<String, Long> sizeMap = new HashMap<String, Long>();
            for (Map.Entry<String, PackageStats> statEntry : statsByPackage.entrySet()) {
                String pkgName = statEntry.getKey();
                PackageStats stats = statEntry.getValue();
                sizeMap.put(pkgName, stats.getTotal());
            }
            return sizeMap;
        }
    }

    public class PackageStats {
        public long sent;
        public long received;
        /**
         * For example, sent 1200 and received 300 give 1500.
         */
        public long getTotal() {
            return sent + received;
        }
    }

    /**
     * Queues a reset when the device goes from plugged to unplugged while the previously recorded
     * status was full.
     */
    public class BatteryReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                boolean unplug =
                    intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0;
                int batteryStatus =
                    intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN);
                if (isUnplugged(StatsService.this) != unplug) {
                    // Checks the status stored by the previous broadcast, because the new one is
                    // saved only below. For example, a plugged broadcast at full charge followed
                    // by an unplugged one queues DO_RESET.
                    if (unplug && getBatteryStatus(StatsService.this) == BatteryManager.BATTERY_STATUS_FULL) {
                        Message.obtain(statsHandler, StatsHandler.DO_RESET).sendToTarget();
                    }
                }
                setUnplugged(StatsService.this, unplug);
                setBatteryStatus(StatsService.this, batteryStatus);
            }
        }
    }

    /////////////////////////////////////////////
    // message size compute
    public static long computeMessageSize(SettingsMessage settings) {
        // Size is the serialized size reported by the message's own computeSerializedSize, plus
        // the length of the workout's asset file when that file exists. It returns 0 when the
        // method could not be found.
        long size = 0;
        initComputeMethod();
        if (computeSizeMethod == null) {
            Log.e(threadName, "No computeSerializedSize defined !!");
            return 0;
        }
        try {
            // If invoke throws, the exception is printed and nothing is added for the serialized
            // part.
            size += (int) computeSizeMethod.invoke(settings);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // For example, a serialized size of 200 and an existing 4096-byte asset file give 4296.
        if (settings.workout != null) {
            String assetPath = settings.workout.getFourthString();
            File assetFile = new File(assetPath);
            if (assetFile.exists()) {
                size += assetFile.length();
                Logger2.log(threadName,
                        "assetFile " + assetFile.getPath() + " length " + assetFile.length());
            }
        }
        return size;
    }

    /**
     * Double-checked under the class lock so the lookup happens once. If the method is not found,
     * the field stays null and the next call tries again.
     */
    public static void initComputeMethod() {
        if (computeSizeMethod != null) {
            return;
        }
        synchronized(StatsService.class) {
            if (computeSizeMethod == null) {
                try {
                    Method method = SettingsMessage.class.getDeclaredMethod("computeSerializedSize");
                    method.setAccessible(true);
                    computeSizeMethod = method;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fields are checked in a fixed order and the first non-null one wins. A message with
     * heart-rate data, and no battery or sleep data, yields null.
     */
    public static String getPackageNameOf(SettingsMessage settings) {
        if (settings.battery != null) {
            return settings.battery.getText();
        } else if (settings.sleep != null) {
            return settings.sleep.getText();
        } else if (settings.heartRate != null) {
            return null;
        } else if (settings.steps != null) {
            return settings.steps.getText();
        } else if (settings.workout != null) {
            return settings.workout.getSecondString();
        }
        return null;
    }

    /**
     * Static entry points that the handler uses to reach the instance methods.
     */
    public static void addSendStats(StatsService service, String pkgName, long bytes) {
        service.addSend(pkgName, bytes);
    }

    public static void addReceiveStats(StatsService service, String pkgName, long bytes) {
        service.addReceive(pkgName, bytes);
    }

    public static void doArchive(StatsService service) {
        service.archiveStats();
    }

    public static void doPersist(StatsService service) {
        service.persistStats();
    }

    public static void doRestore(StatsService service) {
        service.restoreStats();
    }
}
