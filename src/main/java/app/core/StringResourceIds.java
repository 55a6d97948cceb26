/*
 * Holds three fixed int id constants.
 */
package app.core;

public final class StringResourceIds {
   public static final int firstResId = 2131956076;
   public static final int secondResId = 2131956077;
   public static final int thirdResId = 2131956079;
}
