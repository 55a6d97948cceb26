/*
 * Holds fixed lookup data in two forms: small int constants written in hex, from 0 up to 0x3d, and
 * int arrays of much larger identifiers written in decimal. The class comment treats each constant
 * as a position inside one of the arrays, so a caller reads an element as array[index]; for
 * example STYLEABLE_g[0] gives 16842994. Nothing in the code links a constant to its array, so the
 * pairing rests on the names and the callers. There are no methods and no mutable fields besides
 * the array elements, and no call order applies: every value is fixed once the class is
 * initialised.
 */
package app.core;

/**
 * Styleable attribute arrays and the indices of the attributes inside them.
 */
public final class ResourceIds4 {

	/**
	 * ATTR_A0 is 0x0d, that is 13. Indices count from zero, so as an index it picks the fourteenth
	 * element, and only an array with at least fourteen elements can take it without an
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTR_A0 = 0x0000000d;
	public static final int ATTR_A1 = 0x00000005;
	public static final int ATTR_A3 = 0x0000000b;
	public static final int ATTR_A4 = 0x00000002;
	public static final int ATTR_A5 = 0x0000000c;
	public static final int ATTR_B0 = 0x0000000e;
	public static final int ATTR_B1 = 0x00000006;
	public static final int ATTR_B2 = 0x00000001;
	public static final int ATTR_B3 = 0x0000000c;
	public static final int ATTR_B4 = 0x00000003;
	public static final int ATTR_B5 = 0x0000000d;
	public static final int ATTR_C0 = 0x0000000f;
	public static final int ATTR_C1 = 0x00000007;
	public static final int ATTR_C2 = 0x00000002;
	public static final int ATTR_C3 = 0x0000000d;
	public static final int ATTR_C4 = 0x00000004;
	public static final int ATTR_C5 = 0x0000000e;
	/**
	 * ATTR_D is the first constant equal to 0, and many more below share that value (ATTR_K2,
	 * ATTR_M, ATTR_Z, ATTR_l and others). Equal numbers therefore do not mean the same entry; an
	 * index only has meaning against the array it is used with.
	 */
	public static final int ATTR_D = 0x00000000;
	public static final int ATTR_D0 = 0x00000010;
	public static final int ATTR_D1 = 0x00000008;
	public static final int ATTR_D2 = 0x00000003;
	public static final int ATTR_D3 = 0x0000000e;
	public static final int ATTR_D4 = 0x00000005;
	public static final int ATTR_D5 = 0x0000000f;
	public static final int ATTR_E = 0x00000001;
	public static final int ATTR_E0 = 0x00000011;
	public static final int ATTR_E1 = 0x00000009;
	public static final int ATTR_E2 = 0x00000004;
	public static final int ATTR_E3 = 0x0000000f;
	public static final int ATTR_E4 = 0x00000006;
	public static final int ATTR_E5 = 0x00000010;
	public static final int ATTR_F = 0x00000002;
	public static final int ATTR_F0 = 0x00000012;
	public static final int ATTR_F1 = 0x0000000a;
	public static final int ATTR_F2 = 0x00000005;
	public static final int ATTR_F3 = 0x00000010;
	public static final int ATTR_F4 = 0x00000007;
	public static final int ATTR_F5 = 0x00000011;
	public static final int ATTR_G = 0x00000003;
	public static final int ATTR_G0 = 0x00000013;
	public static final int ATTR_G1 = 0x0000000b;
	public static final int ATTR_G2 = 0x00000006;
	public static final int ATTR_G3 = 0x00000011;
	public static final int ATTR_G4 = 0x00000008;
	public static final int ATTR_G5 = 0x00000012;
	public static final int ATTR_H = 0x00000004;
	public static final int ATTR_H0 = 0x00000014;
	public static final int ATTR_H1 = 0x0000000c;
	public static final int ATTR_H2 = 0x00000007;
	public static final int ATTR_H3 = 0x00000012;
	public static final int ATTR_H4 = 0x00000009;
	public static final int ATTR_H5 = 0x00000013;
	public static final int ATTR_I = 0x00000005;
	public static final int ATTR_I0 = 0x00000015;
	/**
	 * ATTR_I1 is 0x0f, yet ATTR_H1 just above is 0x0c, so the 1-suffixed values skip 0x0d and 0x0e
	 * here. An index cannot be worked out by adding one to its neighbour.
	 */
	public static final int ATTR_I1 = 0x0000000f;
	public static final int ATTR_I2 = 0x00000008;
	public static final int ATTR_I3 = 0x00000013;
	public static final int ATTR_I4 = 0x0000000a;
	public static final int ATTR_I5 = 0x00000014;
	public static final int ATTR_J = 0x00000006;
	public static final int ATTR_J0 = 0x00000016;
	public static final int ATTR_J1 = 0x00000010;
	public static final int ATTR_J3 = 0x00000014;
	public static final int ATTR_J4 = 0x0000000b;
	public static final int ATTR_J5 = 0x00000015;
	public static final int ATTR_K0 = 0x00000017;
	/**
	 * The 2-suffixed run starts again at zero here. As a result ATTR_B2 and ATTR_L2 are both 1,
	 * and ATTR_C2 and ATTR_M2 are both 2.
	 */
	public static final int ATTR_K2 = 0x00000000;
	public static final int ATTR_K4 = 0x0000000c;
	public static final int ATTR_K5 = 0x00000016;
	public static final int ATTR_L0 = 0x00000018;
	public static final int ATTR_L1 = 0x00000000;
	public static final int ATTR_L2 = 0x00000001;
	public static final int ATTR_L4 = 0x0000000d;
	public static final int ATTR_L5 = 0x00000017;
	/**
	 * Upper-case single-letter constants run from ATTR_D = 0 to ATTR_J = 6 above. Here they start
	 * over at ATTR_M = 0 and climb to ATTR_X = 0x0b.
	 */
	public static final int ATTR_M = 0x00000000;
	public static final int ATTR_M0 = 0x00000019;
	public static final int ATTR_M2 = 0x00000002;
	public static final int ATTR_M4 = 0x0000000e;
	public static final int ATTR_M5 = 0x00000018;
	public static final int ATTR_N = 0x00000001;
	public static final int ATTR_N0 = 0x0000001a;
	public static final int ATTR_N1 = 0x00000000;
	public static final int ATTR_N2 = 0x00000003;
	public static final int ATTR_N4 = 0x0000000f;
	public static final int ATTR_N5 = 0x00000019;
	public static final int ATTR_O = 0x00000002;
	public static final int ATTR_O0 = 0x0000001b;
	public static final int ATTR_O1 = 0x00000001;
	public static final int ATTR_O2 = 0x00000004;
	public static final int ATTR_O4 = 0x00000010;
	public static final int ATTR_O5 = 0x0000001a;
	public static final int ATTR_P = 0x00000003;
	public static final int ATTR_P0 = 0x0000001c;
	public static final int ATTR_P2 = 0x00000005;
	public static final int ATTR_P4 = 0x00000011;
	public static final int ATTR_P5 = 0x0000001b;
	public static final int ATTR_Q = 0x00000004;
	public static final int ATTR_Q0 = 0x0000001d;
	public static final int ATTR_Q2 = 0x00000006;
	public static final int ATTR_Q3 = 0x00000000;
	public static final int ATTR_Q4 = 0x00000012;
	public static final int ATTR_Q5 = 0x0000001c;
	public static final int ATTR_R = 0x00000005;
	public static final int ATTR_R0 = 0x0000001e;
	public static final int ATTR_R2 = 0x00000007;
	public static final int ATTR_R4 = 0x00000013;
	public static final int ATTR_R5 = 0x0000001d;
	public static final int ATTR_S = 0x00000006;
	public static final int ATTR_S0 = 0x0000001f;
	public static final int ATTR_S1 = 0x00000000;
	public static final int ATTR_S2 = 0x00000008;
	public static final int ATTR_S3 = 0x00000000;
	public static final int ATTR_S4 = 0x00000014;
	public static final int ATTR_S5 = 0x0000001e;
	public static final int ATTR_T = 0x00000007;
	public static final int ATTR_T0 = 0x00000020;
	public static final int ATTR_T1 = 0x00000001;
	public static final int ATTR_T2 = 0x00000009;
	public static final int ATTR_T4 = 0x00000015;
	public static final int ATTR_T5 = 0x0000001f;
	public static final int ATTR_U = 0x00000008;
	public static final int ATTR_U0 = 0x00000021;
	public static final int ATTR_U1 = 0x00000002;
	public static final int ATTR_U4 = 0x00000016;
	public static final int ATTR_U5 = 0x00000020;
	public static final int ATTR_V = 0x00000009;
	public static final int ATTR_V0 = 0x00000022;
	public static final int ATTR_V3 = 0x00000000;
	public static final int ATTR_V4 = 0x00000017;
	public static final int ATTR_V5 = 0x00000021;
	public static final int ATTR_W = 0x0000000a;
	public static final int ATTR_W0 = 0x00000023;
	public static final int ATTR_W2 = 0x00000000;
	public static final int ATTR_W3 = 0x00000001;
	public static final int ATTR_W4 = 0x00000018;
	public static final int ATTR_W5 = 0x00000022;
	public static final int ATTR_X = 0x0000000b;
	public static final int ATTR_X0 = 0x00000024;
	public static final int ATTR_X2 = 0x00000001;
	public static final int ATTR_X3 = 0x00000002;
	public static final int ATTR_X5 = 0x00000023;
	/**
	 * The 0-suffixed upper-case run rises by one per letter from ATTR_A0 = 0x0d to ATTR_X0 = 0x24.
	 * ATTR_Y0 then jumps to 0x26, skipping 0x25, and ATTR_Z0 follows at 0x27.
	 */
	public static final int ATTR_Y0 = 0x00000026;
	public static final int ATTR_Y3 = 0x00000003;
	public static final int ATTR_Y4 = 0x00000000;
	public static final int ATTR_Y5 = 0x00000024;
	/**
	 * ATTR_Z drops back to 0. The lower-case single letters from ATTR_l (0) to ATTR_s (7), and
	 * then ATTR_v and ATTR_w (0 and 1), repeat the same count-from-zero pattern.
	 */
	public static final int ATTR_Z = 0x00000000;
	public static final int ATTR_Z0 = 0x00000027;
	public static final int ATTR_Z2 = 0x00000000;
	public static final int ATTR_Z3 = 0x00000004;
	public static final int ATTR_Z4 = 0x00000001;
	public static final int ATTR_Z5 = 0x00000025;
	public static final int ATTR_a0 = 0x00000001;
	/**
	 * ATTR_a1 is 0x28, one past ATTR_Z0 = 0x27, so the upper-case 0-suffixed sequence carries on
	 * under a lower-case name.
	 */
	public static final int ATTR_a1 = 0x00000028;
	public static final int ATTR_a3 = 0x00000001;
	public static final int ATTR_a4 = 0x00000005;
	public static final int ATTR_a5 = 0x00000002;
	/**
	 * The 6-suffixed run starts here at 0x26 (38) and climbs by one per letter down to ATTR_n6 =
	 * 0x33.
	 */
	public static final int ATTR_a6 = 0x00000026;
	public static final int ATTR_b0 = 0x00000002;
	public static final int ATTR_b4 = 0x00000006;
	public static final int ATTR_b5 = 0x00000003;
	public static final int ATTR_b6 = 0x00000027;
	public static final int ATTR_c0 = 0x00000003;
	public static final int ATTR_c1 = 0x00000000;
	public static final int ATTR_c3 = 0x00000000;
	public static final int ATTR_c4 = 0x00000007;
	public static final int ATTR_c5 = 0x00000004;
	public static final int ATTR_c6 = 0x00000028;
	public static final int ATTR_d0 = 0x00000004;
	public static final int ATTR_d1 = 0x00000001;
	public static final int ATTR_d3 = 0x00000001;
	public static final int ATTR_d4 = 0x00000008;
	public static final int ATTR_d5 = 0x00000005;
	public static final int ATTR_d6 = 0x00000029;
	public static final int ATTR_e0 = 0x00000005;
	public static final int ATTR_e1 = 0x00000002;
	public static final int ATTR_e2 = 0x00000000;
	public static final int ATTR_e4 = 0x00000009;
	public static final int ATTR_e5 = 0x00000006;
	public static final int ATTR_e6 = 0x0000002a;
	public static final int ATTR_f0 = 0x00000006;
	public static final int ATTR_f1 = 0x00000003;
	public static final int ATTR_f3 = 0x00000000;
	public static final int ATTR_f5 = 0x00000007;
	public static final int ATTR_f6 = 0x0000002b;
	public static final int ATTR_g0 = 0x00000007;
	public static final int ATTR_g1 = 0x00000004;
	public static final int ATTR_g2 = 0x00000000;
	public static final int ATTR_g3 = 0x00000001;
	public static final int ATTR_g5 = 0x00000008;
	public static final int ATTR_g6 = 0x0000002c;
	public static final int ATTR_h0 = 0x00000008;
	public static final int ATTR_h1 = 0x00000005;
	public static final int ATTR_h2 = 0x00000001;
	public static final int ATTR_h5 = 0x00000009;
	public static final int ATTR_h6 = 0x0000002d;
	
