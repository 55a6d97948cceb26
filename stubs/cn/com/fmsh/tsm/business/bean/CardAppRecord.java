/*
 * STAND-IN (FMSH transit-card TSM SDK, a payment service that can't be had here): one record of a
 * card application. The app only keeps these in lists (CardResult.apps).
 */
package cn.com.fmsh.tsm.business.bean;

public class CardAppRecord {
}
