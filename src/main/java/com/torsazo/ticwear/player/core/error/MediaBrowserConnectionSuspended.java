/*
 * Another field-less MediaOperationError subtype; callers can catch it by type alone.
 */
package com.torsazo.ticwear.player.core.error;

public class MediaBrowserConnectionSuspended extends MediaOperationError {
}