	public static final int ATTR_i0 = 0x00000009;
	public static final int ATTR_i1 = 0x00000006;
	public static final int ATTR_i2 = 0x00000002;
	public static final int ATTR_i3 = 0x00000000;
	public static final int ATTR_i5 = 0x0000000a;
	public static final int ATTR_i6 = 0x0000002e;
	
	public static final int ATTR_j0 = 0x0000000a;
	public static final int ATTR_j2 = 0x00000003;
	public static final int ATTR_j3 = 0x00000001;
	public static final int ATTR_j4 = 0x00000000;
	/**
	 * ATTR_j5 is 0x0c although ATTR_i5 is 0x0a, so 0x0b is skipped. ATTR_k5 = 0x0e then skips 0x0d
	 * as well.
	 */
	public static final int ATTR_j5 = 0x0000000c;
	public static final int ATTR_j6 = 0x0000002f;
	
	public static final int ATTR_k0 = 0x0000000b;
	public static final int ATTR_k2 = 0x00000004;
	public static final int ATTR_k3 = 0x00000002;
	public static final int ATTR_k4 = 0x00000001;
	public static final int ATTR_k5 = 0x0000000e;
	public static final int ATTR_k6 = 0x00000030;
	
	public static final int ATTR_l = 0x00000000;
	public static final int ATTR_l2 = 0x00000005;
	public static final int ATTR_l4 = 0x00000002;
	public static final int ATTR_l6 = 0x00000031;
	
