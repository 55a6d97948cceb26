/*
 * Holds constant int arrays of hex ids, grouped into named sets, plus six fields that point at
 * arrays of the generated R.styleable class. There are no methods: each set is built once when the
 * class initializes, and every reader of a field gets that same instance, so a write into one
 * changes what all later readers see. Many sets overlap or repeat one another, so one id can sit
 * at different indices in different sets. Any code that reads results by position must pair each
 * index with the array it passed. Reaching the last six fields also initializes the nested R class
 * they come from.
 */
package app.core;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public final class StyleableIds2 {

    /**
     * Five ids, all of which also appear in attrSetB. attrSetB places two more ids between the
     * third and fourth, so the indices differ: 0x7f0305d4 is index 3 here but index 5 in attrSetB.
     */
    public static final int[] attrSetA = {
            0x7f0301db, 0x7f0301dc, 0x7f0301df, 0x7f0305d4, 0x7f0305d5
    };
    /**
     * Seven ids in rising value. Indices 0 to 2 match attrSetA. Indices 5 and 6 hold attrSetA's
     * indices 3 and 4, pushed up by the two ids at 3 and 4.
     */
    public static final int[] attrSetB = {
            0x7f0301db, 0x7f0301dc, 0x7f0301df, 0x7f0305d0, 0x7f0305d1,
            0x7f0305d4, 0x7f0305d5
    };
    /**
     * Twenty-nine ids, each greater than the one before. Five of attrSetH's six ids also occur
     * here at other indices: 0x7f030253 is index 13 here and index 3 in attrSetH.
     */
    public static final int[] attrSetC = {
            0x7f030056, 0x7f03005e, 0x7f03005f, 0x7f030174, 0x7f030175,
            0x7f030176, 0x7f030177, 0x7f030178, 0x7f030179, 0x7f0301c7,
            0x7f0301e2, 0x7f0301e3, 0x7f03020a, 0x7f030253, 0x7f030259,
            0x7f030262, 0x7f030263, 0x7f03028d, 0x7f0302a4, 0x7f0302c7,
            0x7f030368, 0x7f0303d7, 0x7f03042d, 0x7f030438, 0x7f030439,
            0x7f030658, 0x7f03065b, 0x7f0306be, 0x7f0306ca
    };
    /**
     * A single id, so 0 is the only valid index. The same value opens attrSetG0 and attrSetAV0 at
     * index 0.
     */
    public static final int[] attrSetD = {
            0x10100b3
    };
    /**
     * Eleven ids in rising value: nine from the 0x0101xxxx range, then two from 0x7f03xxxx. All
     * eleven recur in attrSetI, which adds seven more, so a shared id moves up once an extra id
     * precedes it: 0x101014f is index 4 here and index 5 in attrSetI.
     */
    public static final int[] attrSetE = {
            0x1010096, 0x1010097, 0x1010098, 0x10100af, 0x101014f,
            0x1010153, 0x1010217, 0x1010218, 0x10102ac, 0x7f03039a,
            0x7f0303bd
    };
    /**
     * One id. The same value is index 0 of attrSetAL and attrSetAI4 and index 3 of attrSetC0, so
     * one index cannot stand for it across those sets.
     */
    public static final int[] attrSetF = {
            0x101013f
    };
    /**
     * Zero-length array holding no ids. Any index read on it, 0 included, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
     */
    public static final int[] attrSetG = new int[]{};
    /**
     * Six ids. 0x7f030141 at index 2 is the only one that attrSetC lacks.
     */
    public static final int[] attrSetH = {
            0x7f030056, 0x7f03005e, 0x7f030141, 0x7f030253, 0x7f03065b,
            0x7f0306ca
    };
    /**
     * Eighteen ids in rising value, containing all eleven of attrSetE plus seven more. Seven of
     * them, from 0x1010119 onward, recur in attrSetAT, which also carries 0x10100e5 that is not
     * found here.
     */
    public static final int[] attrSetI = {
            0x1010096, 0x1010097, 0x1010098, 0x10100af, 0x1010119,
            0x101014f, 0x1010153, 0x10101a5, 0x1010217, 0x1010218,
            0x10102ac, 0x1010440, 0x1010448, 0x7f0300e9, 0x7f03029f,
            0x7f03039a, 0x7f0303bd, 0x7f030434
    };
    public static final int[] attrSetJ = {
            0x7f0301ce, 0x7f0301d9
    };
    public static final int[] attrSetK = {
            0x7f030220, 0x7f0302ab
    };
    /**
     * Eight ids. Index 0 is the only entry below 0x7f030000; the other seven come from the
     * 0x7f03xxxx range.
     */
    public static final int[] attrSetL = {
            0x10100f2, 0x7f0300e7, 0x7f0300e8, 0x7f03035c, 0x7f03035d,
            0x7f0303d4, 0x7f0305d7, 0x7f0305df
    };
    /**
     * Six ids, the same values in the same order as attrSetA4. The two fields are separate array
     * objects, so == between them is false while Arrays.equals is true.
     */
    public static final int[] attrSetM = {
            0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c,
            0x101030d
    };
    /**
     * 0x1010199 is index 1 here, but index 0 in attrSetO and in the single-element attrSetB4.
     */
    public static final int[] attrSetN = {
            0x10100d0, 0x1010199
    };
    /**
     * Four ids. Indices 1 to 3 are the consecutive values 0x1010449 to 0x101044b.
     */
    public static final int[] attrSetO = {
            0x1010199, 0x1010449, 0x101044a, 0x101044b
    };
    /**
     * Eight ids: the first three lie in the 0x0101xxxx range and the remaining five in 0x7f03xxxx,
     * in rising value.
     */
    public static final int[] attrSetP = {
            0x10100d4, 0x101048f, 0x1010540, 0x7f03020a, 0x7f030221,
            0x7f03034d, 0x7f03034e, 0x7f03064c
    };
    /**
     * Four ids with a gap after index 1. 0x7f030648 is skipped here and appears in attrSetH1
     * instead, so index 2 holds 0x7f030649.
     */
    public static final int[] attrSetQ = {
            0x7f030646, 0x7f030647, 0x7f030649, 0x7f03064a
    };
    public static final int[] attrSetR = {
            0x7f030346, 0x7f030347
    };
    public static final int[] attrSetS = {
            0x7f0301c8, 0x7f03024f, 0x7f03034f
    };
    public static final int[] attrSetT = {
            0x1010119, 0x7f0305fe, 0x7f0306bc, 0x7f0306bd
    };
    public static final int[] attrSetU = {
            0x1010142, 0x7f0306b8, 0x7f0306b9, 0x7f0306ba
    };
    /**
     * Seven ids made of one lone value and two runs: indices 1 to 4 rise by one from 0x101016d,
     * and indices 5 and 6 are the adjacent pair 0x1010292 and 0x1010293.
     */
    public static final int[] attrSetV = {
            0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170,
            0x1010292, 0x1010293
    };
    /**
     * Twenty-one ids. Index 0 is the only 0x0101xxxx entry. 0x7f03023c, 0x7f030244, 0x7f030681 and
     * 0x7f0306a2 also close attrSetK4, at indices 12 to 15 there.
     */
    public static final int[] attrSetW = {
            0x1010034, 0x7f03004f, 0x7f030050, 0x7f030051, 0x7f030052,
            0x7f030053, 0x7f0301f5, 0x7f0301f6, 0x7f0301f7, 0x7f0301f8,
            0x7f0301fa, 0x7f0301fb, 0x7f0301fc, 0x7f0301fd, 0x7f030239,
            0x7f03023c, 0x7f030244, 0x7f0302f4, 0x7f030352, 0x7f030681,
            0x7f0306a2
    };
    /**
     * Longest set in this group. From index 2 the ids rise by one, 0x7f03000c up to 0x7f030018 at
     * index 14. 0x7f030019 is skipped (it occurs in attrSetT1), so index 15 holds 0x7f03001a
     * rather than following the run.
     */
    public static final int[] attrSetX = {
            0x1010057, 0x10100ae, 0x7f03000c, 0x7f03000d, 0x7f03000e,
            0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013,
            0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
            0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e,
            0x7f03001f, 0x7f030020, 0x7f030021, 0x7f030022, 0x7f030023,
            0x7f030024, 0x7f030025, 0x7f030026, 0x7f030027, 0x7f030028,
            0x7f030029, 0x7f03002a, 0x7f03002f, 0x7f03003d, 0x7f03003e,
            0x7f03003f, 0x7f030040, 0x7f03004e, 0x7f0300c9, 0x7f0300e0,
            0x7f0300e1, 0x7f0300e2, 0x7f0300e3, 0x7f0300e4, 0x7f0300eb,
            0x7f0300ec, 0x7f030108, 0x7f03010f, 0x7f030147, 0x7f030148,
            0x7f030149, 0x7f03014a, 0x7f03014b, 0x7f03014c, 0x7f03014d,
            0x7f030154, 0x7f030155, 0x7f03015c, 0x7f030181, 0x7f0301da,
            0x7f0301dd, 0x7f0301de, 0x7f0301e5, 0x7f0301e7, 0x7f030201,
            0x7f030202, 0x7f030207, 0x7f030208, 0x7f030209, 0x7f030262,
            0x7f03029e, 0x7f030357, 0x7f030358, 0x7f030359, 0x7f03035a,
            0x7f03035e, 0x7f03035f, 0x7f030360, 0x7f030361, 0x7f030362,
            0x7f030363, 0x7f030364, 0x7f030365, 0x7f030366, 0x7f03040b,
            0x7f03040c, 0x7f03040d, 0x7f03042c, 0x7f03042e, 0x7f030568,
            0x7f03056f, 0x7f030570, 0x7f030571, 0x7f0305ae, 0x7f0305af,
            0x7f0305b5, 0x7f0305b6, 0x7f0305f9, 0x7f0305fa, 0x7f030663,
            0x7f03068c, 0x7f03068e, 0x7f03068f, 0x7f030690, 0x7f030692,
            0x7f030693, 0x7f030694, 0x7f030695, 0x7f030699, 0x7f03069d,
            0x7f0306cf, 0x7f0306d0, 0x7f0306d1, 0x7f0306d2, 0x7f0306f6,
            0x7f03070a, 0x7f03070b, 0x7f03070c, 0x7f03070d, 0x7f03070e,
            0x7f03070f, 0x7f030710, 0x7f030711, 0x7f030712, 0x7f030713
    };
    /**
     * Three consecutive ids: index i holds 0x7f030049 + i, so index 2 is 0x7f03004b.
     */
    public static final int[] attrSetY = {
            0x7f030049, 0x7f03004a, 0x7f03004b
    };
    /**
     * Single id, also present in attrSetAH1 at index 15.
     */
    public static final int[] attrSetZ = {
            0x7f03057a
    };
    public static final int[] attrSetAA = {
            0x7f030057, 0x7f030062, 0x7f030064, 0x7f030264, 0x7f030397,
            0x7f0303ec, 0x7f0306f5
    };
    public static final int[] attrSetAB = {
            0x7f0300be, 0x7f030238, 0x7f030698
    };
    /**
     * 0x7f03020f and 0x7f03063c also occur in attrSetD4 one index lower: 0x7f03020f is index 1
     * here and index 0 there.
     */
    public static final int[] attrSetAC = {
            0x7f030203, 0x7f03020f, 0x7f03063c
    };
    public static final int[] attrSetAD = {
            0x7f030429, 0x7f03042a
    };
    /**
     * The last three ids, at indices 8 to 10, are attrSetAQ0 in the same order. Index i of
     * attrSetAQ0 corresponds to index i + 8 here.
     */
    public static final int[] attrSetAE = {
            0x7f030060, 0x7f03020a, 0x7f03022b, 0x7f03022c, 0x7f03022d,
            0x7f03022e, 0x7f03022f, 0x7f03025a, 0x7f0303f6, 0x7f0303f8,
            0x7f0303f9
    };
    public static final int[] attrSetAF = {
            0x7f030060, 0x7f03020a, 0x7f0302be, 0x7f0302c1, 0x7f0302c3,
            0x7f0302c4, 0x7f0302c8, 0x7f0302d4, 0x7f0302d5, 0x7f0302d6,
            0x7f0302f3, 0x7f0303bc
    };
    public static final int[] attrSetAG = {
            0x1010440, 0x7f030060, 0x7f03006c, 0x7f03006d, 0x7f03006e,
            0x7f03006f, 0x7f030070, 0x7f030072, 0x7f030073, 0x7f030074,
            0x7f03024b, 0x7f0305ca, 0x7f0305cd
    };
    public static final int[] attrSetAH = {
            0x7f0302ff
    };
    public static final int[] attrSetAI = {
            0x7f030042
    };
    public static final int[] attrSetAJ = {
            0x7f0300ef, 0x7f0300f2, 0x7f0301d8, 0x7f03024c
    };
    /**
     * Forty-seven ids. The last 26 positions are two runs of consecutive values: 0x7f0306f9 to
     * 0x7f030702 from index 21, then 0x7f03072a to 0x7f030739 up to index 46.
     */
    public static final int[] attrSetAK = {
            0x7f0300f0, 0x7f0300f1, 0x7f0301c5, 0x7f0301c6, 0x7f0301d3,
            0x7f03039c, 0x7f03039d, 0x7f03039e, 0x7f03039f, 0x7f0303a0,
            0x7f0303bf, 0x7f0303c0, 0x7f0303c1, 0x7f0303c2, 0x7f0303c5,
            0x7f0303c6, 0x7f0303c7, 0x7f0303f3, 0x7f0305b4, 0x7f0305b8,
            0x7f0305b9, 0x7f0306f9, 0x7f0306fa, 0x7f0306fb, 0x7f0306fc,
            0x7f0306fd, 0x7f0306fe, 0x7f0306ff, 0x7f030700, 0x7f030701,
            0x7f030702, 0x7f03072a, 0x7f03072b, 0x7f03072c, 0x7f03072d,
            0x7f03072e, 0x7f03072f, 0x7f030730, 0x7f030731, 0x7f030732,
            0x7f030733, 0x7f030734, 0x7f030735, 0x7f030736, 0x7f030737,
            0x7f030738, 0x7f030739
    };
    /**
     * Opens with 0x101013f and 0x1010140. The same two ids open attrSetAI4 and sit at indices 3
     * and 4 of attrSetC0.
     */
    public static final int[] attrSetAL = {
            0x101013f, 0x1010140, 0x7f0300fd, 0x7f0300fe, 0x7f0300ff,
            0x7f030101, 0x7f030102, 0x7f030103, 0x7f03017a, 0x7f03017b,
            0x7f03017c, 0x7f03017d, 0x7f03017e
    };
    public static final int[] attrSetAM = {
            0x7f0301d7, 0x7f0302a2
    };
    /**
     * Forty-one ids. Six 0x0101xxxx ids fill indices 0 to 5, so the first 0x7f03xxxx id is at
     * index 6.
     */
    public static final int[] attrSetAN = {
            0x1010034, 0x1010098, 0x10100ab, 0x101011f, 0x101014f,
            0x10101e5, 0x7f03010b, 0x7f03010c, 0x7f03010d, 0x7f03010e,
            0x7f030115, 0x7f030116, 0x7f030117, 0x7f030119, 0x7f03011a,
            0x7f03011b, 0x7f03011c, 0x7f03011d, 0x7f03011e, 0x7f03011f,
            0x7f030124, 0x7f030125, 0x7f030126, 0x7f030128, 0x7f03013a,
            0x7f03013b, 0x7f03013c, 0x7f03013d, 0x7f03013e, 0x7f03013f,
            0x7f030140, 0x7f030218, 0x7f030258, 0x7f03028f, 0x7f030297,
            0x7f030580, 0x7f0305ca, 0x7f0305cd, 0x7f0305d3, 0x7f03069e,
            0x7f0306a8
    };
    /**
     * 0x7f0305bd and 0x7f0305e1 also occur in attrSetE1, at indices 1 and 2 there but at indices 4
     * and 6 here.
     */
    public static final int[] attrSetAO = {
            0x7f03010a, 0x7f030120, 0x7f030121, 0x7f030122, 0x7f0305bd,
            0x7f0305e0, 0x7f0305e1
    };
    /**
     * Four consecutive ids, 0x7f030134 to 0x7f030137. They are also the last four of attrSetAQ, so
     * index i here matches index i + 3 there.
     */
    public static final int[] attrSetAP = {
            0x7f030134, 0x7f030135, 0x7f030136, 0x7f030137
    };
    public static final int[] attrSetAQ = {
            0x7f0300c5, 0x7f0300c6, 0x7f0300c7, 0x7f030134, 0x7f030135,
            0x7f030136, 0x7f030137
    };
    /**
     * Twelve consecutive ids, index i holding 0x7f030198 + i, from 0x7f030198 to 0x7f0301a3.
     * attrSetH0 starts at the very next value.
     */
    public static final int[] attrSetAR = {
            0x7f030198, 0x7f030199, 0x7f03019a, 0x7f03019b, 0x7f03019c,
            0x7f03019d, 0x7f03019e, 0x7f03019f, 0x7f0301a0, 0x7f0301a1,
            0x7f0301a2, 0x7f0301a3
    };
    /**
     * 0x1010119 at index 0 is the only 0x0101xxxx entry. The same id is index 4 of attrSetI, index
     * 0 of attrSetT and index 1 of attrSetAT.
     */
    public static final int[] attrSetAS = {
            0x1010119, 0x7f03012a, 0x7f03012b, 0x7f03012c, 0x7f03012d,
            0x7f03012e, 0x7f03012f, 0x7f030130, 0x7f030131, 0x7f030132,
            0x7f0302a0, 0x7f0302a1, 0x7f0302a3, 0x7f0305c9, 0x7f0305fd
    };
    public static final int[] attrSetAT = {
            0x10100e5, 0x1010119, 0x10101a5, 0x1010440, 0x1010448,
            0x7f0300e9, 0x7f03029f, 0x7f030434
    };
    /**
     * Eighteen ids that largely match attrSetAV, yet neither contains the other: 0x7f030630 is
     * only here, and attrSetAV has five ids of its own. Because attrSetAV inserts 0x7f030612 at
     * index 8, 0x7f03061d is index 8 here and index 9 there.
     */
    public static final int[] attrSetAU = {
            0x7f0305ff, 0x7f030600, 0x7f030604, 0x7f030605, 0x7f030606,
            0x7f030607, 0x7f030608, 0x7f030609, 0x7f03061d, 0x7f03062a,
            0x7f03062d, 0x7f03062e, 0x7f03062f, 0x7f030630, 0x7f030631,
            0x7f030632, 0x7f030633, 0x7f030636
    };
    public static final int[] attrSetAV = {
            0x7f0305ff, 0x7f030600, 0x7f030604, 0x7f030605, 0x7f030606,
            0x7f030607, 0x7f030608, 0x7f030609, 0x7f030612, 0x7f03061d,
            0x7f03062a, 0x7f03062d, 0x7f03062e, 0x7f03062f, 0x7f030631,
            0x7f030632, 0x7f030633, 0x7f030634, 0x7f030635, 0x7f030636,
            0x7f030637, 0x7f030638
    };
    public static final int[] attrSetAW = {
            0x7f030144, 0x7f030145, 0x7f03017f, 0x7f030222, 0x7f030223,
            0x7f030224, 0x7f030225, 0x7f030226, 0x7f030227, 0x7f030228,
            0x7f030399, 0x7f0305a3, 0x7f0305a5, 0x7f03064d, 0x7f0306be,
            0x7f0306c0, 0x7f0306ce
    };
    public static final int[] attrSetAX = {
            0x7f030300, 0x7f030301
    };
    public static final int[] attrSetAY = {
            0x10101a5, 0x101031f, 0x7f030043
    };
    public static final int[] attrSetAZ = {
            0x7f03020e, 0x7f0302c6, 0x7f0302d7, 0x7f0302d8, 0x7f0302d9
    };
    public static final int[] attrSetA0 = {
            0x7f030057, 0x7f030058, 0x7f0300be, 0x7f0300bf, 0x7f0300c0,
            0x7f0300c1, 0x7f0300c2, 0x7f0300c3, 0x7f03025d, 0x7f03028e,
            0x7f03056a, 0x7f03056b, 0x7f03056c, 0x7f03056d, 0x7f030698,
            0x7f0306a4, 0x7f0306aa, 0x7f0306bf, 0x7f0306c7, 0x7f0306cb
    };
    public static final int[] attrSetB0 = {
            0x1010107, 0x7f0300e5, 0x7f0300ed, 0x7f0300ee
    };
    /**
     * The run 0x7f030302 to 0x7f030333, which leaves out 0x7f03032b, is shared with attrSetE0;
     * 0x7f03032b sits in attrSetG0 instead. Only this set holds 0x7f03016e and the final
     * 0x7f030345.
     */
    public static final int[] attrSetC0 = {
            0x10100c4, 0x101011f, 0x1010120, 0x101013f, 0x1010140,
            0x7f030067, 0x7f030068, 0x7f030107, 0x7f03016e, 0x7f03016f,
            0x7f030302, 0x7f030303, 0x7f030304, 0x7f030305, 0x7f030306,
            0x7f030307, 0x7f030308, 0x7f030309, 0x7f03030a, 0x7f03030b,
            0x7f03030c, 0x7f03030d, 0x7f03030e, 0x7f03030f, 0x7f030310,
            0x7f030311, 0x7f030312, 0x7f030313, 0x7f030314, 0x7f030315,
            0x7f030316, 0x7f030317, 0x7f030318, 0x7f030319, 0x7f03031a,
            0x7f03031b, 0x7f03031c, 0x7f03031d, 0x7f03031e, 0x7f03031f,
            0x7f030320, 0x7f030321, 0x7f030322, 0x7f030323, 0x7f030324,
            0x7f030325, 0x7f030326, 0x7f030327, 0x7f030328, 0x7f030329,
            0x7f03032a, 0x7f03032c, 0x7f03032d, 0x7f03032e, 0x7f03032f,
            0x7f030330, 0x7f030331, 0x7f030332, 0x7f030333, 0x7f030345
    };
    public static final int[] attrSetD0 = {
            0x7f030172, 0x7f03020d
    };
    /**
     * Twenty-seven 0x0101xxxx ids fill indices 0 to 26 before the first 0x7f03xxxx id. That shifts
     * the run shared with attrSetC0: 0x7f030302 is index 31 here but index 10 in attrSetC0.
     */
    public static final int[] attrSetE0 = {
            0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5,
            0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f,
            0x1010120, 0x101013f, 0x1010140, 0x101031f, 0x1010320,
            0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325,
            0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6,
            0x10103fa, 0x1010440, 0x7f030067, 0x7f030068, 0x7f030107,
            0x7f03016f, 0x7f030302, 0x7f030303, 0x7f030304, 0x7f030305,
            0x7f030306, 0x7f030307, 0x7f030308, 0x7f030309, 0x7f03030a,
            0x7f03030b, 0x7f03030c, 0x7f03030d, 0x7f03030e, 0x7f03030f,
            0x7f030310, 0x7f030311, 0x7f030312, 0x7f030313, 0x7f030314,
            0x7f030315, 0x7f030316, 0x7f030317, 0x7f030318, 0x7f030319,
            0x7f03031a, 0x7f03031b, 0x7f03031c, 0x7f03031d, 0x7f03031e,
            0x7f03031f, 0x7f030320, 0x7f030321, 0x7f030322, 0x7f030323,
            0x7f030324, 0x7f030325, 0x7f030326, 0x7f030327, 0x7f030328,
            0x7f030329, 0x7f03032a, 0x7f03032c, 0x7f03032d, 0x7f03032e,
            0x7f03032f, 0x7f030330, 0x7f030331, 0x7f030332, 0x7f030333
    };
    public static final int[] attrSetF0 = {
            0x7f0302db, 0x7f03064b
    };
    /**
     * Holds 0x7f03032b at index 4, the value left out of the run that attrSetC0 and attrSetE0
     * share.
     */
    public static final int[] attrSetG0 = {
            0x10100b3, 0x7f0302fb, 0x7f0302fc, 0x7f0302fe, 0x7f03032b,
            0x7f030337, 0x7f030338
    };
    /**
     * Thirty-two consecutive ids with no gap. Index i holds 0x7f0301a4 + i, so index 10 is
     * 0x7f0301ae and index 31, the last, is 0x7f0301c3.
     */
    public static final int[] attrSetH0 = {
            0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301a7, 0x7f0301a8,
            0x7f0301a9, 0x7f0301aa, 0x7f0301ab, 0x7f0301ac, 0x7f0301ad,
            0x7f0301ae, 0x7f0301af, 0x7f0301b0, 0x7f0301b1, 0x7f0301b2,
            0x7f0301b3, 0x7f0301b4, 0x7f0301b5, 0x7f0301b6, 0x7f0301b7,
            0x7f0301b8, 0x7f0301b9, 0x7f0301ba, 0x7f0301bb, 0x7f0301bc,
            0x7f0301bd, 0x7f0301be, 0x7f0301bf, 0x7f0301c0, 0x7f0301c1,
            0x7f0301c2, 0x7f0301c3
    };
    public static final int[] attrSetI0 = {
            0x7f030076, 0x7f030077, 0x7f0301c4, 0x7f030354, 0x7f0303c3,
            0x7f0303c4, 0x7f0305b1, 0x7f0305b2, 0x7f0305b3, 0x7f03069a,
            0x7f03069b, 0x7f03069c, 0x7f0306a5, 0x7f0306a6, 0x7f0306a7
    };
    public static final int[] attrSetJ0 = {
            0x7f0301c9, 0x7f0301ca, 0x7f0301cb, 0x7f0301cc, 0x7f0301cd,
            0x7f0302a7
    };
    /**
     * Thirteen ids, all of which recur in attrSetAF1, whose twenty ids all recur in attrSetAH1.
     * The added ids push shared ones higher: 0x7f030426 is index 4 here, 6 in attrSetAF1 and 11 in
     * attrSetAH1.
     */
    public static final int[] attrSetK0 = {
            0x7f030030, 0x7f030031, 0x7f030066, 0x7f0300df, 0x7f030426,
            0x7f030427, 0x7f0305a7, 0x7f0305a8, 0x7f0305a9, 0x7f0305aa,
            0x7f0305ab, 0x7f0306d5, 0x7f0306ed
    };
    public static final int[] attrSetL0 = {
            0x7f0306ee
    };
    /**
     * Thirteen consecutive ids: index i holds 0x7f0301e8 + i, ending at 0x7f0301f4.
     */
    public static final int[] attrSetM0 = {
            0x7f0301e8, 0x7f0301e9, 0x7f0301ea, 0x7f0301eb, 0x7f0301ec,
            0x7f0301ed, 0x7f0301ee, 0x7f0301ef, 0x7f0301f0, 0x7f0301f1,
            0x7f0301f2, 0x7f0301f3, 0x7f0301f4
    };
    public static final int[] attrSetN0 = {
            0x7f03004c, 0x7f03004d, 0x7f030065, 0x7f030146, 0x7f0301f9,
            0x7f03024a, 0x7f0305f8, 0x7f0306ae
    };
    public static final int[] attrSetO0 = {
            0x7f030205, 0x7f030206
    };
    public static final int[] attrSetP0 = {
            0x7f030139, 0x7f03016d, 0x7f030246, 0x7f0302ba
    };
    public static final int[] attrSetQ0 = {
            0x7f03020a, 0x7f030229, 0x7f030258, 0x7f0305d3, 0x7f0305dd
    };
    public static final int[] attrSetR0 = {
            0x7f03006a, 0x7f03006b
    };
    public static final int[] attrSetS0 = {
            0x101000e, 0x7f030060, 0x7f030061, 0x7f0300c3, 0x7f03020a,
            0x7f030218, 0x7f030230, 0x7f030231, 0x7f030258, 0x7f030265,
            0x7f030398, 0x7f030435, 0x7f030580, 0x7f0305ca, 0x7f0305cd,
            0x7f0305d3, 0x7f0306ef
    };
    /**
     * Its single id equals index 0 of attrSetR0; attrSetR0 adds 0x7f03006b after it.
     */
    public static final int[] attrSetT0 = {
            0x7f03006a
    };
    public static final int[] attrSetU0 = {
            0x7f0302d0, 0x7f030355
    };
    /**
     * Six consecutive ids, 0x7f03023d to 0x7f030242, so index i is 0x7f03023d + i.
     */
    public static final int[] attrSetV0 = {
            0x7f03023d, 0x7f03023e, 0x7f03023f, 0x7f030240, 0x7f030241,
            0x7f030242
    };
    public static final int[] attrSetW0 = {
            0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570,
            0x7f03023b, 0x7f030243, 0x7f030244, 0x7f030245, 0x7f0306e4
    };
    public static final int[] attrSetX0 = {
            0x1010109, 0x1010200, 0x7f030248
    };
    public static final int[] attrSetY0 = {
            0x7f030247
    };
    public static final int[] attrSetZ0 = {
            0x1010003, 0x10100d0, 0x10100d1
    };
    /**
     * attrSetZ0 without its middle id, so 0x10100d1 is index 1 here but index 2 in attrSetZ0.
     */
    public static final int[] attrSetAA0 = {
            0x1010003, 0x10100d1
    };
    public static final int[] attrSetAB0 = {
            0x7f03024d, 0x7f0302b9
    };
    public static final int[] attrSetAC0 = {
            0x7f030249, 0x7f03036a
    };
    public static final int[] attrSetAD0 = {
            0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3,
            0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511,
            0x1010512, 0x1010513
    };
    public static final int[] attrSetAE0 = {
            0x10101a5, 0x1010514
    };
    public static final int[] attrSetAF0 = {
            0x7f03028d, 0x7f0306be, 0x7f0306bf
    };
    public static final int[] attrSetAG0 = {
            0x7f030138
    };
    public static final int[] attrSetAH0 = {
            0x7f030170, 0x7f030171
    };
    /**
     * Holds only 0x7f030279. attrSetAJ0 starts at the next value and attrSetAK0 follows it, so the
     * three sets hold each id from 0x7f030279 to 0x7f03028c exactly once.
     */
    public static final int[] attrSetAI0 = {
            0x7f030279
    };
    /**
     * Fourteen consecutive ids: index i is 0x7f03027a + i, ending at 0x7f030287.
     */
    public static final int[] attrSetAJ0 = {
            0x7f03027a, 0x7f03027b, 0x7f03027c, 0x7f03027d, 0x7f03027e,
            0x7f03027f, 0x7f030280, 0x7f030281, 0x7f030282, 0x7f030283,
            0x7f030284, 0x7f030285, 0x7f030286, 0x7f030287
    };
    /**
     * Five consecutive ids, from 0x7f030288 to 0x7f03028c.
     */
    public static final int[] attrSetAK0 = {
            0x7f030288, 0x7f030289, 0x7f03028a, 0x7f03028b, 0x7f03028c
    };
    public static final int[] attrSetAL0 = {
            0x7f0305a0, 0x7f0305a1
    };
    public static final int[] attrSetAM0 = {
            0x7f030572
    };
    public static final int[] attrSetAN0 = {
            0x7f0301e0, 0x7f0303da, 0x7f0303db
    };
    public static final int[] attrSetAO0 = {
            0x7f0302b6, 0x7f0305be
    };
    public static final int[] attrSetAP0 = {
            0x7f03029a, 0x7f0302a8, 0x7f0302a9, 0x7f0302aa
    };
    public static final int[] attrSetAQ0 = {
            0x7f0303f6, 0x7f0303f8, 0x7f0303f9
    };
    public static final int[] attrSetAR0 = {
            0x7f030204, 0x7f030291, 0x7f030292, 0x7f030294, 0x7f030295,
            0x7f030296
    };
    public static final int[] attrSetAS0 = {
            0x7f030351, 0x7f030353, 0x7f030356
    };
    /**
     * Same single id as attrSetW4, each kept in its own array object.
     */
    public static final int[] attrSetAT0 = {
            0x10100c4
    };
    public static final int[] attrSetAU0 = {
            0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128,
            0x7f0301e3, 0x7f0301e6, 0x7f0303bb, 0x7f0305d2
    };
    public static final int[] attrSetAV0 = {
            0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
    };
    public static final int[] attrSetAW0 = {
            0x10102ac, 0x10102ad
    };
    public static final int[] attrSetAX0 = {
            0x7f030129, 0x7f03029c, 0x7f03029d
    };
    /**
     * Sixteen consecutive ids, 0x7f03036b to 0x7f03037a. The values after it continue elsewhere:
     * 0x7f03037b in attrSetAZ0, 0x7f03037c to 0x7f03037f in attrSetX3, and 0x7f030380 to
     * 0x7f030384 in attrSetB1.
     */
    public static final int[] attrSetAY0 = {
            0x7f03036b, 0x7f03036c, 0x7f03036d, 0x7f03036e, 0x7f03036f,
            0x7f030370, 0x7f030371, 0x7f030372, 0x7f030373, 0x7f030374,
            0x7f030375, 0x7f030376, 0x7f030377, 0x7f030378, 0x7f030379,
            0x7f03037a
    };
    public static final int[] attrSetAZ0 = {
            0x7f030045, 0x7f0300f3, 0x7f0300f4, 0x7f0300f5, 0x7f0300f6,
            0x7f0300f7, 0x7f0300f8, 0x7f0300f9, 0x7f0302f5, 0x7f0302f6,
            0x7f0302f7, 0x7f0302f8, 0x7f030367, 0x7f03037b, 0x7f0306e5,
            0x7f0306e6, 0x7f0306e7, 0x7f0306e8, 0x7f0306e9, 0x7f0306ea,
            0x7f0306eb, 0x7f0306f1, 0x7f03073a
    };
    /**
     * Four consecutive ids: index i holds 0x7f030059 + i.
     */
    public static final int[] attrSetA1 = {
            0x7f030059, 0x7f03005a, 0x7f03005b, 0x7f03005c
    };
    public static final int[] attrSetB1 = {
            0x7f030380, 0x7f030381, 0x7f030382, 0x7f030383, 0x7f030384
    };
    public static final int[] attrSetC1 = {
            0x1010220
    };
    public static final int[] attrSetD1 = {
            0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba,
            0x10101e5, 0x7f030060, 0x7f030061, 0x7f030189, 0x7f03020a,
            0x7f03028d, 0x7f030290, 0x7f030293, 0x7f030295, 0x7f030298,
            0x7f030299, 0x7f030580, 0x7f0305ca, 0x7f0305cd, 0x7f030654,
            0x7f030655
    };
    public static final int[] attrSetE1 = {
            0x7f030109, 0x7f0305bd, 0x7f0305e1
    };
    public static final int[] attrSetF1 = {
            0x101020d, 0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f0301d2,
            0x7f030569, 0x7f030727, 0x7f030728, 0x7f030729
    };
    public static final int[] attrSetG1 = {
            0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0302bf,
            0x7f0302c9, 0x7f0302ca, 0x7f0302d1, 0x7f0302d2, 0x7f0302d6
    };
    public static final int[] attrSetH1 = {
            0x10101e5, 0x7f030100, 0x7f03010b, 0x7f03010d, 0x7f030580,
            0x7f0305ca, 0x7f0305cd, 0x7f030648, 0x7f030654, 0x7f030655
    };
    /**
     * Its second id is the only id of attrSetH4, and its first recurs at index 2 of attrSetB0.
     */
    public static final int[] attrSetI1 = {
            0x7f0300ed, 0x7f0306f0
    };
    /**
     * Identical to attrSetI1 in values and order, yet still a distinct array object.
     */
    public static final int[] attrSetJ1 = {
            0x7f0300ed, 0x7f0306f0
    };
    /**
     * Twelve consecutive ids: index i is 0x7f0303c8 + i, ending at 0x7f0303d3.
     */
    public static final int[] attrSetK1 = {
            0x7f0303c8, 0x7f0303c9, 0x7f0303ca, 0x7f0303cb, 0x7f0303cc,
            0x7f0303cd, 0x7f0303ce, 0x7f0303cf, 0x7f0303d0, 0x7f0303d1,
            0x7f0303d2, 0x7f0303d3
    };
    /**
     * These two ids recur side by side in attrSetAG, attrSetAN, attrSetS0, attrSetD1, attrSetH1,
     * attrSetM3 and attrSetM4, at a different index in each. For example, 0x7f0305ca is index 5 in
     * attrSetH1 and index 13 in attrSetS0.
     */
    public static final int[] attrSetL1 = {
            0x7f0305ca, 0x7f0305cd
    };
    public static final int[] attrSetM1 = {
            0x101057f, 0x7f030352
    };
    /**
     * attrSetM1 with 0x1010034 added in front, so every id of attrSetM1 sits one index higher
     * here: 0x7f030352 is index 1 there and index 2 here.
     */
    public static final int[] attrSetN1 = {
            0x1010034, 0x101057f, 0x7f030352
    };
    /**
     * Holds 0x7f0303a1 to 0x7f0303a4. With attrSetP1, attrSetQ1 and attrSetR1 it covers each id
     * from 0x7f0303a1 to 0x7f0303ba exactly once, the four sets splitting that range without
     * overlap.
     */
    public static final int[] attrSetO1 = {
            0x7f0303a1, 0x7f0303a2, 0x7f0303a3, 0x7f0303a4
    };
    /**
     * Holds 0x7f0303a5 to 0x7f0303a9, then 0x7f0303ad and 0x7f0303ae. The three ids between those
     * two runs are in attrSetQ1.
     */
    public static final int[] attrSetP1 = {
            0x7f0303a5, 0x7f0303a6, 0x7f0303a7, 0x7f0303a8, 0x7f0303a9,
            0x7f0303ad, 0x7f0303ae
    };
    /**
     * Two 0x0101xxxx ids at indices 0 and 1 come first. After them are 0x7f0303aa to 0x7f0303ac
     * and 0x7f0303af to 0x7f0303b4, the gaps left by attrSetP1.
     */
    public static final int[] attrSetQ1 = {
            0x10100c4, 0x10100d4, 0x7f0303aa, 0x7f0303ab, 0x7f0303ac,
            0x7f0303af, 0x7f0303b0, 0x7f0303b1, 0x7f0303b2, 0x7f0303b3,
            0x7f0303b4
    };
    /**
     * Six consecutive ids, 0x7f0303b5 to 0x7f0303ba, closing the range shared with attrSetO1,
     * attrSetP1 and attrSetQ1.
     */
    public static final int[] attrSetR1 = {
            0x7f0303b5, 0x7f0303b6, 0x7f0303b7, 0x7f0303b8, 0x7f0303b9,
            0x7f0303ba
    };
    public static final int[] attrSetS1 = {
            0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df,
            0x10101e0
    };
    public static final int[] attrSetT1 = {
            0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194,
            0x10101de, 0x10101df, 0x10101e1, 0x10101e2, 0x10101e3,
            0x10101e4, 0x10101e5, 0x101026f, 0x7f030019, 0x7f03002b,
            0x7f03002d, 0x7f030044, 0x7f030173, 0x7f030298, 0x7f030299,
            0x7f0303ee, 0x7f0305cf, 0x7f0306d4
    };
    /**
     * Same four ids as attrSetJ3 and attrSetE4, with each of the three fields holding its own
     * array.
     */
    public static final int[] attrSetU1 = {
            0x7f030350, 0x7f03057d, 0x7f030698, 0x7f0306a9
    };
    public static final int[] attrSetV1 = {
            0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f,
            0x1010130, 0x1010131, 0x7f030433, 0x7f030656
    };
    public static final int[] attrSetW1 = {
            0x10100d4, 0x10100dd, 0x101011f, 0x7f03020a, 0x7f030252,
            0x7f0302be, 0x7f0302c0, 0x7f0302c2, 0x7f0302c3, 0x7f0302c4,
            0x7f0302c5, 0x7f0302c9, 0x7f0302ca, 0x7f0302cb, 0x7f0302cc,
            0x7f0302cd, 0x7f0302ce, 0x7f0302cf, 0x7f0302d3, 0x7f0302d6,
            0x7f0303bc
    };
    /**
     * Thirteen consecutive ids: index i is 0x7f0303df + i.
     */
    public static final int[] attrSetX1 = {
            0x7f0303df, 0x7f0303e0, 0x7f0303e1, 0x7f0303e2, 0x7f0303e3,
            0x7f0303e4, 0x7f0303e5, 0x7f0303e6, 0x7f0303e7, 0x7f0303e8,
            0x7f0303e9, 0x7f0303ea, 0x7f0303eb
    };
    public static final int[] attrSetY1 = {
            0x7f0301e1, 0x7f0302ae, 0x7f0302af, 0x7f0302b0, 0x7f0302b1,
            0x7f0302b2, 0x7f0302b3, 0x7f0302b4, 0x7f0302b5, 0x7f0305ba,
            0x7f0305bb, 0x7f0305bc, 0x7f0305e6, 0x7f0306f7
    };
    /**
     * Thirteen consecutive ids from 0x7f0303fd to 0x7f030409, index i holding 0x7f0303fd + i.
     */
    public static final int[] attrSetZ1 = {
            0x7f0303fd, 0x7f0303fe, 0x7f0303ff, 0x7f030400, 0x7f030401,
            0x7f030402, 0x7f030403, 0x7f030404, 0x7f030405, 0x7f030406,
            0x7f030407, 0x7f030408, 0x7f030409
    };
    /**
     * Thirteen consecutive ids from 0x7f03043b to 0x7f030447.
     */
    public static final int[] attrSetAA1 = {
            0x7f03043b, 0x7f03043c, 0x7f03043d, 0x7f03043e, 0x7f03043f,
            0x7f030440, 0x7f030441, 0x7f030442, 0x7f030443, 0x7f030444,
            0x7f030445, 0x7f030446, 0x7f030447
    };
    public static final int[] attrSetAB1 = {
            0x7f030577, 0x7f030578, 0x7f030709
    };
    public static final int[] attrSetAC1 = {
            0x7f0302fd, 0x7f030335, 0x7f030339, 0x7f03033b, 0x7f03033c,
            0x7f03033e, 0x7f03033f, 0x7f030342, 0x7f030343, 0x7f03034a
    };
    /**
     * Eleven consecutive ids from 0x7f030417 to 0x7f030421.
     */
    public static final int[] attrSetAD1 = {
            0x7f030417, 0x7f030418, 0x7f030419, 0x7f03041a, 0x7f03041b,
            0x7f03041c, 0x7f03041d, 0x7f03041e, 0x7f03041f, 0x7f030420,
            0x7f030421
    };
    public static final int[] attrSetAE1 = {
            0x7f03039a, 0x7f0303bd, 0x7f030422
    };
    public static final int[] attrSetAF1 = {
            0x7f030030, 0x7f030031, 0x7f030066, 0x7f0300df, 0x7f030182,
            0x7f030237, 0x7f030426, 0x7f030427, 0x7f030579, 0x7f03057c,
            0x7f0305a7, 0x7f0305a8, 0x7f0305a9, 0x7f0305aa, 0x7f0305ab,
            0x7f0305da, 0x7f0305dc, 0x7f0306bb, 0x7f0306d5, 0x7f0306ed
    };
    public static final int[] attrSetAG1 = {
            0x7f030413, 0x7f030414, 0x7f030415
    };
    /**
     * Thirty-two ids that include every id of attrSetAF1 and attrSetK0 and the single id of
     * attrSetZ, each at a higher index than in those sets.
     */
    public static final int[] attrSetAH1 = {
            0x7f030030, 0x7f030031, 0x7f030054, 0x7f030066, 0x7f0300df,
            0x7f030182, 0x7f0301d6, 0x7f030237, 0x7f03025b, 0x7f03025c,
            0x7f0302da, 0x7f030426, 0x7f030427, 0x7f030428, 0x7f030579,
            0x7f03057a, 0x7f03057c, 0x7f0305a7, 0x7f0305a8, 0x7f0305a9,
            0x7f0305aa, 0x7f0305ab, 0x7f0305d8, 0x7f0305da, 0x7f0305dc,
            0x7f0305de, 0x7f030660, 0x7f0306bb, 0x7f0306d5, 0x7f0306ed,
            0x7f0306f2, 0x7f0306f3
    };
    public static final int[] attrSetAI1 = {
            0x1010176, 0x10102c9, 0x7f0303f4
    };
    public static final int[] attrSetAJ1 = {
            0x7f030645
    };
    /**
     * Twelve consecutive ids, 0x7f030266 to 0x7f030271. attrSetAN1 picks up at 0x7f030272.
     */
    public static final int[] attrSetAK1 = {
            0x7f030266, 0x7f030267, 0x7f030268, 0x7f030269, 0x7f03026a,
            0x7f03026b, 0x7f03026c, 0x7f03026d, 0x7f03026e, 0x7f03026f,
            0x7f030270, 0x7f030271
    };
    public static final int[] attrSetAL1 = {
            0x7f03015e
    };
    /**
     * Thirteen consecutive ids from 0x7f030454 to 0x7f030460.
     */
    public static final int[] attrSetAM1 = {
            0x7f030454, 0x7f030455, 0x7f030456, 0x7f030457, 0x7f030458,
            0x7f030459, 0x7f03045a, 0x7f03045b, 0x7f03045c, 0x7f03045d,
            0x7f03045e, 0x7f03045f, 0x7f030460
    };
    public static final int[] attrSetAN1 = {
            0x7f030272, 0x7f030273, 0x7f030274, 0x7f030275, 0x7f030276,
            0x7f030277, 0x7f030278, 0x7f03043a
    };
    /**
     * 0x7f03044a is left out, so index 2 holds 0x7f03044b. From index 1 on, index i holds
     * 0x7f030449 + i, up to 0x7f030452 at index 9; attrSetP1's single id is the next value.
     */
    public static final int[] attrSetAO1 = {
            0x7f030448, 0x7f030449, 0x7f03044b, 0x7f03044c, 0x7f03044d,
            0x7f03044e, 0x7f03044f, 0x7f030450, 0x7f030451, 0x7f030452
    };
    public static final int[] attrSetAP1 = {
            0x7f030453
    };
    public static final int[] attrSetAQ1 = {
            0x7f03048d, 0x7f03048e, 0x7f0304ad, 0x7f0304d1, 0x7f0304d2,
            0x7f0304d3, 0x7f0304d4, 0x7f0304d5, 0x7f0304d6, 0x7f0304d7,
            0x7f030527, 0x7f030528, 0x7f030531, 0x7f030548, 0x7f030549,
            0x7f03054b
    };
    public static final int[] attrSetAR1 = {
            0x7f0304e0, 0x7f0304e1
    };
    public static final int[] attrSetAS1 = {
            0x7f030461, 0x7f03048f, 0x7f030490, 0x7f030500
    };
    public static final int[] attrSetAT1 = {
            0x7f0304b3, 0x7f0304b4, 0x7f0304b6, 0x7f0304b8
    };
    public static final int[] attrSetAU1 = {
            0x1010095, 0x1010097, 0x1010098, 0x10100af, 0x10100d4,
            0x101013f, 0x7f0304b2, 0x7f0304b7, 0x7f0304ca, 0x7f0304cc
    };
    public static final int[] attrSetAV1 = {
            0x7f0304c3, 0x7f0304c4
    };
    public static final int[] attrSetAW1 = {
            0x10100d7, 0x10100d9, 0x7f0304bf, 0x7f0304c0, 0x7f0304c1,
            0x7f0304c5
    };
    public static final int[] attrSetAX1 = {
            0x7f0304c4, 0x7f0304c6
    };
    /**
     * All three ids recur in attrSetAU1, where 0x1010097 sits between the first two, so 0x10100af
     * is index 2 here and index 3 there.
     */
    public static final int[] attrSetAY1 = {
            0x1010095, 0x1010098, 0x10100af
    };
    public static final int[] attrSetAZ1 = {
            0x7f030508
    };
    public static final int[] attrSetA2 = {
            0x7f030507
    };
    public static final int[] attrSetB2 = {
            0x7f03048a, 0x7f0304b1, 0x7f03052f, 0x7f03054a
    };
    public static final int[] attrSetC2 = {
            0x10100af, 0x1010153, 0x7f03048b, 0x7f03048c, 0x7f0304fa
    };
    public static final int[] attrSetD2 = {
            0x7f0304fb, 0x7f0304fd
    };
    public static final int[] attrSetE2 = {
            0x7f0305bf
    };
    public static final int[] attrSetF2 = {
            0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x7f030468,
            0x7f030469, 0x7f03046c, 0x7f03046d, 0x7f03046e, 0x7f03046f,
            0x7f0304da, 0x7f0304e4, 0x7f0304e5, 0x7f0304e6, 0x7f0304e7,
            0x7f030501, 0x7f030502, 0x7f030503, 0x7f030504, 0x7f030505,
            0x7f030506, 0x7f03050f, 0x7f030516, 0x7f030517, 0x7f030518,
            0x7f030519, 0x7f03052c, 0x7f03052d, 0x7f03052e, 0x7f03054c,
            0x7f03054d, 0x7f03054e, 0x7f03054f, 0x7f030564
    };
    public static final int[] attrSetG2 = {
            0x7f0304e8, 0x7f0304ea
    };
    public static final int[] attrSetH2 = {
            0x10101a5, 0x7f0304f9
    };
    public static final int[] attrSetI2 = {
            0x7f0304e2, 0x7f0304e3
    };
    public static final int[] attrSetJ2 = {
            0x1010095, 0x1010098, 0x7f030467, 0x7f0304fc, 0x7f03050e,
            0x7f030532, 0x7f030533, 0x7f030563, 0x7f030565
    };
    public static final int[] attrSetK2 = {
            0x7f030464, 0x7f030465, 0x7f0304d0, 0x7f030514, 0x7f030515,
            0x7f030540, 0x7f030541
    };
    public static final int[] attrSetL2 = {
            0x1010095, 0x1010098, 0x10100ab, 0x101011f, 0x101014f,
            0x1010153, 0x101015d, 0x1010217, 0x7f0304fe, 0x7f0304ff,
            0x7f030530
    };
    public static final int[] attrSetM2 = {
            0x7f03046a, 0x7f03046b, 0x7f0304b0, 0x7f0304dd, 0x7f0304de,
            0x7f0304df, 0x7f030529, 0x7f03052a, 0x7f03052b
    };
    /**
     * attrSetM2 without 0x7f0304de, its index 4. Indices 0 to 3 agree, and from 4 on, index i here
     * holds attrSetM2's index i + 1.
     */
    public static final int[] attrSetN2 = {
            0x7f03046a, 0x7f03046b, 0x7f0304b0, 0x7f0304dd, 0x7f0304df,
            0x7f030529, 0x7f03052a, 0x7f03052b
    };
    /**
     * Nine ids repeated unchanged in attrSetP2, attrSetQ2 and attrSetR2. Each field gets its own
     * array at class initialization, so writing into one leaves the other three as they were.
     */
    public static final int[] attrSetO2 = {
            0x7f030466, 0x7f030468, 0x7f030469, 0x7f0304dc, 0x7f03050f,
            0x7f030510, 0x7f030511, 0x7f030512, 0x7f030513
    };
    public static final int[] attrSetP2 = {
            0x7f030466, 0x7f030468, 0x7f030469, 0x7f0304dc, 0x7f03050f,
            0x7f030510, 0x7f030511, 0x7f030512, 0x7f030513
    };
    public static final int[] attrSetQ2 = {
            0x7f030466, 0x7f030468, 0x7f030469, 0x7f0304dc, 0x7f03050f,
            0x7f030510, 0x7f030511, 0x7f030512, 0x7f030513
    };
    public static final int[] attrSetR2 = {
            0x7f030466, 0x7f030468, 0x7f030469, 0x7f0304dc, 0x7f03050f,
            0x7f030510, 0x7f030511, 0x7f030512, 0x7f030513
    };
    public static final int[] attrSetS2 = {
            0x1010095, 0x7f030534, 0x7f030535, 0x7f030536, 0x7f030537,
            0x7f030538, 0x7f03053e, 0x7f03053f
    };
    /**
     * Every id here recurs in attrSetK4, which adds six more, so 0x7f030681 is index 9 here and
     * index 14 there.
     */
    public static final int[] attrSetT2 = {
            0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a,
            0x1010161, 0x1010162, 0x1010163, 0x1010164, 0x7f030681
    };
    public static final int[] attrSetU2 = {
            0x1010095, 0x1010097, 0x1010098, 0x101009a, 0x10100ab,
            0x10100af, 0x10100d4, 0x10100d6, 0x10100d7, 0x10100d8,
            0x10100d9, 0x1010153, 0x101015d, 0x1010171, 0x1010217
    };
    /**
     * 0x7f030550, then 0x7f030552 to 0x7f030562. With 0x7f030551 left out, index i from 1 on holds
     * 0x7f030551 + i, so index 17 is 0x7f030562.
     */
    public static final int[] attrSetV2 = {
            0x7f030550, 0x7f030552, 0x7f030553, 0x7f030554, 0x7f030555,
            0x7f030556, 0x7f030557, 0x7f030558, 0x7f030559, 0x7f03055a,
            0x7f03055b, 0x7f03055c, 0x7f03055d, 0x7f03055e, 0x7f03055f,
            0x7f030560, 0x7f030561, 0x7f030562
    };
    public static final int[] attrSetW2 = {
            0x7f030680, 0x7f030698, 0x7f0306a3, 0x7f0306a4
    };
    public static final int[] attrSetX2 = {
            0x7f0306f4
    };
    public static final int[] attrSetY2 = {
            0x7f030032
    };
    public static final int[] attrSetZ2 = {
            0x7f0303f5, 0x7f0303fb
    };
    public static final int[] attrSetA3 = {
            0x10100c4, 0x10100eb, 0x10100f1, 0x7f030232, 0x7f030233,
            0x7f030234, 0x7f030235, 0x7f030236, 0x7f0302fa, 0x7f03057b,
            0x7f0305e7, 0x7f030639
    };
    public static final int[] attrSetB3 = {
            0x7f030573, 0x7f030574
    };
    public static final int[] attrSetC3 = {
            0x7f030394, 0x7f03058d, 0x7f03058f, 0x7f030590, 0x7f030591,
            0x7f030592, 0x7f030593, 0x7f03063b, 0x7f0306a1
    };
    /**
     * 0x101011d at index 0, then twelve consecutive ids, so index i from 1 on holds 0x7f030580 +
     * i, ending with 0x7f03058c at index 12.
     */
    public static final int[] attrSetD3 = {
            0x101011d, 0x7f030581, 0x7f030582, 0x7f030583, 0x7f030584,
            0x7f030585, 0x7f030586, 0x7f030587, 0x7f030588, 0x7f030589,
            0x7f03058a, 0x7f03058b, 0x7f03058c
    };
    /**
     * Twelve consecutive ids from 0x7f030594 to 0x7f03059f.
     */
    public static final int[] attrSetE3 = {
            0x7f030594, 0x7f030595, 0x7f030596, 0x7f030597, 0x7f030598,
            0x7f030599, 0x7f03059a, 0x7f03059b, 0x7f03059c, 0x7f03059d,
            0x7f03059e, 0x7f03059f
    };
    public static final int[] attrSetF3 = {
            0x7f0302ad
    };
    public static final int[] attrSetG3 = {
            0x7f030071
    };
    public static final int[] attrSetH3 = {
            0x7f03040a
    };
    public static final int[] attrSetI3 = {
            0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f03013a,
            0x7f03016c, 0x7f0301d4, 0x7f03024e, 0x7f03029b, 0x7f0302f9,
            0x7f030566, 0x7f030567, 0x7f0305ac, 0x7f0305ad, 0x7f030657,
            0x7f03065f, 0x7f0306f8
    };
    public static final int[] attrSetJ3 = {
            0x7f030350, 0x7f03057d, 0x7f030698, 0x7f0306a9
    };
    public static final int[] attrSetK3 = {
            0x7f0305c7, 0x7f0305c8
    };
    /**
     * 0x7f030184 to 0x7f03018e without 0x7f030189, which sits in attrSetD1. Index 5 therefore
     * holds 0x7f03018a, and index i from 5 on is 0x7f030185 + i.
     */
    public static final int[] attrSetL3 = {
            0x7f030184, 0x7f030185, 0x7f030186, 0x7f030187, 0x7f030188,
            0x7f03018a, 0x7f03018b, 0x7f03018c, 0x7f03018d, 0x7f03018e
    };
    public static final int[] attrSetM3 = {
            0x7f0305ca, 0x7f0305cd, 0x7f030654, 0x7f030655
    };
    public static final int[] attrSetN3 = {
            0x7f0300ea, 0x7f030158, 0x7f0305a2
    };
    public static final int[] attrSetO3 = {
            0x7f0300fa, 0x7f0300fb, 0x7f0305db
    };
    public static final int[] attrSetP3 = {
            0x101000e, 0x1010024, 0x1010146, 0x10102de, 0x10102df,
            0x7f030250, 0x7f030251, 0x7f0302f1, 0x7f0302f2, 0x7f0306af,
            0x7f0306b0, 0x7f0306b1, 0x7f0306b5, 0x7f0306b6, 0x7f0306b7,
            0x7f0306d7, 0x7f0306d8, 0x7f0306d9, 0x7f0306da
    };
    public static final int[] attrSetQ3 = {
            0x1010034, 0x7f0301e4, 0x7f0302a6, 0x7f0305b7
    };
    public static final int[] attrSetR3 = {
            0x10100ea, 0x10100eb, 0x7f0305ff, 0x7f030601, 0x7f030602,
            0x7f030603, 0x7f03060a, 0x7f03060b, 0x7f03060c, 0x7f03060d,
            0x7f03060e, 0x7f03060f, 0x7f030610, 0x7f030613, 0x7f030614,
            0x7f030615, 0x7f030616, 0x7f030617, 0x7f030618, 0x7f030619,
            0x7f03061a, 0x7f03061b, 0x7f03061c, 0x7f03061e, 0x7f03061f,
            0x7f030620, 0x7f030621, 0x7f030622, 0x7f030623, 0x7f030624,
            0x7f030625, 0x7f030626, 0x7f030627, 0x7f030628, 0x7f030629,
            0x7f03062a, 0x7f03062b
    };
    public static final int[] attrSetS3 = {
            0x7f030348, 0x7f030349
    };
    /**
     * Sixteen consecutive ids, 0x7f0305e8 to 0x7f0305f7: index i is 0x7f0305e8 + i.
     */
    public static final int[] attrSetT3 = {
            0x7f0305e8, 0x7f0305e9, 0x7f0305ea, 0x7f0305eb, 0x7f0305ec,
            0x7f0305ed, 0x7f0305ee, 0x7f0305ef, 0x7f0305f0, 0x7f0305f1,
            0x7f0305f2, 0x7f0305f3, 0x7f0305f4, 0x7f0305f5, 0x7f0305f6,
            0x7f0305f7
    };
    public static final int[] attrSetU3 = {
            0x7f0305e3, 0x7f0305e4, 0x7f0305e5
    };
    public static final int[] attrSetV3 = {
            0x101011f, 0x7f03002c, 0x7f030047, 0x7f03005d, 0x7f030060,
            0x7f030061, 0x7f03020a, 0x7f030395
    };
    public static final int[] attrSetW3 = {
            0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f03042d
    };
    public static final int[] attrSetX3 = {
            0x7f03037c, 0x7f03037d, 0x7f03037e, 0x7f03037f
    };
    public static final int[] attrSetY3 = {
            0x7f030041
    };
    public static final int[] attrSetZ3 = {
            0x7f03056e, 0x7f03063a, 0x7f030642, 0x7f030643, 0x7f030644
    };
    /**
     * Same six ids in the same order as attrSetM, as a separate array.
     */
    public static final int[] attrSetA4 = {
            0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c,
            0x101030d
    };
    public static final int[] attrSetB4 = {
            0x1010199
    };
    public static final int[] attrSetC4 = {
            0x7f03064e, 0x7f03064f, 0x7f030650, 0x7f030651, 0x7f030652,
            0x7f030653
    };
    public static final int[] attrSetD4 = {
            0x7f03020f, 0x7f03063c, 0x7f0306ab
    };
    public static final int[] attrSetE4 = {
            0x7f030350, 0x7f03057d, 0x7f030698, 0x7f0306a9
    };
    /**
     * Twenty-one consecutive ids. Index i holds 0x7f0302dc + i, so index 20, the last, is
     * 0x7f0302f0.
     */
    public static final int[] attrSetF4 = {
            0x7f0302dc, 0x7f0302dd, 0x7f0302de, 0x7f0302df, 0x7f0302e0,
            0x7f0302e1, 0x7f0302e2, 0x7f0302e3, 0x7f0302e4, 0x7f0302e5,
            0x7f0302e6, 0x7f0302e7, 0x7f0302e8, 0x7f0302e9, 0x7f0302ea,
            0x7f0302eb, 0x7f0302ec, 0x7f0302ed, 0x7f0302ee, 0x7f0302ef,
            0x7f0302f0
    };
    public static final int[] attrSetG4 = {
            0x1010124, 0x1010125, 0x1010142, 0x7f0305d6, 0x7f0305fb,
            0x7f030661, 0x7f030662, 0x7f030664, 0x7f0306b2, 0x7f0306b3,
            0x7f0306b4, 0x7f0306d6, 0x7f0306db, 0x7f0306dc
    };
    public static final int[] attrSetH4 = {
            0x7f0306f0
    };
    public static final int[] attrSetI4 = {
            0x1010002, 0x10100f2, 0x101014f
    };
    /**
     * Twenty-five ids with one gap, where 0x7f03067b is left out. Up to index 21, index i is
     * 0x7f030665 + i (index 21 gives 0x7f03067a). From index 22 on, it is 0x7f030666 + i (index 22
     * gives 0x7f03067c, index 24 gives 0x7f03067e).
     */
    public static final int[] attrSetJ4 = {
            0x7f030665, 0x7f030666, 0x7f030667, 0x7f030668, 0x7f030669,
            0x7f03066a, 0x7f03066b, 0x7f03066c, 0x7f03066d, 0x7f03066e,
            0x7f03066f, 0x7f030670, 0x7f030671, 0x7f030672, 0x7f030673,
            0x7f030674, 0x7f030675, 0x7f030676, 0x7f030677, 0x7f030678,
            0x7f030679, 0x7f03067a, 0x7f03067c, 0x7f03067d, 0x7f03067e
    };
    public static final int[] attrSetK4 = {
            0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a,
            0x101009b, 0x1010161, 0x1010162, 0x1010163, 0x1010164,
            0x10102ac, 0x1010585, 0x7f03023c, 0x7f030244, 0x7f030681,
            0x7f0306a2
    };
    public static final int[] attrSetL4 = {
            0x7f03069f
    };
    /**
     * Starts with three 0x0101xxxx ids. The pair shared with attrSetL1 sits at indices 52 and 53
     * here.
     */
    public static final int[] attrSetM4 = {
            0x101000e, 0x101009a, 0x1010150, 0x7f0300d1, 0x7f0300d2,
            0x7f0300d3, 0x7f0300d4, 0x7f0300d5, 0x7f0300d6, 0x7f0300d7,
            0x7f0300d8, 0x7f0300d9, 0x7f0300da, 0x7f0300db, 0x7f030192,
            0x7f030193, 0x7f030194, 0x7f030195, 0x7f030196, 0x7f030197,
            0x7f030210, 0x7f030211, 0x7f030212, 0x7f030213, 0x7f030214,
            0x7f030215, 0x7f030219, 0x7f03021a, 0x7f03021b, 0x7f03021c,
            0x7f03021d, 0x7f03021e, 0x7f03021f, 0x7f030254, 0x7f030255,
            0x7f030256, 0x7f030257, 0x7f03025e, 0x7f03025f, 0x7f030260,
            0x7f030261, 0x7f03040e, 0x7f03040f, 0x7f030410, 0x7f030411,
            0x7f030412, 0x7f030423, 0x7f030424, 0x7f030425, 0x7f030430,
            0x7f030431, 0x7f030432, 0x7f0305ca, 0x7f0305cd, 0x7f03063d,
            0x7f03063e, 0x7f03063f, 0x7f030640, 0x7f030641, 0x7f03065c,
            0x7f03065d, 0x7f03065e
    };
    public static final int[] attrSetN4 = {
            0x1010034, 0x7f030216, 0x7f030217
    };
    public static final int[] attrSetO4 = {
            0x7f030033, 0x7f030055, 0x7f030069, 0x7f0300c8, 0x7f03015d,
            0x7f03015f, 0x7f03018f, 0x7f030190, 0x7f030191
    };
    public static final int[] attrSetP4 = {
            0x7f030046, 0x7f0300c4, 0x7f0303ef, 0x7f0303f0, 0x7f0303f1,
            0x7f0305fc
    };
    public static final int[] attrSetQ4 = {
            0x10100af, 0x1010140, 0x7f0300e6, 0x7f030142, 0x7f030143,
            0x7f030174, 0x7f030175, 0x7f030176, 0x7f030177, 0x7f030178,
            0x7f030179, 0x7f030368, 0x7f030369, 0x7f030396, 0x7f0303bc,
            0x7f0303d5, 0x7f0303d6, 0x7f03042d, 0x7f030658, 0x7f030659,
            0x7f03065a, 0x7f0306be, 0x7f0306c1, 0x7f0306c2, 0x7f0306c3,
            0x7f0306c4, 0x7f0306c5, 0x7f0306c6, 0x7f0306c8, 0x7f0306c9
    };
    public static final int[] attrSetR4 = {
            0x1010034, 0x10100d5, 0x10100f6, 0x101013f, 0x1010140,
            0x101014f, 0x7f030060
    };
    /**
     * Six consecutive ids from 0x7f0306de to 0x7f0306e3.
     */
    public static final int[] attrSetS4 = {
            0x7f0306de, 0x7f0306df, 0x7f0306e0, 0x7f0306e1, 0x7f0306e2,
            0x7f0306e3
    };
    public static final int[] attrSetT4 = {
            0x7f0300dc, 0x7f0300dd, 0x7f0300de, 0x7f030110, 0x7f030111,
            0x7f030112, 0x7f030113, 0x7f030114, 0x7f0302ac
    };
    public static final int[] attrSetU4 = {
            0x1010000, 0x10100da, 0x7f0303f7, 0x7f0303fa, 0x7f0306ac
    };
    public static final int[] attrSetV4 = {
            0x10100d4, 0x7f030060, 0x7f030061
    };
    public static final int[] attrSetW4 = {
            0x10100c4
    };
    public static final int[] attrSetX4 = {
            0x10100d0, 0x10100f2, 0x10100f3
    };
    public static final int[] attrSetY4 = {
            0x7f030575, 0x7f03058e
    };
    /**
     * Six consecutive ids from 0x7f030714 to 0x7f030719.
     */
    public static final int[] attrSetZ4 = {
            0x7f030714, 0x7f030715, 0x7f030716, 0x7f030717, 0x7f030718,
            0x7f030719
    };
    public static final int[] attrSetAA4 = {
            0x7f03002e, 0x7f030200, 0x7f0305d9
    };
    public static final int[] attrSetAB4 = {
            0x7f0303dc, 0x7f0303dd, 0x7f0303de, 0x7f03042f
    };
    public static final int[] attrSetAC4 = {
            0x7f0301ff, 0x7f030416
    };
    public static final int[] attrSetAD4 = {
            0x1010109, 0x101010a, 0x1010200, 0x101046d, 0x7f030334,
            0x7f030336, 0x7f03033a, 0x7f03033d, 0x7f030340, 0x7f030341,
            0x7f030344, 0x7f03034b
    };
    public static final int[] attrSetAE4 = {
            0x7f0303d9
    };
    public static final int[] attrSetAF4 = {
            0x7f030075, 0x7f030133, 0x7f0305a6
    };
    public static final int[] attrSetAG4 = {
            0x7f03071a
    };
    public static final int[] attrSetAH4 = {
            0x7f0301d5, 0x7f03039b, 0x7f0303f2, 0x7f0306ec
    };
    /**
     * Index 0 is 0x101013f, index 1 is 0x1010140 and index 2 is 0x7f03017b. After them come twelve
     * consecutive ids, so index i from 3 on holds 0x7f030718 + i, ending at 0x7f030726 at index
     * 14.
     */
    public static final int[] attrSetAI4 = {
            0x101013f, 0x1010140, 0x7f03017b, 0x7f03071b, 0x7f03071c,
            0x7f03071d, 0x7f03071e, 0x7f03071f, 0x7f030720, 0x7f030721,
            0x7f030722, 0x7f030723, 0x7f030724, 0x7f030725, 0x7f030726
    };
    /**
     * Forty ids in rising value. With attrSetAK4, attrSetAL4 and attrSetAV4 it covers each of the
     * seventy ids from 0x7f030078 to 0x7f0300bd exactly once, the four sets sharing no id.
     */
    public static final int[] attrSetAJ4 = {
            0x7f030079, 0x7f03007c, 0x7f03007e, 0x7f03007f, 0x7f030080,
            0x7f030081, 0x7f030082, 0x7f030084, 0x7f030089, 0x7f03008b,
            0x7f03008c, 0x7f03008d, 0x7f03008e, 0x7f03008f, 0x7f030090,
            0x7f030091, 0x7f030092, 0x7f030093, 0x7f030094, 0x7f030095,
            0x7f030096, 0x7f030097, 0x7f03009a, 0x7f03009c, 0x7f03009d,
            0x7f03009f, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3, 0x7f0300a4,
            0x7f0300a5, 0x7f0300a6, 0x7f0300a7, 0x7f0300a8, 0x7f0300aa,
            0x7f0300ad, 0x7f0300b0, 0x7f0300b5, 0x7f0300b8, 0x7f0300bb
    };
    /**
     * Its index 1, 0x7f0300bd, is the highest id of the range split with attrSetAJ4, attrSetAL4
     * and attrSetAV4.
     */
    public static final int[] attrSetAK4 = {
            0x7f030098, 0x7f0300bd
    };
    /**
     * Sixteen ids, including 0x7f030078, the lowest id of the range split with attrSetAJ4,
     * attrSetAK4 and attrSetAV4.
     */
    public static final int[] attrSetAL4 = {
            0x7f030078, 0x7f03007b, 0x7f030083, 0x7f030086, 0x7f030087,
            0x7f030088, 0x7f030099, 0x7f03009e, 0x7f0300a9, 0x7f0300ac,
            0x7f0300af, 0x7f0300b2, 0x7f0300b3, 0x7f0300b4, 0x7f0300b7,
            0x7f0300ba
    };
    public static final int[] attrSetAM4 = {
            0x7f0305b0, 0x7f03067f, 0x7f0306be
    };
    /**
     * Together with attrSetAO4 and attrSetAP4 it holds each id from 0x7f030160 to 0x7f03016b
     * exactly once, split 6, 4 and 2 with no overlap.
     */
    public static final int[] attrSetAN4 = {
            0x7f030160, 0x7f030162, 0x7f030163, 0x7f030167, 0x7f030168,
            0x7f03016a
    };
    public static final int[] attrSetAO4 = {
            0x7f030161, 0x7f030165, 0x7f030166, 0x7f03016b
    };
    public static final int[] attrSetAP4 = {
            0x7f030164, 0x7f030169
    };
    public static final int[] attrSetAQ4 = {
            0x7f030056, 0x7f030105, 0x7f030106, 0x7f0306cc
    };
    public static final int[] attrSetAR4 = {
            0x7f0305c0, 0x7f0305c1
    };
    /**
     * Six consecutive ids, 0x7f030703 to 0x7f030708.
     */
    public static final int[] attrSetAS4 = {
            0x7f030703, 0x7f030704, 0x7f030705, 0x7f030706, 0x7f030707,
            0x7f030708
    };
    public static final int[] attrSetAT4 = {
            0x7f030180, 0x7f03034c, 0x7f03057e
    };
    public static final int[] attrSetAU4 = {
            0x7f03057f
    };
    /**
     * Twelve ids, none of which appear in attrSetAJ4, attrSetAK4 or attrSetAL4.
     */
    public static final int[] attrSetAV4 = {
            0x7f03007a, 0x7f03007d, 0x7f030085, 0x7f03008a, 0x7f03009b,
            0x7f0300a0, 0x7f0300ab, 0x7f0300ae, 0x7f0300b1, 0x7f0300b6,
            0x7f0300b9, 0x7f0300bc
    };

    /**
     * The host's own view attributes, as declared for each view; the views read them by index.
     */
    public static final int[] BlinkingView = com.torsazo.companion.ai.R.styleable.BlinkingView;
    /**
     * This field copies the array reference, not the contents, so it is the same object that
     * R.styleable holds. The first read of this class also initializes that nested R class.
     */
    public static final int[] DeviceChangeView = com.torsazo.companion.ai.R.styleable.DeviceChangeView;
    public static final int[] PickerView = com.torsazo.companion.ai.R.styleable.PickerView;
    /**
     * The field name differs from the R member it points to, ItemView. Lookups through either name
     * reach the one array object.
     */
    public static final int[] itemViewAttrs = com.torsazo.companion.ai.R.styleable.ItemView;
    /**
     * Shares its array with R.styleable, so any write through this field is visible through R as
     * well.
     */
    public static final int[] AccountCareRecordView = com.torsazo.companion.ai.R.styleable.AccountCareRecordView;
    public static final int[] AccountCommonSettingView = com.torsazo.companion.ai.R.styleable.AccountCommonSettingView;
}
