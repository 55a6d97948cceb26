package app.core;

import android.text.TextUtils;

/**
 * A bank card on the watch's secure element, as the ticpay screens keep it. status is the card's
 * status code ("01" usable, "02" not yet activated, "03" being issued, "04"/"06" hidden); selected
 * marks the default payment card; isDefault marks a lone usable card in the list.
 */
public class BankCardItem implements CardItem, Comparable<BankCardItem> {
    public String aid;
    public String name;
    public String bankName;
    public String displayName;
    public String issuerId;
    public String providerName;
    public String cardType;
    public String cardNumber;
    public String status;
    public String mpanId;
    public String mpan;
    public String span;
    public String iconUrl;
    public String callCenterNumber;
    public boolean selected;
    public boolean isDefault;

    public String getAid() {
        return aid;
    }

    /** The last four digits of the card's number (the bank's, else the device's), masked before. */
    public String getDisplayNumber() {
        String number = !TextUtils.isEmpty(span) ? span : mpan;
        if (number == null || number.length() <= 4) {
            return "****";
        }
        return "**** " + number.substring(number.length() - 4);
    }

    @Override
    public String getPreviewUrl() {
        return iconUrl;
    }

    @Override
    public String getTitle() {
        return !TextUtils.isEmpty(bankName) ? bankName : name;
    }

    @Override
    public String getSubtitle() {
        return getDisplayNumber();
    }

    /** The default payment card is the selected one. */
    @Override
    public boolean isDefault() {
        return selected;
    }

    /** The selected card first, then by aid. */
    @Override
    public int compareTo(BankCardItem other) {
        if (selected != other.selected) {
            return selected ? -1 : 1;
        }
        String a = aid == null ? "" : aid;
        String b = other.aid == null ? "" : other.aid;
        return a.compareTo(b);
    }
}
