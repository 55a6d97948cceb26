package app.core;

/**
 * What the kids home's cards and feature buttons ask of the screen that shows them
 * (TickidsFragment answers each by opening the matching page).
 */
public interface QueryPanelListener {
    void onDeviceSettingsClick();

    void onRemindClick();

    void onSafeAreaClick();

    void onChatClick();

    /** The voice query card's "more": the full query history. */
    void onVoiceClick();

    void onMonitorClick();

    void onVideoClick();

    void onPictureClick();

    void onSportClick();

    void openHelp();

    void showMoreFeatures();

    void onRemotePhotoClick();

    void onDailyClick();

    void onRecommendClick();
}
