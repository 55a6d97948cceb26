/*
 * Keeps a process-wide list of bank cards and pushes it to the watch. The card list exists only
 * between create() and destroy(). replaceCards, getVisibleCards, getSelectedCardAid, findCardByAid
 * and updateSelection return early on a null list. addCard, removeCard and getPaymentCards use the
 * list directly, so they need create() first. syncCardsToWear filters and sorts the visible cards,
 * saves them as JSON in preferences and sends the same bytes through the message proxy.
 * sendCardImages loads, scales and sends each card face on a background thread.
 */
package app.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.torsazo.wear.msgproxy.MessageProxyClient;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

public class BankCardManager {
    private static final String TAG = "BankCardManager";

    public static BankCardManager instance;
    public boolean created;
    public boolean enabled;
    public boolean autoSync;
    /**
     * Stored as given and kept apart from the selected flags on the cards, which updateSelection
     * sets.
     */
    public String selectedAid;
    public String defaultAid;
    /**
     * A fresh random id is made on each create() after a destroy(); getSessionId returns null
     * while destroyed.
     */
    public UUID sessionId;
    /**
     * CopyOnWriteArrayList lets one thread iterate while another adds or removes cards, without
     * ConcurrentModificationException; null before create() and after destroy().
     */
    public CopyOnWriteArrayList<BankCardItem> cards;

    public static synchronized BankCardManager getInstance() {
        if (instance == null) {
            instance = new BankCardManager();
        }
        return instance;
    }

    /**
     * A second call while already created keeps the existing list and session id.
     */
    public synchronized void create() {
        if (!created) {
            created = true;
            cards = new CopyOnWriteArrayList<>();
            this.sessionId = UUID.randomUUID();
            Logger3.info(TAG, "onCreate sessionId = " + sessionId);
        }
    }

    public synchronized void destroy() {
        if (created) {
            created = false;
            // Clearing before nulling also empties the list for any caller still holding the
            // reference from getCards().
            cards.clear();
            cards = null;
            selectedAid = null;
            defaultAid = null;
            sessionId = null;
            Logger3.info(TAG, "onDestroy");
        }
    }

    /**
     * Replaces the contents in place, so earlier getCards() references see the new cards; does
     * nothing before create().
     */
    public void replaceCards(List<BankCardItem> cardItems) {
        if (cards != null) {
            cards.clear();
            cards.addAll(cardItems);
        }
    }

    public void addCard(BankCardItem card) {
        cards.add(card);
    }

    public void removeCard(BankCardItem card) {
        cards.remove(card);
    }

    public List<BankCardItem> getCards() {
        return cards;
    }

    public List<BankCardItem> getVisibleCards() {
        // The field is read once into a local, so a concurrent destroy() that nulls cards cannot
        // break the loop partway.
        List<BankCardItem> current = cards;
        if (current == null) {
            return null;
        }
        ArrayList<BankCardItem> cardsToShow = new ArrayList<>();
        for (BankCardItem card : current) {
            // Cards with status "06" or "04" are left out; every other status, including null, is
            // shown.
            if (!"06".equals(card.status) && !"04".equals(card.status)) {
                cardsToShow.add(card);
            }
        }
        // Sorts a copy by BankCardItem's natural ordering, so the shared list keeps its order.
        Collections.sort(cardsToShow);
        return cardsToShow;
    }

    /**
     * Returns the aid of the first card flagged selected, which can differ from the selectedAid
     * field.
     */
    public String getSelectedCardAid() {
        if (cards == null || cards.isEmpty()) {
            return null;
        }

        for (BankCardItem card : cards) {
            if (card.selected) {
                return card.getAid();
            }
        }
        return null;
    }

    public BankCardItem findCardByAid(String aid) {
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        for (BankCardItem card : cards) {
            if (aid.equals(card.aid)) {
                return card;
            }
        }
        return null;
    }

    public void setSelectedAid(String aid) {
        selectedAid = aid;
    }

    public String getSelectedAid() {
        return selectedAid;
    }

    public void setDefaultAid(String aid) {
        defaultAid = aid;
    }

    public String getDefaultAid() {
        return defaultAid;
    }

