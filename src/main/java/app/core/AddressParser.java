/*
 * Turns an Android Location into a FusedLocationInfo that carries the location's own readings plus
 * place names, and hands it to a LocationCallback. resolveAddress is the entry point. When a
 * context is given and there is no network, it reports the bare location. Otherwise it asks the
 * platform Geocoder for one address and, if none comes back, falls through to requestAddress,
 * which serves a cached result or sends a web geocode request. The Geocoder and offline results
 * are posted through the Handler; the cache and web paths call back directly. Only the web path
 * writes to the caller-owned WeakHashMap, which is keyed by request URL.
 */
package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.torsazo.companion.account.network.api.RequestBean;
import com.torsazo.wear.location.FusedLocationInfo;

import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;

public class AddressParser {
    private static final String TAG = "ParseAddressHelper";

    /**
     * Accuracy, altitude, time, coordinates, bearing and speed are always copied, so a null
     * address still yields a result, just without place names. City takes the first non-empty
     * value of locality, sub-admin area and admin area, and otherwise the country name; for
     * example, an empty locality with sub-admin area "X" gives city "X". County takes the
     * sub-locality, else the locality, and stays unset when both are empty.
     */
    public static void buildLocationInfo(Address address, Location location, LocationCallback locationCallback) {
        FusedLocationInfo fusedLocationInfo = new FusedLocationInfo();
        fusedLocationInfo.setAccuracy(location.getAccuracy());
        fusedLocationInfo.setAltitude(location.getAltitude());
        fusedLocationInfo.setCreateTime(location.getTime());
        fusedLocationInfo.setLatitude(location.getLatitude());
        fusedLocationInfo.setLongitude(location.getLongitude());
        fusedLocationInfo.setBearing(location.getBearing());
        fusedLocationInfo.setSpeed(location.getSpeed());
        if (address != null) {
            fusedLocationInfo.setAddress(replaceCommas(address.getThoroughfare()));
            fusedLocationInfo.setCountry(address.getCountryName());
            fusedLocationInfo.setProvince(address.getAdminArea());
            if (!TextUtils.isEmpty(address.getLocality())) {
                fusedLocationInfo.setCity(address.getLocality());
            } else if (!TextUtils.isEmpty(address.getSubAdminArea())) {
                fusedLocationInfo.setCity(address.getSubAdminArea());
            } else if (!TextUtils.isEmpty(address.getAdminArea())) {
                fusedLocationInfo.setCity(address.getAdminArea());
            } else {
                fusedLocationInfo.setCity(address.getCountryName());
            }
            if (!TextUtils.isEmpty(address.getSubLocality())) {
                fusedLocationInfo.setCounty(address.getSubLocality());
            } else if (!TextUtils.isEmpty(address.getLocality())) {
                fusedLocationInfo.setCounty(address.getLocality());
            }
        }
        if (locationCallback != null) {
            locationCallback.onLocationResolved(location, fusedLocationInfo);
        }
    }

    /**
     * Only the first result is read, and its components are walked in order. One component can set
     * several fields, and a later match overwrites an earlier one. Components ordered sublocality,
     * locality, admin level 2, admin level 1, country end with county set to the locality name,
     * city to the level-2 name and province to the level-1 name. The result is cached under url
     * after the callback runs, even when it has no place names, so cache must be non-null.
     */
    public static void parseGeocodeResponse(GeocodeResponse response, Location location, String url, WeakHashMap<String, FusedLocationInfo> cache, LocationCallback locationCallback) {
        FusedLocationInfo fusedLocationInfo = new FusedLocationInfo();
        fusedLocationInfo.setAccuracy(location.getAccuracy());
        fusedLocationInfo.setAltitude(location.getAltitude());
        fusedLocationInfo.setCreateTime(location.getTime());
        fusedLocationInfo.setLatitude(location.getLatitude());
        fusedLocationInfo.setLongitude(location.getLongitude());
        fusedLocationInfo.setBearing(location.getBearing());
        fusedLocationInfo.setSpeed(location.getSpeed());
        if (response != null && response.getResults() != null && response.getResults().size() > 0
                && response.getResults().get(0).getAddressComponents() != null
                && response.getResults().get(0).getAddressComponents().size() > 0) {
            List<GeocodeResponse.Result.AddressComponent> firstList = response.getResults().get(0).getAddressComponents();
            if (firstList != null) {
                for (GeocodeResponse.Result.AddressComponent geoFenceResponse : firstList) {
                    if (geoFenceResponse.isRoute()) {
                        // Route names lose their commas here, just as the thoroughfare does on the
                        // platform path.
                        fusedLocationInfo.setAddress(replaceCommas(geoFenceResponse.getLongName()));
                    }
                    if (geoFenceResponse.isSublocality() || geoFenceResponse.isLocality()) {
                        fusedLocationInfo.setCounty(geoFenceResponse.getLongName());
                    }
                    if (geoFenceResponse.isLocality() || geoFenceResponse.isAdminAreaLevel2()) {
                        fusedLocationInfo.setCity(geoFenceResponse.getLongName());
                    }
                    if (geoFenceResponse.isAdminAreaLevel2() || geoFenceResponse.isAdminAreaLevel1()) {
                        fusedLocationInfo.setProvince(geoFenceResponse.getLongName());
                    }
                    if (geoFenceResponse.isCountry()) {
                        fusedLocationInfo.setCountry(geoFenceResponse.getLongName());
                    }
                }
            }
        }
        if (locationCallback != null) {
            locationCallback.onLocationResolved(location, fusedLocationInfo);
        }
        cache.put(url, fusedLocationInfo);
    }

