/*
 * STAND-IN (FMSH transit-card TSM SDK, a payment service that can't be had here): the failure of  *
 * a TSM business call.
 */
package cn.com.fmsh.tsm.business.exception;

public class BusinessException extends Exception {
}
