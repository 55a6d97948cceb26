/*
 * Shows the watch's bank cards on the phone. It reads device parameters, connects to the UnionPay
 * TSM BLE addon, fetches the card list, reconciles it with the account sync state and renders it
 * in a RecyclerView. Requests are messages built by MessageFactory on the handler, and
 * handleMessage routes results and errors by their callback_id, so startup runs 4001 (device
 * parameters), then addon connection, then 1000, then 1032 (card list). Card data and the selected
 * and default aids are shared through BankCardManager, while the chosen default aid is also kept
 * in preferences and sent to the watch. Local broadcasts for add, delete, keyguard and activate
 * events refresh the list. hideAllPanels keeps one panel visible at a time: loading, add card,
 * warning or list.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.ticpay.ui.BankCardInfoActivity;
import com.torsazo.companion.ticpay.ui.BankSupportListActivity;
import com.torsazo.companion.view.RoundedCornersTransformation;
import com.torsazo.log.Properties;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.unionpay.tsmservice.ble.UPTsmBleAddon;
import com.unionpay.tsmservice.ble.data.UniteAppDetail;
import com.unionpay.tsmservice.ble.data.UpdateInfo;
import com.unionpay.tsmservice.ble.result.GetDefaultCardResult;
import com.unionpay.tsmservice.ble.result.GetUniteAppListResult;
import com.unionpay.tsmservice.ble.result.InitResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the bank cards of the watch through the UnionPay TSM addon and lets the user
 * add cards and choose the default one.
 */
