/*
 * Callback for a primary and a secondary action, each receiving the view.
 */
package app.core;

import android.view.View;

public interface ViewActionCallback {
  void onPrimaryAction(View view);
  void onSecondaryAction(View view);
}
