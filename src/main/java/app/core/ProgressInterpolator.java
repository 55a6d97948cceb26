package app.core;

public class ProgressInterpolator extends AbstractSeriesFilter<ProgressEvent> {
   public float lastProgress;
   public int scale;

   // Emits an event only once progress is at least 1.0 and has grown since the last emitted one.
   @Override
   public ProgressEvent filter(ProgressEvent previous, long time, SeriesPoint sample) {
      // Samples below 1.0 or not above the last emitted value yield null.
      if (sample.progress < 1.0F || sample.progress <= this.lastProgress) {
         previous = null;
      } else {
         // The delta is scaled and truncated. With scale 100, last 1.0 and sample 1.5, the event
         // carries 50.
         previous = new ProgressEvent(sample.progress, sample.payload, (int)((float)this.scale * (sample.progress - this.lastProgress)));
         this.lastProgress = sample.progress;
      }

      return previous;
   }

   @Override
   public void onStart() {
      // Resets per run, so the first qualifying sample is measured from 0.
      this.lastProgress = 0.0F;
   }

   public void setScale(int scale) {
      this.scale = scale;
   }
}
