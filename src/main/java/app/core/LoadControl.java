package app.core;

import com.google.android.exoplayer2.DefaultLoadControl;

/**
 * ExoPlayer's DefaultLoadControl under the name the code uses.
 */
public class LoadControl extends DefaultLoadControl {
}
