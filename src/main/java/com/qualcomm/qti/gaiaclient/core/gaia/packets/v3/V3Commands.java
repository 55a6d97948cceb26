package com.qualcomm.qti.gaiaclient.core.gaia.packets.v3;

import android.util.Log;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;

/**
 * <p>Represent the commands and notifications implemented for the V3. This list can be updated when
 * new commands/notifications are supported by the library.</p>
 */
public enum V3Commands {

    /**
     * Identifiers are unique only within a feature. For example, 0x0001 is both this command and
     * COMMAND_GET_ANC_STATE, so lookups compare the feature as well.
     */
    COMMAND_GET_SUPPORTED_FEATURES(Feature.BASIC, 0x0001),
    COMMAND_GET_APPLICATION_VERSION(Feature.BASIC, 0x0005),
    COMMAND_REGISTER_NOTIFICATION(Feature.BASIC, 0x0007),
    COMMAND_CANCEL_NOTIFICATION(Feature.BASIC, 0x0008),

    COMMAND_GET_ANC_STATE(Feature.ANC, 0x0001),
    COMMAND_SET_ANC_STATE(Feature.ANC, 0x0002),
    COMMAND_GET_NUM_ANC_MODES(Feature.ANC, 0x0003),
    COMMAND_GET_CURRENT_ANC_MODE(Feature.ANC, 0x0004),
    COMMAND_SET_ANC_MODE(Feature.ANC, 0x0005),
    COMMAND_GET_CONFIGURED_LEAKTHROUGH_GAIN(Feature.ANC, 0x0006),
    COMMAND_SET_LEAKTHROUGH_GAIN(Feature.ANC, 0x0007),

    /**
     * Notification ids overlap command ids of the same feature, so the packet type chooses which
     * list is searched.
     */
    NOTIFICATION_ANC_STATE_CHANGE(Feature.ANC, 0x0),
    NOTIFICATION_ANC_MODE_CHANGE(Feature.ANC, 0x1),
    NOTIFICATION_ANC_GAIN_CHANGE(Feature.ANC, 0x2),

    COMMAND_GET_SELECTED_ASSISTANT(Feature.VOICE_UI, 0x0),
    COMMAND_SET_SELECTED_ASSISTANT(Feature.VOICE_UI, 0x1),
    COMMAND_GET_SUPPORTED_ASSISTANTS(Feature.VOICE_UI, 0x2),

    NOTIFICATION_ASSISTANT_CHANGED(Feature.VOICE_UI, 0x0),

    COMMAND_UPGRADE_CONNECT(Feature.DFU, 0x0000),
    COMMAND_UPGRADE_DISCONNECT(Feature.DFU, 0x0001),
    COMMAND_UPGRADE_CONTROL(Feature.DFU, 0x0002),
    COMMAND_SET_DATA_ENDPOINT_MODE(Feature.DFU, 0x0004),

    NOTIFICATION_UPGRADE_DATA(Feature.DFU, 0x0000),

    /**
     * Fallback for unknown identifiers. It is in neither lookup array, so it is never matched.
     */
    NOT_IMPLEMENTED(Feature.NOT_IMPLEMENTED, -1),
    ;
    
    /**
     * <p>List of supported acknowledged command identifiers.</p>
     */
    private static final V3Commands[] COMMANDS = getCommands();

    /**
     * <p>List of supported unacknowledged command identifiers.</p>
     */
    private static final V3Commands[] NOTIFICATIONS = getNotificationCommands();
    
    /**
     * Searched for every packet type except NOTIFICATION, including RESPONSE, ERROR and UNKNOWN. A
     * new array is built on each call.
     */
    public static V3Commands[] getCommands() {
        return new V3Commands[] {COMMAND_GET_SUPPORTED_FEATURES,
                COMMAND_GET_APPLICATION_VERSION, COMMAND_UPGRADE_CONNECT,
                COMMAND_UPGRADE_DISCONNECT, COMMAND_UPGRADE_CONTROL,
                COMMAND_REGISTER_NOTIFICATION, COMMAND_CANCEL_NOTIFICATION,
                COMMAND_GET_SELECTED_ASSISTANT, COMMAND_SET_SELECTED_ASSISTANT,
                COMMAND_GET_SUPPORTED_ASSISTANTS, COMMAND_GET_ANC_STATE,
                COMMAND_SET_ANC_STATE, COMMAND_GET_NUM_ANC_MODES,
                COMMAND_GET_CURRENT_ANC_MODE, COMMAND_SET_ANC_MODE,
                COMMAND_GET_CONFIGURED_LEAKTHROUGH_GAIN,
                COMMAND_SET_LEAKTHROUGH_GAIN, COMMAND_SET_DATA_ENDPOINT_MODE
        };
    }

    /**
     * Searched only for NOTIFICATION packets.
     */
    public static V3Commands[] getNotificationCommands() {
        return new V3Commands[] {
                NOTIFICATION_UPGRADE_DATA, NOTIFICATION_ASSISTANT_CHANGED,
                NOTIFICATION_ANC_STATE_CHANGE, NOTIFICATION_ANC_MODE_CHANGE,
                NOTIFICATION_ANC_GAIN_CHANGE
        };
    }

    public static V3Commands valueOf(PacketType type, Feature feature, int commandId) {
        // Without this split, a DFU notification 0x0000 would match COMMAND_UPGRADE_CONNECT.
        final V3Commands[] commands = type == PacketType.NOTIFICATION ? NOTIFICATIONS : COMMANDS;
        for (V3Commands command : commands) {
            // For example, (RESPONSE, ANC, 0x0002) gives COMMAND_SET_ANC_STATE. A null feature
            // never matches and falls through to NOT_IMPLEMENTED.
            if (command.feature == feature && command.commandId == commandId) {
                return command;
            }
        }
        Log.w(V3Commands.class.getSimpleName(),
                "[valueOf] Unimplemented command: feature=" + feature + ", value=" + commandId);
        return NOT_IMPLEMENTED;
    }

    /**
     * <p>Field for a peripheral function allowing its management.</p>
     */
    private final Feature feature;

    /**
     * <p>Command identifier.</p>
     */
    private final int commandId;

    /**
     * <p>Creates a command with the corresponding feature and identifier.</p>
     *
     * @param feature The feature which implements the command.
     * @param commandId The command identifier.
     */
    V3Commands(Feature feature, int commandId) {
        this.feature = feature;
        this.commandId = commandId;
    }

    /**
     * <p>Gets the command identifier.</p>
     *
     * @return The command identifier.
     */
    public int getCommandId() {
        return commandId;
    }
    
    /**
     * <p>Gets the feature which implements this command.</p>
     *
     * @return The feature which implements this command.
     */
    public Feature getFeature() { return feature; }
}
