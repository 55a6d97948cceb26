/*
 * Reads a square module matrix, accepted only when its size is at least 21 and one more than a
 * multiple of four, by collecting bit sequences from fixed cells for format and version and then
 * data codewords in two-column zig-zag sweeps. Format and version results are cached in fields;
 * reset clears both caches and sets mirror, which swaps row and column in every read, so a
 * transposed read needs reset(true) before reading again. readCodewords calls both readers first
 * and then the mask step chosen by the format result, which remask repeats.
 */
package app.core;

import com.google.zxing.FormatException;

public final class QrMatrixReader {
    public final BitMatrix matrix;
    public FormatInformation formatInfo;
    public Version version;
    public boolean mirror;

    public QrMatrixReader(BitMatrix matrix) throws FormatException {
        int dimension = matrix.g();
        // dimension & 3 == 1 means one more than a multiple of four: 21 and 25 pass, 22 and 23
        // throw.
        if (dimension >= 21 && (dimension & 3) == 1) {
            this.matrix = matrix;
        } else {
            throw FormatException.getFormatInstance();
        }
    }

    /**
     * Shifts result left one place and appends the cell as the lowest bit: result 0b101 with a set
     * cell gives 0b1011.
     */
    public final int accumulateBit(int row, int col, int result) {
        boolean bit = this.mirror ? this.matrix.d(col, row) : this.matrix.d(row, col);
        if (bit) {
            result = result << 1 | 1;
        } else {
            result <<= 1;
        }

        return result;
    }

    public void mirror() {
        for (int x = 0; x < matrix.j(); ++x) {
            for (int y = x + 1; y < matrix.g(); ++y) {
                // Only pairs across the diagonal whose two cells differ are touched.
                if (matrix.d(x, y) != matrix.d(y, x)) {
                    matrix.c(y, x);
                    matrix.c(x, y);
                }
            }
        }
    }

    public byte[] readCodewords() throws FormatException {
        FormatInformation formatInfo = readFormatInformation();
        Version version = this.readVersion();
        DataMask dataMask = DataMask.values()[formatInfo.c()];
        int dimension = this.matrix.g();
        dataMask.b(this.matrix, dimension);
        BitMatrix functionPattern = version.a();
        boolean readingUp = true;
        byte[] result = new byte[version.h()];
        int resultOffset = 0;
        int currentByte = 0;
        int bitsRead = 0;
        // Column pairs run from the right edge leftward; the pair at 6 becomes 5 and 4, so for
        // size 21 the pairs start at 20, 18, ..., 8, 5, 3, 1.
        for (int j = dimension - 1; j > 0; j -= 2) {
            if (j == 6) {
                --j;
            }

            for (int count = 0; count < dimension; ++count) {
                // The vertical direction flips after each column pair, giving the up-and-down
                // zig-zag.
                int i = readingUp ? dimension - 1 - count : count;

                for (int col = 0; col < 2; ++col) {
                    int x = j - col;
                    // Cells set in the version's function pattern carry no data and are skipped.
                    if (!functionPattern.d(x, i)) {
                        ++bitsRead;
                        currentByte <<= 1;
                        if (this.matrix.d(x, i)) {
                            currentByte |= 1;
                        }

                        // Bits pack most significant first; leftover bits fewer than eight at the
                        // end are dropped.
                        if (bitsRead == 8) {
                            result[resultOffset++] = (byte) currentByte;
                            bitsRead = 0;
                            currentByte = 0;
                        }
                    }
                }
            }

            readingUp ^= true;
        }

        // The byte count must equal version.h() exactly, or the read fails.
        if (resultOffset != version.h()) {
            throw FormatException.getFormatInstance();
        } else {
            return result;
        }
    }

    public FormatInformation readFormatInformation() throws FormatException {
        if (this.formatInfo != null) {
            return this.formatInfo;
        } else {
            int formatInfoBits1 = 0;

            // Rows 0 to 5, then 7 and 8, skipping index 6 here and in the column run below, give
            // 15 bits.
            for (int i = 0; i < 6; ++i) {
                formatInfoBits1 = this.accumulateBit(i, 8, formatInfoBits1);
            }

            formatInfoBits1 = this.accumulateBit(7, 8, formatInfoBits1);
            formatInfoBits1 = this.accumulateBit(8, 8, formatInfoBits1);
            formatInfoBits1 = this.accumulateBit(8, 7, formatInfoBits1);

            for (int j = 5; j >= 0; --j) {
                formatInfoBits1 = this.accumulateBit(8, j, formatInfoBits1);
            }

            int dimension = this.matrix.g();
            int formatInfoBits2 = 0;
            int jMin = dimension - 7;

            // The second copy is 7 bits from the far end of one line plus 8 from the other, also
            // 15.
            for (int j = dimension - 1; j >= jMin; --j) {
                formatInfoBits2 = this.accumulateBit(8, j, formatInfoBits2);
            }

            for (int i = dimension - 8; i < dimension; ++i) {
                formatInfoBits2 = this.accumulateBit(i, 8, formatInfoBits2);
            }

            // A null result is still stored, so the next call reads the bits again.
            this.formatInfo = FormatInformation.a(formatInfoBits1, formatInfoBits2);
            if (this.formatInfo != null) {
                return this.formatInfo;
            } else {
                throw FormatException.getFormatInstance();
            }
        }
    }

    public Version readVersion() throws FormatException {
        if (this.version != null) {
            return this.version;
        } else {
            int dimension = this.matrix.g();
            // Size 21 gives 1 and 45 gives 7; values up to 6 skip reading bits and are not cached.
            int provisionalVersion = (dimension - 17) / 4;
            if (provisionalVersion <= 6) {
                return Version.i(provisionalVersion);
            } else {
                int versionBits = 0;
                int ijMin = dimension - 11;

                int i;
                int i1;
                // Six by three cells give an 18-bit sequence.
                for (i = 5; i >= 0; --i) {
                    for (i1 = dimension - 9; i1 >= ijMin; --i1) {
                        versionBits = this.accumulateBit(i1, i, versionBits);
                    }
                }

                Version theParsedVersion = Version.c(versionBits);
                // The parsed value is kept only if its e() matches the size; otherwise the
                // transposed block is tried.
                if (theParsedVersion != null && theParsedVersion.e() == dimension) {
                    this.version = theParsedVersion;
                    return theParsedVersion;
                } else {
                    versionBits = 0;

                    for (i = 5; i >= 0; --i) {
                        for (i1 = dimension - 9; i1 >= ijMin; --i1) {
                            versionBits = this.accumulateBit(i, i1, versionBits);
                        }
                    }

                    theParsedVersion = Version.c(versionBits);
                    if (theParsedVersion != null && theParsedVersion.e() == dimension) {
                        this.version = theParsedVersion;
                        return theParsedVersion;
                    } else {
                        throw FormatException.getFormatInstance();
                    }
                }
            }
        }
    }

    public void remask() {
        // Does nothing until format information has been read.
        if (this.formatInfo != null) {
            DataMask dataMask = DataMask.values()[this.formatInfo.c()];
            int dimension = this.matrix.g();
            dataMask.b(this.matrix, dimension);
        }
    }

    public void reset(boolean fileMirror) {
        this.version = null;
        this.formatInfo = null;
        this.mirror = fileMirror;
    }
}
