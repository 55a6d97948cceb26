/*
 * Wraps the support library's browser media item so that equality and hashing depend only on the
 * description's media id. Instances of this class or its subclasses with the same non-null id are
 * equal whatever their flags or other description fields. An item whose id is null is never
 * reported equal to any object, yet it hashes to 0. toString joins the id, URI, flags and the
 * description's own text.
 */
package com.torsazo.ticwear.player.core.player;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

public class MediaItem extends MediaBrowserCompat.MediaItem {
    protected MediaItem(MediaDescriptionCompat description, int flags) {
        super(description, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof MediaItem) {
            String mediaId1 = getDescription().getMediaId();
            String mediaId2 = ((MediaItem) obj).getMediaId();
            if (mediaId1 != null) {
                return mediaId1.equals(mediaId2);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String mediaId = getDescription().getMediaId();
        return mediaId != null ? mediaId.hashCode() : 0;
    }

    @Override
    public String toString() {
        MediaDescriptionCompat desc = getDescription();
        return "mediaId:" + desc.getMediaId() +
                ",mediaUri:" + desc.getMediaUri() +
                ",flags:" + getFlags() +
                "," + desc.toString();
    }
}