	public static final int ATTR_m = 0x00000001;
	public static final int ATTR_m2 = 0x00000006;
	public static final int ATTR_m4 = 0x00000003;
	public static final int ATTR_m5 = 0x00000000;
	public static final int ATTR_m6 = 0x00000032;

	public static final int ATTR_n = 0x00000002;
	public static final int ATTR_n2 = 0x00000007;
	public static final int ATTR_n4 = 0x00000004;
	public static final int ATTR_n6 = 0x00000033;
	
	public static final int ATTR_o = 0x00000003;
	/**
	 * The lower-case 0-suffixed values climb from ATTR_a0 = 1 to ATTR_k0 = 0x0b and then drop to 0
	 * here. ATTR_p0 continues at 2, not 1.
	 */
	public static final int ATTR_o0 = 0x00000000;
	public static final int ATTR_o2 = 0x00000008;
	public static final int ATTR_o4 = 0x00000005;
	/**
	 * ATTR_o5 and ATTR_m5 are both 0 even though they have the same suffix. The suffix alone does
	 * not keep values apart.
	 */
	public static final int ATTR_o5 = 0x00000000;
	/**
	 * ATTR_o6 is 0x36 while ATTR_n6 is 0x33, so 0x34 and 0x35 have no constant in the 6-suffixed
	 * run.
	 */
	public static final int ATTR_o6 = 0x00000036;
	
