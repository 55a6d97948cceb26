package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the bank cards last read from the watch, and the cards added on this phone, as JSON in the
 * "ticpay" preferences.
 */
public final class CardStore {
    private static final String PREFS = "ticpay";
    private static final String KEY_CARDS = "bank_cards";
    private static final Gson GSON = new Gson();

    private CardStore() {
    }

    /** Replaces the stored cards. */
    public static void saveCards(List<BankCardItem> cards) {
        PreferenceUtil.putString(AppContext.getApplication(), PREFS, KEY_CARDS, GSON.toJson(cards));
    }

    /** Stores one card, in place of a stored card with the same aid. */
    public static void saveCard(BankCardItem card) {
        List<BankCardItem> cards = loadCards();
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(cards.get(i).aid, card.aid)) {
                cards.remove(i);
            }
        }
        cards.add(card);
        saveCards(cards);
    }

    private static List<BankCardItem> loadCards() {
        String json = PreferenceUtil.getString(AppContext.getApplication(), PREFS, KEY_CARDS, null);
        List<BankCardItem> cards = json == null ? null
                : GSON.<List<BankCardItem>>fromJson(json, new TypeToken<List<BankCardItem>>() {
                }.getType());
        return cards == null ? new ArrayList<BankCardItem>() : cards;
    }
}
