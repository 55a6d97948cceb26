/*
 * Empty final class with no members; it only declares the type.
 */
package app.core;

public final class ReservedTypeD {}
