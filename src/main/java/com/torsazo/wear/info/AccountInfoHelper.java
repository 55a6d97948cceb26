package com.torsazo.wear.info;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the signed-in account (wwid, account id) that the Ticwear system shares through its info
 * provider, and tells observers when a value changes there. On a phone without that system every
 * value is absent.
 */
public class AccountInfoHelper {
    private static final String TABLE_NAME = "account";

    private static volatile AccountInfoHelper instance;

    private final Context context;

    private AccountInfoHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AccountInfoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountInfoHelper.class) {
                if (instance == null) {
                    instance = new AccountInfoHelper(context);
                }
            }
        }
        return instance;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /** The uri of one value of a table of the provider, as its change notifications name it. */
    public Uri getUriFor(String table, String key) {
        return SharedWearInfoHelper.CONTENT_URI.buildUpon().appendPath(table).appendPath(key).build();
    }

    public String getWwid() {
        return get("wwid");
    }

    public String getAccountId() {
        return get("account_id");
    }

    public void registerObserver(Uri uri, ContentObserver observer) {
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    public void unregisterObserver(ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Null when the provider is missing or has no such value.
     */
    private String get(String key) {
        Bundle result = SharedWearInfoHelper.getInstance(context).query(TABLE_NAME + "/" + key);
        return result == null ? null : result.getString(SharedWearInfoHelper.KEY_VALUE);
    }
}
