/*
 * Separates the interleaved codewords read from a QR symbol into its error-correction blocks.
 * splitIntoBlocks sizes one array per block from the version and error-correction level, then
 * deals the raw codewords out across the blocks in turn. Data codewords go first, then the single
 * extra data codeword of each longer block, then the error-correction codewords. Each block keeps
 * its data count alongside the array.
 */
package app.core;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

public final class QrDataBlock {
    public final int numDataCodewords;
    public final byte[] data;

    public QrDataBlock(int numDataCodewords, byte[] data) {
        this.numDataCodewords = numDataCodewords;
        this.data = data;
    }

    public static QrDataBlock[] splitIntoBlocks(byte[] rawCodewords,
                                                Version version,
                                                ErrorCorrectionLevel ecLevel) {

        // The input must hold exactly the version's total codewords, or an
        // IllegalArgumentException is thrown.
        if (rawCodewords.length != version.getTotalCodewords()) {
            throw new IllegalArgumentException();
        }
        Version.ECBlocks ecBlocks = version.getECBlocksForLevel(ecLevel);
        Version.ECB[] ecBlockArray = ecBlocks.getECBlocks();

        int totalBlocks = 0;
        for (Version.ECB ecBlock : ecBlockArray) {
            totalBlocks = totalBlocks + ecBlock.getCount();
        }

        QrDataBlock[] result = new QrDataBlock[totalBlocks];
        int numResultBlocks = 0;
        for (Version.ECB ecBlock : ecBlockArray) {
            for (int i = 0; i < ecBlock.getCount(); i++) {
                int numDataCodewords = ecBlock.getDataCodewords();
                int numBlockCodewords = ecBlocks.getECCodewordsPerBlock() + numDataCodewords;
                result[numResultBlocks] = new QrDataBlock(numDataCodewords, new byte[numBlockCodewords]);
                numResultBlocks++;
            }
        }
        // Blocks are expected shorter first, and the scan from the end finds the last one as long
        // as block 0. Example: lengths 33, 33, 34, 34 stop at index 1, giving longerBlocksStartAt
        // 2. With equal lengths it becomes result.length, and no block gets an extra codeword.
        int shorterBlocksTotalCodewords = result[0].data.length;
        int longerBlocksStartAt = result.length - 1;
        while (longerBlocksStartAt >= 0) {
            int numCodewords = result[longerBlocksStartAt].data.length;
            if (numCodewords == shorterBlocksTotalCodewords) {
                break;
            }
            longerBlocksStartAt--;
        }
        longerBlocksStartAt++;

        int shorterBlocksNumDataCodewords = shorterBlocksTotalCodewords - ecBlocks.getECCodewordsPerBlock();
        int rawCodewordsOffset = 0;
        for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                result[j].data[i] = rawCodewords[rawCodewordsOffset++];
            }
        }
        for (int j = longerBlocksStartAt; j < numResultBlocks; j++) {
            result[j].data[shorterBlocksNumDataCodewords] = rawCodewords[rawCodewordsOffset++];
        }
        // Error-correction codewords go after each block's data, one position later in the longer
        // blocks. With 15 data codewords in the shorter blocks and 18 correction codewords per
        // block, 60 shared data codewords, 2 extras and 72 correction codewords make 134 in total.
        int max = result[0].data.length;
        for (int i = shorterBlocksNumDataCodewords; i < max; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                int iOffset = j < longerBlocksStartAt ? i : i + 1;
                result[j].data[iOffset] = rawCodewords[rawCodewordsOffset++];
            }
        }
        return result;
    }

    /**
     * Returns the stored array itself: data codewords followed by error-correction codewords.
     */
    public byte[] getBytes() {
        return data;
    }

    public int getNumDataCodewords() {
        return numDataCodewords;
    }

}
