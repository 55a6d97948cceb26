/*
 * STAND-IN (FMSH transit-card TSM SDK, a payment service that can't be had here): the states of a
 * business order. The app names the type only; no constant is used.
 */
package cn.com.fmsh.tsm.business.enums;

public enum EnumOrderStatus {
}
