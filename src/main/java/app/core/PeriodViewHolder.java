/*
 * Recycler view holder that fills one menstrual cycle card. bind works out the whole days elapsed
 * since the cycle's start and feeds the cycle and menstruation lengths, that day and a progress
 * range to the PeriodCycleView. It then asks the cycle for the phase at the current time and
 * passes it to setPhaseIcon and setPhaseText. For each phase, the text shows either a day number
 * or a countdown to the next phase or to the end of the current one, built from string resources.
 * An unknown phase only logs a warning; the icon and texts keep their earlier content.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.ticwear.period.data.pojo.PeriodPhase;
import com.torsazo.ticwear.period.ui.view.PeriodCycleView;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class PeriodViewHolder extends RecyclerView.ViewHolder {

   public Context context;
   public TextView descriptionView;
   public View divider;
   public ImageView iconView;
   public PeriodCycleView cycleView;
   public TextView subtitleView;
   public TextView titleView;

   public PeriodViewHolder(View view) {
      super(view);
      this.context = view.getContext();
      this.cycleView = view.findViewById(ResourceIds3.periodCycleView);
      this.divider = view.findViewById(ResourceIds3.periodDivider);
      this.iconView = view.findViewById(ResourceIds3.periodIcon);
      this.titleView = view.findViewById(ResourceIds3.periodTitle);
      this.subtitleView = view.findViewById(ResourceIds3.periodSubtitle);
      this.descriptionView = view.findViewById(ResourceIds3.periodDescription);
      ((ImageView)view.findViewById(ResourceIds3.periodInfoButton)).setOnClickListener(PeriodViewHolder::onInfoClicked);
   }

   public static void onInfoClicked(View view) {
   }

   public final void setPhaseIcon(PeriodPhase phase) {
      switch (phase) {
         // Safe1 and Safe2 share the same icon.
         case Safe2:
            this.iconView.setImageResource(ResourceIds14.icPeriodSafe);
            return;
         case MenstruaOvulation:
            this.iconView.setImageResource(ResourceIds14.icPeriodMenstruaOvulation);
            return;
         case Menstruation:
            this.iconView.setImageResource(ResourceIds14.icPeriodMenstruation);
            return;
         case Safe1:
            this.iconView.setImageResource(ResourceIds14.icPeriodSafe);
            return;
         case Ovulation:
            this.iconView.setImageResource(ResourceIds14.icPeriodOvulation);
            return;
         default:
            Logger3.warn("PeriodItemViewHolder", "Invalid phase %s for icon", phase);
            return;
      }
   }

   /**
    * day is a zero-based day of the cycle, so the titles add 1. The divider is shown and the
    * subtitle hidden before the phase is checked, so this happens for unknown phases too.
    */
   public final void setPhaseText(PeriodCycle cycle, PeriodPhase phase, int day) {
      this.divider.setVisibility(View.VISIBLE);
      this.subtitleView.setVisibility(View.GONE);
      CharSequence phaseName = PhaseTexts.getPhaseName(this.context, phase);
      int daysLeft;
      switch (phase) {
         case Safe2:
            // Counts down to the next menstruation. With a cycle length of 28 and day 20, the text
            // reads 8 days.
            daysLeft = cycle.getCycleLength() - day;
            this.titleView.setText(phaseName);
            // The count is first formatted through MessageFormat with the days-count pattern, then
            // inserted into the sentence with the target phase's name.
            this.descriptionView.setText(this.context.getResources().getString(StringRes.periodDaysUntilPhase, new Object[]{MessageFormat.format(this.context.getString(StringRes.periodDaysCount), new Object[]{daysLeft}), PhaseTexts.getPhaseName(this.context, PeriodPhase.Menstruation)}));
            return;
         case MenstruaOvulation:
            // For the overlapping phase, the title shows the day number and the description names
            // ovulation as also occurring.
            this.titleView.setText(this.context.getResources().getString(StringRes.periodDayNumber, new Object[]{day + 1}));
            this.descriptionView.setText(this.context.getResources().getString(StringRes.periodAlsoPhase, new Object[]{PhaseTexts.getPhaseName(this.context, PeriodPhase.Ovulation)}));
            return;
         case Menstruation:
            // Counts down to menstruation's end. With end day 5 and day 2, 3 days remain.
            daysLeft = cycle.getMenstruationEndDay() - day;
            this.titleView.setText(this.context.getResources().getString(StringRes.periodDayNumber, new Object[]{day + 1}));
            this.descriptionView.setText(this.context.getResources().getString(StringRes.periodDaysLeftInPhase, new Object[]{MessageFormat.format(this.context.getString(StringRes.periodDaysCount), new Object[]{daysLeft}), phaseName}));
            return;
         case Safe1:
            // Counts down to the start of ovulation.
            daysLeft = cycle.getOvulationStartDay() - day;
            this.titleView.setText(phaseName);
            this.descriptionView.setText(this.context.getResources().getString(StringRes.periodDaysUntilPhase, new Object[]{MessageFormat.format(this.context.getString(StringRes.periodDaysCount), new Object[]{daysLeft}), PhaseTexts.getPhaseName(this.context, PeriodPhase.Ovulation)}));
            return;
         case Ovulation:
            // Like Safe2, this counts down to the cycle's end and the next menstruation.
            daysLeft = cycle.getCycleLength() - day;
            this.titleView.setText(phaseName);
            this.descriptionView.setText(this.context.getResources().getString(StringRes.periodDaysUntilPhase, new Object[]{MessageFormat.format(this.context.getString(StringRes.periodDaysCount), new Object[]{daysLeft}), PhaseTexts.getPhaseName(this.context, PeriodPhase.Menstruation)}));
            return;
         default:
            Logger3.warn("PeriodItemViewHolder", "Invalid phase %s for layout", phase);
      }
   }

   public void bind(PeriodCycle cycle) {
      long startTime = cycle.getStartTime();
      long now = System.currentTimeMillis();
      // toDays truncates, so the first 24 hours after the start are day 0 and 36 hours is day 1.
      int day = (int)TimeUnit.MILLISECONDS.toDays(now - startTime);
      int progressStart = cycle.getProgressStart();
      int progressEnd = cycle.getProgressEnd();
      this.cycleView.setCycleLength(cycle.getCycleLength());
      this.cycleView.setMenstruationLength(cycle.getMenstruationLength());
      this.cycleView.setCurrentDay(day);
      this.cycleView.setProgress(progressStart, progressEnd);
      PeriodPhase phase = cycle.getPhase(now);
      this.setPhaseIcon(phase);
      this.setPhaseText(cycle, phase, day);
   }
}
