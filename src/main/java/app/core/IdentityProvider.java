/*
 * Supplies the current account name and wwid as strings.
 */
package app.core;

public interface IdentityProvider {

  String getAccountName();

  String getWwid();
}
