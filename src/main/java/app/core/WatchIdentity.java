/*
 * Holds a wwid and watch_id pair that Gson maps to and from JSON fields with exactly those names.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class WatchIdentity {
    @SerializedName("wwid")
    public String wwid;
    @SerializedName("watch_id")
    public String watchId;

    public WatchIdentity(String wwid, String watchId) {
        this.wwid = wwid;
        this.watchId = watchId;
    }
}