public class BankCardFragment extends BaseFragment2 implements View.OnClickListener,
    MainThreadHandler.MessageListener {
  private static final String TAG = "BankCardFragment";

  /**
   * Receives every addon result and error message; onDestroy clears its pending messages so none
   * are handled after teardown.
   */
  private final MainThreadHandler handler = new MainThreadHandler(this);
  /**
   * Registered with the addon in onCreate and removed in onDestroy; a completed connection
   * continues the start sequence with the 1000 init request.
   */
  private final UPTsmBleAddon.UPTsmConnectionListener connectionListener =
      new UPTsmBleAddon.UPTsmConnectionListener() {
    @Override
    public void onConnected() {
      addonConnected = true;
      init();
    }

    @Override
    public void onDisConnected() {}

    @Override
    public void onPrivilegeError(String error) {
      Logger2.log(TAG, "connect union addon error: " + error);

      Activity context = getActivity();
      // getString throws when the fragment is not attached, and the callback can arrive after the
      // screen has closed, so the error panel is only shown while the fragment is added and its
      // activity is alive.
      if (isAdded() && context != null && !context.isFinishing()) {
        showErrorState(getString(R.string.ticpay_set_union_app_permission), null);
      }
    }
  };

  private View loadingLayout;
  private View addCardLayout;
  private View warningLayout;
  private RecyclerView recyclerView;
  private TextView titleView;
  private TextView tipsView;
  private Button actionButton;
  private CardAdapter cardAdapter;
  private UPTsmBleAddon tsmAddon;
  private BankCardManager cardManager;
  /**
   * Makes onStart begin the 4001 request once per fragment instance, so returning to the screen
   * does not restart the sequence.
   */
  private boolean initRequested;
  private boolean addonConnected;
  /**
   * Guards syncCardsToWear in updateCardList: it runs on the first list refresh and again only
   * after a broadcast resets this flag to false.
   */
  private boolean accountSynced;
  /**
   * Set in updateCardList only when the card manager is enabled; decides whether the adapter shows
   * the default-card header row at position 0.
   */
  private boolean multipleCards;
  private CompositeDisposable2 subscriptions;
  private ChooseDialog<BankCardItem> chooserDialog;
  /**
   * Working copy of the last fetched card list, shrunk one entry at a time by the deletion loop in
   * deleteNextCard.
   */
  private List<BankCardItem> cardList;
  /**
   * The card whose 1036 delete request is in flight, removed from cardList when its result
   * arrives.
   */
  private BankCardItem pendingCard;

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_add:
        addCard();
        break;
      default:
        break;
    }
  }

  /**
   * Holds the views of one row type: a header row has only cardNumberView, a card row has the
   * other four views, and an add row has none, so the accessors return null for views its type
   * lacks.
   */
  public static class CardViewHolder extends RecyclerView.ViewHolder {
    private TextView cardNumberView;
    private ImageView previewView;
    private ImageView shadowView;
    private TextView statusView;
    private TextView numberView;

    CardViewHolder(View itemView, int type) {
      super(itemView);

      if (type == CardAdapter.CARD_LIST_HEADER) {
        cardNumberView = itemView.findViewById(R.id.card_number);
      } else if (type == CardAdapter.CARD_LIST_ITEM) {
        previewView = itemView.findViewById(R.id.preview);
        shadowView = itemView.findViewById(R.id.shadow);
        statusView = itemView.findViewById(R.id.status);
        numberView = itemView.findViewById(R.id.number);
      }
    }

    static TextView getCardNumberView(CardViewHolder holder) {
      return holder.cardNumberView;
    }

    static ImageView getPreviewView(CardViewHolder holder) {
      return holder.previewView;
    }

    static ImageView getShadowView(CardViewHolder holder) {
      return holder.shadowView;
    }

    static TextView getStatusView(CardViewHolder holder) {
      return holder.statusView;
    }

    static TextView getNumberView(CardViewHolder holder) {
      return holder.numberView;
    }
  }

  /**
   * Row layout is an optional header, then one row per card, then one add row. Example with 3
   * cards and multipleCards true: the count is 3 + 1 + 1 = 5; position 0 is the header, positions
   * 1 to 3 show cards[0] to cards[2], and position 4 is the add row.
   */
  public class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {
    static final int CARD_LIST_HEADER = 1;
    static final int CARD_LIST_ITEM = 2;
    static final int CARD_LIST_ADD = 3;

    private final List<BankCardItem> cards = new ArrayList<>();

    CardAdapter() {
      Collections.sort(cards);
    }

    private int headerCount() {
      return multipleCards ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
      // The header check comes first, so with no cards and multipleCards false the single row at
      // position 0 is the add row.
      if (position == 0 && multipleCards) {
        return CARD_LIST_HEADER;
      } else if (position == getItemCount() - 1) {
        return CARD_LIST_ADD;
      } else {
        return CARD_LIST_ITEM;
      }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int type) {
      int id;
      if (type == CARD_LIST_HEADER) {
        id = R.layout.layout_default_card;
      } else if (type == CARD_LIST_ADD) {
        id = R.layout.row_bank_card_add;
      } else {
        id = R.layout.row_bank_card;
      }
      View v = LayoutInflater.from(getActivity())
          .inflate(id, parent, false);
      return new CardViewHolder(v, type);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
      int type = getItemViewType(position);
      if (type == CARD_LIST_HEADER) {
        // Shows the selected aid; if it is empty the recycled view keeps whatever text it already
        // had.
        String aid = cardManager.getSelectedCardAid();
        if (!TextUtils.isEmpty(aid)) {
          CardViewHolder.getCardNumberView(holder).setText(aid);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            showDefaultCardChooser();
          }
        });
      } else if (type == CARD_LIST_ADD) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            addCard();
          }
        });
      } else {
        // Suffixing the position makes each row's transition names unique, so the scene transition
        // matches the views of the clicked row only.
        final String pvName = "pv" + position;
        final String shadowName = "shadow" + position;
        final String statusName = "status" + position;
        final String numberName = "num" + position;
        ViewCompat.setTransitionName(CardViewHolder.getPreviewView(holder), pvName);
        ViewCompat.setTransitionName(CardViewHolder.getShadowView(holder), shadowName);
        ViewCompat.setTransitionName(CardViewHolder.getStatusView(holder), statusName);
        ViewCompat.setTransitionName(CardViewHolder.getNumberView(holder), numberName);

        // Subtracting the header count maps the adapter position to a list index, for example
        // position 2 with a header reads cards[1].
        final BankCardItem card = cards.get(position - headerCount());
        // A default card always shows the default label in place of its status text; otherwise the
        // status row hides when BankCardUtils gives no text.
        if (card.isDefault) {
          CardViewHolder.getStatusView(holder).setText(R.string.ticpay_default_card);
          CardViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
        } else {
          String status = BankCardUtils.getCardStatusText(card.status);
          if (TextUtils.isEmpty(status)) {
            CardViewHolder.getStatusView(holder).setVisibility(View.GONE);
          } else {
            CardViewHolder.getStatusView(holder).setVisibility(View.VISIBLE);
            CardViewHolder.getStatusView(holder).setText(status);
          }
        }
        CardViewHolder.getNumberView(holder).setText(card.getDisplayNumber());
        // The activity is captured at bind time; a click while it is null does nothing.
        final Activity activity = getActivity();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if (activity == null) {
              return;
            }
            Intent intent = new Intent(activity, BankCardInfoActivity.class);
            // The opened screen gets the card aid plus the four transition names under the keys
            // image, shadow, text1 and text2.
            intent.putExtra("appAid", card.aid);
            intent.putExtra("image", pvName);
            intent.putExtra("shadow", shadowName);
            intent.putExtra("text1", statusName);
            intent.putExtra("text2", numberName);

            NamedPair pv = new NamedPair<>(CardViewHolder.getPreviewView(holder), pvName);
            NamedPair shadow = new NamedPair<>(CardViewHolder.getShadowView(holder),
                shadowName);
            NamedPair status = new NamedPair<>(CardViewHolder.getStatusView(holder),
                statusName);
            NamedPair number = new NamedPair<>(CardViewHolder.getNumberView(holder),
                numberName);
            ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity, pv, shadow, status, number);
            startActivity(intent, options.toBundle());
          }
        });

        // Loads the card icon into the preview with rounded corners sized by
        // bank_card_preview_corner, showing bank_card_empty until it loads.
        Glide.with(activity)
            .load(card.iconUrl)
            .placeholder(R.drawable.bank_card_empty)
            .transform(new RoundedCornersTransformation(activity,
                getResources().getDimensionPixelSize(R.dimen.bank_card_preview_corner), 0))
            .into(CardViewHolder.getPreviewView(holder));
      }
    }

    @Override
    public int getItemCount() {
      // The trailing + 1 is the add row, which is present even with no cards.
      return cards.size() + headerCount() + 1;
    }

    void setData(List<BankCardItem> data) {
      // A null list leaves the current rows unchanged. The copy is sorted by BankCardItem's
      // natural order before the full refresh.
      if (data != null) {
        synchronized (cards) {
          cards.clear();
          cards.addAll(data);
        }
        Collections.sort(cards);
        notifyDataSetChanged();
      }
    }
  }

  public BankCardFragment() {

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger2.log(TAG, "onCreate");
    Context context = getActivity();
    cardManager = BankCardManager.getInstance();
    // Sets up the shared manager, hooks the addon listener and subscribes to the four card
    // broadcasts; onDestroy reverses each of these.
    cardManager.create();
    tsmAddon = UPTsmBleAddon.getInstance(context.getApplicationContext());
    tsmAddon.addConnectionListener(connectionListener);

    IntentFilter filter = new IntentFilter();
    filter.addAction("action.ADD_BANK_CARD");
    filter.addAction("action.DELETE_BANK_CARD");
    filter.addAction("action.KEYGUARD_CHANGED");
    filter.addAction("action.ACTIVATE_BANK_CARD");
    LocalBroadcastHelper.getInstance(context).registerReceiver(actionReceiver, filter);

    Analytics3.getInstance().trackPage(cardManager.getSessionId(),
        "ticpay_bank_start", null);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_bank_card;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Logger2.log(TAG, "onCrateView");
    return inflater.inflate(R.layout.fragment_bank_card, container, false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Logger2.log(TAG, "onDestroy");

    Analytics3.getInstance().trackPage(cardManager.getSessionId(),
        "ticpay_bank_end", null);
    // Drops queued addon results first, so no result can touch views or the manager after they are
    // torn down below.
    handler.removeCallbacksAndMessages(null);
    LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(actionReceiver);
    if (cardManager != null) {
      cardManager.destroy();
    }
    try {
      if (tsmAddon != null) {
        tsmAddon.removeConnectionListener(connectionListener);
        // unbind may throw RemoteException; it is only logged, so the remaining cleanup still
        // runs.
        tsmAddon.unbind();
      }
    } catch (RemoteException e) {
      Logger2.log(TAG, "UPTsmAddon unbind error, " + e.getMessage());
    }
    if (chooserDialog != null) {
      chooserDialog.dismiss();
    }
    // Unsubscribes pending account sync and upload calls so their callbacks do not run on a
    // destroyed fragment.
    if (subscriptions != null && subscriptions.isActive()) {
      subscriptions.unsubscribe();
    }
  }

  @Override public void onStart() {
    super.onStart();
    Logger2.log(TAG, "onStart");
    // The install check runs on every start, so the download panel appears again while the
    // UnionPay service app is missing, even after initialization has begun.
    if (!isUnionAppInstalled()) {
      showUnionAppNotInstalled();
    } else if (!initRequested) {
      hideAllPanels();
      // The loading panel stays up until a later result replaces it with the list, add card or
      // warning panel.
      loadingLayout.setVisibility(View.VISIBLE);

      initRequested = true;
      requestInitParameter();
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger2.log(TAG, "onViewCreated");


    loadingLayout = view.findViewById(R.id.layout_loading);
    addCardLayout = view.findViewById(R.id.layout_add);
    warningLayout = view.findViewById(R.id.layout_warning);
    titleView = view.findViewById(R.id.title);
    tipsView = view.findViewById(R.id.tips);
    actionButton = view.findViewById(R.id.action);

    recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setHasFixedSize(true);
    cardAdapter = new CardAdapter();
    recyclerView.setAdapter(cardAdapter);
    addCardLayout.setOnClickListener(this);

    // Both stay hidden until the card list or the add panel is chosen by updateCardList.
    addCardLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
  }

  private void init() {
    // Sends the 1000 init request; its result is handled in onCallbackResult and continues with
    // the 1032 card list request.
    MessageFactory.createMessage(1000, handler).sendToTarget();
  }

  private void connectUnionAddon() {
    // If already connected the init request goes out at once; otherwise bind starts the connection
    // and the listener's onConnected sends it.
    boolean isConnected = tsmAddon.isConnected();
    Logger2.log(TAG, "isUPTsmAddon isConnected: " + isConnected);
    if (isConnected) {
      addonConnected = true;
      init();
    } else {
      boolean success = tsmAddon.bind();
      Logger2.log(TAG, "UPTsmAddon bind success = " + success);
      // A failed bind shows the permission message; a successful bind waits for onConnected.
      if (!success && isAdded()) {
        showErrorState(getString(R.string.ticpay_set_union_app_permission), null);
      }
    }
  }

  /**
   * Pushes the card state and the images of the visible cards to the watch.
   */
  private void syncCardsToWear() {
    BankCardManager.syncCardsToWear();
    BankCardManager.sendCardImages(cardManager.getVisibleCards());
  }

  private void applyCardList(List<BankCardItem> list) {
    // A null list only redraws from the manager; a real list replaces the manager's cards, is
    // saved to CardStore, and then the default card is resolved.
    if (list == null) {
      reloadCards();
    } else {
      cardManager.replaceCards(list);
      CardStore.saveCards(list);
      loadDefaultCard();
    }
  }

  /**
   * Creates the composite lazily so all account calls share one container that onDestroy can
   * unsubscribe.
   */
  private void addSubscription(rx.Subscription sub) {
    if (subscriptions == null) {
      subscriptions = new CompositeDisposable2();
    }
    subscriptions.add(sub);
  }

  private void requestInitParameter() {
    Logger2.log(TAG, "requestInitParameter");
    // Start of the sequence: its 4001 result carries the device parameters parsed in
    // onCallbackResult.
    MessageFactory.createMessage(4001, handler).sendToTarget();
  }

  /**
   * A stored default aid wins. Without one, the first visible card becomes the default, and if
   * there are several cards and the manager is enabled the user is also offered the chooser. The
   * list is redrawn either way.
   */
  private void loadDefaultCard() {
    String aid = PreferenceUtil.getString(AppContext.getContext(), "ticpay",
        "defautl_bank_aid", null);
    Logger2.log(TAG, "get default card aid = " + aid);
    if (!TextUtils.isEmpty(aid)) {
      cardManager.updateSelection(aid);
    } else {
      List<BankCardItem> cards = cardManager.getVisibleCards();
      if (cards != null && !cards.isEmpty()) {
        setDefaultCard(cards.get(0).aid);
        if (cards.size() > 1 && cardManager.isEnabled()) {
          showDefaultCardChooser();
        }
      }
    }
    reloadCards();
  }

  private void requestUniteAppList() {
    MessageFactory.createMessage(1032, handler)
        .sendToTarget();
  }

  /**
   * Deletes the cards in cardList one at a time: each 1036 result removes pendingCard and calls
   * back here, and an empty list ends the loop by clearing the sync state, uploading the account
   * and reloading. Example with two cards: delete A, result, delete B, result, then sync.
   */
  private void deleteNextCard() {
    if (cardList.isEmpty()) {
      AccountSyncHelper.clearSyncState(AppContext.getContext());
      syncAccount();
      reloadCards();
    } else {
      pendingCard = cardList.get(0);
      deleteCard(pendingCard);
    }
  }

  private void deleteCard(BankCardItem card) {
    Logger2.logf(TAG, "deleteCard mpanId = %s", card.mpanId);
    // The 1036 request carries only the card's mpanId in its data bundle.
    Message message = MessageFactory.createMessage(1036, handler);
    Bundle bundle = new Bundle();
    bundle.putString("mpanId", card.mpanId);
    message.setData(bundle);
    message.sendToTarget();
  }

  /**
   * Builds a multi-line dump of every detail field for the log; it calls getStatus().getStatus(),
   * so the status object must be present.
   */
  private String describeAppDetail(UniteAppDetail detail) {
    StringBuilder result = new StringBuilder();
    result.append("[\n");
    result.append(" apkIcon=").append(detail.getApkIcon()).append("\n");
    result.append(" apkDownloadUrl=").append(detail.getApkDownloadUrl()).append("\n");
    result.append(" apkName=").append(detail.getApkName()).append("\n");
    result.append(" apkPackageName=").append(detail.getApkPackageName()).append("\n");
    result.append(" apkSign=").append(detail.getApkSign()).append("\n");
    result.append(" appIcon=").append(detail.getAppIcon()).append("\n");
    result.append(" appId=").append(detail.getAppID()).append("\n");
    result.append(" appProviderName=").append(detail.getAppProviderName()).append("\n");
    result.append(" callCenterNumer=").append(detail.getCallCenterNumber()).append("\n");
    result.append(" cardType=").append(detail.getCardType()).append("\n");
    result.append(" email=").append(detail.getEmail()).append("\n");
    result.append(" MPan=").append(detail.getMPan()).append("\n");
    result.append(" MPanId=").append(detail.getMPanId()).append("\n");
    result.append(" Span=").append(detail.getSPan()).append("\n");
    result.append(" website=").append(detail.getWebsite()).append("\n");
    result.append(" status=").append(detail.getStatus().getStatus()).append("\n");
    result.append("]");
    return result.toString();
  }

  private void syncAccount() {
    // Marks the upload as required first, so the flag stays set unless onUploadAccountResult sees
    // a successful response.
    AccountSyncHelper.setUploadRequired(AppContext.getContext(), true);
    addSubscription(AccountSyncHelper.uploadAccount(AppContext.getContext(), new ResultAction<Response2>() {
      @Override
      public void call(Response2 response2) {
        onUploadAccountResult(response2);
      }
    }, new ResultAction<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        onUploadAccountError(throwable);
      }
    }));
  }

  private void onCallbackResult(Bundle result) {
    int callbackId =  result.getInt("callback_id");
    Logger2.log(TAG, "onResult callbackId = " + callbackId);
    // Init result: update type "02" stops with the updating message, "01" only logs the download
    // URL, and any other type goes on to the card list request. A null result shows the generic
    // error.
    if (callbackId == 1000) {
      InitResult initResult = (InitResult) result.get("result");
      if (initResult != null) {
        UpdateInfo updateInfo = initResult.getUpdateInfo();
        Logger2.logf(TAG, "update type: %s, update download url: %s, update desc: %s",
            updateInfo.getType(), updateInfo.getDownloadUrl(), updateInfo.getDesc());
        if ("02".equals(initResult.getUpdateInfo().getType())) {
          showErrorState(getString(R.string.ticpay_union_app_updating), null);
          return;
        }
        if ("01".equals(initResult.getUpdateInfo().getType())) {
          Logger2.log(TAG, "upgrade url: " + initResult.getUpdateInfo().getDownloadUrl());
        }
        requestUniteAppList();
      } else {
        showErrorState(null, null);
      }
    } else if (callbackId == 1032) {
      GetUniteAppListResult unionResult = (GetUniteAppListResult) result.get("result");
      UniteAppDetail[] appList = null;
      if (unionResult != null) {
        appList = unionResult.getAppList();
      }
      // Only a non-empty app list is mapped to cards; a null result or empty array just redraws
      // from the manager.
      if (appList != null && appList.length > 0) {
        List<BankCardItem> items = new ArrayList<>();
        for (UniteAppDetail detail : appList) {
          Logger2.log(TAG, describeAppDetail(detail));
          BankCardItem item = new BankCardItem();
          item.aid = detail.getAppID();
          item.name = detail.getAppName();
          item.mpanId = detail.getMPanId();
          item.cardType = detail.getCardType();
          item.status = detail.getStatus().getStatus();
          item.mpan = detail.getMPan();
          item.iconUrl = detail.getAppIcon();
          item.callCenterNumber = detail.getCallCenterNumber();
          item.providerName = detail.getAppProviderName();
          item.span = detail.getSPan();
          items.add(item);
        }

        cardList = items;
        // Once items are built, a pending server sync goes to onSyncAccountResult; with no local
        // account the list is applied at once; otherwise every card is deleted through
        // deleteNextCard before syncing.
        if (items.isEmpty()) {
          AccountSyncHelper.clearSyncState(AppContext.getContext());
          applyCardList(items);
        } else if (AccountSyncHelper.needsSync(AppContext.getContext())) {
          addSubscription(AccountSyncHelper.syncAccount(
              AppContext.getContext(),
              new ResultAction<Response2>() {
                @Override
                public void call(Response2 response2) {
                  onSyncAccountResult(response2);
                }
              },
              new ResultAction<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  onSyncAccountError(throwable);
                }
              }));
        } else if (!AccountSyncHelper.hasAccount(AppContext.getContext())) {
          applyCardList(items);
        } else {
          deleteNextCard();
        }
      } else {
        reloadCards();
      }
    } else if (callbackId == 1015) {
      GetDefaultCardResult defaultCardResult = (GetDefaultCardResult) result.get("result");
      String defaultCard = null;
      if (defaultCardResult != null) {
        defaultCard = defaultCardResult.getDefaultCard();
      }
      Logger2.log(TAG, "defaultCard: " + defaultCard);
      // An empty default from this result leaves the selection unchanged; the list is redrawn
      // either way.
      if (!TextUtils.isEmpty(defaultCard)) {
        cardManager.updateSelection(defaultCard);
      }
      reloadCards();
    } else if (callbackId == 4001) {
      byte[] data = result.getByteArray("param");
      boolean fail = true;
      if (data != null) {
        String dataStr = new String(data);
        Logger2.log(TAG, "data: " + dataStr);
        // The device info holds four fields separated by "~@".
        String[] params = dataStr.split("~@");
        if (params.length == 4) {
          // params[0] must be at least 10 characters long, or substring throws. It drops 6 leading
          // and 4 trailing characters, for example a 20-character field keeps characters 6 to 15.
          int len = params[0].length();
          int defaultAidLen = len - 4;
          cardManager.setDefaultAid(params[0].substring(6,
              defaultAidLen));
          cardManager.setSelectedAid(params[1]);
          // Boolean.parseBoolean yields true only for "true", ignoring case; any other text
          // disables the flag.
          cardManager.setEnabled(Boolean.parseBoolean(params[2]));
          cardManager.setAutoSync(Boolean.parseBoolean(params[3]));
          fail = false;
          Logger2.log(TAG, "begin to init uptsm.");
          connectUnionAddon();
        }
      }
      // Any null payload or a field count other than four ends with the device-info error and no
      // addon connection.
      if (fail) {
        showErrorState(getString(R.string.ticpay_device_info_not_exists), null);
      }
    } else if (callbackId == 1036) {
      // Removing pendingCard before calling deleteNextCard moves the loop to the next card;
      // without it the same card would be requested again.
      if (pendingCard != null) {
        Logger2.logf(TAG, "delete card success %s", pendingCard.mpanId);
        cardList.remove(pendingCard);
      }
      deleteNextCard();
    }
  }

  private void onErrorResult(Bundle error) {
    String errorCode = error.getString("errorCode");
    String errorDesc = error.getString("errorDesc");
    int callbackId =  error.getInt("callback_id");
    Logger2.log(TAG, "errorCode: " + errorCode + ", errorDesc: " + errorDesc + ", callbackId: "
        + callbackId);
    // A failed 1015 request only redraws the list; every other failed request shows the error
    // panel with code and description sent to analytics.
    if (callbackId == 1015) {
      reloadCards();
    } else {
      showErrorState(null, errorCode + ":" + errorDesc);
    }
  }

  private void onSyncAccountResult(Response2 response) {
    Logger2.logf(TAG, "sync account result %s", response);
    boolean fallback = true;
    // A failed response keeps fallback true and leads to deleting the cards; a successful one
    // clears the sync flag and follows isConfirmed. Only a success that is not confirmed uploads
    // the account and applies the fetched list as is.
    if (response.isSuccess()) {
      AccountSyncHelper.setSyncRequired(AppContext.getContext(), false);
      fallback = response.isConfirmed();
    }
    AccountSyncHelper.setSynced(AppContext.getContext(), fallback);
    if (fallback) {
      deleteNextCard();
    } else {
      syncAccount();
      applyCardList(cardList);
    }
  }

  private void onUploadAccountResult(Response2 response) {
    Logger2.logf(TAG, "upload account result: %s", response);
    if (response.isSuccess()) {
      AccountSyncHelper.setUploadRequired(AppContext.getContext(), false);
    }
  }

  private void onSyncAccountError(Throwable throwable) {
    Logger2.logError(TAG, "sync account error", throwable);
    showErrorState(null, null);
  }

  private void onUploadAccountError(Throwable throwable) {
    Logger2.logError(TAG, "upload account error:", throwable);
    throwable.printStackTrace();
  }

  @Override public void handleMessage(Message message) {
    // Results arriving while the fragment is detached or being removed are dropped, since the
    // handlers touch views and getString.
    if (isDetached() || isRemoving()) {
      return;
    }
    // 0 carries a callback result, 1 an error result.
    switch (message.what) {
      case 0:
        onCallbackResult((Bundle) message.obj);
        break;
      case 1:
        onErrorResult((Bundle) message.obj);
        break;
      default:
        break;
    }
  }

  private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      Logger2.log(TAG, "onReceive action = " + action);
      if ("action.ADD_BANK_CARD".equals(action)) {
        String appAid = intent.getStringExtra("appAid");
        String status = intent.getStringExtra("status");
        // With status "01" a single visible card becomes the default at once, while several cards
        // ask the user first. The list then redraws, resyncs to the watch and scrolls to the top.
        // Any other status only redraws and scrolls to the last row, the add row.
        if ("01".equals(status)) {
          List<BankCardItem> cards = cardManager.getVisibleCards();
          if (cards != null && !cards.isEmpty()) {
            if (cards.size() == 1) {
              setDefaultCard(cards.get(0).aid);
            } else {
              showSetDefaultDialog(appAid);
            }
          }
          accountSynced = false;
          updateCardList(cards);
          recyclerView.scrollToPosition(0);
        } else {
          updateCardList(null);
          recyclerView.scrollToPosition(cardAdapter.getItemCount() - 1);
        }
      } else if ("action.DELETE_BANK_CARD".equals(action)) {
        String appAid = intent.getStringExtra("appAid");
        String aid = PreferenceUtil.getString(AppContext.getContext(),
            "ticpay", "defautl_bank_aid", null);
        Logger2.log(TAG, "deleted aid = " + appAid + ", defaultAid = " + aid);
        // Only deleting the stored default reassigns it: the first remaining card is set as
        // default and, if more remain, the chooser opens.
        if (appAid != null && appAid.equals(aid)) {
          List<BankCardItem> cards = cardManager.getVisibleCards();
          if (cards != null && !cards.isEmpty()) {
            setDefaultCard(cards.get(0).aid);
            if (cards.size() > 1) {
              showDefaultCardChooser();
            }
          }
        }
        accountSynced = false;
        reloadCards();
        recyclerView.scrollToPosition(0);
      } else if ("action.KEYGUARD_CHANGED".equals(action)) {
        // Keyguard changes refresh and resync only while the card manager is enabled.
        if (cardManager.isEnabled()) {
          accountSynced = false;
          reloadCards();
        }
      } else if ("action.ACTIVATE_BANK_CARD".equals(action)) {
        reloadCards();
      }
    }
  };

  private void reloadCards() {
    updateCardList(null);
  }

  /**
   * An empty or null argument falls back to the manager's visible cards; if those are empty too,
   * the add card panel is shown.
   */
  private void updateCardList(List<BankCardItem> cards) {
    if (cards == null || cards.isEmpty()) {
      cards = cardManager.getVisibleCards();
    }
    if (cards == null || cards.isEmpty()) {
      hideAllPanels();
      addCardLayout.setVisibility(View.VISIBLE);
    } else {
      if (cardManager.isEnabled()) {
        multipleCards = cards.size() > 1;
        if (cards.size() == 1) {
          // With a single card, isDefault is set from its status equal to "01"; with several cards
          // the flags are left as they are.
          cards.get(0).isDefault = "01".equals(cards.get(0).status);
        }
        // The tip shows on each refresh that finds a matching card, until its action stores false
        // under spdbank_tip.
        boolean spdBankTip = PreferenceUtil.getBoolean(getActivity(),
            "ticpay", "spdbank_tip", true);
        if (spdBankTip && hasBankNeedingTip(cards)) {
          showBankTipSnackbar();
        }
        cardAdapter.setData(cards);
        showCardList();
        Analytics3.getInstance().trackPage(cardManager.getSessionId(),
            "ticpay_bank_page_card_list", null);
      } else {
        // When the manager is not enabled, the card list is replaced by the keyguard prompt.
        showKeyguardPrompt();
      }
    }

    // Runs after either branch, so the add card and keyguard panels also trigger the sync to the
    // watch.
    if (!accountSynced) {
      accountSynced = true;
      syncCardsToWear();
    }
  }

  private void showCardList() {
    hideAllPanels();
    recyclerView.setVisibility(View.VISIBLE);
  }

  private void showDefaultCardChooser() {
    // The dialog is created once and reused; each call reloads the sorted payment cards and
    // replaces its listener.
    if (chooserDialog == null) {
      chooserDialog = new ChooseDialog<>(
          getActivity(), R.style.ChooseDialogStyle);
    }
    List<BankCardItem> cards = cardManager.getPaymentCards();
    Collections.sort(cards);
    chooserDialog.setCards(cards);
    chooserDialog.setListener(new ChooseDialog.ChooseListener<BankCardItem>() {
      @Override
      public void onCardChanged(BankCardItem newCard, BankCardItem oldCard) {
        setDefaultCard(newCard.aid);
        reloadCards();
      }
    });
    chooserDialog.show();
  }

  private void setDefaultCard(String aid) {
    // An empty aid is ignored, so neither the preference nor the watch changes.
    if (TextUtils.isEmpty(aid)) {
      return;
    }
    Logger2.log(TAG, "set default card aid = " + aid);
    // The stored aid is later read by loadDefaultCard and by the delete broadcast handler; the
    // preference key is used as spelled.
    PreferenceUtil.putString(AppContext.getContext(), "ticpay",
        "defautl_bank_aid", aid);
    cardManager.updateSelection(aid);
    // The aid is sent to the watch as bytes in the platform default charset on the /ticpay/bank
    // path.
    MessageProxyClient.getInstance().sendMessage("/ticpay/bank",
        aid.getBytes());
  }

  private void showSetDefaultDialog(final String aid) {
    final ConfirmDialog dialog = new ConfirmDialog(getActivity());
    dialog.setMessage(getResources().getString(R.string.ticpay_set_as_default_bank_card));
    dialog.setButtons(getResources().getString(R.string.common_btn_cancel),
        getResources().getString(R.string.ticpay_ok));
    dialog.setCancelable(true);
    // Back can cancel the dialog but an outside touch cannot; cancelling leaves the default card
    // unchanged.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setListener(new ConfirmDialog.DialogActionListener () {
      @Override
      public void onSubmit() {
        dialog.dismiss();
        setDefaultCard(aid);
        reloadCards();
      }

      @Override
      public void onCancel() {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void showErrorState(String error, String errorMessage) {
    // Results can arrive after the fragment leaves its activity, and getString would throw then,
    // so nothing is shown.
    if (getActivity() == null || !isAdded()) {
      return;
    }
    hideAllPanels();
    warningLayout.setVisibility(View.VISIBLE);
    // A null or empty title falls back to the generic system error text, formatted with two empty
    // arguments.
    if (TextUtils.isEmpty(error)) {
      error = getString(R.string.ticpay_system_error, "", "");
    }
    titleView.setText(error);
    tipsView.setText("");
    actionButton.setText(R.string.title_help_center);
    actionButton.setVisibility(View.VISIBLE);
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("url",
            "http://help.example/page/v4/help-ticpay.html#TicPay");
        intent.putExtra("can_goback", true);

        intent.putExtra("key_title", getString(R.string.title_help_center));
        startActivity(intent);
      }
    });
    // Analytics records errorMessage when present, else the title. Example: onErrorResult passes a
    // null title and "code:desc", so the panel shows the generic text while analytics gets
    // "code:desc".
    Properties props = new Properties();
    props.put("error_message",
        TextUtils.isEmpty(errorMessage) ? error : errorMessage);
    Analytics3.getInstance().trackPage(cardManager.getSessionId(),
        "ticpay_bank_error_card_list", props);
  }

  private void showKeyguardPrompt() {
    hideAllPanels();
    warningLayout.setVisibility(View.VISIBLE);
    titleView.setText(R.string.ticpay_set_watch_keyguard_title);
    tipsView.setText(R.string.ticpay_set_watch_keyguard_tips);
    actionButton.setText(R.string.ticpay_set_watch_keyguard_title);
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Asks the watch to open its keyguard setting; the list refreshes once the keyguard
        // broadcast arrives.
        MessageProxyClient.getInstance().sendMessage("/ticpay/open_keyguard_setting");
        Analytics3.getInstance().trackClick(cardManager.getSessionId(),
            "ticpay_bank_set_password_list", null);
      }
    });
    Analytics3.getInstance().trackPage(cardManager.getSessionId(),
        "ticpay_bank_page_need_password_list", null);
  }

  private void hideAllPanels() {
    loadingLayout.setVisibility(View.GONE);
    addCardLayout.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
    warningLayout.setVisibility(View.GONE);
  }

  private boolean isUnionAppInstalled() {
    String unionPackageName = "com.unionpay.tsmbleuniteservice";
    try {
      // getApplicationInfo throws NameNotFoundException when the package is absent, which is how a
      // missing app is detected.
      getActivity().getPackageManager().getApplicationInfo(unionPackageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private void showUnionAppNotInstalled() {
    hideAllPanels();
    warningLayout.setVisibility(View.VISIBLE);
    titleView.setText(R.string.ticpay_union_app_not_install);
    tipsView.setText(R.string.ticpay_union_app_install_tip);
    actionButton.setText(R.string.ticpay_download_union_app);
    actionButton.setVisibility(View.VISIBLE);
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://download.example/api/qrdownload/union_pay"));
        startActivity(intent);
        Analytics3.getInstance().trackClick(cardManager.getSessionId(),
            "ticpay_bank_download_union_app", null);
      }
    });
    Analytics3.getInstance().trackPage(cardManager.getSessionId(),
        "ticpay_bank_page_download_union_app", null);
  }

  /**
   * True when any card has cardType "02" and a non-null provider name containing either of the two
   * fixed substrings.
   */
  private static boolean hasBankNeedingTip(List<BankCardItem> cards) {
    for (BankCardItem card : cards) {
      if (card.providerName != null && "02".equals(card.cardType) &&
          (card.providerName.contains("\u6d66\u53d1")
              || card.providerName.contains("\u6d66\u4e1c\u53d1\u5c55"))) {
        return true;
      }
    }
    return false;
  }

  private void showBankTipSnackbar() {
    Snackbar snackbar = Snackbar.make(
        recyclerView, R.string.spd_bank_tip, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(R.string.btn_i_known, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PreferenceUtil.putBoolean(getActivity(), "ticpay",
            "spdbank_tip", false);
      }
    });
    snackbar.show();
  }

  private void addCard() {
    // Opening the supported bank list is allowed only below 8 cards in the manager; at 8 or more a
    // dialog shows the limit, with a blank first button and a single acknowledge button.
    if (cardManager.getCards().size() < 8) {
      Intent intent = new Intent(getActivity(), BankSupportListActivity.class);
      startActivity(intent);
      Analytics3.getInstance().trackClick(BankCardManager.getInstance().getSessionId(),
          "ticpay_bank_add_card", null);
    } else {
      ConfirmDialog dialog = new ConfirmDialog(getActivity());
      dialog.setMessage(getString(R.string.ticpay_card_count_exceed_limit,
          8));
      dialog.setButtons(" " ,getString(R.string.btn_i_known));
      dialog.show();
    }
  }
}