	public static final int ATTR_p = 0x00000004;
	public static final int ATTR_p0 = 0x00000002;
	public static final int ATTR_p2 = 0x00000009;
	public static final int ATTR_p3 = 0x00000000;
	public static final int ATTR_p4 = 0x00000006;
	public static final int ATTR_p5 = 0x00000001;
	public static final int ATTR_p6 = 0x00000037;
	
	public static final int ATTR_q = 0x00000005;
	public static final int ATTR_q0 = 0x00000003;
	public static final int ATTR_q2 = 0x0000000a;
	public static final int ATTR_q3 = 0x00000001;
	public static final int ATTR_q4 = 0x00000007;
	public static final int ATTR_q5 = 0x00000002;
	public static final int ATTR_q6 = 0x00000038;
	
	public static final int ATTR_r = 0x00000006;
	public static final int ATTR_r0 = 0x00000004;
	public static final int ATTR_r2 = 0x0000000b;
	public static final int ATTR_r3 = 0x00000002;
	public static final int ATTR_r5 = 0x00000003;
	public static final int ATTR_r6 = 0x00000039;
	
	public static final int ATTR_s = 0x00000007;
	public static final int ATTR_s0 = 0x00000005;
	public static final int ATTR_s1 = 0x00000000;
	public static final int ATTR_s2 = 0x0000000c;
	public static final int ATTR_s3 = 0x00000003;
	public static final int ATTR_s5 = 0x00000004;
	public static final int ATTR_s6 = 0x0000003a;
	
	public static final int ATTR_t0 = 0x00000006;
	public static final int ATTR_t1 = 0x00000001;
	public static final int ATTR_t2 = 0x0000000d;
	public static final int ATTR_t3 = 0x00000004;
	public static final int ATTR_t5 = 0x00000005;
	public static final int ATTR_t6 = 0x0000003b;
	
	public static final int ATTR_u0 = 0x00000007;
	public static final int ATTR_u2 = 0x0000000e;
	public static final int ATTR_u3 = 0x00000005;
	public static final int ATTR_u5 = 0x00000006;
	public static final int ATTR_u6 = 0x0000003c;
	
	public static final int ATTR_v = 0x00000000;
	public static final int ATTR_v0 = 0x00000008;
	public static final int ATTR_v1 = 0x00000000;
	public static final int ATTR_v2 = 0x0000000f;
	public static final int ATTR_v3 = 0x00000006;
	public static final int ATTR_v5 = 0x00000007;
	/**
	 * ATTR_v6 is 0x3d, that is 61, the largest constant in the class. As an index it needs an
	 * array of at least 62 elements; STYLEABLE_n5 below has exactly 62 and STYLEABLE_B has 125.
	 */
	public static final int ATTR_v6 = 0x0000003d;
	
	public static final int ATTR_w = 0x00000001;
	public static final int ATTR_w0 = 0x00000009;
	public static final int ATTR_w1 = 0x00000001;
	public static final int ATTR_w2 = 0x00000010;
	public static final int ATTR_w3 = 0x00000007;
	public static final int ATTR_w5 = 0x00000008;

	public static final int ATTR_x0 = 0x0000000a;
	public static final int ATTR_x1 = 0x00000002;
	public static final int ATTR_x2 = 0x00000013;
	public static final int ATTR_x3 = 0x00000008;
	public static final int ATTR_x5 = 0x00000009;
	/**
	 * The 6-suffixed run ends at ATTR_v6 = 0x3d, has no ATTR_w6, and starts again at zero with
	 * ATTR_x6, ATTR_y6 and ATTR_z6 = 0, 1 and 2.
	 */
	public static final int ATTR_x6 = 0x00000000;

	public static final int ATTR_y0 = 0x0000000b;
	public static final int ATTR_y1 = 0x00000003;
	public static final int ATTR_y2 = 0x00000014;
	public static final int ATTR_y3 = 0x00000009;
	public static final int ATTR_y4 = 0x00000000;
	public static final int ATTR_y5 = 0x0000000a;
	public static final int ATTR_y6 = 0x00000001;

	public static final int ATTR_z0 = 0x0000000c;
	public static final int ATTR_z1 = 0x00000004;
	public static final int ATTR_z3 = 0x0000000a;
	public static final int ATTR_z4 = 0x00000001;
	public static final int ATTR_z5 = 0x0000000b;
	public static final int ATTR_z6 = 0x00000002;

