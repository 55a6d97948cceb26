/*
 * Dialog fragment that shows a fixed heart-rate no-value layout and dismisses itself when its
 * close button is tapped.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class HeartRateNoValueDialog extends DialogFragment {

  private void closeDialog(View view) {
    this.dismiss();
  }

  public static void showHeartRateNoValue(FragmentManager fragmentManager) {
    // Each call adds a new instance under the same tag; earlier ones are not looked up or
    // replaced.
    new HeartRateNoValueDialog().show(fragmentManager, "fragment_heartrate_no_value");
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    return layoutInflater.inflate(LayoutRes.heartRateNoValueLayout, viewGroup, false);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    view.findViewById(ResourceIds3.closeButton).setOnClickListener(view2 -> this.closeDialog(view2));
  }
}
