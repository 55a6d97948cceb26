/*
 * Decodes the manufacturer data of a BLE scan result into device fields. A 26-byte payload carries
 * two classic MAC addresses, and a 20-byte one carries a single MAC. Both parsers copy raw bytes
 * at fixed offsets and then call normalize, which derives usable values: battery levels clamped at
 * -1, BluetoothDevice objects for the MACs, a little-endian integer id, and boolean flags and
 * nibbles unpacked from packed bytes. The bit-string helpers do the nibble splitting. The object
 * is Parcelable, and the write and read paths mirror each other field for field.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.ByteUtil;

public final class PairFilterDevice implements Parcelable {

    /**
     * Two bytes taken in reversed order from the payload. For example, payload bytes 0x12, 0x34
     * give productId {0x34, 0x12}.
     */
    public byte[] productId;
    public byte[] classicMac;
    public byte[] classicMac2;
    /**
     * Raw signed levels. normalize raises power1 and power2 to -1 when they are lower; power3 is
     * stored as received.
     */
    public byte power1;
    public byte power2;
    public byte power3;

    /**
     * 高4位=1 表示电量报警, 低4位为实际类型
     */
    public byte type;

    /**
     * 高4位表示随机码, 低4位表示颜色
     */
    public byte color;

    public byte sysType;

    /**
     * 1或3: 按键, 2或3: 修改了名字
     */
    public byte changedNamePressKey;

    public byte[] wwid;

    /**
     * 1或3: 已绑定, 2或3: 正在充电
     */
    public byte chargingBond;


    // extention
    public String fakeName;
    /**
     * Set by the parsers from the scan result; classicDevice and classicDevice2 are built from the
     * MAC bytes in normalize.
     */
    public BluetoothDevice bleDevice;
    public BluetoothDevice classicDevice;
    public BluetoothDevice classicDevice2;

    /**
     * Little-endian integer made from the four wwid bytes.
     */
    public int wenwenId;

    /**
     * Derived flags, computed from changedNamePressKey and chargingBond in normalize.
     */
    public boolean isChangedName;
    public boolean isPressKey;
    public boolean isBond;
    public boolean isCharging;

    /**
     * Nibble values in the range 0 to 15, split out of the color byte in normalize.
     */
    public byte bleRandom;
    public byte realColor;

    /**
     * Split out of the type byte in normalize; realType is in the range 0 to 15.
     */
    public boolean isAlertPower;
    public byte realType;

    /**
     * Copied from the scan result. formatTime interprets it as milliseconds since the epoch.
     */
    public long timestamp;

    /**
     * Only payload lengths 26 and 20 are parsed. Any other length leaves every field at its Java
     * default, including null arrays.
     */
    public PairFilterDevice(BluetoothDevice bleDevice, GaiaBleHub.BleScanner.ScannedDevice sd) {
        if (sd.manufacturerData.length == 26) {
            parseLongPacket(bleDevice, sd);
        }

        if (sd.manufacturerData.length == 20) {
            parseShortPacket(bleDevice, sd);
        }
    }

    /**
     * Renders the byte most significant bit first, always as 8 characters. The byte is
     * sign-extended when shifted, but masking with 1 keeps only bits 7 to 0. Example: (byte)0xA5
     * gives "10100101".
     */
    public static String toBinaryString(byte b) {
        StringBuilder on = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            on.append((byte) ((b >> i) & 0x1));
        }
        return on.toString();
    }

    /**
     * Accepts only 4- or 8-character strings and returns 0 for null or any other length. Example:
     * "1111" gives 15, and "11111111" gives 255 - 256 = -1.
     */
    public static byte parseBitString(String bitString) {
        if (bitString == null)
            return 0;

        byte b = 0;
        int len = bitString.length();

        if (len != 4 && len != 8)
            return 0;

        // 8位时最高位为1按负数处理
        if (len == 8) {
            if (bitString.charAt(0) == '0')
                b = (byte) Integer.parseInt(bitString, 2);
            else {
                b = (byte) (Integer.parseInt(bitString, 2) - 0x100);
            }
        } else {
            b = (byte) Integer.parseInt(bitString, 2);
        }
        return b;
    }


    /**
     * Short layout: product id at bytes 0 and 1, MAC at 2 to 7, then one byte each for power1 to
     * power3, type, color, sysType and changedNamePressKey at 8 to 14, wwid at 15 to 18, and
     * chargingBond at 19.
     */
    public final void parseShortPacket(BluetoothDevice device, GaiaBleHub.BleScanner.ScannedDevice sd) {
        productId = new byte[]{sd.manufacturerData[1], sd.manufacturerData[0]};
        classicMac = new byte[]{sd.manufacturerData[2], sd.manufacturerData[3], sd.manufacturerData[4],
                sd.manufacturerData[5], sd.manufacturerData[6], sd.manufacturerData[7]};
        // The short payload has no second MAC, so a fixed 00:00:00:00:00:01 address is used. This
        // keeps classicMac2 non-null for normalize, the parcel and toString.
        classicMac2 = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x01};
        power1 = sd.manufacturerData[8];
        power2 = sd.manufacturerData[9];
        power3 = sd.manufacturerData[10];
        type = sd.manufacturerData[11];
        color = sd.manufacturerData[12];
        sysType = sd.manufacturerData[13];
        changedNamePressKey = sd.manufacturerData[14];

        wwid = new byte[]{sd.manufacturerData[15], sd.manufacturerData[16], sd.manufacturerData[17], sd.manufacturerData[18]};
        chargingBond = sd.manufacturerData[19];
        bleDevice = device;
        timestamp = sd.timestamp;
        normalize();
    }

    /**
     * Same fields as the short layout, with a second MAC at bytes 8 to 13. Every later field
     * therefore sits 6 bytes further on, ending with chargingBond at 25.
     */
    public final void parseLongPacket(BluetoothDevice device, GaiaBleHub.BleScanner.ScannedDevice sd) {
        productId = new byte[]{sd.manufacturerData[1], sd.manufacturerData[0]};
        classicMac = new byte[]{sd.manufacturerData[2], sd.manufacturerData[3], sd.manufacturerData[4],
                sd.manufacturerData[5], sd.manufacturerData[6], sd.manufacturerData[7]};
        classicMac2 = new byte[]{sd.manufacturerData[8], sd.manufacturerData[9], sd.manufacturerData[10],
                sd.manufacturerData[11], sd.manufacturerData[12], sd.manufacturerData[13]};
        power1 = sd.manufacturerData[14];
        power2 = sd.manufacturerData[15];
        power3 = sd.manufacturerData[16];
        type = sd.manufacturerData[17];
        color = sd.manufacturerData[18];
        sysType = sd.manufacturerData[19];
        changedNamePressKey = sd.manufacturerData[20];

        wwid = new byte[]{sd.manufacturerData[21], sd.manufacturerData[22], sd.manufacturerData[23], sd.manufacturerData[24]};
        chargingBond = sd.manufacturerData[25];
        bleDevice = device;
        timestamp = sd.timestamp;
        normalize();
    }

    /**
     * Must run after a parser has filled the raw fields, since it reads productId, both MACs and
     * wwid without null checks.
     */
    public final void normalize() {
        if (power1 < -1)
            power1 = -1;
        if (power2 < -1)
            power2 = -1;

        fakeName = ByteUtil.bytesToString(productId);
        // getRemoteDevice requires exactly 6 bytes, which both parsers always supply.
        classicDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicMac);
        classicDevice2 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(classicMac2);
        // Example: wwid {0x01, 0x02, 0x00, 0x00} read little-endian gives 0x00000201 = 513.
        wenwenId = ByteBuffer.wrap(wwid).order(ByteOrder.LITTLE_ENDIAN).getInt();

        // Value 3 sets both flags; 1 or 2 sets just one; 0 or any other value sets neither.
        isChangedName = changedNamePressKey == 2 || changedNamePressKey == 3;
        isPressKey = changedNamePressKey == 1 || changedNamePressKey == 3;

        isBond = chargingBond == 1 || chargingBond == 3;
        isCharging = chargingBond == 2 || chargingBond == 3;

        // Example: color 0x5A gives "01011010". The low nibble "1010" makes realColor 10, and the
        // high nibble "0101" makes bleRandom 5.
        String colorString = toBinaryString(color);
        realColor = parseBitString(colorString.substring(4, 8));
        bleRandom = parseBitString(colorString.substring(0, 4));


        String typeString = toBinaryString(type);
        // The alert flag is set only when the high nibble equals exactly 1. Example: type 0x13
        // gives an alert with realType 3, while 0x23 gives no alert with realType 3.
        isAlertPower = parseBitString(typeString.substring(0, 4)) == 1;
        realType = parseBitString(typeString.substring(4, 8));

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatTime(long time) {
        // A new formatter is built on each call in the default locale and time zone, so the text
        // shown depends on device settings.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    @Override
    public String toString() {
        return "PairFilterDevice{" +
                "\npower1=" + power1 +
                "\npower2=" + power2 +
                "\npower3=" + power3 +
                "\ntype=" + type +
                "\ncolor=" + color +
                "\nsysType=" + sysType +
                "\nchangedNamePressKey=" + changedNamePressKey +
                "\nwwid=" + ByteUtil.bytesToString(wwid) +
                "\nchargingBond=" + chargingBond +
                "\nfakeName=" + fakeName +
                "\nbleDevice=" + bleDevice +
                "\nclassicDevice=" + classicDevice +
                "\nclassicDevice2=" + classicDevice2 +
                "\nwenwenId=" + wenwenId +
                "\nisChangedName=" + isChangedName +
                "\nisPressKey=" + isPressKey +
                "\nisBond=" + isBond +
                "\nisCharging=" + isCharging +
                "\nbleRandom=" + bleRandom +
                "\nrealColor=" + realColor +
                "\nisAlertPower=" + isAlertPower +
                "\nrealType=" + realType +
                "\ntimestamp=" + timestamp +
                "\nscanTime=" + formatTime(timestamp) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly. Adding, removing or
        // reordering a field on one side only shifts every later read.
        dest.writeByteArray(this.productId);
        dest.writeByteArray(this.classicMac);
        dest.writeByteArray(this.classicMac2);
        dest.writeByte(this.power1);
        dest.writeByte(this.power2);
        dest.writeByte(this.power3);
        dest.writeByte(this.type);
        dest.writeByte(this.color);
        dest.writeByte(this.sysType);
        dest.writeByte(this.changedNamePressKey);
        dest.writeByteArray(this.wwid);
        dest.writeByte(this.chargingBond);
        dest.writeString(this.fakeName);
        dest.writeParcelable(this.bleDevice, flags);
        dest.writeParcelable(this.classicDevice, flags);
        dest.writeParcelable(this.classicDevice2, flags);
        dest.writeInt(this.wenwenId);
        // Booleans are written as bytes 1 or 0 and read back as "not 0".
        dest.writeByte(this.isChangedName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPressKey ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBond ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCharging ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bleRandom);
        dest.writeByte(this.realColor);
        dest.writeByte(this.isAlertPower ? (byte) 1 : (byte) 0);
        dest.writeByte(this.realType);
        dest.writeLong(this.timestamp);
    }

    /**
     * Restores both the raw and the derived fields directly and does not call normalize, so the
     * values are exactly those that were written.
     */
    public PairFilterDevice(Parcel in) {
        this.productId = in.createByteArray();
        this.classicMac = in.createByteArray();
        this.classicMac2 = in.createByteArray();
        this.power1 = in.readByte();
        this.power2 = in.readByte();
        this.power3 = in.readByte();
        this.type = in.readByte();
        this.color = in.readByte();
        this.sysType = in.readByte();
        this.changedNamePressKey = in.readByte();
        this.wwid = in.createByteArray();
        this.chargingBond = in.readByte();
        this.fakeName = in.readString();
        this.bleDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.classicDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.classicDevice2 = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.wenwenId = in.readInt();
        this.isChangedName = in.readByte() != 0;
        this.isPressKey = in.readByte() != 0;
        this.isBond = in.readByte() != 0;
        this.isCharging = in.readByte() != 0;
        this.bleRandom = in.readByte();
        this.realColor = in.readByte();
        this.isAlertPower = in.readByte() != 0;
        this.realType = in.readByte();
        this.timestamp = in.readLong();
    }

    /**
     * Required by the Parcelable contract for the platform to rebuild instances, including arrays
     * of them, from a Parcel.
     */
    public static final Parcelable.Creator<PairFilterDevice> CREATOR = new Parcelable.Creator<PairFilterDevice>() {
        @Override
        public PairFilterDevice createFromParcel(Parcel source) {
            return new PairFilterDevice(source);
        }

        @Override
        public PairFilterDevice[] newArray(int size) {
            return new PairFilterDevice[size];
        }
    };
}
