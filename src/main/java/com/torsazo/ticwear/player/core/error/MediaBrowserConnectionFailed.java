/*
 * Field-less MediaOperationError subtype, told apart from others only by its type.
 */
package com.torsazo.ticwear.player.core.error;

public class MediaBrowserConnectionFailed extends MediaOperationError {
}
