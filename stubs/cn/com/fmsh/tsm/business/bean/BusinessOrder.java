/*
 * STAND-IN (FMSH transit-card TSM SDK, a payment service that can't be had here): one order of the
 * card business (top-up, issue) as CardAppService lists them.
 */
package cn.com.fmsh.tsm.business.bean;

public class BusinessOrder {
}
