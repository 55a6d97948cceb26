package app.core;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import android.text.SpannableStringBuilder;

import java.util.Locale;

/**
 * Wraps strings so their direction shows correctly inside text of the context direction, adding
 * embedding characters and LRM or RLM marks as needed.
 */
public final class BidiFormatter {
    public static final TextDirectionHeuristicCompat DEFAULT_TEXT_DIRECTION_HEURISTIC = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
    /**
     * Flags value 2 sets the stereo-reset bit read by getStereoReset, so both shared instances can
     * add a mark before isolated text.
     */
    public static final BidiFormatter DEFAULT_LTR_INSTANCE = new BidiFormatter(false, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    public static final BidiFormatter DEFAULT_RTL_INSTANCE = new BidiFormatter(true, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    public static final String LRM_STRING = Character.toString('\u200e');
    public static final String RLM_STRING = Character.toString('\u200f');
    public final int mFlags;
    public final boolean mIsRtlContext;
    public final TextDirectionHeuristicCompat mTextDirectionHeuristic;

    public static final class Builder {
        public int mFlags;
        public boolean mIsRtlContext;
        public TextDirectionHeuristicCompat mTextDirectionHeuristic;

        public Builder() {
            // The context direction comes from the default locale at the time the builder is
            // created.
            initialize(BidiFormatter.isRtlLocale(Locale.getDefault()));
        }

        public static BidiFormatter getDefaultInstanceFromContext(boolean isRtlContext) {
            return isRtlContext ? BidiFormatter.DEFAULT_RTL_INSTANCE : BidiFormatter.DEFAULT_LTR_INSTANCE;
        }

        public final void initialize(boolean isRtlContext) {
            this.mIsRtlContext = isRtlContext;
            this.mTextDirectionHeuristic = BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC;
            this.mFlags = 2;
        }

        public BidiFormatter build() {
            // Default settings reuse one of the two shared instances instead of allocating; any
            // other combination gets a new formatter.
            if (this.mFlags == 2 && this.mTextDirectionHeuristic == BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC) {
                return getDefaultInstanceFromContext(this.mIsRtlContext);
            }
            return new BidiFormatter(this.mIsRtlContext, this.mFlags, this.mTextDirectionHeuristic);
        }
    }

    public static class DirectionalityEstimator {
        // Directionality of the first 0x700 chars, looked up instead of recomputed
        public static final byte[] DIR_TYPE_CACHE = new byte[1792];
        public final boolean isHtml;
        public char lastChar;
        public final int length;
        public int pos;
        public final CharSequence text;

        static {
            // The index is the char value, so chars 0 to 0x6FF map straight to their
            // directionality.
            for (int i = 0; i < 1792; i++) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }

        public DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }

        public static byte getCachedDirectionality(char c) {
            return c < '\u0700' ? DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
        }

        // Scans forward: -1 for RTL, 1 for LTR, 0 when no direction is found.
        public int getEntryDir() {
            // Codes are Character directionality values: 0 left-to-right, 1 and 2 right-to-left, 9
            // boundary neutral, 14 to 17 embeddings and overrides, 18 pop.
            this.pos = 0;
            int open = 0;
            int dir = 0;
            int openStackDir = 0;
            while (this.pos < this.length && openStackDir == 0) {
                switch (nextChar()) {
                    // A left-to-right char outside any embedding returns -1 and a right-to-left
                    // one returns 1, so -1 means LTR in these results.
                    case 0:
                        if (open == 0) {
                            return -1;
                        }
                        break;
                    case 1:
                    case 2:
                        if (open == 0) {
                            return 1;
                        }
                        break;
                    case 9:
                        continue;
                    case 14:
                    case 15:
                        open++;
                        dir = -1;
                        continue;
                    case 16:
                    case 17:
                        open++;
                        dir = 1;
                        continue;
                    case 18:
                        open--;
                        dir = 0;
                        continue;
                    default:
                        break;
                }
                // Any other char, neutrals included, ends the scan when it sits inside an
                // embedding; at depth 0 the scan goes on.
                openStackDir = open;
            }
            if (openStackDir == 0) {
                return 0;
            }
            // The last opener or pop seen decides: an opener gives its own direction, a pop leaves
            // 0 and falls through to the backward search.
            if (dir != 0) {
                return dir;
            }
            // Walks back to the opener at the depth where the first char was found.
            while (this.pos > 0) {
                switch (previousChar()) {
                    case 14:
                    case 15:
                        if (openStackDir == open) {
                            return -1;
                        }
                        open--;
                        break;
                    case 16:
                    case 17:
                        if (openStackDir == open) {
                            return 1;
                        }
                        open--;
                        break;
                    case 18:
                        open++;
                        break;
                }
            }
            return 0;
        }

        // Scans backward from the end: -1 for RTL, 1 for LTR, 0 when no direction is found.
        public int getExitDir() {
            // Pops raise the depth here, since scanning backwards meets them before their openers.
            this.pos = this.length;
            int openStackDir = 0;
            int lastNonEmptyLevel = 0;
            while (this.pos > 0) {
                switch (previousChar()) {
                    case 0:
                        if (openStackDir == 0) {
                            return -1;
                        }
                        // Inside an embedding, records the depth of the last char that is not an
                        // embedding control; the opener at that depth gives the answer.
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = openStackDir;
                        }
                        break;
                    case 1:
                    case 2:
                        if (openStackDir == 0) {
                            return 1;
                        }
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = openStackDir;
                        }
                        break;
                    case 9:
                        break;
                    case 14:
                    case 15:
                        // Only an opener at the recorded depth decides the exit direction; other
                        // openers are stepped out of.
                        if (lastNonEmptyLevel == openStackDir) {
                            return -1;
                        }
                        openStackDir--;
                        break;
                    case 16:
                    case 17:
                        if (lastNonEmptyLevel == openStackDir) {
                            return 1;
                        }
                        openStackDir--;
                        break;
                    case 18:
                        openStackDir++;
                        break;
                    default:
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = openStackDir;
                        }
                        break;
                }
            }
            return 0;
        }

        public byte previousChar() {
            // A low surrogate ends a pair, so the whole code point is stepped over and looked up
            // without the cache, and the HTML checks are skipped for it.
            this.lastChar = this.text.charAt(this.pos - 1);
            if (Character.isLowSurrogate(this.lastChar)) {
                int codePoint = Character.codePointBefore(this.text, this.pos);
                this.pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            this.pos--;
            byte dir = getCachedDirectionality(this.lastChar);
            // Tags and entities are skipped only in HTML mode; getEntryDir and getExitDir on the
            // formatter always pass false.
            if (this.isHtml) {
                if (this.lastChar == '>') {
                    return skipTagBackward();
                }
                if (this.lastChar == ';') {
                    return skipEntityBackward();
                }
            }
            return dir;
        }

        public byte nextChar() {
            this.lastChar = this.text.charAt(this.pos);
            if (Character.isHighSurrogate(this.lastChar)) {
                int codePoint = Character.codePointAt(this.text, this.pos);
                this.pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            this.pos++;
            byte dir = getCachedDirectionality(this.lastChar);
            if (this.isHtml) {
                if (this.lastChar == '<') {
                    return skipTagForward();
                }
                if (this.lastChar == '&') {
                    return skipEntityForward();
                }
            }
            return dir;
        }

        /**
         * A complete tag counts as whitespace (12). If another '>' or the start of the text comes
         * first, pos is restored and the '>' counts as an ordinary neutral (13).
         */
        public final byte skipTagBackward() {
            int initialPos = this.pos;
            while (true) {
                if (this.pos <= 0) {
                    break;
                }
                CharSequence charSequence = this.text;
                int i = this.pos - 1;
                this.pos = i;
                this.lastChar = charSequence.charAt(i);
                if (this.lastChar == '<') {
                    return 12;
                }
                if (this.lastChar == '>') {
                    break;
                } else if (this.lastChar == '\"' || this.lastChar == '\'') {
                    char quote = this.lastChar;
                    do {
                        if (this.pos <= 0) {
                            break;
                        }
                        CharSequence charSequence2 = this.text;
                        int i2 = this.pos - 1;
                        this.pos = i2;
                        this.lastChar = charSequence2.charAt(i2);
                    } while (this.lastChar != quote);
                }
            }
            this.pos = initialPos;
            this.lastChar = '>';
            return 13;
        }

        /**
         * A tag closed by '>' counts as whitespace; an unclosed one restores pos so only the '<'
         * is consumed, as a neutral.
         */
        public final byte skipTagForward() {
            int initialPos = this.pos;
            while (true) {
                if (this.pos >= this.length) {
                    break;
                }
                CharSequence charSequence = this.text;
                int i = this.pos;
                this.pos = i + 1;
                this.lastChar = charSequence.charAt(i);
                if (this.lastChar == '>') {
                    return 12;
                }
                if (this.lastChar == '\"' || this.lastChar == '\'') {
                    char quote = this.lastChar;
                    do {
                        if (this.pos >= this.length) {
                            break;
                        }
                        CharSequence charSequence2 = this.text;
                        int i2 = this.pos;
                        this.pos = i2 + 1;
                        this.lastChar = charSequence2.charAt(i2);
                    } while (this.lastChar != quote);
                }
            }
            this.pos = initialPos;
            this.lastChar = '<';
            return 13;
        }

        /**
         * Stops at another ';' so two entities are not merged; with no '&' before it, the ';'
         * counts as a neutral.
         */
        public final byte skipEntityBackward() {
            int initialPos = this.pos;
            while (this.pos > 0) {
                CharSequence charSequence = this.text;
                int i = this.pos - 1;
                this.pos = i;
                this.lastChar = charSequence.charAt(i);
                if (this.lastChar == '&') {
                    return 12;
                }
                if (this.lastChar == ';') {
                    break;
                }
            }
            this.pos = initialPos;
            this.lastChar = ';';
            return 13;
        }

        /**
         * Always reports whitespace, even with no ';' left: an unterminated entity consumes the
         * rest of the text.
         */
        public final byte skipEntityForward() {
            while (this.pos < this.length) {
                CharSequence charSequence = this.text;
                int i = this.pos;
                this.pos = i + 1;
                this.lastChar = charSequence.charAt(i);
                if (this.lastChar == ';') {
                    return 12;
                }
            }
            return 12;
        }
    }

    public BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat textDirectionHeuristic) {
        this.mIsRtlContext = isRtlContext;
        this.mFlags = flags;
        this.mTextDirectionHeuristic = textDirectionHeuristic;
    }

    public static BidiFormatter getInstance() {
        return new Builder().build();
    }

    public boolean getStereoReset() {
        // Bit 2 of the flags; both shared instances set it.
        return (this.mFlags & 2) != 0;
    }

    /**
     * Layout direction 1 counts as right-to-left.
     */
    public static boolean isRtlLocale(Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1;
    }

    public String unicodeWrap(String str, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        return unicodeWrap((CharSequence) str, heuristic, isolate).toString();
    }

    public String unicodeWrap(String str) {
        return unicodeWrap(str, this.mTextDirectionHeuristic, true);
    }

    public CharSequence unicodeWrap(CharSequence str, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        if (str == null) {
            return null;
        }
        // Direction of the whole string by the given heuristic; it decides both the embedding and
        // the marks.
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The mark before needs both stereo reset and isolate; the mark after needs only isolate.
        if (getStereoReset() && isolate) {
            result.append(markBefore(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        // Text opposite to the context is enclosed in RLE (U+202B) or LRE (U+202A) and closed with
        // PDF (U+202C); same-direction text is copied unchanged.
        if (isRtl != this.mIsRtlContext) {
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(str);
            result.append('\u202c');
        } else {
            result.append(str);
        }
        if (isolate) {
            result.append(markAfter(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    public CharSequence unicodeWrap(CharSequence str) {
        return unicodeWrap(str, this.mTextDirectionHeuristic, true);
    }

    public final String markBefore(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        // In an LTR context, an LRM comes before text that is RTL or whose first strong char is
        // RTL (entry 1).
        if (!this.mIsRtlContext && (isRtl || getEntryDir(str) == 1)) {
            return LRM_STRING;
        }
        // In an RTL context, an RLM is added unless the text is RTL and does not start
        // left-to-right.
        if (!this.mIsRtlContext || (isRtl && getEntryDir(str) != -1)) {
            return "";
        }
        return RLM_STRING;
    }

    public final String markAfter(CharSequence str, TextDirectionHeuristicCompat heuristic) {
        boolean isRtl = heuristic.isRtl(str, 0, str.length());
        // Same rules as markBefore, applied to the last strong char instead of the first.
        if (!this.mIsRtlContext && (isRtl || getExitDir(str) == 1)) {
            return LRM_STRING;
        }
        if (!this.mIsRtlContext || (isRtl && getExitDir(str) != -1)) {
            return "";
        }
        return RLM_STRING;
    }

    public static int getEntryDir(CharSequence str) {
        return new DirectionalityEstimator(str, false).getEntryDir();
    }

    public static int getExitDir(CharSequence str) {
        return new DirectionalityEstimator(str, false).getExitDir();
    }
}
