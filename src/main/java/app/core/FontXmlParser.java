/*
 * Parses an Android font-family XML resource into one of two results. A FontRequestResult
 * describes a downloadable font from a provider; a FontFamilyResult lists the local font files
 * declared by font children. parseFontFamilyXml moves the pull parser to the root start tag and
 * hands off to parseFontFamilyElement, which calls readFontFamily. That method reads the family's
 * attributes and then either loads provider certificates through loadCertificateArrays and
 * decodeBase64Array, or reads each font element with readFontElement. skipElement consumes
 * unneeded elements, and both readers leave the parser on the end tag of the element they read.
 */
package app.core;

import androidx.core.provider.FontRequest;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads and parses a font XML file.
 */
public class FontXmlParser {

    /**
     * Marker type with no members, implemented by the two result classes below.
     */
    public interface FontResult {
    }

    public static final class FontFamilyResult implements FontResult {
        /**
         * Never empty when built by readFontFamily, which returns null instead of an empty family.
         */
        public final FontFileEntry[] entries;

        public FontFamilyResult(FontFileEntry[] entries) {
            this.entries = entries;
        }

        public FontFileEntry[] getEntries() {
            return entries;
        }
    }


    /**
     * Attributes of one font element. fileName is final, while the other fields are public and can
     * change after construction.
     */
    public static final class FontFileEntry {
        public final String fileName;
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        public int resourceId;

        public FontFileEntry(String fileName, int weight, boolean italic,
                             String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        /**
         * Returns the font file path.
         *
         * @return the font file path.
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * Returns the weight value for the font file specified with this entry.
         *
         * @return the weight value for the font file specified with this entry.
         */
        public int getWeight() {
            return weight;
        }

        /**
         * Returns true if the italic parameter is specified for the font file specified with this
         * entry.
         *
         * @return true if the italic parameter is specified for the font file specified with this
         * entry.
         */
        public boolean isItalic() {
            return italic;
        }

        /**
         * Returns the OpenType font variation settings for this font file.
         *
         * @return the OpenType font variation settings for this font file.
         */
        public String getVariationSettings() {
            return variationSettings;
        }

        /**
         * Returns the TTC index value for the font file specified with this entry.
         *
         * @return the TTC index value for the font file specified with this entry.
         */
        public int getTtcIndex() {
            return ttcIndex;
        }

        /**
         * Returns the font resource ID of the file specified with this entry
         *
         * @return the font resource ID of the file specified with this entry
         */
        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Holds a downloadable-font request together with the fetch strategy and timeout read from the
     * family attributes, which default to 1 and 500 ms when absent.
     */
    public static final class FontRequestResult implements FontResult {
        public final FontRequest request;
        public final int strategy;
        public final int timeoutMs;

        public FontRequestResult(FontRequest request, int strategy, int timeoutMs) {
            this.request = request;
            this.strategy = strategy;
            this.timeoutMs = timeoutMs;
        }

        public int getStrategy() {
            return strategy;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }

    /**
     * Advances past anything before the first start tag and throws "No start tag found" if the
     * document has no element. Whatever that first tag is, parseFontFamilyElement then requires it
     * to be font-family.
     */
    public static FontResult parseFontFamilyXml(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Skip to the first start tag.
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseFontFamilyElement(parser, resources);
    }

    public static FontResult parseFontFamilyElement(XmlPullParser parser,
                                                    Resources resources) throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the parser is on a font-family start tag,
        // so a wrong root element fails here.
        parser.require(XmlPullParser.START_TAG, null, "font-family"); //$NON-NLS-1$
        final String tag = parser.getName();
        if (tag.equals("font-family")) { //$NON-NLS-1$
            return readFontFamily(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    public static FontResult readFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {

        // The parser must still be on the font-family start tag so that the attribute set reads
        // that element's attributes. All values are copied out before recycle.
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamily);
        final String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        final String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        final String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        final int resourceId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        final int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        final int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        array.recycle();

        // All three provider attributes must be present for the family to be treated as
        // downloadable. If any is missing, the family is read as local font children, and
        // whichever provider attributes are set are ignored.
        if (authority != null && providerPackage != null && query != null) {
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            // A missing certificate attribute gives resource id 0, which loadCertificateArrays
            // turns into an empty list.
            final List<List<byte[]>> certs = loadCertificateArrays(resources, resourceId);
            return new FontRequestResult(
                    new FontRequest(authority, providerPackage, query, certs), strategy, timeoutMs);
        } else {
            final List<FontFileEntry> result = new ArrayList<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                // Non-start events between children are passed over, and unknown child tags are
                // skipped whole, including their nested content.
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                if (tag.equals("font")) { //$NON-NLS-1$
                    result.add(readFontElement(parser, resources));
                } else {
                    skipElement(parser);
                }
            }
            // A local family with no font children yields null rather than an empty result.
            if (result.isEmpty()) {
                return null;
            }
            return new FontFamilyResult(result.toArray(new FontFileEntry[result.size()]));
        }
    }

    /**
     * Each attribute comes from the app-namespace form when that has a value, otherwise from the
     * android: form. The defaults are weight 400, ttc index 0, resource id 0, and null variation
     * settings and file name. italic is true only when the style integer is exactly 1. The same
     * font attribute supplies both resourceId and filename.
     */
    public static FontFileEntry readFontElement(XmlPullParser parser,
                                                Resources resources) throws XmlPullParserException, IOException {
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);
        final int weight = array.getInt(
                array.hasValue(R.styleable.FontFamilyFont_fontWeight) ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight, 400);
        final boolean isItalic = 1 == array.getInt(
                array.hasValue(R.styleable.FontFamilyFont_fontStyle) ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle, 0);
        final int ttcIndex = array.getInt(
                array.hasValue(R.styleable.FontFamilyFont_ttcIndex) ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex, 0);
        final String variationSettings = array.getString(
                array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings) ? R.styleable.FontFamilyFont_fontVariationSettings : R.styleable.FontFamilyFont_android_fontVariationSettings);
        final int resourceId = array.getResourceId(
                array.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font, 0);
        final String filename = array.getString(
                array.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font);
        array.recycle();
        // Consumes any children of the font element so the parser ends on its end tag and the
        // caller's loop resumes at the next sibling.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFileEntry(filename, weight, isItalic, variationSettings, ttcIndex,
                resourceId);
    }

