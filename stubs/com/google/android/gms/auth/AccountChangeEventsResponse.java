/*
 * Stand-in for Google Play services' AccountChangeEventsResponse (11.x era; a sign-in service that
 * can't be had here). A plain holder of the version and the account change events that
 * app.core.AccountChangeEventsResponseCreator reads.
 */
package com.google.android.gms.auth;

import java.util.List;

public class AccountChangeEventsResponse {
    public final int version;
    public final List<AccountChangeEvent> events;

    public AccountChangeEventsResponse(int version, List<AccountChangeEvent> events) {
        this.version = version;
        this.events = events;
    }
}
