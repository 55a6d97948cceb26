/*
 * Shows which banks support adding a card, with one row per bank under a header row. On creation
 * it either shows a prompt to set a watch keyguard, when BankCardManager is not enabled, or calls
 * loadSupportList. loadSupportList shows a spinner and sends request 1037 through presenter.
 * Replies come back to handleMessage as what 0 (result) or 1 (error), each carrying a Bundle.
 * keyguardReceiver, registered in onCreate and removed in onDestroy, reloads the list after a
 * keyguard change once the manager is enabled, and the Next button opens BankCardOperateActivity
 * only when the agreement box is checked.
 */
package com.torsazo.companion.ticpay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.unionpay.tsmservice.ble.data.CardTypeListItem;
import com.unionpay.tsmservice.ble.result.GetSupportedCardTypeListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Analytics3;
import app.core.BankCardManager;
import app.core.BankCardUtils;
import app.core.BaseActivity;
import app.core.GridDividerDecoration;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.MainThreadHandler;
import app.core.MessageFactory;

public class BankSupportListActivity extends BaseActivity implements View.OnClickListener, MainThreadHandler.MessageListener {

    /**
     * One row of the list: a bank and which of the two card kinds it offers; both flags start
     * false and are only ever set to true while results are grouped.
     */
    public static class BankListItem {
        public boolean hasCreditCard;
        public boolean hasDebitCard;
        public String bankName;
    }

    public TextView titleView;
    public CheckBox agreementCheckBox;
    public BankListAdapter adapter;
    /**
     * Rows behind the adapter; index i is shown at adapter position i + 1 because position 0 is
     * the header.
     */
    public final List<BankListItem> bankItems = new ArrayList<>();
    /**
     * Created with this activity as its listener, so the messages it receives arrive in
     * handleMessage.
     */
    public MainThreadHandler presenter = new MainThreadHandler(this);


    /**
     * Sends message 1037 to presenter; onBankListResult checks the same number as callback_id, so
     * changing one means changing the other.
     */
    public final void requestBankList() {
        MessageFactory.obtain(1037,
                presenter
        ).sendToTarget();
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // The spinner is hidden for every message, including unknown codes, so no reply leaves it
        // spinning.
        findViewById(R.id.progress).setVisibility(View.GONE);
        switch (msg.what) {
            case 0:
                onBankListResult((Bundle) msg.obj);
                break;
            case 1:
                onBankListError((Bundle) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_support_list);
        hideToolBar();
        titleView = (TextView) findViewById(R.id.title);
        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox_agreement);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.set_keyguard).setOnClickListener(this);
        findViewById(R.id.check_keyguard).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int divider = getResources().getDimensionPixelSize(R.dimen.divider);
        recyclerView.addItemDecoration(new GridDividerDecoration(0, Color.LTGRAY, divider, 0));
        // Tells RecyclerView that adapter changes never change the view's own size, so it can skip
        // relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        adapter = new BankListAdapter();
        recyclerView.setAdapter(adapter);
        // The receiver is registered before the enabled check, so a keyguard set while the prompt
        // below is showing can still trigger loadSupportList.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.KEYGUARD_CHANGED");
        LocalBroadcastHelper.getInstance(this).registerReceiver(keyguardReceiver, filter);
        if (!BankCardManager.getInstance().isEnabled()) {
            showKeyguardPrompt();
        } else {
            loadSupportList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(keyguardReceiver);
    }

