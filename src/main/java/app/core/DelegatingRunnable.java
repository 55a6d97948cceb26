/*
 * Runnable that hands the held target to DelegateTarget.handleRun each time run is called.
 */
package app.core;

public final class DelegatingRunnable implements Runnable {
   public DelegateTarget delegate;

   public DelegatingRunnable(DelegateTarget delegate) {
      this.delegate = delegate;
   }

   @Override
   public final void run() {
      DelegateTarget.handleRun(this.delegate);
   }
}
