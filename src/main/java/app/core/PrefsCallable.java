package app.core;

import android.content.Context;

import java.util.concurrent.Callable;

public final class PrefsCallable implements Callable {
  public Context context;

  public PrefsCallable(Context context) {
    this.context = context;
  }

  @Override
  public final Object call() throws Exception {
    // The preferences file is only opened when call() runs.
    return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
  }
}
