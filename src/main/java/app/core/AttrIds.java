/*
 * Holds four int arrays of attribute ids, filled once in the static initializer, plus named index
 * constants whose value equals the position they name. attrs has 60 entries and extendedAttrs 80;
 * pairAttrs holds two and singleAttrs one, with no index constants for those two. An entry is read
 * as attrs[attrs_N] or extendedAttrs[extendedAttrs_N], so each constant is only valid against its
 * own array. Both larger arrays list their ids in ascending order, and many ids appear in more
 * than one array.
 */
package app.core;

/**
 * Attribute id arrays and the index of each entry within them.
 */
public final class AttrIds {
    /**
     * Each attrs_N equals N and indexes attrs, whose valid range is 0 to 59. The constants run 0
     * to 6 and then 8 to 59, so entry 7 has no name and is reached only by the literal index.
     */
    public static final int attrs_0 = 0;
    public static final int attrs_1 = 1;
    public static final int attrs_2 = 2;
    public static final int attrs_3 = 3;
    public static final int attrs_4 = 4;
    public static final int attrs_5 = 5;
    public static final int attrs_6 = 6;
    /**
     * attrs_8 and attrs_59 select the only two ids in attrs that extendedAttrs does not also hold.
     */
    public static final int attrs_8 = 8;
    public static final int attrs_9 = 9;
    public static final int attrs_10 = 10;
    public static final int attrs_11 = 11;
    public static final int attrs_12 = 12;
    public static final int attrs_13 = 13;
    public static final int attrs_14 = 14;
    public static final int attrs_15 = 15;
    public static final int attrs_16 = 16;
    public static final int attrs_17 = 17;
    public static final int attrs_18 = 18;
    public static final int attrs_19 = 19;
    public static final int attrs_20 = 20;
    public static final int attrs_21 = 21;
    public static final int attrs_22 = 22;
    public static final int attrs_23 = 23;
    public static final int attrs_24 = 24;
    public static final int attrs_25 = 25;
    public static final int attrs_26 = 26;
    public static final int attrs_27 = 27;
    public static final int attrs_28 = 28;
    public static final int attrs_29 = 29;
    public static final int attrs_30 = 30;
    public static final int attrs_31 = 31;
    public static final int attrs_32 = 32;
    public static final int attrs_33 = 33;
    public static final int attrs_34 = 34;
    public static final int attrs_35 = 35;
    public static final int attrs_36 = 36;
    public static final int attrs_37 = 37;
    public static final int attrs_38 = 38;
    public static final int attrs_39 = 39;
    public static final int attrs_40 = 40;
    public static final int attrs_41 = 41;
    public static final int attrs_42 = 42;
    public static final int attrs_43 = 43;
    public static final int attrs_44 = 44;
    public static final int attrs_45 = 45;
    public static final int attrs_46 = 46;
    public static final int attrs_47 = 47;
    public static final int attrs_48 = 48;
    public static final int attrs_49 = 49;
    public static final int attrs_50 = 50;
    public static final int attrs_51 = 51;
    public static final int attrs_52 = 52;
    public static final int attrs_53 = 53;
    public static final int attrs_54 = 54;
    public static final int attrs_55 = 55;
    public static final int attrs_56 = 56;
    public static final int attrs_57 = 57;
    public static final int attrs_58 = 58;
    public static final int attrs_59 = 59;
    /**
     * Two ids, assigned in the static block, that appear in no other array here; no index
     * constants name its entries, so callers use 0 and 1 directly.
     */
    public static final int[] pairAttrs;
    /**
     * Eighty ids indexed by the extendedAttrs_N constants.
     */
    public static final int[] extendedAttrs;
    /**
     * Each extendedAttrs_N equals N and indexes extendedAttrs, valid 0 to 79. The constants skip 9
     * to 12 and 31 to 32; those positions hold the ids that also sit in attrs at 1 to 4 and 10 to
     * 11.
     */
    public static final int extendedAttrs_0 = 0;
    public static final int extendedAttrs_1 = 1;
    public static final int extendedAttrs_2 = 2;
    public static final int extendedAttrs_3 = 3;
    public static final int extendedAttrs_4 = 4;
    public static final int extendedAttrs_5 = 5;
    public static final int extendedAttrs_6 = 6;
    public static final int extendedAttrs_7 = 7;
    public static final int extendedAttrs_8 = 8;
    /**
     * Numbering resumes here after the unnamed positions 9 to 12.
     */
    public static final int extendedAttrs_13 = 13;
    public static final int extendedAttrs_14 = 14;
    public static final int extendedAttrs_15 = 15;
    public static final int extendedAttrs_16 = 16;
    public static final int extendedAttrs_17 = 17;
    public static final int extendedAttrs_18 = 18;
    public static final int extendedAttrs_19 = 19;
    public static final int extendedAttrs_20 = 20;
    public static final int extendedAttrs_21 = 21;
    public static final int extendedAttrs_22 = 22;
    public static final int extendedAttrs_23 = 23;
    public static final int extendedAttrs_24 = 24;
    public static final int extendedAttrs_25 = 25;
    public static final int extendedAttrs_26 = 26;
    public static final int extendedAttrs_27 = 27;
    public static final int extendedAttrs_28 = 28;
    public static final int extendedAttrs_29 = 29;
    public static final int extendedAttrs_30 = 30;
    /**
     * Numbering resumes here after positions 31 and 32, which have no constant.
     */
    public static final int extendedAttrs_33 = 33;
    public static final int extendedAttrs_34 = 34;
    public static final int extendedAttrs_35 = 35;
    public static final int extendedAttrs_36 = 36;
    public static final int extendedAttrs_37 = 37;
    public static final int extendedAttrs_38 = 38;
    public static final int extendedAttrs_39 = 39;
    public static final int extendedAttrs_40 = 40;
    public static final int extendedAttrs_41 = 41;
    public static final int extendedAttrs_42 = 42;
    public static final int extendedAttrs_43 = 43;
    public static final int extendedAttrs_44 = 44;
    public static final int extendedAttrs_45 = 45;
    public static final int extendedAttrs_46 = 46;
    public static final int extendedAttrs_47 = 47;
    public static final int extendedAttrs_48 = 48;
    public static final int extendedAttrs_49 = 49;
    public static final int extendedAttrs_50 = 50;
    public static final int extendedAttrs_51 = 51;
    public static final int extendedAttrs_52 = 52;
    public static final int extendedAttrs_53 = 53;
    public static final int extendedAttrs_54 = 54;
    public static final int extendedAttrs_55 = 55;
    public static final int extendedAttrs_56 = 56;
    public static final int extendedAttrs_57 = 57;
    public static final int extendedAttrs_58 = 58;
    public static final int extendedAttrs_59 = 59;
    public static final int extendedAttrs_60 = 60;
    public static final int extendedAttrs_61 = 61;
    public static final int extendedAttrs_62 = 62;
    public static final int extendedAttrs_63 = 63;
    public static final int extendedAttrs_64 = 64;
    public static final int extendedAttrs_65 = 65;
    public static final int extendedAttrs_66 = 66;
    public static final int extendedAttrs_67 = 67;
    public static final int extendedAttrs_68 = 68;
    public static final int extendedAttrs_69 = 69;
    public static final int extendedAttrs_70 = 70;
    public static final int extendedAttrs_71 = 71;
    public static final int extendedAttrs_72 = 72;
    public static final int extendedAttrs_73 = 73;
    public static final int extendedAttrs_74 = 74;
    public static final int extendedAttrs_75 = 75;
    public static final int extendedAttrs_76 = 76;
    public static final int extendedAttrs_77 = 77;
    public static final int extendedAttrs_78 = 78;
    public static final int extendedAttrs_79 = 79;
    /**
     * One id, equal to the first entry of attrs and of extendedAttrs.
     */
    public static final int[] singleAttrs;
    /**
     * Sixty ids indexed by the attrs_N constants.
     */
    public static final int[] attrs;

