package app.core;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The 7-byte date-time of the health devices' packets: year (2 bytes, low byte first), month,
 * day, hours, minutes, seconds, in the phone's time zone. Reads one from a packet, or builds one
 * for the current time to set the device clock.
 */
public class PacketFactory {
    public final int year;
    public final int month;
    public final int day;
    public final int hours;
    public final int minutes;
    public final int seconds;

    public PacketFactory(byte[] data) {
        this.year = ByteUtils3.toUnsignedShort(new byte[]{data[0], data[1]});
        this.month = ByteUtils3.toUnsignedByte(data[2]);
        this.day = ByteUtils3.toUnsignedByte(data[3]);
        this.hours = ByteUtils3.toUnsignedByte(data[4]);
        this.minutes = ByteUtils3.toUnsignedByte(data[5]);
        this.seconds = ByteUtils3.toUnsignedByte(data[6]);
    }

    /**
     * The date and time as text, for example "2024-03-05 07:08:09".
     */
    public String getDate() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hours, minutes, seconds);
    }

    /**
     * The moment in UTC seconds.
     */
    public long getTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.clear();
        calendar.set(year, month - 1, day, hours, minutes, seconds);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * The current time as a 7-byte date-time.
     */
    public static byte[] buildTimePacket() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return new byte[]{
                (byte) year, (byte) (year >> 8),
                (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH),
                (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)};
    }
}
