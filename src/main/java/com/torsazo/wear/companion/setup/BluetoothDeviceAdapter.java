package com.torsazo.wear.companion.setup;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.AppNameUtils;

/**
 * The devices found by discovery, one per address, strongest signal first. Feeds both the device
 * dialog's list and the six slots of ScanDeviceFragment.
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
    /** The signal strength of a device whose broadcast carried none. */
    public static final short UNKNOWN_RSSI = Short.MIN_VALUE;

    private final LayoutInflater mInflater;
    private final List<BtDevice> mDevices = new ArrayList<>();

    public static class BtDevice {
        public BluetoothDevice device;
        public String name;
        public BluetoothClass bluetoothClass;
        public short rssi;

        /** A watch gets the watch icon, any other device the plain one. */
        public int getIconRes() {
            return AppNameUtils.isWatchName(name) ? R.drawable.ic_add_device_ticwatch
                    : R.drawable.device_placeholder;
        }
    }

    public BluetoothDeviceAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Adds a device or, when its address is already listed, updates it. Without a name the
     * device's own name is taken, then its address.
     */
    public void add(BluetoothDevice device, String name, BluetoothClass bluetoothClass,
            short rssi) {
        if (device == null) {
            return;
        }
        BtDevice item = null;
        for (BtDevice d : mDevices) {
            if (d.device.getAddress().equals(device.getAddress())) {
                item = d;
                break;
            }
        }
        if (item == null) {
            item = new BtDevice();
            mDevices.add(item);
        }
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName();
        }
        item.device = device;
        item.name = name;
        item.bluetoothClass = bluetoothClass;
        item.rssi = rssi;
        Collections.sort(mDevices, new Comparator<BtDevice>() {
            @Override
            public int compare(BtDevice a, BtDevice b) {
                return b.rssi - a.rssi;
            }
        });
    }

    /** Forgets the devices found so far, before a new discovery. */
    public void clearCache() {
        mDevices.clear();
    }

    public void clear() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BtDevice getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
        return convertView;
    }
}