    static {
        // Each array is filled through a local and then assigned to its final field; a blank
        // static final field must be assigned exactly once in this block, so moving or duplicating
        // an assignment stops the class from compiling.
        int[] attrValues = new int[60];
        // Entries 0 to 4 are the smaller ids, in ascending order, and reappear in extendedAttrs at
        // positions 0 and 9 to 12.
        attrValues[0] = 16842948;
        attrValues[1] = 16843039;
        attrValues[2] = 16843040;
        attrValues[3] = 16843071;
        attrValues[4] = 16843072;
        // From here on attrs holds the larger ids, still ascending; entries 5, 6, 7 and 9 match
        // extendedAttrs 27 to 30.
        attrValues[5] = 2130968679;
        attrValues[6] = 2130968680;
        attrValues[7] = 2130968839;
        // attrs[8] is absent from extendedAttrs, so the two arrays stop lining up one to one at
        // this point.
        attrValues[8] = 2130968942;
        attrValues[9] = 2130968943;
        // attrs[10] through attrs[58] equal extendedAttrs[31] through extendedAttrs[79] entry for
        // entry; an id inserted in one array shifts every index constant after it in that array
        // only.
        attrValues[10] = 2130969346;
        attrValues[11] = 2130969347;
        attrValues[12] = 2130969348;
        attrValues[13] = 2130969349;
        attrValues[14] = 2130969350;
        attrValues[15] = 2130969351;
        attrValues[16] = 2130969352;
        attrValues[17] = 2130969353;
        attrValues[18] = 2130969354;
        attrValues[19] = 2130969355;
        attrValues[20] = 2130969356;
        attrValues[21] = 2130969357;
        attrValues[22] = 2130969358;
        attrValues[23] = 2130969359;
        attrValues[24] = 2130969360;
        attrValues[25] = 2130969361;
        attrValues[26] = 2130969362;
        attrValues[27] = 2130969363;
        attrValues[28] = 2130969364;
        attrValues[29] = 2130969365;
        attrValues[30] = 2130969366;
        attrValues[31] = 2130969367;
        attrValues[32] = 2130969368;
        attrValues[33] = 2130969369;
        attrValues[34] = 2130969370;
        attrValues[35] = 2130969371;
        attrValues[36] = 2130969372;
        attrValues[37] = 2130969373;
        attrValues[38] = 2130969374;
        attrValues[39] = 2130969375;
        attrValues[40] = 2130969376;
        attrValues[41] = 2130969377;
        attrValues[42] = 2130969378;
        attrValues[43] = 2130969379;
        attrValues[44] = 2130969380;
        attrValues[45] = 2130969381;
        attrValues[46] = 2130969382;
        attrValues[47] = 2130969383;
        attrValues[48] = 2130969384;
        attrValues[49] = 2130969385;
        attrValues[50] = 2130969386;
        // Ids climb by one up to attrs[50]; attrs[51] steps by two, and extendedAttrs shows the
        // same step between positions 71 and 72.
        attrValues[51] = 2130969388;
        attrValues[52] = 2130969389;
        attrValues[53] = 2130969390;
        attrValues[54] = 2130969391;
        attrValues[55] = 2130969392;
        attrValues[56] = 2130969393;
        attrValues[57] = 2130969394;
        attrValues[58] = 2130969395;
        // The last entry is not in extendedAttrs, which ends at the id stored in attrs[58].
        attrValues[59] = 2130969413;
        attrs = attrValues;

        // Length two matches the two values set below; an index of 2 or more throws
        // ArrayIndexOutOfBoundsException.
        int[] pairValues = new int[2];
        pairValues[0] = 2130968946;
        pairValues[1] = 2130969101;
        pairAttrs = pairValues;

        int[] extendedValues = new int[80];
        // Position 0 holds the same id as attrs[0] and singleAttrs[0].
        extendedValues[0] = 16842948;
        // Positions 1 to 8 and 13 to 26 hold ids that appear in no other array here.
        extendedValues[1] = 16842960;
        extendedValues[2] = 16842972;
        extendedValues[3] = 16842996;
        extendedValues[4] = 16842997;
        extendedValues[5] = 16842999;
        extendedValues[6] = 16843000;
        extendedValues[7] = 16843001;
        extendedValues[8] = 16843002;
        extendedValues[9] = 16843039;
        extendedValues[10] = 16843040;
        extendedValues[11] = 16843071;
        extendedValues[12] = 16843072;
        extendedValues[13] = 16843551;
        extendedValues[14] = 16843552;
        extendedValues[15] = 16843553;
        extendedValues[16] = 16843554;
        extendedValues[17] = 16843555;
        extendedValues[18] = 16843556;
        extendedValues[19] = 16843557;
        extendedValues[20] = 16843558;
        extendedValues[21] = 16843559;
        extendedValues[22] = 16843560;
        extendedValues[23] = 16843701;
        extendedValues[24] = 16843702;
        extendedValues[25] = 16843770;
        extendedValues[26] = 16843840;
        // Positions 27 to 30 line up with attrs 5, 6, 7 and 9.
        extendedValues[27] = 2130968679;
        extendedValues[28] = 2130968680;
        extendedValues[29] = 2130968839;
        extendedValues[30] = 2130968943;
        extendedValues[31] = 2130969346;
        extendedValues[32] = 2130969347;
        extendedValues[33] = 2130969348;
        extendedValues[34] = 2130969349;
        extendedValues[35] = 2130969350;
        extendedValues[36] = 2130969351;
        extendedValues[37] = 2130969352;
        extendedValues[38] = 2130969353;
        extendedValues[39] = 2130969354;
        extendedValues[40] = 2130969355;
        extendedValues[41] = 2130969356;
        extendedValues[42] = 2130969357;
        extendedValues[43] = 2130969358;
        extendedValues[44] = 2130969359;
        extendedValues[45] = 2130969360;
        extendedValues[46] = 2130969361;
        extendedValues[47] = 2130969362;
        extendedValues[48] = 2130969363;
        extendedValues[49] = 2130969364;
        extendedValues[50] = 2130969365;
        extendedValues[51] = 2130969366;
        extendedValues[52] = 2130969367;
        extendedValues[53] = 2130969368;
        extendedValues[54] = 2130969369;
        extendedValues[55] = 2130969370;
        extendedValues[56] = 2130969371;
        extendedValues[57] = 2130969372;
        extendedValues[58] = 2130969373;
        extendedValues[59] = 2130969374;
        extendedValues[60] = 2130969375;
        extendedValues[61] = 2130969376;
        extendedValues[62] = 2130969377;
        extendedValues[63] = 2130969378;
        extendedValues[64] = 2130969379;
        extendedValues[65] = 2130969380;
        extendedValues[66] = 2130969381;
        extendedValues[67] = 2130969382;
        extendedValues[68] = 2130969383;
        extendedValues[69] = 2130969384;
        extendedValues[70] = 2130969385;
        extendedValues[71] = 2130969386;
        extendedValues[72] = 2130969388;
        extendedValues[73] = 2130969389;
        extendedValues[74] = 2130969390;
        extendedValues[75] = 2130969391;
        extendedValues[76] = 2130969392;
        extendedValues[77] = 2130969393;
        extendedValues[78] = 2130969394;
        extendedValues[79] = 2130969395;
        extendedAttrs = extendedValues;

        // Array of length one; only index 0 is valid.
        int[] singleValues = new int[1];
        singleValues[0] = 16842948;
        singleAttrs = singleValues;
    }
}
