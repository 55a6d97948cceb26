/*
 * Declares a nested abstract callback whose onVolumeChanged receives the holder that changed.
 */
package app.core;

public abstract class VolumeListenerHolder {

    public static abstract class VolumeListener {
        public abstract void onVolumeChanged(VolumeListenerHolder holder);
    }
}
