/*
 * Packs and unpacks a GAIA v3 header as three bit fields: feature at bit 9, packet type at bit 7
 * and command id at bits 0 to 6. One constructor builds the raw value from a type and command; the
 * other decodes a raw int back into the enum values. Equality and hashing compare only the command
 * and packet type, not rawValue.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v3.PacketType;
import com.qualcomm.qti.gaiaclient.core.gaia.packets.v3.V3Commands;

import java.util.Objects;

/**
 * Represents a GAIA packet header
 */
public class GaiaPacketHeader {

    public final int rawValue;
    public final V3Commands command;
    public final PacketType packetType;

    public GaiaPacketHeader(PacketType packetType, V3Commands command) {
        this.command = command;
        this.packetType = packetType;
        // getHeaderValue reads command and packetType, so both must be assigned before this line.
        this.rawValue = getHeaderValue();
    }

    public GaiaPacketHeader(int value) {
        this.rawValue = value;

        // These offsets mirror the shifts in getHeaderValue, so decoding an encoded header yields
        // the same fields.
        int packetTypeValue = ByteUtils.getBits(value, 7, 2);
        this.packetType = PacketType.valueOf(packetTypeValue);

        int commandId = ByteUtils.getBits(value, 0, 7);

        int featureValue = ByteUtils.getBits(value, 9, 7);
        Feature feature = Feature.valueOf(featureValue);
        // The command lookup needs the packet type and feature as well as the id, so packetType is
        // decoded first.
        this.command = V3Commands.valueOf(packetType, feature, commandId);
    }

    public final int getHeaderValue() {
        // Example: feature 1, type 2 and command 3 give 512 + 256 + 3 = 771.
        return shiftLeft(command.getFeature().getValue(), 9) +
                shiftLeft(packetType.getValue(), 7) +
                shiftLeft(command.getCommandId(), 0);
    }

    public final int shiftLeft(int value, int shift) {
        return value << shift;
    }

    public V3Commands getCommand() {
        return command;
    }

    public Feature getFeature() {
        return command.getFeature();
    }

    public PacketType getPacketType() {
        return packetType;
    }

    public int getRawValue() {
        return rawValue;
    }

    /**
     * Returns true only when the other header holds the same command constant; packet type is not
     * compared, and null gives false.
     */
    public boolean isSameFeature(GaiaPacketHeader header) {
        return header != null && command == header.command;
    }

    @Override
    public String toString() {
        return "Command{" +
                "type=" + packetType +
                ", feature=" + command.getFeature() +
                ", command=" + command +
                '}';
    }

    @Override
    public boolean equals(Object inputObject) {
        if (this == inputObject) {
            return true;
        }

        if (inputObject == null || getClass() != inputObject.getClass()) {
            return false;
        }

        GaiaPacketHeader that = (GaiaPacketHeader) inputObject;
        return command == that.command && packetType == that.packetType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(command, packetType);
    }

}
