/*
 * An unchecked exception type that adds no fields or constructors of its own.
 */
package com.torsazo.assistant.mcu.utils;

public class BleConnectFailException extends RuntimeException {
}
