/*
 * Static helpers that check a card number's format, fold known bank legal names to a short display
 * name, and turn two-character status and type codes into text. The alias map is filled once in
 * the static block and read only by normalizeBankName. The two text lookups read strings through
 * AppContext.getContext(), so AppContext must hold a context before either is called.
 */
package app.core;

import android.content.Context;

import com.torsazo.companion.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class BankCardUtils {
    /**
     * Keys must match exactly, including full-width brackets; several entries map a short name to
     * itself, and any name without an entry passes through unchanged.
     */
    public static final HashMap<String, String> BANK_NAME_ALIASES = new HashMap();

    static {
        BANK_NAME_ALIASES.put("平安银行股份有限公司", "平安银行");
        BANK_NAME_ALIASES.put("平安银行", "平安银行");
        BANK_NAME_ALIASES.put("中国民生银行股份有限公司信用卡中心", "中国民生银行");
        BANK_NAME_ALIASES.put("中国民生银行", "中国民生银行");
        BANK_NAME_ALIASES.put("上海浦东发展银行股份有限公司", "浦发银行");
        BANK_NAME_ALIASES.put("西安银行股份有限公司", "西安银行");
        BANK_NAME_ALIASES.put("西安银行", "西安银行");
        BANK_NAME_ALIASES.put("杭州银行（借）", "杭州银行");
        BANK_NAME_ALIASES.put("杭州银行（贷）", "杭州银行");
    }

    public static boolean isCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return false;
        }
        try {
            // Digits only, 13 to 19 of them: "6222 0212" fails on the space, and a 12-digit string
            // fails on length.
            return Pattern.compile("^\\d{13,19}$").matcher(cardNumber).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static String normalizeBankName(String bankName) {
        // A name with no entry is returned as given, so null in gives null out.
        if (BANK_NAME_ALIASES.containsKey(bankName)) {
            bankName = BANK_NAME_ALIASES.get(bankName);
        }
        return bankName;
    }

    public static String getCardStatusText(String cardStatus) {
        Context context = AppContext.getContext();
        // "01" gives an empty string, "02" gives the activeless text, and every other code, null
        // included, gives the unavailable text.
        if ("02".equals(cardStatus)) {
            return context.getString(R.string.ticpay_card_status_activeless);
        }
        if ("01".equals(cardStatus)) {
            return "";
        }
        return context.getString(R.string.ticpay_card_status_unavailable);
    }

    public static String getCardTypeText(String cardType) {
        Context context = AppContext.getContext();
        // "01" maps to debit and "02" to credit, so type codes run the other way from status
        // codes; anything else, null included, gives the unknown text.
        if ("01".equals(cardType)) {
            return context.getString(R.string.ticpay_card_type_debit);
        }
        if ("02".equals(cardType)) {
            return context.getString(R.string.ticpay_card_type_credit);
        }
        return context.getString(R.string.ticpay_card_type_unknown);
    }
}