    /**
     * Precondition: the parser is on a START_TAG. The counter starts at 1 for that open element,
     * and the method returns after the matching END_TAG. Starting on a in <a><b/></a>, <b> raises
     * depth to 2, </b> lowers it to 1, and </a> lowers it to 0, ending the loop. Text and other
     * events leave depth unchanged.
     */
    public static void skipElement(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Returns one list of decoded certificates per certificate set; resource id 0 or an empty
     * array gives an empty list. When the first entry is a reference, each nonzero entry names its
     * own string array and becomes one set. Otherwise the resource itself is a single string array
     * forming one set. The TypedArray is recycled in finally on every path.
     */
    public static List<List<byte[]>> loadCertificateArrays(Resources resources,
                                                           int resourceId) {
        if (resourceId == 0) {
            return Collections.emptyList();
        }
        final TypedArray typedArray = resources.obtainTypedArray(resourceId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            final List<List<byte[]>> result = new ArrayList<>();
            // A reference type means the entries point to further string arrays.
            if (getResourceType(typedArray, 0) == 1) {
                for (int i = 0; i < typedArray.length(); i++) {
                    final int id = typedArray.getResourceId(i, 0);
                    if (id != 0) {
                        final String[] array = resources.getStringArray(id);
                        result.add(decodeBase64Array(array));
                    }
                }
            } else {
                final String[] array = resources.getStringArray(resourceId);
                result.add(decodeBase64Array(array));
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Returns the type of the value at the given index.
     */
    public static int getResourceType(TypedArray typedArray,
                                      int index) {
        return typedArray.getType(index);
    }

    /**
     * Decodes each string with Base64.DEFAULT and keeps input order. Android's decoder throws
     * IllegalArgumentException on malformed input, and that exception reaches the caller.
     */
    public static List<byte[]> decodeBase64Array(String[] base64Array) {
        final List<byte[]> result = new ArrayList<>();
        for (String base64 : base64Array) {
            result.add(Base64.decode(base64, Base64.DEFAULT));
        }
        return result;
    }

}
