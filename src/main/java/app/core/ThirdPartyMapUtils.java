/*
 * Launches directions in an installed map app. navigate checks which of the two MAP_PACKAGES are
 * installed and picks one. openBaiduNavigation then builds a bdapp intent URI, while
 * openAmapNavigation first shifts the coordinates with bd09ToGcj02 and builds an androidamap route
 * URI. navigateToPoint is a separate path that prefers the GOOGLE_PACKAGE app and falls back to a
 * web directions URL.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyMapUtils {
    /**
     * Sent as sourceApplication in the AMAP_PACKAGE route URI.
     */
    public static final String APP_NAME_4_REFER = "ExampleApp";
    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /**
     * Checked in this order by getInstalledMapPackages, which can therefore list only these two
     * packages.
     */
    public static final String[] MAP_PACKAGES = {
            AMAP_PACKAGE, BAIDU_MAP_PACKAGE
    };
    private static final String GOOGLE_PACKAGE = "com.google.android.apps.maps";

    public static class GeoPoint2 {
        /**
         * A new point starts with an empty name and both coordinates at 0.0, which isValid
         * rejects.
         */
        public String name = "";
        public double lat = 0.0d;
        public double lng = 0.0d;

        public static GeoPoint2 create(double latitude, double longitude) {
            GeoPoint2 geoPoint = new GeoPoint2();
            geoPoint.setLat(latitude);
            geoPoint.setLng(longitude);
            return geoPoint;
        }

        public String getName() {
            return this.name;
        }

        public double getLat() {
            return this.lat;
        }

        public double getLng() {
            return this.lng;
        }

        /**
         * Either coordinate being exactly 0.0 marks the point invalid, so a point on the equator
         * or prime meridian is treated like an unset one.
         */
        public boolean isValid() {
            return (this.lat == 0.0d || this.lng == 0.0d) ? false : true;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * Scans every installed package with the caller's context. Returns false when the list is null
     * or holds no GOOGLE_PACKAGE entry.
     */
    public static boolean hasGoogleMaps(Context ctx) {
        List<PackageInfo> packageInfos = ctx.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int j = 0; j < packageInfos.size(); j++) {
                if (GOOGLE_PACKAGE.equals(packageInfos.get(j).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same linear scan as hasGoogleMaps, but through AppContext.get(), so no caller context is
     * needed; pkgName must be non-null.
     */
    public static boolean isPackageInstalled(String pkgName) {
        List<PackageInfo> installedPkgs = AppContext.get().getPackageManager().getInstalledPackages(0);
        if (installedPkgs != null) {
            for (PackageInfo pi : installedPkgs) {
                if (pkgName.equals(pi.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Invalid points come back as the same instance, unconverted. For example, lat 0.0 and lng
     * 120.0 is returned with no offset applied. Valid points yield a new GeoPoint2 that keeps the
     * name.
     */
    public static GeoPoint2 bd09ToGcj02(GeoPoint2 source) {
        if (!source.isValid()) {
            return source;
        }
        // Removes fixed offsets from longitude and latitude, then works in polar form. tempx is
        // the radius and tempy the angle, each with a small sinusoidal correction scaled by X_PI.
        double bdlng = source.getLng() - 0.0065d;
        double bdlat = source.getLat() - 0.006d;
        double tempx = Math.sqrt((bdlng * bdlng) + (bdlat * bdlat)) - (Math.sin(X_PI * bdlat) * 2.0E-5d);
        double tempy = Math.atan2(bdlat, bdlng) - (Math.cos(bdlng * X_PI) * 3.0E-6d);
        GeoPoint2 rtGeoPoint = new GeoPoint2();
        rtGeoPoint.setName(source.getName());
        // Converts polar back to Cartesian: latitude takes the sine and longitude the cosine,
        // matching atan2(lat, lng) above.
        rtGeoPoint.setLat(Math.sin(tempy) * tempx);
        rtGeoPoint.setLng(tempx * Math.cos(tempy));
        return rtGeoPoint;
    }

    /**
     * Public and non-final, so any reassignment changes every later conversion.
     */
    public static double X_PI = 52.35987755982988;

    /**
     * Returns a new list on each call, in MAP_PACKAGES order, and rescans installed packages once
     * per entry.
     */
    public static ArrayList<String> getInstalledMapPackages() {
        ArrayList<String> rt = new ArrayList();
        for (String pkg : MAP_PACKAGES) {
            if (isPackageInstalled(pkg)) {
                rt.add(pkg);
            }
        }
        return rt;
    }

    /**
     * With no map app installed, a toast is shown. With exactly one, that app opens directly. With
     * both, the AMAP_PACKAGE app is used unless referApp equals the Baidu host string; for
     * example, referApp null with both installed calls openAmapNavigation.
     */
    public static void navigate(Context ctx, String startLocName, String endLocName, double startLat, double startLng, double endLat, double endLng, int navigationMode, String startRegion, String endRegion, String referApp) {
        ArrayList<String> installedMapPackages = getInstalledMapPackages();
        int installedMapsCount = installedMapPackages.size();
        String preferredMapPackage = "com.autonavi.minimap";
        if (installedMapsCount == 0) {
            Toast.makeText(ctx, StringRes.noMapAppInstalled, Toast.LENGTH_SHORT).show();
            return;
        }
        if (installedMapsCount == 1) {
            if (installedMapPackages.contains(BAIDU_MAP_PACKAGE)) {
                openBaiduNavigation(ctx, startLocName, endLocName, startLat, startLng, endLat, endLng, navigationMode, startRegion, endRegion);
                return;
            } else if (installedMapPackages.contains("com.autonavi.minimap")) {
                openAmapNavigation(ctx, startLocName, endLocName, startLat, startLng, endLat, endLng, navigationMode);
                return;
            } else {
                return;
            }
        }
        // Only this exact referApp value changes the choice when both apps are installed;
        // navigateWithBaidu passes it.
        if ("map.baidu.com".equals(referApp)) {
            preferredMapPackage = BAIDU_MAP_PACKAGE;
        }
        if (preferredMapPackage.equals(BAIDU_MAP_PACKAGE)) {
            openBaiduNavigation(ctx, startLocName, endLocName, startLat, startLng, endLat, endLng, navigationMode, startRegion, endRegion);
        } else {
            openAmapNavigation(ctx, startLocName, endLocName, startLat, startLng, endLat, endLng, navigationMode);
        }
    }

    /**
     * navigationType 1 maps to driving, 2 to walking and any other value to transit. Transit sends
     * only the start region as region, while the other modes send start and end regions
     * separately.
     */
    public static void openBaiduNavigation(Context ctx, String startName, String endName, double startLat, double startLng, double endLat, double endLng, int navigationType, String startRegion, String endRegion) {
        String mode;
        if (navigationType == 1) {
            mode = "driving";
        } else if (navigationType == 2) {
            mode = "walking";
        } else {
            mode = "transit";
        }
        Intent intent = null;
        try {
            if (mode.equals("transit")) {
                intent = Intent.getIntent("intent://map/direction?origin=latlng:" + startLat + "," + startLng + "|name:" + Uri.encode(startName) + "&destination=latlng:" + endLat + "," + endLng + "|name:" + Uri.encode(endName) + "&mode=" + mode + "&region=" + Uri.encode(startRegion) + "&referer=" + "ExampleCorp" + "|" + "ExampleApp" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } else {
                intent = Intent.getIntent("intent://map/direction?origin=latlng:" + startLat + "," + startLng + "|name:" + Uri.encode(startName) + "&destination=latlng:" + endLat + "," + endLng + "|name:" + Uri.encode(endName) + "&mode=" + mode + "&origin_region=" + Uri.encode(startRegion) + "&destination_region=" + Uri.encode(endRegion) + "&referer=" + "ExampleCorp" + "|" + "ExampleApp" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            }
            intent.setPackage(BAIDU_MAP_PACKAGE);
            // A new task, so a non-Activity context can start the map app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger3.e("ThirdPartyMapUtils", "error", e);
            Toast.makeText(ctx, StringRes.mapOpenFailed, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openAmapNavigation(Context ctx, String startName, String endName, double startLat, double startLng, double endLat, double endLng, int navigationType) {
        // The same caller coordinates go raw to openBaiduNavigation but through bd09ToGcj02 here;
        // a point with a zero coordinate is sent unconverted.
        GeoPoint2 startPoint = GeoPoint2.create(startLat, startLng);
        GeoPoint2 endPoint = GeoPoint2.create(endLat, endLng);
        GeoPoint2 startPoint2 = bd09ToGcj02(startPoint);
        GeoPoint2 endPoint2 = bd09ToGcj02(endPoint);
        String slat = Double.toString(startPoint2.getLat());
        String slon = Double.toString(startPoint2.getLng());
        String dlat = Double.toString(endPoint2.getLat());
        String dlon = Double.toString(endPoint2.getLng());
        // navigationType 1 gives t=2, 2 gives t=4 and anything else leaves t=1.
        String mode = "1";
        if (navigationType == 1) {
            mode = "2";
        } else if (navigationType == 2) {
            mode = "4";
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=" + APP_NAME_4_REFER + "&slat=" + slat + "&slon=" + slon + "&sname=" + Uri.encode(startName) + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(endName) + "&dev=0&m=2&t=" + mode + "&showType=1"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, StringRes.mapOpenFailed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the referApp value that makes navigate prefer the Baidu package when both map apps
     * are installed; with only one installed, that one is still used.
     */
    public static void navigateWithBaidu(Context ctx, String startLocName, String endLocName, double startLat, double startLng, double endLat, double endLng, int navigationMode, String startRegion, String endRegion) {
        navigate(ctx, startLocName, endLocName, startLat, startLng, endLat, endLng, navigationMode, startRegion, endRegion, "map.baidu.com");
    }

    /**
     * Converts the point unless CoordinateConverter says no conversion is needed, then opens the
     * GOOGLE_PACKAGE app if it is installed, or a browser directions URL otherwise.
     */
    public static void navigateToPoint(Context ctx, double lat, double lng) {
        CoordinateConverter.LatNLon latNLon;
        // Coordinates are used unchanged where no conversion applies
        if (CoordinateConverter.needsNoConversion(lat, lng)) {
            latNLon = new CoordinateConverter.LatNLon(lat, lng);
        } else {
            latNLon = CoordinateConverter.convert(lat, lng);
        }
        if (hasGoogleMaps(ctx)) {
            openGoogleMapsNavigation(ctx, latNLon.lat, latNLon.lon);
        } else {
            openGoogleMapsWeb(ctx, latNLon.lat, latNLon.lon);
        }
    }

    /**
     * Adds no new-task flag and catches nothing, so exceptions from startActivity reach the
     * caller.
     */
    public static void openGoogleMapsNavigation(Context ctx, double lat, double lng) {
        String uri = "google.navigation:q=" + lat + "," + lng + "&mode=d";
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        mapIntent.setPackage(GOOGLE_PACKAGE);
        ctx.startActivity(mapIntent);
    }

    public static void openGoogleMapsWeb(Context ctx, double lat, double lng) {
        // checkPermission returns 0 for PERMISSION_GRANTED; both fine and coarse must be granted
        // before a last known location is read.
        boolean fineGranted = ctx.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", ctx.getPackageName()) == 0;
        boolean coarseGranted = ctx.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", ctx.getPackageName()) == 0;
        LocationManager loc = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        String origin = null;
        if (fineGranted && coarseGranted) {
            // Only the network provider's cached fix is used; without one, the URL carries just
            // the destination.
            Location lastKnown = loc.getLastKnownLocation("network");
            if (lastKnown != null) {
                origin = lastKnown.getLatitude() + "," + lastKnown.getLongitude();
            }
        }
        String dest = lat + "," + lng;
        // For example, lat 1.5 and lng 2.5 with no origin appends only destination=1.5,2.5 after
        // the api parameter.
        String uri = "https://www.google.com/maps/dir/?api=1" + (origin != null ? "&origin=" + origin: "") + "&destination=" + dest;
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
