package app.core;

public abstract class GifRunnable implements Runnable {

  public final pl.droidsonroids.gif.GifDrawable decoder;

  public GifRunnable(pl.droidsonroids.gif.GifDrawable gifInfoHandle) {
    decoder = gifInfoHandle;
  }

  public abstract void onExecute();

  /**
   * Runs onExecute only while decoder.isRecycled() is false. Any throwable goes to the default handler
   * first and is then rethrown.
   */
  @Override
  public final void run() {
    try {
      if (!decoder.isRecycled()) {
        onExecute();
      }
    } catch (Throwable t) {
      Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
      if (handler != null) {
        handler.uncaughtException(Thread.currentThread(), t);
      }
      throw t;
    }
  }
}
