/*
 * Shows a list of health cards for the connected watch and keeps it in step with that watch's
 * model and recorder install state. onViewCreated registers a node callback, a pairing listener
 * and a message listener, then binds the current node and starts the view model; onDestroyView
 * removes the same three. A reply of "true" on the install-info path, or a non-empty device list,
 * marks RecorderState installed. Each reload rebuilds the cards from HealthCardFactory, filters
 * them and hands them to the adapter.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.wear.WearNode;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.info.WearInfo;
import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthCardFragment extends BaseCardFragment implements SharedPreferences.OnSharedPreferenceChangeListener, WearPairingPool.NodeListener
{

    public HealthCardFragment()
    {
        cards = new ArrayList();
        messageClient = MessageProxyClient.getInstance();
        pageIndex = 1;
        // Only messages on the install-info path are acted on. The payload is decoded with the
        // platform default charset and compared to "true"; any other payload leaves the installed
        // flag as it was, but the cards are reloaded either way.
        messageListener = new MessageProxyListener() {

            public void onConnectedNodesChanged(List<NodeInfo> list)
            {
                LogUtil.debug("TicwatchHealthCard", (new StringBuilder()).append("onConnectedNodesChanged, ").append(list).toString());
            }

            public void onMessageReceived(MessageInfo messageinfo)
            {
                LogUtil.debug("TicwatchHealthCard", (new StringBuilder()).append("onMessageReceived: ").append(messageinfo.getNodeId()).append(" ").append(messageinfo.getPath()).toString());
                String s = messageinfo.getPath();
                if("/Recorder/sync_record_install_info".equals(s))
                {
                    s = new String(messageinfo.getPayload());
                    LogUtil.debug("TicwatchHealthCard", (new StringBuilder()).append("onMessageReceived SYNC_RECORD_INSTALL_INFO: ").append(s).toString());
                    if(s.equals("true"))
                        RecorderState.setInstalled(true);
                    HealthCardFragment.reloadCards(HealthCardFragment.this);
                }
            }
        }
;
    }

    public static void reloadCards(HealthCardFragment fragment)
    {
        fragment.loadCards();
    }

    /**
     * A null or empty list leaves RecorderState unchanged; it never sets the flag back to not
     * installed.
     */
    public static void applyDeviceList(List list)
    {
        if(list != null && list.size() > 0)
            RecorderState.setInstalled(true);
    }

    public void onRefresh()
    {
    }

    public final void updateProFlag()
    {
        boolean flag;
        if(deviceName.startsWith("TicWatch Pro 3") || deviceName.startsWith("TicWatch Pro 3") || deviceName.startsWith("TicWatch Pro 3 GPS"))
            flag = true;
        else
            flag = false;
        isPro3 = flag;
    }

    public final void observeViewModel()
    {
        viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);
        viewModel.deviceList.observe(this, list -> applyDeviceList(list));
        // Passes pageIndex 1 and maxCardCount 10; results arrive through the deviceList observer.
        viewModel.load(pageIndex, maxCardCount);
    }

    public final void bindCurrentNode()
    {
        wearNode = WearNodeManager.getInstance().getCurrentNode();
        if(wearNode != null)
        {
            deviceName = wearNode.nodeName;
            updateProFlag();
            requestInstallInfoSync();
            updateBackground();
        }
    }

    public final void requestInstallInfoSync()
    {
        WearNode wearnode = WearNodeManager.getInstance().getCurrentNode();
        if(wearnode != null)
            messageClient.sendMessage(wearnode.nodeId, "/Recorder/sync_record_install_info", new byte[0]);
    }

    public final void updateBackground()
    {
        String wearModel = CompanionSetting.getWearModel();
        // The first matching model check wins. If none matches, the header background is left as
        // it was, but updateHeader still runs.
        if(TicwatchModels.isRover(wearModel))
            headerView.setBackground(getResources().getDrawable(CardDrawables.roverBackground));
        else
        if(TicwatchModels.isJupiter())
            headerView.setBackground(getResources().getDrawable(CardDrawables.jupiterBackground));
        else
        if(TicwatchModels.isE2(wearModel))
            headerView.setBackground(getResources().getDrawable(CardDrawables.e2Background));
        else
        if(TicwatchModels.isC2(wearModel))
            headerView.setBackground(getResources().getDrawable(CardDrawables.c2Background));
        updateHeader();
    }

    public final void loadCards()
    {
        // The list is cleared even when there is no activity, so a detached fragment ends up with
        // no cards and the adapter is not updated.
        cards.clear();
        if(getActivity() != null)
        {
            List<ActionItem> list = HealthCardFactory.createCards(getActivity());
            cards.addAll(list);
            filterCards();
            cardAdapter.setFakeListData(cards);
        }
    }

    public void initView(View view)
    {
        super.initView(view);
        loadCards();
        ((RelativeLayout)view.findViewById(CardViewIds.headerContainer)).setVisibility(View.VISIBLE);
    }

    public final void filterCards()
    {
        if(WearNodeManager.getInstance().getCurrentNode() == null)
            return;
        WearInfo wearinfo = WearInfoManager.getInstance().getCurrentWearInfo();
        // Cards are read by position before any removal, so the list must hold at least five or
        // get throws IndexOutOfBoundsException. Removal is then by reference, so earlier removals
        // do not shift later targets.
        ActionItem secondCard = cards.get(1);
        ActionItem firstCard = cards.get(0);
        ActionItem thirdCard = cards.get(2);
        ActionItem fourthCard = cards.get(3);
        ActionItem fifthCard = cards.get(4);
        // The second card is dropped whenever a node exists, even before the wear-info check. It
        // is put back at index 1 only for the exact model "TicWatch Pro 4G".
        cards.remove(secondCard);
        if(wearinfo == null)
        {
            LogUtil.warn("TicwatchHealthCard", "No current wear info set");
            return;
        }
        String wearModel = CompanionSetting.getWearModel();
        boolean isPro3Model = wearModel.startsWith("TicWatch Pro 3");
        boolean isE3Model = wearModel.startsWith("TicWatch E3");
        // Models that start with neither "TicWatch Pro 3" nor "TicWatch E3" lose the first and
        // fourth cards, and the third as well unless the recorder is installed.
        if(!isPro3Model && !isE3Model)
        {
            cards.remove(firstCard);
            cards.remove(fourthCard);
            if(!RecorderState.isInstalled())
                cards.remove(thirdCard);
        }
        if("TicWatch Pro 4G".equals(wearModel))
            cards.add(1, secondCard);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        WearNodeManager.getInstance().removeCallback(this);
        WearPairingPool.getInstance().removeNodeListener(this);
        messageClient.removeListener(messageListener);
    }

    public void onResume()
    {
        super.onResume();
        if(WearNodeManager.getInstance().getCurrentNode() != null)
        {
            WearSyncHelper.sync(getActivity());
            WearNodeManager.getInstance().requestUpdate();
        }
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        WearNodeManager.getInstance().addCallback(this);
        WearPairingPool.getInstance().addNodeListener(this);
        messageClient.addListener(messageListener);
        bindCurrentNode();
        observeViewModel();
    }

    public void requestSyncBattery()
    {
        // The message is sent only when some node is connected. A MessageProxyException is
        // swallowed, so callers never see a send failure.
        try
        {
            if(MessageProxyClient.getInstance().hasConnectedNodes())
            {
                LogUtil.debug("TicwatchHealthCard", "onResume, send battery sync to all nodes.");
                MessageProxyClient.getInstance().sendMessage("/companion/sync_wear_battery");
            }
        }
        catch(MessageProxyException messageproxyexception) { }
    }

    @Override
    public void onNodesChanged(List<WearNode> list, String s)
    {
        for(WearNode wearnode : list)
        {
            // Only the node whose id equals s is handled, and the loop stops after it.
            if(!wearnode.nodeId.equals(s))
                continue;
            if(!TextUtils.isEmpty(wearnode.nodeName))
            {
                deviceName = wearnode.nodeName;
                updateProFlag();
                int i;
                WearPairingPool.ConnectionState connectionstate;
                // Connection status codes are 1 when connected nearby, 3 when disconnected and 2
                // for any other state.
                if((connectionstate = wearnode.connectionState) == WearPairingPool.ConnectionState.ConnectedNearby)
                    i = 1;
                else
                if(connectionstate == WearPairingPool.ConnectionState.Disconnected)
                    i = 3;
                else
                    i = 2;
                connectionStatus = i;
                batteryLevel = wearnode.batteryLevel;
                WearInfoManager.getInstance().setCurrentNode(s);
                requestInstallInfoSync();
            }
            // The background is refreshed for the matching node even when its name is empty and
            // the other fields were left unchanged.
            updateBackground();
            break;
        }
    }

    public WearNode wearNode;
    public SoundViewModel viewModel;
    public List<ActionItem> cards;
    public boolean isPro3;
    public MessageProxyClient messageClient;
    public int pageIndex;
    public MessageProxyListener messageListener;
    public static int maxCardCount = 10;

}
