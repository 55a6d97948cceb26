/*
 * Builds a fixed, two-level catalogue of pairable device kinds and makes each entry parcelable so
 * it can travel in a Bundle or Intent. createDeviceList returns seven top-level groups, each
 * holding a children list of concrete entries. DeviceData is both the group and the leaf type:
 * groups carry children and leave pairMode at its default 0, while leaves carry a pairMode and
 * have no children. Parcelling recurses through the children, so one write captures a whole group.
 */
package com.torsazo.companion.aw.ui.pair.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.companion.ai.R;

import java.util.ArrayList;
import java.util.List;

public class PairDeviceProvider {

    /**
     * One node of the catalogue. A group has a non-null children list. A leaf keeps children null,
     * because createDeviceList never assigns it on leaves.
     */
    public static class DeviceData implements Parcelable {
        public int deviceType;
        public int iconRes;
        public int titleRes;
        /**
         * Set to 0 or 1 on leaves only. Groups keep the int default 0 because createDeviceList
         * never writes it for them.
         */
        public int pairMode;
        /**
         * Null on leaves. The parcel round-trip keeps it null, since writeTypedList writes a null
         * marker and createTypedArrayList turns that marker back into null.
         */
        public ArrayList<DeviceData> children;

        public DeviceData() {
        }

        @Override
        public int describeContents() {
            // No file descriptors or other special objects are written, so no content flags are
            // reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in DeviceData(Parcel). Swapping two
            // lines in only one of them would silently move values into the wrong fields, for
            // example iconRes into titleRes.
            dest.writeInt(this.deviceType);
            dest.writeInt(this.iconRes);
            dest.writeInt(this.titleRes);
            dest.writeInt(this.pairMode);
            // Each child is written through its own writeToParcel, so a group is flattened
            // together with all its leaves.
            dest.writeTypedList(this.children);
        }

        public DeviceData(Parcel in) {
            this.deviceType = in.readInt();
            this.iconRes = in.readInt();
            this.titleRes = in.readInt();
            this.pairMode = in.readInt();
            // Rebuilds the children through CREATOR, which calls this constructor again for each
            // child, mirroring the recursion in writeToParcel.
            this.children = in.createTypedArrayList(DeviceData.CREATOR);
        }

        /**
         * Parcel reads use this factory to rebuild DeviceData, including the nested children read
         * back in the constructor.
         */
        public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
            @Override
            public DeviceData createFromParcel(Parcel source) {
                return new DeviceData(source);
            }

