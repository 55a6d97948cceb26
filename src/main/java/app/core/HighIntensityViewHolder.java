/*
 * Binds a health item's segment stream to a card. The card shows the high-intensity sample count
 * against 150, a rounded percentage, a progress bar capped at 100 and an intensity chart. Each
 * bind clears earlier subscriptions before subscribing to the new item, so a recycled holder stops
 * reacting to the item it showed before. Views are inflated and looked up once, in the
 * constructor.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.health.companion.training.HealthHighIntensityView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class HighIntensityViewHolder implements ItemBinder<HealthItem> {
  public View itemView;
  public int position;
  public HealthHighIntensityView intensityView;
  public ProgressBar progressBar;
  public TextView countText;
  public TextView percentText;
  public final CompositeReleasable subscriptions = new CompositeReleasable();

  /**
   * The adapter position is stored once and handed to every bound item through bindPosition,
   * always with false.
   */
  public HighIntensityViewHolder(ViewGroup parent, int adapterPosition) {
    this.position = adapterPosition;
    itemView = LayoutInflater.from(parent.getContext())
        .inflate(LayoutIds.HEALTH_HIGH_INTENSITY_LAYOUT, parent, false);
    intensityView = itemView.findViewById(ViewIds.SLEEP_INTENSITY);
    progressBar = itemView.findViewById(ViewIds.PROGRESS_BAR);
    countText = itemView.findViewById(ViewIds.SLEEP_INTENSITY_COUNT);
    percentText = itemView.findViewById(ViewIds.SLEEP_HIGH_INTENSITY_PERCENT);
  }

  public View getRootView() {
    return itemView;
  }

  /**
   * Shows the high intensity sample count, its percentage of 150 and the intensity chart.
   */
  @Override
  public void bind(HealthItem item) {
    // Release the previous subscription.
    subscriptions.clear();

    if (item != null) {
      subscriptions.add(ObservableHelper.subscribe(item.observeSegment(),
          new ObservableHelper.Callback<SegmentInfo>() {

            /**
             * Apply emitted values.
             *
             * @param result emitted segment, may be null.
             */
            @Override
            public void call(SegmentInfo result) {
              if (result != null) {
                int sampleCount = result.sampleCount;
                percentText.setText(itemView.getContext()
                    .getString(StringIds.high_intensity_percent, sampleCount, 150));

                // Percentage of 150, rounded half up.
                int percent = new BigDecimal(sampleCount * 100f / 150)
                    .setScale(0, RoundingMode.HALF_UP).intValue();
                countText.setText(String.valueOf(percent));
                // Example: 200 samples give 133.33, shown as 133, while the bar stops at 100. 100
                // samples give 66.67, which rounds up to 67.
                progressBar.setProgress(Math.min(percent, 100));

                intensityView.setData(result);
              }
            }
          }));

      item.bindPosition(position, false);
    }
  }
}
