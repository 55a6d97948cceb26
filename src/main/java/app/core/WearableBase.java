/*
 * Base that holds a Context and whose finishWearable calls WearableModule.finish.
 */
package app.core;

import android.content.Context;

import com.torsazo.companion.WearableModule;

public abstract class WearableBase {
  public Context context;

  public void finishWearable() {
    WearableModule.finish();
  }
}
