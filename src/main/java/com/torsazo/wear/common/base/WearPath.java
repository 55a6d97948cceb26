package com.torsazo.wear.common.base;

/**
 * Paths and versions of the data shared with the watch, by feature.
 */
public final class WearPath {

    private WearPath() {
    }

    public static final class MediaControls {
        /**
         * The media_info version from which the watch reads metadata and play state as two items
         * instead of the one legacy media_data item.
         */
        public static final long MEDIA_VERSION_SPLIT_DATA = 2;

        private MediaControls() {
        }
    }
}
