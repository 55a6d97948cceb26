/*
 * Wraps text with Unicode direction marks and embeddings so that text in one direction displays
 * correctly inside a context of the other direction. A formatter holds the context direction, a
 * flags value and a direction heuristic. unicodeWrap asks the heuristic for the text's overall
 * direction and adds an embedding when that differs from the context. It then asks markBefore and
 * markAfter whether an edge needs a mark. Those edge checks use the nested
 * DirectionalityEstimator, which scans characters forward or backward and tracks explicit
 * embedding depth to find the direction in force at the start or the end.
 */
package app.core;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import android.text.SpannableStringBuilder;

import java.util.Locale;

public final class BidiFormatter {
    /**
     * With first-strong detection, the first strong character decides the direction, and text with
     * no strong character counts as left-to-right.
     */
    public static final TextDirectionHeuristicCompat DEFAULT_TEXT_DIRECTION_HEURISTIC = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
    /**
     * Builder.build returns these shared instances, one for each context direction, instead of
     * allocating a new formatter whenever the flags and heuristic are the defaults.
     */
    public static final BidiFormatter DEFAULT_LTR_INSTANCE = new BidiFormatter(false, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    public static final BidiFormatter DEFAULT_RTL_INSTANCE = new BidiFormatter(true, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    /**
     * These are the invisible strong characters LRM and RLM, which markBefore and markAfter return
     * to fix the direction at an edge of wrapped text.
     */
    public static final String LRM_STRING = Character.toString('\u200e');
    public static final String RLM_STRING = Character.toString('\u200f');
    /**
     * The bit with value 2 is read, and only by getStereoReset.
     */
    public final int mFlags;
    /**
     * Each text's direction is compared against this value to decide whether to add an embedding
     * and which edge mark to use.
     */
    public final boolean mIsRtlContext;
    public final TextDirectionHeuristicCompat mTextDirectionHeuristic;

    /**
     * Starts from the default locale's direction with the default flags and heuristic; the fields
     * are public, so a caller can change them before calling build.
     */
    public static final class Builder {
        public int mFlags;
        public boolean mIsRtlContext;
        public TextDirectionHeuristicCompat mTextDirectionHeuristic;

        public Builder() {
            // Locale.getDefault() is read once here, so a later locale change does not affect this
            // builder.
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
            // The heuristic is compared by reference; any other heuristic object or flags value
            // produces a newly built formatter.
            if (this.mFlags == 2 && this.mTextDirectionHeuristic == BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC) {
                return getDefaultInstanceFromContext(this.mIsRtlContext);
            }
            return new BidiFormatter(this.mIsRtlContext, this.mFlags, this.mTextDirectionHeuristic);
        }
    }

    /**
     * pos and lastChar form one cursor that every scan step moves, so one instance must not run
     * two scans at the same time; each public scan resets pos before it starts.
     */
    public static class DirectionalityEstimator {
        // Directionality of the first 0x700 chars, looked up instead of recomputed
        public static final byte[] DIR_TYPE_CACHE = new byte[1792];
        public final boolean isHtml;
        public char lastChar;
        public final int length;
        public int pos;
        public final CharSequence text;

        static {
            // The table is filled once when the class loads; each entry holds the
            // Character.DIRECTIONALITY_* byte for that code point.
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
            // Only chars below 0x700 use the table, which keeps the index inside its 1792 entries;
            // every other char is computed on each call.
            return c < '\u0700' ? DIR_TYPE_CACHE[c] : Character.getDirectionality(c);
        }

        // Scans forward: -1 for RTL, 1 for LTR, 0 when no direction is found.
        public int getEntryDir() {
            // This method works in two phases. The first walks forward until it reaches a
            // character that is not a format code; at depth zero, a left-to-right strong character
            // returns -1 and a right-to-left one returns 1. An embedding or override start raises
            // open and records its direction in dir, and a pop lowers open and clears dir. These
            // characters and boundary neutrals use continue, so they never stop the loop.
            this.pos = 0;
            int open = 0;
            int dir = 0;
            int openStackDir = 0;
            while (this.pos < this.length && openStackDir == 0) {
                switch (nextChar()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (open == 0) {
                            return -1;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (open == 0) {
                            return 1;
                        }
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        continue;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        open++;
                        dir = -1;
                        continue;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        open++;
                        dir = 1;
                        continue;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        open--;
                        dir = 0;
                        continue;
                    default:
                        break;
                }
                // This line is reached for strong characters inside an embedding and for every
                // other non-format class; a nonzero value ends the loop with the depth where text
                // first appeared.
                openStackDir = open;
            }
            // Zero here means the text ended with no strong character at depth zero and no
            // non-format character inside an open embedding.
            if (openStackDir == 0) {
                return 0;
            }
            // dir still holds the direction of the last embedding start when no pop came after it;
            // for example, RLE followed by 'a' stops at depth 1 with dir 1 and returns 1.
            if (dir != 0) {
                return dir;
            }
            // A pop cleared dir, so the scan walks back to the start of the embedding that opened
            // depth openStackDir, and each pop passed raises open to skip a closed pair. Example:
            // for RLE, LRE, PDF, 'a', the forward loop stops at depth 1 with dir 0. Going back,
            // the PDF makes open 2, the LRE lowers it to 1, and the RLE matches depth 1 and
            // returns 1.
            while (this.pos > 0) {
                switch (previousChar()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (openStackDir == open) {
                            return -1;
                        }
                        open--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (openStackDir == open) {
                            return 1;
                        }
                        open--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        open++;
                        break;
                }
            }
            return 0;
        }

        // Scans backward from the end: -1 for RTL, 1 for LTR, 0 when no direction is found.
        public int getExitDir() {
            // Walks back from the end, and a strong character at depth zero decides at once. A pop
            // raises openStackDir and an embedding start lowers it. lastNonEmptyLevel keeps the
            // depth of the first character met going back that is neither a boundary neutral nor a
            // format code; when the start of that embedding is reached, its direction is returned.
            // Example: for RLE, an RTL letter, PDF, the PDF gives depth 1, the letter sets
            // lastNonEmptyLevel to 1, and the RLE returns 1.
            this.pos = this.length;
            int openStackDir = 0;
            int lastNonEmptyLevel = 0;
            while (this.pos > 0) {
                switch (previousChar()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (openStackDir == 0) {
                            return -1;
                        }
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = openStackDir;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (openStackDir == 0) {
                            return 1;
                        }
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = openStackDir;
                        }
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        // If nothing follows an unclosed embedding start at depth zero, 0 equals 0
                        // and that start's direction is returned.
                        if (lastNonEmptyLevel == openStackDir) {
                            return -1;
                        }
                        openStackDir--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyLevel == openStackDir) {
                            return 1;
                        }
                        openStackDir--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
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

        /**
         * Moves pos back by one code point and returns that code point's direction class. A low
         * surrogate is read with codePointBefore, which steps back two chars for a full pair or
         * one for a lone surrogate; such code points skip both the cache and the HTML checks. In
         * HTML mode, a '>' or ';' hands off to the tag or entity skipper, and its result replaces
         * the cached class.
         */
        public byte previousChar() {
            this.lastChar = this.text.charAt(this.pos - 1);
            if (Character.isLowSurrogate(this.lastChar)) {
                int codePoint = Character.codePointBefore(this.text, this.pos);
                this.pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            this.pos--;
            byte dir = getCachedDirectionality(this.lastChar);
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

        /**
         * This is previousChar in the forward direction: a high surrogate is read as a whole code
         * point, and in HTML mode a '<' starts a tag skip and a '&' starts an entity skip.
         */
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
         * A complete tag counts as whitespace. If another '>' or the start of the text comes
         * first, pos is restored and the '>' counts as an ordinary neutral.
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
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (this.lastChar == '>') {
                    break;
                } else if (this.lastChar == '\"' || this.lastChar == '\'') {
                    // A quoted attribute value is skipped whole, so a '<' or '>' inside quotes
                    // neither ends the tag nor breaks it; an unclosed quote runs to the start of
                    // the text.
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
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Called just after a '<' has been consumed; reads up to the matching '>' and reports the
         * whole tag as whitespace. Quoted values are skipped, so <a title="x>y"> ends at its final
         * '>'. A second '<' does not stop this scan. Only reaching the end of the text restores
         * pos and reports the '<' as an ordinary neutral.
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
                    return Character.DIRECTIONALITY_WHITESPACE;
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
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Called after a ';' has been consumed going backward. Reaching a '&' reports the span as
         * whitespace; another ';' or the start of the text restores pos and treats the ';' as a
         * neutral.
         */
        public final byte skipEntityBackward() {
            int initialPos = this.pos;
            while (this.pos > 0) {
                CharSequence charSequence = this.text;
                int i = this.pos - 1;
                this.pos = i;
                this.lastChar = charSequence.charAt(i);
                if (this.lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (this.lastChar == ';') {
                    break;
                }
            }
            this.pos = initialPos;
            this.lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * This method never restores pos: an '&' with no ';' after it consumes the rest of the
         * text, and both outcomes report whitespace.
         */
        public final byte skipEntityForward() {
            while (this.pos < this.length) {
                CharSequence charSequence = this.text;
                int i = this.pos;
                this.pos = i + 1;
                this.lastChar = charSequence.charAt(i);
                if (this.lastChar == ';') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
            }
            return Character.DIRECTIONALITY_WHITESPACE;
        }
    }

    public BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat textDirectionHeuristic) {
        this.mIsRtlContext = isRtlContext;
        this.mFlags = flags;
        this.mTextDirectionHeuristic = textDirectionHeuristic;
    }

    /**
     * Reads the current default locale on each call; the builder keeps its default flags and
     * heuristic, so the result is always one of the two shared instances.
     */
    public static BidiFormatter getInstance() {
        return new Builder().build();
    }

    /**
     * Both shared instances have this bit set; when it is set, unicodeWrap with isolate adds a
     * leading mark as well as the trailing one.
     */
    public boolean getStereoReset() {
        return (this.mFlags & 2) != 0;
    }

    public static boolean isRtlLocale(Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns null for null input; otherwise delegates and turns the SpannableStringBuilder into a
     * plain String, which drops any spans.
     */
    public String unicodeWrap(String text, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        if (text == null) {
            return null;
        }
        return unicodeWrap((CharSequence) text, heuristic, isolate).toString();
    }

    public String unicodeWrap(String text) {
        return unicodeWrap(text, this.mTextDirectionHeuristic, true);
    }

    /**
     * The result is built as mark, optional embedding, text, mark. When the heuristic's direction
     * for the whole text differs from the context, the text goes between an RLE or LRE and a PDF.
     * Example: RTL text in an LTR context gives LRM, RLE, text, PDF, LRM. The text abc in an LTR
     * context comes back unchanged, because its entry and exit directions are both -1.
     */
    public CharSequence unicodeWrap(CharSequence text, TextDirectionHeuristicCompat heuristic, boolean isolate) {
        if (text == null) {
            return null;
        }
        boolean isRtl = heuristic.isRtl(text, 0, text.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (getStereoReset() && isolate) {
            // Passes the fixed RTL or LTR heuristic that matches isRtl, so markBefore and
            // markAfter reuse this decision instead of running the caller's heuristic again.
            result.append(markBefore(text, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        if (isRtl != this.mIsRtlContext) {
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(text);
            result.append('\u202c');
        } else {
            result.append(text);
        }
        if (isolate) {
            result.append(markAfter(text, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    public CharSequence unicodeWrap(CharSequence text) {
        return unicodeWrap(text, this.mTextDirectionHeuristic, true);
    }

    /**
     * In an LTR context, returns LRM when the text is RTL or its entry direction is 1. In an RTL
     * context, returns RLM when the text is not RTL or its entry direction is -1. Every other case
     * gives an empty string. Short-circuit evaluation means getEntryDir runs only when the
     * condition needs it.
     */
    public final String markBefore(CharSequence text, TextDirectionHeuristicCompat heuristic) {
        boolean isRtl = heuristic.isRtl(text, 0, text.length());
        if (!this.mIsRtlContext && (isRtl || getEntryDir(text) == 1)) {
            return LRM_STRING;
        }
        if (!this.mIsRtlContext || (isRtl && getEntryDir(text) != -1)) {
            return "";
        }
        return RLM_STRING;
    }

    /**
     * Applies the same rule as markBefore, but uses the direction at the text's end (getExitDir)
     * instead of at its start.
     */
    public final String markAfter(CharSequence text, TextDirectionHeuristicCompat heuristic) {
        boolean isRtl = heuristic.isRtl(text, 0, text.length());
        if (!this.mIsRtlContext && (isRtl || getExitDir(text) == 1)) {
            return LRM_STRING;
        }
        if (!this.mIsRtlContext || (isRtl && getExitDir(text) != -1)) {
            return "";
        }
        return RLM_STRING;
    }

    /**
     * These helpers create a new estimator on each call and scan without HTML handling.
     */
    public static int getEntryDir(CharSequence text) {
        return new DirectionalityEstimator(text, false).getEntryDir();
    }

    public static int getExitDir(CharSequence text) {
        return new DirectionalityEstimator(text, false).getExitDir();
    }
}
