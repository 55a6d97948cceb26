package com.qualcomm.qti.gaiaclient.core.gaia.packets.v1v2;

import android.util.Log;

import com.qualcomm.qti.gaiaclient.core.gaia.Feature;

import app.core.ByteUtils;

/**
 * V1 and V2 commands, each tied to a feature and a command identifier. Notification commands also
 * carry an event, so two constants can share the identifier 0x4003.
 */
public enum V1V2Commands {

    COMMAND_GET_API_VERSION(Feature.BASIC, 0x0300),
    COMMAND_GET_APPLICATION_VERSION(Feature.BASIC, 0x0304),
    COMMAND_VM_UPGRADE_CONNECT(Feature.DFU, 0x0640),
    COMMAND_VM_UPGRADE_DISCONNECT(Feature.DFU, 0x0641),
    COMMAND_VM_UPGRADE_CONTROL(Feature.DFU, 0x0642),
    COMMAND_REGISTER_NOTIFICATION(Feature.BASIC, 0x4001),
    COMMAND_GET_NOTIFICATION(Feature.BASIC, 0x4081),
    COMMAND_CANCEL_NOTIFICATION(Feature.BASIC, 0x4002),
    COMMAND_EVENT_NOTIFICATION(Feature.BASIC, 0x4003, V1V2NotificationEvent.NOT_IMPLEMENTED),
    /**
     * Shares 0x4003 with COMMAND_EVENT_NOTIFICATION and is not in COMMANDS, so valueOf can only
     * reach it through its VMU_PACKET event.
     */
    COMMAND_EVENT_NOTIFICATION_VMU(Feature.DFU, 0x4003, V1V2NotificationEvent.VMU_PACKET),

    /**
     * Fallback for unknown identifiers. Its -1 is in no lookup array, so it is never matched.
     */
    NOT_IMPLEMENTED(Feature.NOT_IMPLEMENTED, -1)
    ;

    /**
     * <p>List of the commands that can be sent or received as confirmation to a command request.</p>
     */
    private static final V1V2Commands[] COMMANDS = getCommands();

    /**
     * <p>List of the commands that can be sent as notifications.</p>
     */
    private static final V1V2Commands[] NOTIFICATIONS = getNotificationCommands();

    /**
     * <p>Returns the list of supported commands in V2.</p>
     *
     * @return The list of commands.
     */
    public static V1V2Commands[] getCommands() {
        // A new array is built on each call. The VMU notification is left out so that 0x4003
        // always matches the generic entry first and is then resolved by event.
        return new V1V2Commands[] {COMMAND_GET_API_VERSION, COMMAND_GET_APPLICATION_VERSION,
                COMMAND_REGISTER_NOTIFICATION, COMMAND_GET_NOTIFICATION,
                COMMAND_CANCEL_NOTIFICATION, COMMAND_EVENT_NOTIFICATION, COMMAND_VM_UPGRADE_CONNECT,
                COMMAND_VM_UPGRADE_DISCONNECT, COMMAND_VM_UPGRADE_CONTROL};
    }

    /**
     * <p>Returns the command sent as notification associated to the event.</p>
     *
     * @param eventId The identifier of the notification event.
     * @return The {@link V1V2Commands} selected or a command associated to an event not implemented
     * in V2.
     */
    public static V1V2Commands getCommandForNotificationEvent(int eventId) {
        // An unknown id becomes NOT_IMPLEMENTED. No entry of NOTIFICATIONS carries that event, so
        // the loop falls through.
        final V1V2NotificationEvent event = V1V2NotificationEvent.valueOf(eventId);
        for (V1V2Commands command : NOTIFICATIONS) {
            if (command.event == event) {
                return command;
            }
        }
        Log.w(V1V2Commands.class.getSimpleName(),
                "[valueOf] Unimplemented notification event: eventId=" + eventId);
        // Unmatched events still give the generic notification command, not NOT_IMPLEMENTED.
        return COMMAND_EVENT_NOTIFICATION;
    }

    /**
     * <p>Gets the list of supported notifications.</p>
     *
     * @return The list of supported notifications.
     */
    public static V1V2Commands[] getNotificationCommands() {
        return new V1V2Commands[] { COMMAND_EVENT_NOTIFICATION_VMU };
    }

    /**
     * <p>Gets the command associated to the identifiers given.</p>
     *
     * @param commandId The command identifier.
     * @param eventId The notification event identifier, used when the command is an event
     * notification.
     * @return The command or {@link #NOT_IMPLEMENTED} if no command matches.
     */
    public static V1V2Commands valueOf(int commandId, int eventId) {
        V1V2Commands command = null;
        // There is no break, so the last match would win. The identifiers in COMMANDS are
        // distinct, so at most one matches.
        for (V1V2Commands c : COMMANDS) {
            if (c.commandId == commandId) {
                command = c;
            }
        }

        // eventId is only read for 0x4003. For example, (0x4003, 0x0012) gives
        // COMMAND_EVENT_NOTIFICATION_VMU.
        if (command == COMMAND_EVENT_NOTIFICATION) {
            return getCommandForNotificationEvent(eventId);
        }

        // For example, 0x0301 matches no entry and gives NOT_IMPLEMENTED.
        if (command == null) {
            Log.w(V1V2Commands.class.getSimpleName(),
                    "[valueOf] Unimplemented command: commandId=" + ByteUtils.toHexString(commandId));
            return NOT_IMPLEMENTED;
        }

        return command;
    }

    /**
     * <p>The feature which implements this command.</p>
     */
    private final Feature feature;

    /**
     * <p>The command identifier.</p>
     */
    private final int commandId;

    /**
     * <p>The notification event; it is set to {@link V1V2NotificationEvent#NOT_A_NOTIFICATION} if
     * the command is not a notification.</p>
     */
    private final V1V2NotificationEvent event;

    /**
     * <p>Builds a V1 command that is not a notification.</p>
     *
     * @param feature The feature which implements this command.
     * @param commandId The command identifier.
     */
    V1V2Commands(Feature feature, int commandId) {
        this.feature = feature;
        this.commandId = commandId;
        this.event = V1V2NotificationEvent.NOT_A_NOTIFICATION;
    }

    /**
     * <p>Builds a V2 notification command.</p>
     *
     * @param feature The feature which implements this notification.
     * @param commandId The command identifier.
     * @param event The notification event.
     */
    V1V2Commands(Feature feature, int commandId, V1V2NotificationEvent event) {
        this.feature = feature;
        this.commandId = commandId;
        this.event = event;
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
    public Feature getFeature() {
        return feature;
    }

    /**
     * <p>Checks if this command is a notification.</p>
     *
     * @return The state of this command regarding if this command is a notification.
     */
    public boolean isNotification() {
        // True for both 0x4003 entries, including the generic one whose event is NOT_IMPLEMENTED.
        return event != V1V2NotificationEvent.NOT_A_NOTIFICATION;
    }
}
