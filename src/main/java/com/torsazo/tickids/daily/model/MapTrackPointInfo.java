/*
 * Holds one point of a location track: coordinates, address parts, floor, heading, speed, indoor
 * state and id, a description and a timestamp. fromPoint copies each field from a
 * NezhaLocationProto.Point, and the Parcelable members carry the point between Android components.
 * compareTo orders points newest first. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.torsazo.tickids.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.json.JsonBean;
import com.torsazo.tickids.proto.NezhaLocationProto;

public class MapTrackPointInfo implements JsonBean, Parcelable, Comparable<MapTrackPointInfo> {
    public double lat;
    /**
     * Filled from the point's getLng value in fromPoint and carried as the second double in the
     * parcel.
     */
    public double lag;
    public String province;
    public String city;
    public String country;
    public String street;
    public String address;
    public String floor;
    public float direction;
    public float speed;

    public int userIndoorState;
    public long timestamp;
    public String indoorId;
    public String locationDescribe;

    public MapTrackPointInfo() {
    }

    /**
     * Builds a fresh instance field by field from the protocol point, so later changes to the
     * returned object do not touch the source point.
     */
    public static MapTrackPointInfo fromPoint(NezhaLocationProto.Point p) {
        MapTrackPointInfo pointInfo = new MapTrackPointInfo();
        pointInfo.lat = p.getLat();
        pointInfo.lag = p.getLng();
        pointInfo.country = p.getCountry();
        pointInfo.province = p.getProvince();
        pointInfo.city = p.getCity();
        pointInfo.street = p.getStreet();
        pointInfo.address = p.getAddress();
        pointInfo.floor = p.getFloor();
        pointInfo.direction = p.getDirection();
        pointInfo.speed = p.getSpeed();
        pointInfo.locationDescribe = p.getLocationDescribe();
        pointInfo.userIndoorState = p.getUserIndoorState();
        pointInfo.timestamp = p.getTimestamp();
        pointInfo.indoorId = p.getIndoorId();
        return pointInfo;
    }

    @Override
    public int compareTo(MapTrackPointInfo another) {
        // The arguments are swapped so sorting gives descending timestamps, e.g. a point at 200
        // sorts before one at 100; Long.compare also avoids the overflow a subtraction could hit.
        return Long.compare(another.timestamp, this.timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (country before province, indoorId and locationDescribe before the
        // floats) is not the declaration order; the Parcel constructor reads in exactly this
        // sequence, so any change here must be made there too.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lag);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.street);
        dest.writeString(this.address);
        dest.writeString(this.floor);
        dest.writeString(this.indoorId);
        dest.writeString(this.locationDescribe);
        dest.writeFloat(this.direction);
        dest.writeFloat(this.speed);
        dest.writeInt(this.userIndoorState);
        dest.writeLong(this.timestamp);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and newArray to build typed
     * arrays, when unparcelling.
     */
    public static final Parcelable.Creator<MapTrackPointInfo> CREATOR = new Parcelable.Creator<MapTrackPointInfo>() {
        @Override
        public MapTrackPointInfo createFromParcel(Parcel source) {
            return new MapTrackPointInfo(source);
        }

        @Override
        public MapTrackPointInfo[] newArray(int size) {
            return new MapTrackPointInfo[size];
        }
    };

    /**
     * Reads the values back in the same order writeToParcel wrote them; a mismatch would shift
     * every later value into the wrong field.
     */
    public MapTrackPointInfo(Parcel in) {
        this.lat = in.readDouble();
        this.lag = in.readDouble();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.street = in.readString();
        this.address = in.readString();
        this.floor = in.readString();
        this.indoorId = in.readString();
        this.locationDescribe = in.readString();
        this.direction = in.readFloat();
        this.speed = in.readFloat();
        this.userIndoorState = in.readInt();
        this.timestamp = in.readLong();
    }

}
