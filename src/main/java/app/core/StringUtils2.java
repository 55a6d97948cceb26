/*
 * True for null, empty or whitespace-only strings, since trim removes leading and trailing
 * characters up to space.
 */
package app.core;

public class StringUtils2 {

  public static boolean isNullOrBlank(String s) {
    return (s == null || s.trim().equals(""));
  }
}
