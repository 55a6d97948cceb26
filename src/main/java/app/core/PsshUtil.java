/*
 * Reads and writes PSSH boxes. parsePsshAtom checks the size, type, version and payload length,
 * and returns the system UUID, version and payload, or null when any check fails. parseUuid keeps
 * only the UUID. The builders write a version 0 box, or a version 1 box when key ids are given.
 */
package app.core;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshUtil {

    public static class PsshData {

        public final UUID uuid;

        public final int version;

        public final byte[] data;

        public PsshData(UUID uuid, int version, byte[] data) {
            this.uuid = uuid;
            this.version = version;
            this.data = data;
        }

        public static UUID getUuid(PsshData pssh)
        {
            return pssh.uuid;
        }


    }

    @Nullable
    public static PsshData parsePsshAtom(byte[] atom) {
        ParsableByteArray atomData = new ParsableByteArray(atom);
        // 32 bytes is the smallest possible box: the size, type and version words (12), the system
        // id (16) and the data size (4).
        if (atomData.limit() < 32) {
            // Not a valid PSSH atom.
            return null;
        }
        atomData.setPosition(0);
        // The first readInt runs before bytesLeft, so the stored size must equal the whole array
        // length. For a 40-byte array, bytesLeft is 36, and 36 + 4 = 40.
        if (atomData.readInt() != atomData.bytesLeft() + 4 || atomData.readInt() != AtomTypes.TYPE_PSSH) {
            // Atom size or type is incorrect.
            return null;
        }
        int atomVersion = AtomTypes.parseFullAtomVersion(atomData.readInt());
        if (atomVersion > 1) {
            Logger2.w("PsshAtomUtil", "Unsupported pssh version: " + atomVersion);
            return null;
        }
        UUID uuid = new UUID(atomData.readLong(), atomData.readLong());
        if (atomVersion == 1) {
            // Version 1 holds a key id count followed by 16 bytes per id, all skipped here. With 2
            // ids, 32 bytes are passed over.
            atomData.skipBytes(/* bytes= */ 16 * atomData.readUnsignedIntToInt());
        }
        int dataSize = atomData.readUnsignedIntToInt();
        if (dataSize != atomData.bytesLeft()) {
            // Atom data size is incorrect.
            return null;
        }
        byte[] data = new byte[dataSize];
        atomData.readBytes(data, 0, dataSize);
        return new PsshData(uuid, atomVersion, data);
    }

    public static UUID parseUuid(byte[] atom) {
        @Nullable PsshData psshData = parsePsshAtom(atom);
        return psshData == null ? null : PsshData.getUuid(psshData);
    }
    public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
        return buildPsshAtomWithKeys(systemId, null, data);
    }

    public static byte[] buildPsshAtomWithKeys(UUID systemId, UUID[] keyIds, @Nullable byte[] data) {
        int dataLength = data != null ? data.length : 0;
        // For example, no key ids and 8 bytes of data give 28 + 4 + 8 = 40 bytes, and adding 2 key
        // ids gives 40 + 4 + 32 = 76.
        int psshBoxLength = 28 /* size(int) + type(int) + version(int) + systemId(16 bytes) */
                + 4 /* dataSize(int) */ + dataLength;
        if (keyIds != null) {
            psshBoxLength += 4 /* keyIdCount(int) */ + (keyIds.length * 16);
        }
        ByteBuffer psshBox = ByteBuffer.allocate(psshBoxLength);
        psshBox.putInt(psshBoxLength);
        psshBox.putInt(AtomTypes.TYPE_PSSH);
        // 1 << 24 puts version 1 in the top byte of the version-and-flags word, with all flags
        // zero.
        int version = keyIds != null ? 1 << 24 : 0;
        psshBox.putInt(version);
        psshBox.putLong(systemId.getMostSignificantBits());
        psshBox.putLong(systemId.getLeastSignificantBits());
        if (keyIds != null) {
            psshBox.putInt(keyIds.length);
            for (UUID keyId : keyIds) {
                psshBox.putLong(keyId.getMostSignificantBits());
                psshBox.putLong(keyId.getLeastSignificantBits());
            }
        }
        if (data != null && data.length != 0) {
            psshBox.putInt(data.length);
            psshBox.put(data);
        }
        return psshBox.array();
    }

}
