package app.core;

/**
 * Hands the band's answer to a settings command on to the screen's callback: success as
 * onSuccess and onMessage, failure as onFailure and onError.
 */
public class CommandCallback extends OperationCallback {
    public final BaseViewModel viewModel;
    public final SettingCallback callback;

    public CommandCallback(BaseViewModel viewModel, SettingCallback callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String value) {
        if (callback != null) {
            callback.onSuccess(value);
            callback.onMessage(value);
        }
    }

    @Override
    public void onFailure(int code) {
        if (callback != null) {
            callback.onFailure(code);
            callback.onError(code);
        }
    }
}