	/**
	 * The identifier arrays start here. This one holds 29 values in ascending order, so valid
	 * indices are 0 to 28 (0x1c), and index 29 or more throws ArrayIndexOutOfBoundsException.
	 * Every literal in these arrays stays below Integer.MAX_VALUE (2147483647), so each fits an
	 * int as written. The final keyword fixes only the reference: all readers share one array
	 * object, and writing an element changes what every reader sees.
	 */
	public static final int[] STYLEABLE_a = {

	2130968662, 2130968670, 2130968671, 2130968948, 2130968949, 2130968950,
			2130968951, 2130968952, 2130968953, 2130969031, 2130969058,
			2130969059, 2130969098, 2130969171, 2130969177, 2130969186,
			2130969187, 2130969229, 2130969252, 2130969287, 2130969448,
			2130969559, 2130969645, 2130969656, 2130969657, 2130970200,
			2130970203, 2130970302, 2130970314
	
	};
	/**
	 * Holds one element and ends with a trailing comma, which Java accepts without adding an
	 * element. The length is 1, so only index 0 is valid. 16842931 also opens STYLEABLE_o1 and
	 * STYLEABLE_Z1, so one identifier can sit in several arrays.
	 */
	public static final int[] STYLEABLE_b = { 16842931, };

	public static final int[] STYLEABLE_c = { 16843071 };

	/**
	 * Has length 0, so any index, even 0, throws ArrayIndexOutOfBoundsException. A reader must
	 * check the length before reading an element.
	 */
	public static final int[] STYLEABLE_d = {};

	/**
	 * Five of these six values also appear in STYLEABLE_a, but at other positions. For example,
	 * 2130969171 is index 3 here and index 13 in STYLEABLE_a. An index meant for one array gives
	 * the wrong element in the other, or none at all.
	 */
	public static final int[] STYLEABLE_e = {

	2130968662, 2130968670, 2130968897, 2130969171, 2130970203, 2130970314,

	};

	public static final int[] STYLEABLE_f = { 2130969120, 2130969259, };

	/**
	 * Worked lookup: index 0 gives 16842994 and index 7, the last, gives 2130970079. The eight
	 * values ascend, with the single smaller value first.
	 */
	public static final int[] STYLEABLE_g = { 16842994, 2130968807,
			2130968808, 2130969436, 2130969437, 2130969556, 2130970071,
			2130970079 };

	/**
	 * Holds the same six values, in the same order, as STYLEABLE_s4 further down. Each initializer
	 * creates its own array, so writing to an element of one leaves the other unchanged.
	 */
	public static final int[] STYLEABLE_h = { 16843036, 16843156,
			16843157, 16843158, 16843532, 16843533 };

	/**
	 * Its second value, 16843161, is also the first of STYLEABLE_j and the only value of
	 * STYLEABLE_t4.
	 */
	public static final int[] STYLEABLE_i = { 16842960, 16843161 };

	/**
	 * The blank lines and the trailing comma add nothing, so the length is 4 and valid indices are
	 * 0 to 3.
	 */
	public static final int[] STYLEABLE_j = { 16843161, 16843849,

	16843850, 16843851,

	};

	public static final int[] STYLEABLE_k = { 16842964, 16843919, 16844096,
			2130969098, 2130969121, 2130969421, 2130969422, 2130970188 };

	/**
	 * Uses the C-style form int NAME[], which Java treats exactly like int[] NAME. Its four values
	 * are 2130970182, 2130970183, 2130970185 and 2130970186; 2130970184 is left out, though it
	 * appears in STYLEABLE_U2. Index 2 therefore holds 2130970185, not the first value plus 2.
	 */
	public static final int STYLEABLE_t[]={2130970182,2130970183,2130970185,2130970186};
	public static final int[] STYLEABLE_u = { 2130969414, 2130969415, };

	public static final int[] STYLEABLE_x = { 16843033, 2130970110,
			2130970300, 2130970301, };

	public static final int[] STYLEABLE_y = { 16843074, 2130970296,
			2130970297, 2130970298, };

	public static final int[] STYLEABLE_z = { 16842804, 16843117,

	16843118, 16843119, 16843120, 16843666, 16843667, };

	/**
	 * Holds 19 values in ascending order, so indices run from 0 to 18 (0x12).
	 */
	public static final int[] STYLEABLE_g4 = 
		{ 16842766, 16842788,16843078,16843486,16843487, 2130969168, 2130969169, 2130969329, 2130969330, 
			2130970287, 2130970288, 2130970289, 2130970293, 2130970294, 2130970295, 2130970327, 2130970328, 
			2130970329, 2130970330 };

	/**
	 * Holds 21 values. Its last four also close STYLEABLE_X4, where 2130970241 is index 14 instead
	 * of index 19 as it is here.
	 */
	public static final int[] STYLEABLE_A = {
	        16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969077, 2130969078, 2130969079, 
	        2130969080, 2130969082, 2130969083, 2130969084, 2130969085, 2130969145, 2130969148, 2130969156, 2130969332, 
	        2130969426, 2130970241, 2130970274 };

