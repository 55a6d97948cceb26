package app.core;

/**
 * The smart-home cloud's reply to a change that returns nothing more than its status: errCode 0
 * is success, 1001 an expired token, 1003 an offline device.
 */
public class StatusResponse extends BaseResponse2 {
}
