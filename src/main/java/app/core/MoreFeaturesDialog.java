package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torsazo.tickids.device.DeviceInfo;

/**
 * The kids home's "more" sheet: the features that have no button of their own on the panel.
 * A tap closes the sheet and asks the home to open the feature.
 */
public class MoreFeaturesDialog extends Dialog {
    public final QueryPanelListener listener;
    public final DeviceInfo device;

    public MoreFeaturesDialog(Context context, QueryPanelListener listener, DeviceInfo device) {
        super(context);
        this.listener = listener;
        this.device = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kids4_more_features);
        bind(R.id.kids_more_safe_area, listener::onSafeAreaClick);
        bind(R.id.kids_more_remind, listener::onRemindClick);
        bind(R.id.kids_more_recommend, listener::onRecommendClick);
        bind(R.id.kids_more_remote_photo, listener::onRemotePhotoClick);
        bind(R.id.kids_more_monitor, listener::onMonitorClick);
        bind(R.id.kids_more_voice, listener::onVoiceClick);
        bind(R.id.kids_more_help, listener::openHelp);
    }

    private void bind(int id, Runnable action) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            action.run();
        });
    }
}
