/*
 * Holds two fixed int id constants, one primary and one secondary.
 */
package app.core;

public final class ThemeResourceIds {
   public static final int primaryResId = 2131624251;
   public static final int secondaryResId = 2131624252;
}