	/**
	 * The largest array in the class: 125 values in ascending order, so indices 0 to 124 are
	 * valid. Its two values below 17 million sit at indices 0 and 1, and everything after is above
	 * 2.13 billion.
	 */
	public static final int[] STYLEABLE_B={16842839, 16842926, 2130968588, 2130968589, 2130968590, 
      2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 
      2130968597, 2130968598, 2130968599, 2130968600, 2130968602, 2130968603, 
      2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 
      2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 
      2130968616, 2130968617, 2130968618, 2130968623, 2130968637, 2130968638, 
      2130968639, 2130968640, 2130968654, 2130968777, 2130968800, 2130968801, 
      2130968802, 2130968803, 2130968804, 2130968811, 2130968812, 2130968840, 
      2130968847, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 
      2130968908, 2130968909, 2130968916, 2130968917, 2130968924, 2130968961, 
      2130969050, 2130969053, 2130969054, 2130969061, 2130969063, 2130969089, 
      2130969090, 2130969095, 2130969096, 2130969097, 2130969186, 2130969246, 
      2130969431, 2130969432, 2130969433, 2130969434, 2130969438, 2130969439, 
      2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 
      2130969446, 2130969611, 2130969612, 2130969613, 2130969644, 2130969646, 
      2130969960, 2130969967, 2130969968, 2130969969, 2130970030, 2130970031, 
      2130970037, 2130970038, 2130970105, 2130970106, 2130970211, 2130970252, 
      2130970254, 2130970255, 2130970256, 2130970258, 2130970259, 2130970260, 
      2130970261, 2130970265, 2130970269, 2130970319, 2130970320, 2130970321, 
      2130970322, 2130970358, 2130970378, 2130970379, 2130970380, 2130970381, 
      2130970382, 2130970383, 2130970384, 2130970385, 2130970386, 2130970387 };

	public static final int[] STYLEABLE_C={2130968663, 2130968674, 2130968676, 2130969188, 2130969495, 
      2130969580, 2130970357 };

	/**
	 * Its last three values, at indices 8, 9 and 10, make up all of STYLEABLE_X1 below, where they
	 * sit at 0, 1 and 2.
	 */
	public static final int[] STYLEABLE_K={2130968672, 2130969098, 2130969131, 2130969132, 2130969133, 
      2130969134, 2130969135, 2130969178, 2130969590, 2130969592, 2130969593 };

	public static final int[] STYLEABLE_L={2130968672, 2130969098, 2130969278, 2130969281, 2130969283, 
      2130969284, 2130969288, 2130969300, 2130969301, 2130969302, 2130969331, 
      2130969532 };

	public static final int[] STYLEABLE_Y={16843840, 2130968672, 2130968684, 2130968685, 2130968686, 
      2130968687, 2130968688, 2130968690, 2130968691, 2130968692, 2130969163, 
      2130970058, 2130970061 };

	public static final int[] STYLEABLE_l0={2130968642 };

	/**
	 * Begins with 16843071, the only value of STYLEABLE_c, followed by the next identifier,
	 * 16843072.
	 */
	public static final int[] STYLEABLE_m0={16843071, 16843072, 2130968829, 2130968830, 2130968831, 
      2130968833, 2130968834, 2130968835, 2130968954, 2130968955, 2130968956, 
      2130968957, 2130968958 };

	/**
	 * Holds 41 values, so valid indices are 0 to 40 (0x28).
	 */
	public static final int[] STYLEABLE_n0={16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 
      2130968843, 2130968844, 2130968845, 2130968846, 2130968853, 2130968854, 
      2130968855, 2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 
      2130968862, 2130968863, 2130968868, 2130968869, 2130968870, 2130968872, 
      2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 
      2130968896, 2130969112, 2130969176, 2130969231, 2130969239, 2130969984, 
      2130970058, 2130970061, 2130970067, 2130970270, 2130970280 };

	public static final int[] STYLEABLE_b1={2130968842, 2130968864, 2130968865, 2130968866, 2130970045, 
      2130970080, 2130970081 };

	public static final int[] STYLEABLE_j1={2130968900, 2130968901, 2130968959, 2130969122, 2130969123, 
      2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969497, 
      2130970019, 2130970021, 2130970189, 2130970302, 2130970304, 2130970318 };

	public static final int[] STYLEABLE_k1={2130969344, 2130969345 };

	public static final int[] STYLEABLE_l1={16843173, 16843551, 2130968643 };

	public static final int[] STYLEABLE_m1={16843015, 2130968805, 2130968813, 2130968814 };

	public static final int[] STYLEABLE_n1={2130969307, 2130970187 };

	public static final int[] STYLEABLE_o1={16842931, 2130969339, 2130969340, 2130969342, 2130969387, 
      2130969399, 2130969400 };

	public static final int[] STYLEABLE_p1={2130968652, 2130968653, 2130968677, 2130968902, 2130969081, 
      2130969162, 2130970104, 2130970286 };

	public static final int[] STYLEABLE_q1={2130969098, 2130969129, 2130969176, 2130970067, 2130970077 };

	public static final int[] STYLEABLE_r1={2130968682, 2130968683 };

	public static final int[] STYLEABLE_u1={16842766, 2130968672, 2130968673, 2130968771, 2130969098, 
      2130969112, 2130969136, 2130969137, 2130969176, 2130969189, 2130969496, 
      2130969653, 2130969984, 2130970058, 2130970061, 2130970067, 2130970351 };

	/**
	 * Its one value, 2130968682, is also index 0 of STYLEABLE_r1.
	 */
	public static final int[] STYLEABLE_K1={2130968682 };

	public static final int[] STYLEABLE_M1={2130969296, 2130969429 };

	/**
	 * Holds six consecutive values from 2130969149 to 2130969154, so index i holds 2130969149 + i.
	 * The same shortcut fails for arrays with gaps, such as STYLEABLE_t and STYLEABLE_U3.
	 */
	public static final int[] STYLEABLE_P1={2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 
      2130969154 };

	public static final int[] STYLEABLE_Q1={16844082, 16844083, 16844095, 16844143, 16844144, 2130969147, 
      2130969155, 2130969156, 2130969157, 2130970340 };

