/*
 * Empty final class: it declares no fields, methods or constructors.
 */
package app.core;

public final class ReservedConstants {
}
