/*
 * Decodes the field-tagged layout one header at a time. The readers work in this order:
 * validateObjectHeader gives the object's end, then each field's int header is read and getFieldId
 * picks a reader, with skipUnknownField for ids a creator does not handle, and ensureAtEnd comes
 * last. Every typed reader takes that header and calls readSize first, because for an extended
 * size this consumes the following int. The variable-size readers then move to the field's
 * declared end, so the next header is read there whatever the payload reader consumed. Errors
 * surface as the unchecked ParseException.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the field-tagged parcel format of the safe-parcelable classes. Each field starts with an
 * int header: the low 16 bits hold the field id, the high 16 bits the size in bytes, and a size of
 * 0xFFFF means that the size follows as its own int. An object starts with a field header of id
 * 0x4F45 whose size covers all of its fields; the readers of the object header return the end
 * position of the object. The class stands under two names (ParcelUtil extends it), and several
 * of its methods under more than one name, as the creators call them.
 */
public class ParcelReader {
    /**
     * Field id that marks the start of an object; validateObjectHeader throws for any other id.
     */
    public static final int OBJECT_HEADER = 0x4F45;

    protected ParcelReader() {
    }

    public static int getFieldId(int header) {
        // Example: header 0x00084F45 gives id 0x4F45, and readSize gives 8 for it.
        return header & 0xFFFF;
    }

    public static int readSize(Parcel parcel, int header) {
        // The size is taken as extended only when all high 16 bits are set. The mask after the
        // shift drops the sign bits that >> copies in for negative headers. Example: 0x00040003
        // gives size 4, while 0xFFFF0003 reads the size from the parcel.
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return (header >> 16) & 0xFFFF;
        }
        // Consumes four bytes, so callers must take dataPosition only after this call to get the
        // payload start.
        return parcel.readInt();
    }

    // object header: returns the end position of the object

    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        // Taken after readSize so that start lies past any extended-size int.
        int start = parcel.dataPosition();
        if (getFieldId(header) != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        // A negative or very large size makes the sum wrap below start or run past the data, which
        // the next check catches; for example, start 100 with size 40 needs a dataSize of at least
        // 140.
        int end = start + size;
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /**
     * Alias of validateObjectHeader(Parcel), and so are the next four methods.
     */
    public static int readObjectEnd(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int readObjectHeader(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int readHeader(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int validateHeader(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    public static int beginHeader(Parcel parcel) {
        return validateObjectHeader(parcel);
    }

    // end of object: the read position must stand at the end

    public static void ensureAtEnd(Parcel parcel, int end) {
        // The check is exact equality: stopping short of end throws just as reading past it does,
        // so every field must be read or skipped before this call.
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end, parcel);
        }
    }

    /**
     * Alias of ensureAtEnd, and so are the next five methods, including the two-argument
     * validateObjectHeader.
     */
    public static void checkEnd(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static void finish(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static void ensureFullyRead(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static void skipToEnd(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static void finishObjectHeader(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static void finishHeader(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    /**
     * An overload with an end argument: despite its name it checks the end like ensureAtEnd and
     * does not read a header.
     */
    public static void validateObjectHeader(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    // skipping a field

    public static void skipUnknownField(Parcel parcel, int header) {
        // Moves past the payload without reading it, so fields with unhandled ids are passed over.
        parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, header));
    }

    public static void skip(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    public static void skipField(Parcel parcel, int header) {
        skipUnknownField(parcel, header);
    }

    // fixed-size fields

    private static void checkSize(Parcel parcel, int header, int required) {
        // Fixed-size readers demand the exact width; for example, an int field declared with size
        // 8 throws instead of being read.
        int size = readSize(parcel, header);
        if (size != required) {
            throw new ParseException("Expected size " + required + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", parcel);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static int readIntField(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        // Stored as a 4-byte int; any non-zero value reads as true.
        return parcel.readInt() != 0;
    }

    public static long readLong(Parcel parcel, int header) {
        // Longs and doubles take 8 bytes, while ints, booleans and floats take 4.
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static float readFloat(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readFloat();
    }

    public static double readDouble(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readDouble();
    }

    // variable-size fields: a size of 0 stands for null

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        // A size of 0 means null; nothing follows the header, so the position already stands at
        // the next header.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to the declared end, so bytes the string reader left unread are passed over; for
        // example, position 40 with size 12 leads to 52.
        parcel.setDataPosition(position + size);
        return value;
    }

    public static String createString(Parcel parcel, int header) {
        return readString(parcel, header);
    }

    /**
     * Follows the same steps as readString: size, null on 0, read, then move to the declared end.
     * Each reader below except read follows them too.
     */
    public static String[] readStringArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String[] value = parcel.createStringArray();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static IBinder readStrongBinder(Parcel parcel, int header) {
        return readIBinder(parcel, header);
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        return readIBinder(parcel, header);
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        return readBundle(parcel, header);
    }

    public static byte[] readByteArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        return readByteArray(parcel, header);
    }

    public static byte[][] readByteArrayArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // Laid out as a count followed by each byte array in turn; a count of 0 gives an empty
        // array, not null.
        int count = parcel.readInt();
        byte[][] value = new byte[count][];
        for (int i = 0; i < count; i++) {
            value[i] = parcel.createByteArray();
        }
        parcel.setDataPosition(position + size);
        return value;
    }

    public static int[] readIntArray(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        int[] value = parcel.createIntArray();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // The creator reads the nested object with no 1/0 flag; here it is the field size of 0
        // that marks null.
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createParcelable(parcel, header, creator);
    }

    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createTypedArray(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return createTypedList(parcel, header, creator);
    }

    /**
     * Reads a parcelable written by a binder call: an int flag (0 for null), then the object.
     */
    public static <T extends Parcelable> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        // Pairs with ParcelHelper.writeParcelable: there is no field header here, and any non-zero
        // flag counts as present.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    /**
     * Thrown when a parcel does not hold what the format requires.
     */
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            // Appends the position and size at the moment of throwing, which shows how far parsing
            // got.
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }
}
