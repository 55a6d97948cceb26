/*
 * STAND-IN (FMSH transit-card TSM SDK, a payment service that can't be had here): the user that
 * CardAppService registers.
 */
package cn.com.fmsh.tsm.business.bean;

public class UserInfo {
}