    /**
     * Flags only cards whose aid matches and whose status is "01", and clears all others, so a
     * matching card with another status ends up unselected. A null aid leaves every flag
     * unchanged.
     */
    public void updateSelection(String aid) {
        if (cards != null && aid != null) {
            for (BankCardItem card : cards) {
                card.selected = aid.equals(card.aid) && "01".equals(card.status);
            }
        }
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSessionId() {
        return sessionId != null ? sessionId.toString() : null;
    }

    /**
     * Only cards with status "01" are returned.
     */
    public List<BankCardItem> getPaymentCards() {
        ArrayList<BankCardItem> cards = new ArrayList<>();
        for (BankCardItem card : this.cards) {
            if ("01".equals(card.status)) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * AsyncTask.execute runs on AsyncTask's shared serial executor, so this sync queues behind
     * other work submitted there.
     */
    public static void syncCardsAsync() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                syncCardsToWear();
            }
        });
    }

    /**
     * Runs on the calling thread, and each visible card becomes an AppletInfo with source type 2.
     * With no cards, or before create(), the empty JSON array "[]" is still saved and sent.
     */
    public static void syncCardsToWear() {
        List<AppletInfo> appletInfoList = new ArrayList<>();
        List<BankCardItem> cards = getInstance().getVisibleCards();
        if (cards != null) {
            for (BankCardItem card : cards) {
                AppletInfo.Builder builder =
                        new AppletInfo.Builder();
                builder.setAid(card.aid);
                builder.setIssuerId(card.issuerId);
                builder.setBankName(card.bankName);
                builder.setCardNumber(card.cardNumber);
                builder.setDisplayName(card.displayName);
                builder.setCardType(card.cardType);
                builder.setStatus(card.status);
                builder.setSourceType(2);
                appletInfoList.add(builder.build());
            }
        }
        String appletJson = new Gson().toJson(appletInfoList);
        // getBankCardInfo reads this same preference back.
        PreferenceUtil.putString(AppContext.getApplication(), "ticpay",
                "bank_card_info", appletJson);
        Logger3.info(TAG, "sync applet info to wear: " + appletJson);
        // Encoding explicitly as UTF-8 keeps the bytes the same whatever the platform default
        // charset.
        byte[] data = appletJson.getBytes(Charset.forName("UTF-8"));
        MessageProxyClient.getInstance().sendMessage("/ticpay/sync_applet_info", data);
    }

    /**
     * 将卡面图片缩放后发送到手表
     *
     * @param cards 卡信息列表
     */
    public static void sendCardImages(List<BankCardItem> cards) {
        // The list is iterated later, on the background thread, so changes made to it after this
        // call can still show up in the loop.
        if (cards == null || cards.isEmpty()) {
            return;
        }

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Application app = AppContext.getApplication();
                for (BankCardItem item : cards) {
                    if (TextUtils.isEmpty(item.iconUrl)) {
                        Logger3.warn(TAG, "app icon is empty, " + item.displayName);
                        continue;
                    }

                    try {
                        // Blocks this background thread until the load finishes.
                        Bitmap bitmap =
                                Glide.with(app)
                                        .asBitmap()
                                        .load(item.iconUrl)
                                        .submit(
                                                Target.SIZE_ORIGINAL,
                                                Target.SIZE_ORIGINAL)
                                        .get();
                        if (bitmap == null) {
                            Logger3.warn(TAG, "app icon bitmap load is null, " + item.displayName);
                            continue;
                        }

                        /* 宽度缩放为 400，高度按原图比例计算 */
                        int w = 100 * 4;
                        // Height keeps the aspect ratio with integer math. For example, an 800x500
                        // source gives 500 * 400 / 800 = 250, so the watch gets a 400x250 image.
                        int h = bitmap.getHeight() * w / bitmap.getWidth();
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument has no effect.
                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                        RecordingInfo msg = new RecordingInfo();
                        msg.putByteArray("image", out.toByteArray());
                        msg.putString("aid", item.aid);
                        byte[] data = msg.toByteArray();
                        MessageProxyClient.getInstance().sendMessage("/ticpay/sync_card_image", data);
                        Logger3.info(TAG, "Send card image to wear " + item.displayName);
                    } catch (InterruptedException | ExecutionException e) {
                        Logger3.warn(TAG, "Error send card image " + item.displayName);
                    }
                }
            }
        });
    }

    /**
     * 读取本地保存的银行卡信息
     *
     * @return 银行卡信息
     */
    public static String getBankCardInfo() {
        // Returns null until syncCardsToWear has saved something.
        return PreferenceUtil.getString(AppContext.getApplication(), "ticpay",
                "bank_card_info", null);
    }
}
