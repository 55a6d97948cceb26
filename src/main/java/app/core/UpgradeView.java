package app.core;

/**
 * The pages of the firmware upgrade screen (UpgradeActivity) that UpgradePresenter moves between.
 */
public interface UpgradeView {
    void showUpdatePrompt();

    void showUpdating();

    void showSuccess();

    void showUpdateFailed();
}
