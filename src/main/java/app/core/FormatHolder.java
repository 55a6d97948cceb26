package app.core;

import com.google.android.exoplayer2.Format;

/**
 * Holds a {@link Format}.
 */
public final class FormatHolder {

  /**
   * Public mutable field that stays null until a caller assigns it.
   */
  public Format format;

}