	public static final int[] STYLEABLE_R1={16843017, 16843264, 2130969160 };

	public static final int[] STYLEABLE_V1={16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 
      16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

	/**
	 * 16843173 also opens STYLEABLE_l1, while 16844052 comes one past the last value of
	 * STYLEABLE_V1.
	 */
	public static final int[] STYLEABLE_W1={16843173, 16844052 };

	public static final int[] STYLEABLE_X1={2130969590, 2130969592, 2130969593 };

	public static final int[] STYLEABLE_Y1={16842927, 16842948, 16843046, 16843047, 16843048, 2130969059, 
      2130969062, 2130969531, 2130970066 };

	public static final int[] STYLEABLE_Z1={16842931, 16842996, 16842997, 16843137 };

	public static final int[] STYLEABLE_a2={16843436, 16843437 };

	/**
	 * Holds four consecutive values, 2130968665 to 2130968668. STYLEABLE_c2 below likewise holds
	 * five consecutive values starting at 2130969472.
	 */
	public static final int[] STYLEABLE_b2={2130968665, 2130968666, 2130968667, 2130968668 };

	public static final int[] STYLEABLE_c2={2130969472, 2130969473, 2130969474, 2130969475, 2130969476 };

	/**
	 * Its one value, 16843296, is also index 2 of STYLEABLE_T3.
	 */
	public static final int[] STYLEABLE_d2={16843296 };

	public static final int[] STYLEABLE_f2={16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 
      2130968672, 2130968673, 2130968969, 2130969098, 2130969229, 2130969232, 
      2130969235, 2130969237, 2130969240, 2130969241, 2130969984, 2130970058, 
      2130970061, 2130970196, 2130970197 };

	/**
	 * Two of its three values, 2130970045 and 2130970081, appear in STYLEABLE_b1 at indices 4 and
	 * 6. Its first value, 2130968841, is not in STYLEABLE_b1.
	 */
	public static final int[] STYLEABLE_z2={2130968841, 2130970045, 2130970081 };

	public static final int[] STYLEABLE_A2={16843277, 2130969039, 2130969040, 2130969041, 2130969042, 
      2130969961, 2130970407, 2130970408, 2130970409 };

	public static final int[] STYLEABLE_J2={16843191, 16843192, 16843193, 16843194, 2130969279, 2130969289, 
      2130969290, 2130969297, 2130969298, 2130969302 };

	public static final int[] STYLEABLE_U2={16843237, 2130968832, 2130968843, 2130968845, 2130969984, 
      2130970058, 2130970061, 2130970184, 2130970196, 2130970197 };

	/**
	 * Holds the same two values as STYLEABLE_Y2, but as a separate array object. Its second value
	 * is also the only value of STYLEABLE_v4.
	 */
	public static final int[] STYLEABLE_V2={2130968813, 2130970352 };

	public static final int[] STYLEABLE_Y2={2130968813, 2130970352 };

	public static final int[] STYLEABLE_b3={2130970058, 2130970061 };

	/**
	 * STYLEABLE_h3 below is this array with 16842804 placed in front. Each shared value therefore
	 * sits one index higher there: 2130969426 is index 1 here and index 2 in STYLEABLE_h3.
	 */
	public static final int[] STYLEABLE_e3={16844159, 2130969426 };

	public static final int[] STYLEABLE_h3={16842804, 16844159, 2130969426 };

	public static final int[] STYLEABLE_l3={16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

	/**
	 * Holds 23 values in ascending order, so indices run from 0 to 22.
	 */
	public static final int[] STYLEABLE_m3={16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 
      16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 
      2130968601, 2130968619, 2130968621, 2130968644, 2130968947, 2130969240, 
      2130969241, 2130969582, 2130970063, 2130970324 };

	public static final int[] STYLEABLE_n3={16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 
      16843057, 2130969651, 2130970198 };

	/**
	 * Holds 21 values, so indices run from 0 to 20 (0x14).
	 */
	public static final int[] STYLEABLE_o3={16842964, 16842973, 16843039, 2130969098, 2130969170, 
      2130969278, 2130969280, 2130969282, 2130969283, 2130969284, 2130969285, 
      2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 
      2130969295, 2130969299, 2130969302, 2130969532 };

	public static final int[] STYLEABLE_K3={16843126, 16843465, 2130969588 };

	/**
	 * Holds a single element, as do STYLEABLE_M3, STYLEABLE_P3 and STYLEABLE_R3 around it. Only
	 * index 0 is valid for each.
	 */
	public static final int[] STYLEABLE_L3={2130970181 };

	public static final int[] STYLEABLE_M3={2130970356 };

	public static final int[] STYLEABLE_N3={2130969589, 2130969595 };

	public static final int[] STYLEABLE_O3={16842948, 16842987, 16842993, 2130969138, 2130969139, 
      2130969140, 2130969141, 2130969142, 2130969338, 2130969979, 2130970087, 
      2130970169 };

	public static final int[] STYLEABLE_P3={2130969261 };

	public static final int[] STYLEABLE_R3={2130968689 };

	/**
	 * Holds 17 values, so indices run from 0 to 16 (0x10).
	 */
	public static final int[] STYLEABLE_T3={16842970, 16843039, 16843296, 16843364, 2130968890, 
      2130968940, 2130969044, 2130969166, 2130969243, 2130969337, 2130969958, 
      2130969959, 2130970028, 2130970029, 2130970199, 2130970207, 2130970360 };

	/**
	 * Holds ten values, 2130968964 to 2130968974, with 2130968969 left out. Index i holds
	 * 2130968964 + i for i below 5, and 2130968965 + i from index 5 on; for example, index 5 holds
	 * 2130968970.
	 */
	public static final int[] STYLEABLE_U3={2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 
      2130968970, 2130968971, 2130968972, 2130968973, 2130968974 };

	/**
	 * Starts with the two values of STYLEABLE_b3 and adds 2130970196 and 2130970197. These same
	 * two values also end STYLEABLE_U2 and STYLEABLE_f2.
	 */
	public static final int[] STYLEABLE_f4={2130970058, 2130970061, 2130970196, 2130970197 };

	public static final int[] STYLEABLE_h4={2130970083, 2130970084, 2130970085 };

	public static final int[] STYLEABLE_i4={16843039, 2130968620, 2130968647, 2130968669, 2130968672, 
      2130968673, 2130969098, 2130969493 };

	public static final int[] STYLEABLE_r4={16842930, 16843126, 16843131, 16843362, 2130969645 };

	/**
	 * Same contents and order as STYLEABLE_h above, so one index selects the same value in both.
	 * They are still separate arrays.
	 */
	public static final int[] STYLEABLE_s4={16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

	public static final int[] STYLEABLE_t4={16843161 };

	/**
	 * Holds 14 values, so indices run from 0 to 13 (0x0d).
	 */
	public static final int[] STYLEABLE_u4={16843044, 16843045, 16843074, 2130970070, 2130970107, 
      2130970209, 2130970210, 2130970212, 2130970290, 2130970291, 2130970292, 
      2130970326, 2130970331, 2130970332 };

	public static final int[] STYLEABLE_v4={2130970352 };

	public static final int[] STYLEABLE_w4={16842754, 16842994, 16843087 };

	/**
	 * Holds 25 values, 2130970213 to 2130970238, with 2130970235 left out. Index 21 holds
	 * 2130970234, and index 22 holds 2130970236 instead of 2130970235.
	 */
	public static final int[] STYLEABLE_x4={2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 
      2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 
      2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970229, 
      2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970236, 
      2130970237, 2130970238 };

	/**
	 * Holds 16 values: twelve below 17 million, then four shared with STYLEABLE_A at indices 12 to
	 * 15.
	 */
	public static final int[] STYLEABLE_X4={16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 
      16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969148, 
      2130969156, 2130970241, 2130970274 };

	public static final int[] STYLEABLE_l5={2130970271 };

	/**
	 * Holds 62 values in ascending order, so indices run from 0 to 61 (0x3d), the same as the
	 * largest index constant above.
	 */
	public static final int[] STYLEABLE_n5={16842766, 16842906, 16843088, 2130968785, 2130968786, 
      2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 
      2130968793, 2130968794, 2130968795, 2130968978, 2130968979, 2130968980, 
      2130968981, 2130968982, 2130968983, 2130969104, 2130969105, 2130969106, 
      2130969107, 2130969108, 2130969109, 2130969113, 2130969114, 2130969115, 
      2130969116, 2130969117, 2130969118, 2130969119, 2130969172, 2130969173, 
      2130969174, 2130969175, 2130969182, 2130969183, 2130969184, 2130969185, 
      2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969635, 
      2130969636, 2130969637, 2130969648, 2130969649, 2130969650, 2130970058, 
      2130970061, 2130970173, 2130970174, 2130970175, 2130970176, 2130970177, 
      2130970204, 2130970205, 2130970206 };

	/**
	 * 16842804 also opens STYLEABLE_z, STYLEABLE_A, STYLEABLE_n0, STYLEABLE_h3 and STYLEABLE_B6.
	 */
	public static final int[] STYLEABLE_w6={16842804, 2130969110, 2130969111 };

	/**
	 * Holds 30 values in ascending order. 2130968948 to 2130968953 sit at indices 5 to 10 here,
	 * but at indices 3 to 8 in STYLEABLE_a.
	 */
	public static final int[] STYLEABLE_A6={16842927, 16843072, 2130968806, 2130968898, 2130968899, 
      2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 
      2130969448, 2130969449, 2130969494, 2130969532, 2130969557, 2130969558, 
      2130969645, 2130970200, 2130970201, 2130970202, 2130970302, 2130970305, 
      2130970306, 2130970307, 2130970308, 2130970309, 2130970310, 2130970312, 
      2130970313 };

	public static final int[] STYLEABLE_B6={16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 
      2130968672 };

	public static final int[] STYLEABLE_C6={16842752, 16842970, 2130969591, 2130969594, 2130970284 };

	public static final int[] STYLEABLE_D6={16842964, 2130968672, 2130968673 };

	/**
	 * Its one value, 16842948, is also index 1 of STYLEABLE_Y1 and index 0 of STYLEABLE_O3.
	 */
	public static final int[] STYLEABLE_E6={16842948 };

	/**
	 * The last array holds three values. 16842960 also opens STYLEABLE_i and sits at index 1 of
	 * STYLEABLE_l3.
	 */
	public static final int[] STYLEABLE_F6={16842960, 16842994, 16842995 };
}