    /**
     * Every comma becomes a space, so "Main St, North" becomes "Main St  North"; null and empty
     * input are returned unchanged.
     */
    public static String replaceCommas(String s) {
        if (!TextUtils.isEmpty(s)) {
            return s.replace(",", " ");
        }
        return s;
    }

    /**
     * The cache key is the full request URL, which embeds the exact latitude, longitude and
     * language, so only an identical fix in the same language hits. An entry with a null value
     * counts as a miss. On a hit with a null callback, the method returns without sending a
     * request. On a request error the listener does nothing, so the callback is not invoked.
     */
    public static void requestAddress(final Location location, final WeakHashMap<String, FusedLocationInfo> map, String language, final LocationCallback locationCallback) {
        final GeocodeRequest geocodeRequest = new GeocodeRequest(location, language);
        // Results are cached by request URL
        if (map.containsKey(geocodeRequest.url()) && map.get(geocodeRequest.url()) != null) {
            if (locationCallback != null) {
                locationCallback.onLocationResolved(location, map.get(geocodeRequest.url()));
                return;
            }
            return;
        }
        LogoutRequestFactory.send(null, geocodeRequest, new RequestHelper.ResponseListener<GeocodeResponse>() {
            public void onError(VolleyError volleyError, boolean z) {
            }

            public void onResponse(GeocodeResponse response, boolean z) {
                AddressParser.reportParsedResponse(response, location, geocodeRequest.url(), map, locationCallback);
            }
        });
    }

    /**
     * Nothing happens when geocoder or location is null, and a null context skips the network
     * check. The Geocoder lookup runs on the calling thread. Its result and the offline report are
     * posted to handler, which must be non-null on those paths.
     */
    public static void resolveAddress(final Location location, Geocoder geocoder, Context context, Handler handler, final String language, final WeakHashMap<String, FusedLocationInfo> map, final LocationCallback locationCallback) {
        if (geocoder != null && location != null) {
            // Offline, the callback still fires, with a null address, so it receives coordinates
            // but no place names.
            if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
                handler.post(new Runnable() {
                    public void run() {
                        AddressParser.reportAddress(null, location, locationCallback);
                    }
                });
                return;
            }
            List addresses = null;
            try {
                Logger2.info(TAG, "isPresent:" + Geocoder.isPresent());
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                // Both caught exceptions leave addresses null, which routes the lookup to the web
                // request below. Geocoder throws IllegalArgumentException for an out-of-range
                // latitude or longitude.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
            }
            // Without a platform geocoder result, fall back to the web geocode request
            if (addresses == null || addresses.size() == 0) {
                requestAddress(location, map, language, locationCallback);
                return;
            }
            final Address address = (Address) addresses.get(0);
            // A null first entry ends the lookup without calling the callback.
            if (address == null) {
                return;
            }
            Logger2.info(TAG, "parse address success:" + address);
            handler.post(new Runnable() {
                public void run() {
                    AddressParser.reportAddress(address, location, locationCallback);
                }
            });
        }
    }

    /**
     * Runs inside the posted Runnables, so the info is built and delivered on the handler's
     * thread.
     */
    public static void reportAddress(Address address, Location location, LocationCallback locationCallback) {
        buildLocationInfo(address, location, locationCallback);
    }

    public static void reportParsedResponse(GeocodeResponse response, Location location, String url, WeakHashMap<String, FusedLocationInfo> map, LocationCallback locationCallback) {
        parseGeocodeResponse(response, location, url, map, locationCallback);
    }

    /**
     * Receives the Location that was looked up, together with the info built from it.
     */
    public interface LocationCallback {
        void onLocationResolved(Location location, FusedLocationInfo fusedLocationInfo);
    }

    /**
     * Web geocode request; its URL also serves as the cache key in requestAddress.
     */
    public static class GeocodeRequest extends RequestBean<GeocodeResponse> {
        private final Location location;
        private final String language;

        public GeocodeRequest(Location location, String language) {
            this.location = location;
            this.language = language;
        }

        @Override
        public String url() {
            // Coordinates use Java's default double formatting: latitude 1.5, longitude 2.25 and
            // language "en" give latlng=1.5,2.25&sensor=true&language=en.
            return "https://maps.google.com/maps/api/geocode/json?latlng=" + this.location.getLatitude() + "," + this.location.getLongitude() + "&sensor=true&language=" + this.language;
        }
    }
}
