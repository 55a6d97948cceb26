/*
 * Holds int constants for other code to read by name: a block of literal values named by letter
 * and suffix, followed by aliases that copy entries from the Android R.color and R.drawable
 * classes. None of this code computes anything, and callers only read the static fields. The
 * literal fields are compile-time constants, so javac copies their values into each class that
 * reads them. A changed value therefore takes effect in a caller only after that caller is
 * recompiled.
 */
package app.core;

/**
 * No two literal constants in this class share a value, so any of them can sit together as case
 * labels in one switch; a duplicate value would stop such a switch from compiling.
 */
public final class ResourceIds14 {
    /**
     * Each uppercase letter from A through Z gets a pair: a plain constant and a 0-suffixed one.
     * Each series rises with the letter, from resIdA 2131231512 to resIdZ 2131231597 and from
     * resIdA0 2131232541 to resIdZ0 2131232573. The gaps between neighbours vary; for example,
     * resIdC is 2131231514 while resIdD is 2131231520.
     */
    public static final int resIdA = 2131231512;
    public static final int resIdA0 = 2131232541;
    public static final int resIdB = 2131231513;
    public static final int resIdB0 = 2131232542;
    public static final int resIdC = 2131231514;
    public static final int resIdC0 = 2131232544;
    public static final int resIdD = 2131231520;
    public static final int resIdD0 = 2131232545;
    public static final int resIdE = 2131231521;
    public static final int resIdE0 = 2131232547;
    public static final int resIdF = 2131231522;
    public static final int resIdF0 = 2131232548;
    public static final int resIdG = 2131231524;
    public static final int resIdG0 = 2131232549;
    public static final int resIdH = 2131231525;
    public static final int resIdH0 = 2131232550;
    public static final int resIdI = 2131231528;
    public static final int resIdI0 = 2131232555;
    public static final int resIdJ = 2131231533;
    public static final int resIdJ0 = 2131232556;
    public static final int resIdK = 2131231547;
    public static final int resIdK0 = 2131232557;
    public static final int resIdL = 2131231548;
    public static final int resIdL0 = 2131232558;
    public static final int resIdM = 2131231551;
    public static final int resIdM0 = 2131232559;
    public static final int resIdN = 2131231552;
    public static final int resIdN0 = 2131232560;
    public static final int resIdO = 2131231554;
    public static final int resIdO0 = 2131232561;
    public static final int resIdP = 2131231572;
    public static final int resIdP0 = 2131232562;
    public static final int resIdQ = 2131231573;
    public static final int resIdQ0 = 2131232564;
    public static final int resIdR = 2131231575;
    public static final int resIdR0 = 2131232565;
    public static final int resIdS = 2131231576;
    public static final int resIdS0 = 2131232566;
    public static final int resIdT = 2131231589;
    public static final int resIdT0 = 2131232567;
    public static final int resIdU = 2131231592;
    public static final int resIdU0 = 2131232568;
    public static final int resIdV = 2131231593;
    public static final int resIdV0 = 2131232569;
    public static final int resIdW = 2131231594;
    public static final int resIdW0 = 2131232570;
    public static final int resIdX = 2131231595;
    public static final int resIdX0 = 2131232571;
    public static final int resIdY = 2131231596;
    public static final int resIdY0 = 2131232572;
    public static final int resIdZ = 2131231597;
    public static final int resIdZ0 = 2131232573;
    /**
     * Lowercase letters use a different suffix scheme. Letters A through O have three constants
     * (X0, X and X1), while P through Z have only X0 and X. The plain lowercase values are the
     * lowest in the class (LowerA is 2131230863). LowerA0 is 2131231598, right after resIdZ at
     * 2131231597. The 1-suffixed values are the highest, running from LowerA1 2131232709 up to
     * LowerO1 2131233464.
     */
    public static final int resIdLowerA0 = 2131231598;
    public static final int resIdLowerA = 2131230863;
    public static final int resIdLowerA1 = 2131232709;
    public static final int resIdLowerB0 = 2131231599;
    public static final int resIdLowerB = 2131230918;
    public static final int resIdLowerB1 = 2131232828;
    public static final int resIdLowerC0 = 2131231600;
    public static final int resIdLowerC = 2131231309;
    public static final int resIdLowerC1 = 2131232923;
    public static final int resIdLowerD0 = 2131231601;
    public static final int resIdLowerD = 2131231311;
    public static final int resIdLowerD1 = 2131232925;
    public static final int resIdLowerE0 = 2131231602;
    public static final int resIdLowerE = 2131231312;
    public static final int resIdLowerE1 = 2131232926;
    public static final int resIdLowerF0 = 2131231604;
    public static final int resIdLowerF = 2131231318;
    public static final int resIdLowerF1 = 2131233410;
    public static final int resIdLowerG0 = 2131231605;
    public static final int resIdLowerG = 2131231423;
    public static final int resIdLowerG1 = 2131233411;
    public static final int resIdLowerH0 = 2131231606;
    public static final int resIdLowerH = 2131231462;
    public static final int resIdLowerH1 = 2131233419;
    public static final int resIdLowerI0 = 2131231607;
    public static final int resIdLowerI = 2131231473;
    public static final int resIdLowerI1 = 2131233420;
    public static final int resIdLowerJ0 = 2131231608;
    public static final int resIdLowerJ = 2131231485;
    public static final int resIdLowerJ1 = 2131233431;
    public static final int resIdLowerK0 = 2131231611;
    public static final int resIdLowerK = 2131231486;
    public static final int resIdLowerK1 = 2131233432;
    public static final int resIdLowerL0 = 2131231614;
    public static final int resIdLowerL = 2131231487;
    public static final int resIdLowerL1 = 2131233442;
    public static final int resIdLowerM0 = 2131231621;
    public static final int resIdLowerM = 2131231488;
    public static final int resIdLowerM1 = 2131233443;
    public static final int resIdLowerN0 = 2131231622;
    public static final int resIdLowerN = 2131231489;
    public static final int resIdLowerN1 = 2131233444;
    public static final int resIdLowerO0 = 2131231623;
    public static final int resIdLowerO = 2131231490;
    public static final int resIdLowerO1 = 2131233464;
    /**
     * From P onward, each lowercase letter has only the 0-suffixed and plain constants.
     */
    public static final int resIdLowerP0 = 2131231637;
    public static final int resIdLowerP = 2131231491;
    public static final int resIdLowerQ0 = 2131231638;
    public static final int resIdLowerQ = 2131231492;
    public static final int resIdLowerR0 = 2131231639;
    public static final int resIdLowerR = 2131231493;
    public static final int resIdLowerS0 = 2131231640;
    public static final int resIdLowerS = 2131231495;
    public static final int resIdLowerT0 = 2131231644;
    public static final int resIdLowerT = 2131231496;
    /**
     * The 0-suffixed lowercase series jumps here: LowerT0 is 2131231644 but LowerU0 is 2131231994.
     * The series ends at LowerZ0 2131232539, just below resIdA0 at 2131232541.
     */
    public static final int resIdLowerU0 = 2131231994;
    public static final int resIdLowerU = 2131231497;
    public static final int resIdLowerV0 = 2131232345;
    public static final int resIdLowerV = 2131231498;
    public static final int resIdLowerW0 = 2131232346;
    public static final int resIdLowerW = 2131231499;
    public static final int resIdLowerX0 = 2131232521;
    public static final int resIdLowerX = 2131231500;
    public static final int resIdLowerY0 = 2131232538;
    public static final int resIdLowerY = 2131231501;
    public static final int resIdLowerZ0 = 2131232539;
    public static final int resIdLowerZ = 2131231502;

