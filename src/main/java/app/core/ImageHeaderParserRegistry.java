/*
 * Keeps Glide image header parsers in registration order. Both methods lock the instance, but
 * getParsers returns the live list itself.
 */
package app.core;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {
    public final List<ImageHeaderParser> parsers = new ArrayList<>();

    public synchronized void register(ImageHeaderParser parser) {
        parsers.add(parser);
    }

    public synchronized List<ImageHeaderParser> getParsers() {
        return parsers;
    }
}
