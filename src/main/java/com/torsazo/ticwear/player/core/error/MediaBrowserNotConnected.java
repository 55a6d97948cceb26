/*
 * MediaOperationError subtype that carries no message or cause of its own.
 */
package com.torsazo.ticwear.player.core.error;

public class MediaBrowserNotConnected extends MediaOperationError {
}
