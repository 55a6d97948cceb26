/*
 * Empty class declaring no members beyond the implicit default constructor.
 */
package app.core;

public class ReservedHelper {
}
