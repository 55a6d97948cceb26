package app.core;

/**
 * The MP4 box (atom) types and header fields that the code reads: ExoPlayer's Atom under the name
 * the code uses.
 */
public final class AtomTypes {

    /** "pssh": protection system specific header. */
    public static final int TYPE_PSSH = 0x70737368;

    private AtomTypes() {
    }

    /** The version of a full atom: the top byte of its version-and-flags int. */
    public static int parseFullAtomVersion(int fullAtomInt) {
        return (fullAtomInt >>> 24) & 0xFF;
    }
}
