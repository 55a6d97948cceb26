/*
 * Holds one row with min, max and average texts, filled from a LocationRecord's priority, kind and
 * status fields. It also has a button that starts TemperatureDetailActivity through
 * ActivityLauncher.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.temperature.TemperatureDetailActivity;

public class TemperatureViewHolder extends RecyclerView.ViewHolder {
  public TextView minText;
  public TextView maxText;
  public TextView avgText;

  public TemperatureViewHolder(View itemView) {
    super(itemView);
    Button openDetail = itemView.findViewById(ViewIds.OPEN_TEMPERATURE_DETAIL);
    // A static method reference is used, so the listener keeps no link to this holder, and the
    // activity starts from the clicked view's context.
    openDetail.setOnClickListener(TemperatureViewHolder::openDetail);

    minText = itemView.findViewById(ViewIds.TEMPERATURE_MIN);
    maxText = itemView.findViewById(ViewIds.TEMPERATURE_MAX);
    avgText = itemView.findViewById(ViewIds.TEMPERATURE_AVG);
  }

  public static void openDetail(View v) {
    ActivityLauncher.start(v.getContext(), TemperatureDetailActivity.class);
  }

  public void bind(LocationRecord record) {
    // A null record shows "-" in all three texts, so a recycled row drops its old values.
    if (record == null) {
      minText.setText("-");
      maxText.setText("-");
      avgText.setText("-");
      return;
    }
    minText.setText(String.valueOf(record.priority));
    maxText.setText(String.valueOf(record.kind));
    avgText.setText(String.valueOf(record.status));
  }
}