    // Drawables under the names the screens use
    public static final int divider = R.color.divider;
    /**
     * Each alias takes the value of the matching field in the generated R class rather than a
     * literal, so it follows whatever R holds when it is built. The divider alias above reads
     * R.color, while the aliases from here down read R.drawable.
     */
    public static final int detailBannerIcon = R.drawable.detail_banner_icon;
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int icPeriodMenstruaOvulation = R.drawable.ic_period_menstrua_ovulation;
    public static final int icPeriodMenstruation = R.drawable.ic_period_menstruation;
    public static final int icPeriodOvulation = R.drawable.ic_period_ovulation;
    public static final int icPeriodSafe = R.drawable.ic_period_safe;
    public static final int offsetNegativeIcon = R.drawable.offset_negative_icon;
    public static final int offsetPositiveIcon = R.drawable.offset_positive_icon;
    public static final int secondBannerIcon = R.drawable.second_banner_icon;
    /**
     * Some aliases keep the snake_case of the R field they copy while others are camelCase, so
     * callers must use each name exactly as declared here.
     */
    public static final int select_date_indicator = R.drawable.select_date_indicator;
    public static final int shape_black_date_dot = R.drawable.shape_black_date_dot;
    public static final int shape_red_date_dot = R.drawable.shape_red_date_dot;
    public static final int share_grid_icon = R.drawable.share_grid_icon;
    /**
     * Every alias needs its R field to exist, or this class no longer compiles.
     */
    public static final int thirdBannerIcon = R.drawable.third_banner_icon;
}
