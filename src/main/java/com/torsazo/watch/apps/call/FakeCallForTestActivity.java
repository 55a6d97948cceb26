/*
 * Test screen that fakes phone-state changes for the call feature, so no real call is needed. The
 * incoming button opens a dialog that asks for a number. On OK it starts PhoneStateIntentService
 * with a ringing state and that number. The stop button starts the same service with an idle state
 * and an empty number. Both paths pass the same two extras, "state" and "incoming_number", and the
 * service reads both.
 */
package com.torsazo.watch.apps.call;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.companion.R;

import app.core.BaseActivity3;

public class FakeCallForTestActivity extends BaseActivity3
    implements View.OnClickListener {

  public TextView phoneStatsView;
  public Button incomingButton;
  public Button stopCallButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_face_call);
    initView();
  }

  public final void initView() {
    setTitle(getResources().getString(R.string.mock_incoming));
    phoneStatsView = findViewById(R.id.phone_stats_tv);
    incomingButton = findViewById(R.id.incoming_btn);
    stopCallButton = findViewById(R.id.stop_call_btn);
    phoneStatsView.setOnClickListener(this);
    incomingButton.setOnClickListener(this);
    stopCallButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.phone_stats_tv) {
      // Tapping the status text clears it to a single space.
      phoneStatsView.setText(" ");
    } else if (id == R.id.incoming_btn) {
      androidx.appcompat.app.AlertDialog.Builder builder =
          new androidx.appcompat.app.AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.edit_incoming_info));
      // Inflated anew on each tap, so no text carries over from an earlier dialog.
      View alertDialogView =
          LayoutInflater.from(this).inflate(R.layout.alert_dialog_view, null);
      // The OK lambda below captures this field and reads its text only when OK is pressed, not
      // when the dialog opens.
      EditText editNumber = (EditText) alertDialogView
          .findViewById(R.id.edit_number);
      builder.setView(alertDialogView);
      builder.setPositiveButton(getResources().getString(R.string.common_btn_ok),
                (DialogInterface dialog, int which) -> {
                  Intent intent = new Intent(FakeCallForTestActivity.this,
                                             PhoneStateIntentService.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("incoming_number",
                                   editNumber.getText().toString());
                  // The service drops a state equal to the last one it handled. Pressing incoming
                  // twice without stop in between therefore has no effect the second time.
                  bundle.putString("state", TelephonyManager.EXTRA_STATE_RINGING);
                  intent.putExtras(bundle);
                  BaseIntentServiceCompat.start(FakeCallForTestActivity.this,
                                                intent);
                  dialog.dismiss();
                });

      builder.setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                (DialogInterface dialog, int which) -> {
                  dialog.dismiss();
                });
      builder.show();
    } else if (id == R.id.stop_call_btn) {
      Intent intent =
          new Intent(FakeCallForTestActivity.this, PhoneStateIntentService.class);
      Bundle bundle = new Bundle();
      // For idle the service clears its ringing flag and sends its reject message. It does not
      // read the number for this state.
      bundle.putString("incoming_number", "");
      bundle.putString("state", TelephonyManager.EXTRA_STATE_IDLE);
      intent.putExtras(bundle);
      BaseIntentServiceCompat.start(FakeCallForTestActivity.this, intent);
    }
  }
}
