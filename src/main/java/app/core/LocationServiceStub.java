/*
 * Binder side of a location service: clients register listener binders or PendingIntents, and each
 * register or unregister call also adds or removes a request config with LocationServiceManager
 * under this stub's clientId. Locations enter through saveLocation, which reportAddress also uses;
 * it persists a comma-joined record to SharedPreferences, caches it in the static lastLocation and
 * queues a LocationNotifier on a single-thread executor. The notifier walks every stub in
 * ListenerRegistry, converts the cached record with toLocation and pushes it to each stub's
 * listener binders and PendingIntents. Static fields are shared by all stubs, while listeners,
 * intents and clientId belong to one stub.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.torsazo.android.common.api.CommonStatusCodes;
import com.torsazo.android.common.api.Status;
import com.torsazo.android.location.internal.LocationRequestInternal;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.wear.location.FusedLocationInfo;
import com.torsazo.wear.location.FusedLocationListener;
import com.torsazo.wear.location.FusedLocationRequest;
import com.torsazo.wear.util.GeoPoint;
import com.torsazo.wear.util.GeoUtil;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationServiceStub extends LocationService.Stub implements LocationListener {
    public static final boolean DEBUG = DebugFlags.DEBUG;
    /**
     * Shared by all stubs and passed to LocationServiceManager on every addConfig and
     * removeConfig; it is not assigned in this class.
     */
    public static FusedLocationListener locationListener;
    /**
     * Guards the preferences record together with lastLocation in saveLocation and
     * getCachedLocation.
     */
    public static final Object lock = new Object();
    /**
     * Single thread, so LocationNotifier tasks run one at a time in the order saveLocation
     * submitted them, off the caller's thread.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * In-memory copy of the last saved or loaded record; static, so every stub sees the same
     * value.
     */
    public static FusedLocationInfo lastLocation = null;
    /**
     * Last location forwarded by reportAddress, the reference point for its distance check.
     */
    public static FusedLocationInfo lastReportedLocation = null;
    /**
     * Keys are the binders of registered listeners, so the key set is the listener list
     * onLocationChanged walks; values are the death recipients needed to unlink later.
     */
    public ConcurrentHashMap<IBinder, IBinder.DeathRecipient> listenerDeathRecipients;
    /**
     * PendingIntents from requestLocationUpdatesIntent; LocationNotifier sends each one and drops
     * those that throw CanceledException.
     */
    public ConcurrentLinkedQueue<PendingIntent> pendingIntents;
    /**
     * Tags this stub's requests to LocationServiceManager; reportAddress does nothing unless
     * StringUtil.isValid accepts it.
     */
    public String clientId;

    /**
     * Reads lastLocation when it runs, not when it was queued, so a task can deliver a location
     * saved after it was submitted.
     */
    public static class LocationNotifier implements Runnable {
        public Context context;

        public LocationNotifier(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // One Location is built per run and shared by all stubs and intents.
            Location loc = LocationServiceStub.toLocation(LocationServiceStub.getLastLocationInfo());
            for (Map.Entry<ClientKey, WeakReference<LocationServiceStub>> entry : ListenerRegistry.getStubs().entrySet()) {
                ClientKey key = entry.getKey();
                // The registry holds weak references, so a collected stub comes back null and is
                // skipped.
                LocationServiceStub stub = entry.getValue().get();
                if (LocationServiceStub.DEBUG) {
                    Logger3.log("LocationServiceStub", "notify location update: " + key + ", stub: " + stub);
                }
                if (stub != null) {
                    try {
                        // A RemoteException here is printed, and the stub's PendingIntents are
                        // still sent.
                        stub.onLocationChanged(loc);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    Iterator<PendingIntent> it = LocationServiceStub.getPendingIntents(stub).iterator();
                    while (it.hasNext()) {
                        PendingIntent pendingIntent = it.next();
                        try {
                            // A fresh fill-in Intent for each send carries the location as an
                            // extra.
                            Intent fillInIntent = new Intent();
                            fillInIntent.putExtra("com.google.android.location.LOCATION", loc);
                            pendingIntent.send(this.context, 0, fillInIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only a canceled intent is removed; any other failure is printed and
                            // the intent is kept for the next update.
                            if (e instanceof PendingIntent.CanceledException) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    public static ConcurrentLinkedQueue getPendingIntents(LocationServiceStub stub) {
        return stub.pendingIntents;
    }

    /**
     * Holds lock across the preferences write and the cache update, so a concurrent
     * getCachedLocation cannot load from preferences between the two.
     */
    public static void saveLocation(FusedLocationInfo location, Context context) {
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences("torsazo_location_service", Context.MODE_PRIVATE);
            String strLocation = serializeLocationInfo(location);
            prefs.edit().putString("tic_location", strLocation).apply();
            lastLocation = location;
            if (Log.isLoggable("LocationServiceStub", Log.DEBUG)) {
                Log.d("LocationServiceStub", "saveAddress(Mars) " + strLocation);
            }
            // Queued rather than run inline, so saveLocation, and reportAddress through it, return
            // before any listener is called.
            executor.submit(new LocationNotifier(context));
        }
    }

    /**
     * Writes fourteen fields in a fixed order, each followed by a comma, so parseLocationInfo can
     * read them back by index; String.split drops the trailing empty element. Example: latitude
     * 30.5 and longitude 120.1 start the record as "30.5,120.1,". A null string field is written
     * as the text "null".
     */
    public static String serializeLocationInfo(FusedLocationInfo location) {
        StringBuffer sb = new StringBuffer();
        sb.append(location.getLatitude()).append(",");
        sb.append(location.getLongitude()).append(",");
        sb.append(location.getAltitude()).append(",");
        sb.append(location.getAccuracy()).append(",");
        sb.append(location.getAddress()).append(",");
        sb.append(location.getBearing()).append(",");
        sb.append(location.getCity()).append(",");
        sb.append(location.getCountry()).append(",");
        sb.append(location.getCounty()).append(",");
        sb.append(location.getConfidence()).append(",");
        sb.append(location.getCreateTime()).append(",");
        sb.append(location.getSpeed()).append(",");
        sb.append(location.getProvince()).append(",");
        sb.append(location.getType()).append(",");
        return sb.toString();
    }

    /**
     * Reads fields by position in the order serializeLocationInfo wrote them; a missing index or
     * an unparsable number is caught and logged, and the whole result becomes null rather than a
     * partly filled object.
     */
    public static FusedLocationInfo parseLocationInfo(String strLocation) {
        String[] array = strLocation.split(",");
        FusedLocationInfo output = new FusedLocationInfo();
        try {
            output.setLatitude(Double.parseDouble(array[0]));
            output.setLongitude(Double.parseDouble(array[1]));
            output.setAltitude(Double.parseDouble(array[2]));
            output.setAccuracy(Float.parseFloat(array[3]));
            output.setAddress(array[4]);
            output.setBearing(Float.parseFloat(array[5]));
            output.setCity(array[6]);
            output.setCountry(array[7]);
            output.setCounty(array[8]);
            output.setConfidence(Byte.parseByte(array[9]));
            output.setCreateTime(Long.parseLong(array[10]));
            output.setSpeed(Float.parseFloat(array[11]));
            output.setProvince(array[12]);
            output.setType(Byte.parseByte(array[13]));
        } catch (Exception e) {
            Log.i("LocationServiceStub", "Exception: " + e);
            return null;
        }
        return output;
    }

    /**
     * Loads from preferences on first use; if the stored text cannot be parsed the result is null,
     * lastLocation stays null, and the next call reads preferences again.
     */
    public static FusedLocationInfo getCachedLocation(Context context) {
        synchronized (lock) {
            if (lastLocation == null) {
                lastLocation = parseLocationInfo(context.getSharedPreferences("torsazo_location_service", Context.MODE_PRIVATE).getString("tic_location", ""));
            }
            return lastLocation;
        }
    }

    /**
     * Reads the cache without lock and without the preferences fallback; null until something has
     * been saved or loaded.
     */
    public static FusedLocationInfo getLastLocationInfo() {
        return lastLocation;
    }

    /**
     * Copies the numeric fields into a Location with provider "gps" and the remaining fields into
     * extras under the BUNDLE_* keys.
     */
    public static Location toLocation(FusedLocationInfo ticLocation) {
        Location location = new Location("gps");
        location.setLatitude(ticLocation.getLatitude());
        location.setLongitude(ticLocation.getLongitude());
        location.setAccuracy(ticLocation.getAccuracy());
        location.setAltitude(ticLocation.getAltitude());
        location.setBearing(ticLocation.getBearing());
        location.setSpeed(ticLocation.getSpeed());
        Bundle bundle = new Bundle();
        bundle.putLong("BUNDLE_CREATE_TIME_KEY", ticLocation.getCreateTime());
        bundle.putString("BUNDLE_ADDRESS_KEY", ticLocation.getAddress());
        bundle.putString("BUNDLE_CITY_KEY", ticLocation.getCity());
        bundle.putString("BUNDLE_COUNTRY_KEY", ticLocation.getCountry());
        bundle.putString("BUNDLE_COUNTY_KEY", ticLocation.getCounty());
        bundle.putByte("BUNDLE_CONFIDENCE_KEY", ticLocation.getConfidence());
        bundle.putString("BUNDLE_PROVINCE_KEY", ticLocation.getProvince());
        bundle.putByte("BUNDLE_TYPE_KEY", ticLocation.getType());
        location.setExtras(bundle);
        // Replaces the latitude and longitude set above with the output of
        // GeoUtil.convertMarsGeoToGPS, so the returned Location carries converted coordinates
        // while the stored record keeps the original ones.
        GeoPoint p = GeoUtil.convertMarsGeoToGPS(new GeoPoint(ticLocation.getLatitude(), ticLocation.getLongitude()));
        location.setLatitude(p.getLat());
        location.setLongitude(p.getLng());
        if (Log.isLoggable("LocationServiceStub", Log.DEBUG)) {
            Log.d("LocationServiceStub", "(Earth) Lat " + location.getLatitude() + " Lon " + location.getLongitude());
        }
        return location;
    }

    @Override
    public Location getLastLocation() {
        // Priority 105 is outside the fine-location set of checkPermissionForPriority, so
        // ACCESS_COARSE_LOCATION is enough here.
        if (!enforcePermission(AppContext.getContext(), 105)) {
            return new Location("passive");
        }
        FusedLocationInfo cached = getCachedLocation(AppContext.getContext());
        // Null when no record is cached and none can be parsed from preferences.
        return cached == null ? null : toLocation(cached);
    }

    @Override
    public void requestLocationUpdates(ResultCallback2 callback, LocationRequestInternal locationRequest, LocationListener listener) throws RemoteException {
        Logger3.log("LocationServiceStub", "addLocationUpdatesListener");
        // A missing permission throws SecurityException out of this call; nothing is registered
        // and the callback is not invoked.
        if (enforcePermission(AppContext.getContext(), locationRequest.b())) {
            addConfigByListener(locationRequest);
            // The caller's identity is cleared for the registration and the calls back to the
            // client; the finally block restores it on every path.
            long callingIdentity = Binder.clearCallingIdentity();
            try {
                IBinder binder = listener.asBinder();
                if (DEBUG) {
                    Logger3.log("LocationServiceStub", "add listener: " + binder);
                }
                ListenerDeathRecipient deathRecipient = new ListenerDeathRecipient(this, listener);
                // Registration is keyed by binder: a second request with the same listener keeps
                // the first entry and reports status 4001.
                if (this.listenerDeathRecipients.putIfAbsent(binder, deathRecipient) == null) {
                    try {
                        // Throws RemoteException if the client binder is already dead; the catch
                        // below then removes the entry.
                        binder.linkToDeath(deathRecipient, 0);
                        callback.onResult(Status.ST_SUCCESS);
                        // Priority 100 skips the immediate delivery; any other priority gets the
                        // cached location right away, if one exists.
                        Location last = locationRequest.b() != 100 ? getLastLocation() : null;
                        if (last != null) {
                            listener.onLocationChanged(last);
                        }
                    } catch (RemoteException e) {
                        Logger3.error("LocationServiceStub", "addListener error for " + listener, e);
                        // Removes the map entry so a failed link or delivery leaves no registered
                        // listener, then reports ERROR.
                        this.listenerDeathRecipients.remove(binder);
                        callback.onResult(new Status(CommonStatusCodes.ERROR));
                    }
                } else {
                    callback.onResult(new Status(4001));
                }
            } catch (Exception e) {
                // Any other exception is turned into an INTERNAL_ERROR result instead of
                // propagating to the binder caller.
                Logger3.error("LocationServiceStub", "addListener error", e);
                callback.onResult(new Status(CommonStatusCodes.INTERNAL_ERROR));
            } finally {
                Binder.restoreCallingIdentity(callingIdentity);
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public ConcurrentHashMap<IBinder, IBinder.DeathRecipient> getListenerDeathRecipients() {
        return this.listenerDeathRecipients;
    }

    @Override
    public void removeLocationUpdates(ResultCallback2 callback, LocationListener listener) throws RemoteException {
        Logger3.log("LocationServiceStub", "removeLocationListener");
        // Runs first and unconditionally, even for a listener that was never registered.
        removeConfigByListener();
        long callingIdentity = Binder.clearCallingIdentity();
        try {
            IBinder binder = listener.asBinder();
            if (DEBUG) {
                Logger3.log("LocationServiceStub", "remove listener: " + binder);
            }
            // Unlinking uses the same recipient object that linkToDeath was given at registration.
            IBinder.DeathRecipient recipient = this.listenerDeathRecipients.remove(binder);
            if (recipient != null) {
                binder.unlinkToDeath(recipient, 0);
            }
            // Status 0 when a registration was removed, 4002 when the binder was unknown.
            callback.onResult(new Status(recipient != null ? 0 : 4002));
        } catch (Exception e) {
            Logger3.error("LocationServiceStub", "removeListener error", e);
            callback.onResult(new Status(CommonStatusCodes.INTERNAL_ERROR));
        } finally {
            Binder.restoreCallingIdentity(callingIdentity);
        }
    }

    /**
     * Priorities 100, 102 and 104 need ACCESS_FINE_LOCATION and every other value needs
     * ACCESS_COARSE_LOCATION. Example: priority 102 with only coarse granted throws
     * SecurityException; priority 105 with coarse granted returns. It must run before
     * Binder.clearCallingIdentity, or getCallingPid and getCallingUid would report this process.
     */
    public final void checkPermissionForPriority(Context context, int priority) {
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();
        switch (priority) {
            case 100:
            case 102:
            case 104:
                if (context.checkPermission("android.permission.ACCESS_FINE_LOCATION", pid, uid) != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException("Request priority " + priority + " requires ACCESS_FINE_LOCATION permission.");
                }
                return;
            default:
                if (context.checkPermission("android.permission.ACCESS_COARSE_LOCATION", pid, uid) != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException("Request priority " + priority + " requires ACCESS_COARSE_LOCATION permission.");
                }
                return;
        }
    }

    /**
     * Either returns true or lets the SecurityException from checkPermissionForPriority propagate.
     */
    public final boolean enforcePermission(Context context, int priority) {
        checkPermissionForPriority(context, priority);
        return true;
    }

    /**
     * Builds a request tagged with the fixed pid "MMS" and this stub's clientId, with b() as
     * priority and a(), narrowed to int, as interval.
     */
    public void addConfigByListener(LocationRequestInternal locationRequest) {
        FusedLocationRequest configLocationRequest = new FusedLocationRequest();
        configLocationRequest.setPid("MMS");
        configLocationRequest.setId(this.clientId);
        configLocationRequest.setPriority(locationRequest.b());
        configLocationRequest.setInterval((int) locationRequest.a());
        if (Log.isLoggable("LocationServiceStub", Log.DEBUG)) {
            Log.d("LocationServiceStub", "addConfigToLocationServiceByListenr " + configLocationRequest.getPid() + " " + configLocationRequest.getId() + " " + configLocationRequest.getPriority() + " " + configLocationRequest.getInterval());
        }
        LocationServiceManager.getInstance().addConfig(configLocationRequest, locationListener);
    }

    /**
     * The removal request carries only pid and clientId; priority and interval stay unset.
     */
    public void removeConfigByListener() {
        FusedLocationRequest configLocationRequest = new FusedLocationRequest();
        configLocationRequest.setPid("MMS");
        configLocationRequest.setId(this.clientId);
        if (Log.isLoggable("LocationServiceStub", Log.DEBUG)) {
            Log.d("LocationServiceStub", "removeConfigToLocationServiceByListener" + configLocationRequest.getPid() + " " + configLocationRequest.getId());
        }
        LocationServiceManager.getInstance().removeConfig(configLocationRequest, locationListener);
    }

    /**
     * Builds the same request as addConfigByListener; only the log text differs.
     */
    public void addConfigByIntent(LocationRequestInternal locationRequestInternal) {
        FusedLocationRequest configLocationRequest = new FusedLocationRequest();
        configLocationRequest.setPid("MMS");
        configLocationRequest.setId(this.clientId);
        configLocationRequest.setPriority(locationRequestInternal.b());
        configLocationRequest.setInterval((int) locationRequestInternal.a());
        if (Log.isLoggable("LocationServiceStub", Log.DEBUG)) {
            Log.d("LocationServiceStub", "addConfigToLocationServiceByIntent " + configLocationRequest.getPid() + " " + configLocationRequest.getId() + " " + configLocationRequest.getPriority() + " " + configLocationRequest.getInterval());
        }
        LocationServiceManager.getInstance().addConfig(configLocationRequest, locationListener);
    }

    /**
     * Builds the same request as removeConfigByListener; only the log text differs.
     */
    public void removeConfigByIntent() {
        FusedLocationRequest configLocationRequest = new FusedLocationRequest();
        configLocationRequest.setPid("MMS");
        configLocationRequest.setId(this.clientId);
        if (Log.isLoggable("LocationServiceStub", Log.DEBUG)) {
            Log.d("LocationServiceStub", "removeConfigToLocationServiceByIntent" + configLocationRequest.getPid() + " " + configLocationRequest.getId());
        }
        LocationServiceManager.getInstance().removeConfig(configLocationRequest, locationListener);
    }

    @Override
    public void reportAddress(ResultCallback2 callback, Address address) throws RemoteException {
        String id = this.clientId;
        // With an invalid clientId the method returns without calling the callback.
        if (StringUtil.isValid(id)) {
            FusedLocationInfo location = new FusedLocationInfo();
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
            // Saves a record with only latitude and longitude set; the other fields stay as a new
            // FusedLocationInfo has them.
            saveLocation(location, AppContext.getContext());
            // Forwards on the first report, or when GeoUtil.calculateDistance from the last
            // forwarded point exceeds 200.0, with longitude passed before latitude. Example: a
            // report 150 away is saved and notified but not forwarded, and lastReportedLocation
            // stays at the older point.
            if (lastReportedLocation == null || GeoUtil.calculateDistance(address.getLongitude(), address.getLatitude(), lastReportedLocation.getLongitude(), lastReportedLocation.getLatitude()) > 200.0d) {
                try {
                    if (false) {
                        throw (PackageManager.NameNotFoundException) null;
                    }
                    // Set before sending, so later reports measure distance from this point.
                    lastReportedLocation = location;
                    PutDataRequest request = PutDataRequest.create("/mms/location/set");
                    // The address goes out as the comma-joined text of serializeAddress and is
                    // marked urgent.
                    request.setData(serializeAddress(address).getBytes());
                    request.setUrgent();
                    WearApis.DATA_API.putDataItem(ApiClientProvider.get(), request);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    callback.onResult(Status.ST_SUCCESS);
                    return;
                }
                callback.onResult(Status.ST_SUCCESS);
            } else {
                // A nearby report still gets a success result.
                callback.onResult(Status.ST_SUCCESS);
                return;
            }
        } else {
            return;
        }
    }

    @Override
    public void requestLocationUpdatesIntent(ResultCallback2 callback, LocationRequestInternal request, PendingIntent pendingIntent) throws RemoteException {
        // Unlike the listener path, there is no duplicate check, exception handling or immediate
        // delivery: the intent gets its first location on the next saveLocation.
        if (enforcePermission(AppContext.getContext(), request.b())) {
            addConfigByIntent(request);
            this.pendingIntents.add(pendingIntent);
            callback.onResult(Status.ST_SUCCESS);
        }
    }

    /**
     * Joins eight fields with commas and no trailing comma: country, admin area, locality,
     * sub-locality, thoroughfare, sub-thoroughfare, latitude, longitude. A null part appears as
     * the text "null".
     */
    public static String serializeAddress(Address address) {
        return new StringBuffer().append(address.getCountryName()).append(",").append(address.getAdminArea()).append(",").append(address.getLocality()).append(",").append(address.getSubLocality()).append(",").append(address.getThoroughfare()).append(",").append(address.getSubThoroughfare()).append(",").append(address.getLatitude()).append(",").append(address.getLongitude()).toString();
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    @Override
    public void finalize() throws Throwable {
        // Only logs; the parent finalizer runs first.
        super.finalize();
        if (DEBUG) {
            Logger3.log("LocationServiceStub", "finalize: " + this.clientId);
        }
    }

    @Override
    public void removeLocationUpdatesIntent(ResultCallback2 callback, PendingIntent pendingIntent) throws RemoteException {
        // The config is removed and success reported whether or not the intent was queued; remove
        // drops one matching entry.
        removeConfigByIntent();
        this.pendingIntents.remove(pendingIntent);
        callback.onResult(Status.ST_SUCCESS);
    }

    @Override
    public void onLocationChanged(Location location) throws RemoteException {
        // Sends to every binder registered by requestLocationUpdates; the enumeration tolerates
        // concurrent adds and removes. A RemoteException from one listener is logged and the loop
        // continues.
        Enumeration<IBinder> keys = this.listenerDeathRecipients.keys();
        while (keys.hasMoreElements()) {
            IBinder binder = keys.nextElement();
            if (DEBUG) {
                Logger3.log("LocationServiceStub", "notify binder: " + binder);
            }
            try {
                LocationListener.LocationListenerStub.asInterface(binder).onLocationChanged(location);
            } catch (RemoteException e) {
                Logger3.error("LocationServiceStub", "notify error for " + binder, e);
            }
        }
    }
}
