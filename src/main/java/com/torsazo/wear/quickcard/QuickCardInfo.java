package com.torsazo.wear.quickcard;

/**
 * One quick card (glance) of the watch: the app and class that provide it, the name shown, its
 * place among the cards and its status (0 shown, 1 hidden, 2 always shown first). Cards order by
 * place, a higher place first; whether the user may move or hide a card is the watch's to say.
 */
public class QuickCardInfo implements Comparable<QuickCardInfo> {
    public String mPackage;
    public String mClass;
    public String mDisplayName;
    public int mOrder;
    public int mStatus;
    boolean mOrderChangeable = true;
    boolean mVisibilityChangeable = true;

    public QuickCardInfo(String packageName, String className, String displayName, int order, int status) {
        mPackage = packageName;
        mClass = className;
        mDisplayName = displayName;
        mOrder = order;
        mStatus = status;
    }

    public boolean canChangeOrder() {
        return mOrderChangeable;
    }

    public boolean canChangeVisibility() {
        return mVisibilityChangeable;
    }

    @Override
    public int compareTo(QuickCardInfo other) {
        return Integer.compare(other.mOrder, mOrder);
    }

    @Override
    public String toString() {
        return "QuickCardInfo[" + mPackage + "/" + mClass + ", " + mDisplayName + ", order=" + mOrder
                + ", status=" + mStatus + "]";
    }
}
