/*
 * Switches the activity between connected and disconnected screens as a nearby-state stream
 * changes, observed on the SchedulerHolder scheduler. uiState records the current screen. A nearby
 * signal shows the connected fragment. Losing the connection while connected first opens a confirm
 * dialog, and in any other state it shows the disconnected layout directly. Submitting the dialog
 * moves to the disconnected screen, while cancelling leaves the connected fragment in place.
 * onDestroy unsubscribes and dismisses any showing dialog.
 */
package com.torsazo.companion.music.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.log.page.PageTracker;

import rx.functions.Action1;
import app.core.Analytics;
import app.core.BaseActivity;
import app.core.ConfirmDialog;
import app.core.ConnectedMusicFragment;
import app.core.Logger;
import app.core.NearbyState;
import app.core.SchedulerHolder;
import rx.Subscription;

public class MusicCenterActivity extends BaseActivity {

  // 0 = initial, 1 = connected, 2 = disconnected
  public int uiState;
  /**
   * Created lazily on the first disconnect and reused afterwards.
   */
  public ConfirmDialog disconnectDialog;
  public Subscription connectionSubscription;
  public ConnectedMusicFragment connectedFragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With state 0, a first not-nearby emission skips the dialog and goes straight to the
    // disconnected screen.
    uiState = 0;
    connectionSubscription =
        NearbyState.observeNearby()
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(
                new Action1<Boolean>() {
                  @Override
                  public void call(final Boolean nearby) {
                    if (nearby) {
                      showConnectedUi();
                      return;
                    }
                    // When connected, losing the connection asks for confirmation, and the
                    // connected fragment stays until the user submits.
                    if (uiState == 1) {
                      showDisconnectDialog();
                      return;
                    }
                    showDisconnectedUi();
                  }
                });
  }

  @Override public void onDestroy() {
    connectionSubscription.unsubscribe();
    if (disconnectDialog != null && disconnectDialog.isShowing()) {
      disconnectDialog.dismiss();
      disconnectDialog = null;
    }
    super.onDestroy();
  }

  @Override public PageTracker getPageTracker() {
    return Analytics.getInstance().pageTracker("music");
  }

  public final void showConnectedUi() {
    // Reconnection closes a pending disconnect dialog even when the connected screen is already
    // up.
    if (disconnectDialog != null && disconnectDialog.isShowing()) {
      disconnectDialog.dismiss();
    }
    // Already connected, so the fragment is kept rather than rebuilt.
    if (uiState == 1) {
      return;
    }
    setContentView(R.layout.activity_fragment);
    connectedFragment = new ConnectedMusicFragment();
    // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
    // which a stream callback can reach.
    getSupportFragmentManager().beginTransaction().add(R.id.container, connectedFragment).commitAllowingStateLoss();
    uiState = 1;
    Logger.forTag("music.ui.act.main").info("UI changed to connected");
  }

  public final void showDisconnectDialog() {
    if (disconnectDialog == null) {
      disconnectDialog = new ConfirmDialog(this);
      final String message = getString(R.string.music_disconnect_notify);
      disconnectDialog.setMessage(message);
      disconnectDialog.setPositiveText(getString(R.string.music_disconnect_notify_ok));
      disconnectDialog.setCanceledOnTouchOutside(true);
      disconnectDialog.setCancelable(false);
      disconnectDialog.setListener(
          new ConfirmDialog.DialogActionListener() {
            // Cancelling only closes the dialog, and uiState stays 1, so the next not-nearby
            // emission shows it again.
            @Override public void onCancel() {
              disconnectDialog.dismiss();
            }

            // The disconnected layout is set before dismissing, so the connected fragment is
            // already removed.
            @Override public void onSubmit() {
              showDisconnectedUi();
              disconnectDialog.dismiss();
            }
          });
    }
    // Guards against a second show when repeated not-nearby emissions arrive.
    if (!disconnectDialog.isShowing()) {
      disconnectDialog.show();
    }
  }

  public final void showDisconnectedUi() {
    // Idempotent: repeated disconnected emissions do not rebuild the layout.
    if (uiState == 2) {
      return;
    }
    // The fragment exists only when coming from the connected state. From state 0 there is nothing
    // to remove.
    if (uiState == 1) {
      getSupportFragmentManager().beginTransaction().remove(connectedFragment).commitAllowingStateLoss();
      connectedFragment = null;
    }
    setContentView(R.layout.activity_fragment_with_action_bar);
    setupToolbar(R.id.toolbar);
    final ViewGroup container = (ViewGroup) findViewById(R.id.container);
    // inflate with a non-null root attaches the view and returns the root, so the prompt is found
    // inside the container.
    final TextView prompt =
        (TextView)
            getLayoutInflater()
                .inflate(R.layout.view_wear_disconnected, container)
                .findViewById(R.id.text_disconnected_second);
    prompt.setText(R.string.music_disconnect_second_line);
    uiState = 2;
    Logger.forTag("music.ui.act.main").info("UI changed to disconnected");
  }
}
