/*
 * Exposes one integer constant, assigned once in a static initializer.
 */
package app.core;

public final class LayoutIds5 {

  public static final int LAYOUT_ID;

  static {
    LAYOUT_ID = 2130903129;
  }
}
