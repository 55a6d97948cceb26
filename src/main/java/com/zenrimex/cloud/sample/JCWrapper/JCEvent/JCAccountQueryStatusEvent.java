/*
 * Carries the result of a user-status query under ACCOUNT_QUERY_USER_STATUS: a success flag and
 * the account items. The list reference is stored as given.
 */
package com.zenrimex.cloud.sample.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCAccountItem;

import java.util.List;

public class JCAccountQueryStatusEvent extends JCEvent {
    public final boolean result;
    public final List<JCAccountItem> accountItemList;

    public JCAccountQueryStatusEvent(boolean result, List<JCAccountItem> accountItemList) {
        super(EventType.ACCOUNT_QUERY_USER_STATUS);
        this.result = result;
        this.accountItemList = accountItemList;
    }
}
