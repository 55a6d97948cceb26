/*
 * Defines how a media container extractor is chosen from the previous extractor, URI, formats, DRM
 * data, timestamp adjuster, headers and input. The result carries the extractor and two flags.
 */
package app.core;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ExtractorFactory {

    /**
     * Interface fields are implicitly static final, so DEFAULT is a single instance created with
     * the interface and shared by every caller.
     */
    ExtractorFactory DEFAULT = new DefaultExtractorFactory();

    /** Result of creating an extractor. */
    final class ExtractorResult {

        public final boolean isReusable;
        public final boolean isSniffed;
        public final MediaContainerExtractor extractor;

        public ExtractorResult(MediaContainerExtractor extractor, boolean isReusable, boolean isSniffed) {
            this.extractor = extractor;
            this.isReusable = isReusable;
            this.isSniffed = isSniffed;
        }

    }

    /**
     * Creates a new {@link MediaContainerExtractor}.
     */
    ExtractorResult createExtractor(MediaContainerExtractor previousExtractor, Uri uri,
            Format format, List<Format> muxedCaptionFormats, DrmInitData drmInitData,
            PtsTimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
                           ExtractorDataInput input) throws InterruptedException, IOException;

}