            @Override
            public DeviceData[] newArray(int size) {
                return new DeviceData[size];
            }
        };
    }

    /**
     * Creates a new list and new objects on every call, so callers may change the result without
     * affecting later calls. Groups and children stay in the order they are added below.
     */
    public static List<DeviceData> createDeviceList() {
        List<DeviceData> deviceDataList = new ArrayList<>();
        // First group, deviceType 0. Its eight children all use pairMode 0. Its title comes from
        // the com.torsazo.companion R class, not the imported one.
        DeviceData deviceData = new DeviceData();
        deviceData.deviceType = 0;
        deviceData.iconRes = R.drawable.ic_add_ticwatch;
        deviceData.titleRes = com.torsazo.companion.R.string.ticwatch;
        // The list must exist before any child is added to it; otherwise the add calls below would
        // throw NullPointerException.
        deviceData.children = new ArrayList<>();

        DeviceData item = new DeviceData();
        item.deviceType = 15;
        item.iconRes = R.drawable.ic_product_ticwatch_e3;
        item.titleRes = R.string.ticwatch_e3;
        item.pairMode = 0;
        deviceData.children.add(item);
        // A new object is needed for every child. Reusing the previous one would put one shared
        // object into the list several times, and the last values written would show in every
        // slot.
        item = new DeviceData();
        item.deviceType = 10;
        item.iconRes = R.drawable.ic_product_ticwatch_pro3;
        item.titleRes = R.string.ticwatch_pro3;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 11;
        item.iconRes = R.drawable.ic_product_ticwatch_pro;
        item.titleRes = R.string.ticwatch_pro;
        item.pairMode = 0;
        deviceData.children.add(item);

        item = new DeviceData();
        item.deviceType = 17;
        item.iconRes = R.drawable.ic_device_ticgtx;
        item.titleRes = R.string.ticwatch_gtx;
        item.pairMode = 0;
        deviceData.children.add(item);

        item = new DeviceData();
        item.deviceType = 18;
        item.iconRes = R.drawable.ic_device_ticgth;
        item.titleRes = R.string.ticwatch_gth;
        item.pairMode = 0;
        deviceData.children.add(item);

        item = new DeviceData();
        item.deviceType = 12;
        item.iconRes = R.drawable.ic_product_ticwatch_e2;
        item.titleRes = R.string.ticwatch_e2;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 13;
        item.iconRes = R.drawable.ic_product_ticwatch_c2;
        item.titleRes = R.string.ticwatch_c2;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 16;
        item.iconRes = R.drawable.ic_product_ticwatch_s;
        item.titleRes = R.string.ticwatch_e;
        item.pairMode = 0;
        deviceData.children.add(item);
        // The group is appended only once its children are filled, so it is complete when it
        // enters the list.
        deviceDataList.add(deviceData);


        // Second group, deviceType 1, with six children, all using pairMode 0. Three of them
        // (types 22, 21 and 20) share the same icon and differ only in type and title.
        deviceData = new DeviceData();
        deviceData.deviceType = 1;
        deviceData.iconRes = R.drawable.ic_add_ticpod;
        deviceData.titleRes = R.string.ticpods;
        deviceData.children = new ArrayList<>();
        item = new DeviceData();
        item.deviceType = 22;
        item.iconRes = R.drawable.ic_device_ticpod_csr_2gen;
        item.titleRes = R.string.ticpod_2gen_pro_plus;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 24;
        item.iconRes = R.drawable.icon_ticpod_anc;
        item.titleRes = R.string.ticpod_2gen_anc;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 23;
        item.iconRes = R.drawable.icon_ticpod_gesture;
        item.titleRes = R.string.ticpod_2gen_plus;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 21;
        item.iconRes = R.drawable.ic_device_ticpod_csr_2gen;
        item.titleRes = R.string.ticpod_2gen_pro;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 20;
        item.iconRes = R.drawable.ic_device_ticpod_csr_2gen;
        item.titleRes = R.string.ticpod_2gen_standard;
        item.pairMode = 0;
        deviceData.children.add(item);
        item = new DeviceData();
        item.deviceType = 19;
        item.iconRes = R.drawable.ic_device_ticpod;
        item.titleRes = com.torsazo.companion.R.string.ticpod;
        item.pairMode = 0;
        deviceData.children.add(item);
        deviceDataList.add(deviceData);

        // Each of the five remaining groups has exactly one child. That child repeats the group's
        // icon and title but has its own deviceType and pairMode 1.
        deviceData = new DeviceData();
        deviceData.deviceType = 2;
        deviceData.iconRes = R.drawable.ic_add_ticwatchkids;
        deviceData.titleRes = R.string.ticwatch_kids;
        deviceData.children = new ArrayList<>();
        item = new DeviceData();
        item.deviceType = 25;
        item.iconRes = R.drawable.ic_add_ticwatchkids;
        item.titleRes = R.string.ticwatch_kids;
        item.pairMode = 1;
        deviceData.children.add(item);
        deviceDataList.add(deviceData);

        deviceData = new DeviceData();
        deviceData.deviceType = 5;
        deviceData.iconRes = R.drawable.ic_add_ticband;
        deviceData.titleRes = R.string.ticband;
        deviceData.children = new ArrayList<>();
        item = new DeviceData();
        item.deviceType = 26;
        item.iconRes = R.drawable.ic_add_ticband;
        item.titleRes = R.string.ticband;
        item.pairMode = 1;
        deviceData.children.add(item);
        deviceDataList.add(deviceData);

        deviceData = new DeviceData();
        deviceData.deviceType = 7;
        deviceData.iconRes = R.drawable.icon_tic_recorder;
        deviceData.titleRes = R.string.ticrecorder;
        deviceData.children = new ArrayList<>();
        item = new DeviceData();
        item.deviceType = 27;
        item.iconRes = R.drawable.icon_tic_recorder;
        item.titleRes = R.string.ticrecorder;
        item.pairMode = 1;
        deviceData.children.add(item);
        deviceDataList.add(deviceData);

        deviceData = new DeviceData();
        deviceData.deviceType = 9;
        deviceData.iconRes = R.drawable.ic_add_smart_home;
        deviceData.titleRes = R.string.tic_life_smart_plug;
        deviceData.children = new ArrayList<>();
        item = new DeviceData();
        item.deviceType = 29;
        item.iconRes = R.drawable.ic_add_smart_home;
        item.titleRes = R.string.tic_life_smart_plug;
        item.pairMode = 1;
        deviceData.children.add(item);
        deviceDataList.add(deviceData);

        deviceData = new DeviceData();
        deviceData.deviceType = 8;
        deviceData.iconRes = R.drawable.ic_add_ticcare;
        deviceData.titleRes = R.string.ticcare;
        deviceData.children = new ArrayList<>();
        item = new DeviceData();
        item.deviceType = 28;
        item.iconRes = R.drawable.ic_add_ticcare;
        item.titleRes = R.string.ticcare;
        item.pairMode = 1;
        deviceData.children.add(item);
        deviceDataList.add(deviceData);

        // Seven groups, in the deviceType order 0, 1, 2, 5, 7, 9, 8.
        return deviceDataList;
    }
}
