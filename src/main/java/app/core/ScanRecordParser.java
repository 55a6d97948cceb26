package app.core;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads a BLE advertisement: a run of fields, each a length byte, a type byte and length - 1 data
 * bytes, ending at a zero length or the end of the record.
 */
public class ScanRecordParser {
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private final List<ParcelUuid> serviceUuids;

    private ScanRecordParser(List<ParcelUuid> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    /**
     * The data of each field by its type taken as a signed byte, so manufacturer data (0xFF) is
     * under -1. A later field of the same type replaces an earlier one; a field running past the
     * end is dropped.
     */
    public static Map<Integer, byte[]> parse(byte[] record) {
        Map<Integer, byte[]> fields = new HashMap<>();
        if (record == null) {
            return fields;
        }
        int index = 0;
        while (index < record.length) {
            int length = record[index] & 0xFF;
            if (length == 0 || index + 1 + length > record.length) {
                break;
            }
            byte[] data = new byte[length - 1];
            System.arraycopy(record, index + 2, data, 0, length - 1);
            fields.put((int) record[index + 1], data);
            index += 1 + length;
        }
        return fields;
    }

    /** The service UUIDs of the 16-bit and 128-bit UUID fields (types 0x02 to 0x07); null for null. */
    public static ScanRecordParser parseFromBytes(byte[] record) {
        if (record == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        for (Map.Entry<Integer, byte[]> field : parse(record).entrySet()) {
            int type = field.getKey() & 0xFF;
            byte[] data = field.getValue();
            if (type == 0x02 || type == 0x03) {
                for (int i = 0; i + 1 < data.length; i += 2) {
                    int short16 = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
                    uuids.add(new ParcelUuid(UUID.fromString(String.format("%08x", short16) + BASE_UUID_SUFFIX)));
                }
            } else if (type == 0x06 || type == 0x07) {
                for (int i = 0; i + 15 < data.length; i += 16) {
                    long lsb = 0;
                    long msb = 0;
                    for (int j = 7; j >= 0; j--) {
                        lsb = (lsb << 8) | (data[i + j] & 0xFF);
                        msb = (msb << 8) | (data[i + 8 + j] & 0xFF);
                    }
                    uuids.add(new ParcelUuid(new UUID(msb, lsb)));
                }
            } else if (type == 0x04 || type == 0x05) {
                for (int i = 0; i + 3 < data.length; i += 4) {
                    long value = (data[i] & 0xFFL) | ((data[i + 1] & 0xFFL) << 8)
                            | ((data[i + 2] & 0xFFL) << 16) | ((data[i + 3] & 0xFFL) << 24);
                    uuids.add(new ParcelUuid(UUID.fromString(String.format("%08x", value) + BASE_UUID_SUFFIX)));
                }
            }
        }
        return new ScanRecordParser(uuids);
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }
}
