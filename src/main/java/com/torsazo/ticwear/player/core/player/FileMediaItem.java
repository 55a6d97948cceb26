/*
 * MediaItem subclass that keeps the parent's media-id equality and hashing, and only prefixes its
 * toString output with its simple class name.
 */
package com.torsazo.ticwear.player.core.player;

import android.support.v4.media.MediaDescriptionCompat;

public class FileMediaItem extends MediaItem {
    public FileMediaItem(MediaDescriptionCompat description, int flags) {
        super(description, flags);
    }

    @Override
    public String toString() {
        return "class:" + getClass().getSimpleName() + "," + super.toString();
    }
}