    public final void openUserAgreement() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", "https://activities.example/help/page/ticpay-user-agreement.html?city=bank");
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", getString(R.string.legal_notices));
        startActivity(intent);
    }

    public final void loadSupportList() {
        // Content stays hidden behind the spinner until a reply arrives, and it becomes visible
        // again only on a non-empty result.
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        titleView.setText(R.string.ticpay_support_bank_list);
        requestBankList();
        Analytics3.getInstance().trackPage(BankCardManager.getInstance().getSessionId(), "ticpay_bank_page_support_list", null);
    }

    public final void showEmptyView() {
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
    }

    public final void showKeyguardPrompt() {
        findViewById(R.id.layout_support_list).setVisibility(View.GONE);
        findViewById(R.id.layout_keyguard).setVisibility(View.VISIBLE);
        titleView.setText(R.string.ticpay_set_watch_keyguard_title);
        Analytics3.getInstance().trackPage(BankCardManager.getInstance().getSessionId(), "ticpay_bank_page_need_password_add", null);
    }

    /**
     * Replies whose callback_id is not 1037 are ignored, which leaves the content hidden.
     */
    public final void onBankListResult(Bundle data) {
        int callbackId = data.getInt("callback_id");
        if (callbackId == 1037) {
            GetSupportedCardTypeListResult result = (GetSupportedCardTypeListResult) data.get("result");
            CardTypeListItem[] cardTypeListItems = result != null ? result.getAppList() : null;
            // Cleared before the null check, so an empty or missing result also drops any earlier
            // rows.
            bankItems.clear();
            // Groups the card types by bank so each bank is listed once.
            Map<String, BankListItem> items = new HashMap<>();
            if (cardTypeListItems != null && cardTypeListItems.length > 0) {
                for (CardTypeListItem item : cardTypeListItems) {
                    // Names are normalized first, so entries whose names map to the same
                    // normalized string share one row. For example, entries (A, "01"), (A, "02")
                    // and (B, "01") give A with both flags set and B with only hasDebitCard.
                    String bankName = BankCardUtils.normalizeBankName(item.getBankName());
                    String cardType = item.getCardType();
                    BankListItem bankItem;
                    if (items.containsKey(bankName)) {
                        bankItem = items.get(bankName);
                    } else {
                        bankItem = new BankListItem();
                        bankItem.bankName = bankName;
                    }
                    // Card type "02" sets the credit flag and "01" sets the debit flag; any other
                    // type still adds the bank to the map, with its flags left unchanged.
                    if ("02".equals(cardType)) {
                        bankItem.hasCreditCard = true;
                    }
                    if ("01".equals(cardType)) {
                        bankItem.hasDebitCard = true;
                    }
                    items.put(bankName, bankItem);
                }
                // HashMap values come out in no guaranteed order, so the bank order in the list is
                // not tied to the order of the result array.
                bankItems.addAll(items.values());
                adapter.notifyDataSetChanged();
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                // Shows the list layout and hides the keyguard and empty layouts, since this load
                // may follow the keyguard prompt.
                findViewById(R.id.layout_support_list).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_keyguard).setVisibility(View.GONE);
                findViewById(R.id.layout_empty).setVisibility(View.GONE);
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Logs the error code, description and callback id from the reply, then shows the empty view;
     * no retry is made.
     */
    public final void onBankListError(Bundle data) {
        Logger2.log("BankSupportList",
                "errorCode: " + data.getString("errorCode") +
                        ", errorDesc: " + data.getString("errorDesc") +
                        ", callbackId: " + data.getInt("callback_id")
        );
        showEmptyView();
    }

    public final void openBankCardOperate() {
        startActivity(new Intent(this, BankCardOperateActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            // Next proceeds only when the agreement box is checked; otherwise a long toast asks
            // the user to accept it.
            if (agreementCheckBox.isChecked()) {
                openBankCardOperate();
            } else{
                Toast.makeText(this, R.string.ticpay_user_agreement_tips, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.set_keyguard) {
            // Both keyguard buttons send a one-byte payload of 1 on a proxy path. This activity
            // does not wait for a reply, and the list is reloaded only through keyguardReceiver.
            MessageProxyClient.getInstance().sendMessage("/ticpay/open_keyguard_setting", new byte[]{1});
            Analytics3.getInstance().trackEvent(BankCardManager.getInstance().getSessionId(), "ticpay_bank_set_password_add", null);
        } else if (id == R.id.check_keyguard) {
            MessageProxyClient.getInstance().sendMessage("/ticpay/has_keyguard", new byte[]{1});
        } else if (id == R.id.user_agreement) {
            openUserAgreement();
        }
    }

    /**
     * Reacts only to action.KEYGUARD_CHANGED and reloads only when BankCardManager reports
     * enabled, so a change that leaves it disabled keeps the prompt showing.
     */
    public BroadcastReceiver keyguardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.log("BankSupportList", "onReceive action = " + action);
            if ("action.KEYGUARD_CHANGED".equals(action)) {
                if(BankCardManager.getInstance().isEnabled()) {
                    loadSupportList();
                }
            }
        }
    };

    public static class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView creditIcon;
        public ImageView debitIcon;

        public BankViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            creditIcon = (ImageView) itemView.findViewById(R.id.is_credit_card);
            debitIcon = (ImageView) itemView.findViewById(R.id.is_debit_card);
        }
    }

    public class BankListAdapter extends RecyclerView.Adapter<BankViewHolder> {
        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 0 from getItemViewType inflates the header layout; any other value inflates
            // a bank row.
            int layoutId = viewType == 0 ? R.layout.row_bank_support_header : R.layout.row_bank_support_item ;
            View v = LayoutInflater
                    .from(getApplicationContext())
                    .inflate(layoutId, parent, false);
            return new BankViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BankViewHolder holder, int position) {
            // Header rows bind nothing. Bank rows read bankItems at position - 1; for example,
            // with three banks there are four rows and position 3 shows bankItems.get(2).
            if(getItemViewType(position) == 1) {
                BankListItem item = bankItems.get(position - 1);
                holder.nameView.setText(item.bankName);
                if (item.hasCreditCard) {
                    holder.creditIcon.setImageResource(R.drawable.ic_banklist_right);
                } else {
                    // Holders are recycled, so the icon must be cleared here; without this a row
                    // could keep the check mark of the bank it showed before. The debit icon below
                    // is cleared for the same reason.
                    holder.creditIcon.setImageBitmap(null);
                }
                if (item.hasDebitCard) {
                    holder.debitIcon.setImageResource(R.drawable.ic_banklist_right);
                } else {
                    holder.debitIcon.setImageBitmap(null);
                }
            }
        }

        // Position 0 is the header row; the bank items follow it.
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header, so the header shows even when bankItems is empty.
            return bankItems.size() + 1;
        }
    }
}
