/*
 * Reads one merge-paths object from a Lottie JSON reader, taking its name, mode and hidden flag by
 * key and skipping all other keys. The name and mode stay null when absent, and hidden defaults to
 * false.
 */
package app.core;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class MergePathsParser {
    public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "mm", "hd");

    public static MergePaths parseMergePaths(JsonReader reader) throws IOException {
        boolean hidden = false;
        String name = null;
        MergePaths.MergePathsMode mergePathsMode = null;
        while (reader.hasNext()) {
            // The case indexes follow the NAMES order: 0 is nm, 1 is mm, 2 is hd; every other key
            // goes to default.
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    mergePathsMode = MergePaths.MergePathsMode.forId(reader.nextInt());
                    break;
                case 2:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    // Both the name and its value are skipped so the reader stays aligned on the
                    // next key.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        return new MergePaths(name, mergePathsMode, hidden);
    }
}
