package app.core;

/**
 * The answer to one command written to the band: onSuccess with the band's address, or onFailure
 * with an error code.
 */
public class OperationCallback extends SettingCallback {
}
