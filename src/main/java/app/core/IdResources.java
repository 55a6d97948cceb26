/*
 * Holds four fixed integer resource identifiers as compile-time constants, with no logic.
 */
package app.core;

public final class IdResources {
    public static final int resIdOne = 2131624268;
    public static final int resIdTwo = 2131625009;
    public static final int resIdThree = 2131625010;
    public static final int resIdFour = 2131625132;
}
