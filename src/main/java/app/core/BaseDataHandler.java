package app.core;

import com.calrovia.ble.a.c.a.a_2;

import java.util.UUID;

/**
 * Base of a health device's protocol handlers: each gets the raw notifications of the device's
 * characteristics through handleReceivedPacket and, where its protocol writes to the device,
 * frames outgoing data in buildPacket. The base does neither; it only formats and prints the
 * handlers' log lines.
 */
public class BaseDataHandler {

    /**
     * Receives one notification: the characteristic it came from, its bytes and the protocol
     * header expected on it (null when none).
     */
    public void handleReceivedPacket(UUID characteristicUuid, byte[] data, String header) {
    }

    /**
     * Frames a command and its payload for the device; handlers whose protocol sends nothing
     * return null.
     */
    public byte[] buildPacket(String command, byte[] payload, String sequence) {
        return null;
    }

    /**
     * One log line: the category, the device address, the message and, when given, the extra
     * detail. Warnings are marked so that printLogMessage logs them as errors.
     */
    public final String buildLogMessage(String macAddress, String message, a_2 category, String extra,
                                        boolean warning) {
        StringBuilder builder = new StringBuilder();
        if (warning) {
            builder.append("!");
        }
        builder.append('[').append(category).append("] ").append(macAddress).append(": ").append(message);
        if (extra != null) {
            builder.append(" (").append(extra).append(')');
        }
        return builder.toString();
    }

    public final void printLogMessage(String logMessage) {
        if (logMessage == null) {
            return;
        }
        boolean warning = logMessage.startsWith("!");
        Logger3.printLog(this, warning ? logMessage.substring(1) : logMessage, warning ? 1 : 2);
    }
}
