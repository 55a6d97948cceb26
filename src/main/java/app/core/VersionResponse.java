package app.core;

/**
 * The smart-home cloud's reply to the app's version report.
 */
public class VersionResponse extends BaseResponse2 {
}
