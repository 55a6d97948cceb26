/*
 * JSON bean that carries a region, an operator and a flag for whether the operator must be
 * confirmed.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class OperatorSelection implements JsonBean
{

    /**
     * Possible needConfirm values; -1 is the uncertain case besides 1 and 0.
     */
    public static final int UNCERTAIN = -1;
    public static final int DONT_NEED = 0;
    public static final int NEED = 1;

    /**
     * 地区名称
     */
    public String region;

    /**
     * 运营商
     */
    public String operator;

    /**
     * 是否需要确认运营商
     * 1需要
     * 0不需要
     */
    public int needConfirm;

    public int getNeedConfirm()
    {
        return needConfirm;
    }

    @Override
    public String toString()
    {
        // Includes all three fields, and null strings are printed as null.
        return "OperatorSelection{" +
                "region='" + region + '\'' +
                ", operator='" + operator + '\'' +
                ", needConfirm=" + needConfirm +
                '}';
    }
}
