/*
 * Exchanges GAIA packets with a device through GaiaCallback: it sends command packets and turns
 * acknowledgements, timeouts and status events into callback updates. ackCount rises for
 * acknowledgements, timeouts and some failures, and onSequenceDone fires when it reaches
 * expectedAckCount. The static pendingRequests map, shared by all instances, lets a volume (key 1,
 * command 770) or brightness (key 2, command 769) reply schedule a re-request five seconds later.
 * Command 1600 is followed by 1602 and then 1601 whenever the chain is reached.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;

public class MainGaiaManager extends BaseGaiaManager {
    public static final byte[] ENABLED_VALUE = new byte[]{1};
    public static final byte[] DISABLED_VALUE = new byte[]{0};
    /**
     * A true value allows the next reply to schedule one re-request. False means a re-request is
     * already scheduled. Removing the key stops the cycle. The map object also serves as the lock.
     */
    public static final SimpleCache<Integer, Boolean> pendingRequests = new SimpleCache<>();
    /**
     * The no-argument Handler uses the Looper of the constructing thread, so the delayed
     * re-requests run there.
     */
    public final Handler handler = new Handler();
    public final String tag = "MainGaiaManager";
    public int ackCount = 0;
    public int expectedAckCount = 0;
    public final GaiaCallback callback;

    public final Runnable resetTask1 = new Runnable() {
        @Override
        public void run() {
            synchronized (getPendingRequests()) {
                // Only resends while key 1 is still present. Resetting it to true lets the coming
                // volume reply schedule the next round, which gives a poll every five seconds
                // until a failed acknowledgement for 770 removes the key.
                if (getPendingRequests().containsKey(1)) {
                    getPendingRequests().put(1, true);
                    sendCommand(1);
                }
            }
        }
    };

    public final Runnable resetTask2 = new Runnable() {
        @Override
        public void run() {
            synchronized (getPendingRequests()) {
                // Same cycle as resetTask1, for brightness on key 2 and command 769.
                if (getPendingRequests().containsKey(2)) {
                    getPendingRequests().put(2, true);
                    sendCommand(2);
                }
            }
        }
    };

    public MainGaiaManager(GaiaCallback callback, int vendorId) {
        super(vendorId);
        this.callback = callback;
    }

    public static SimpleCache<Integer, Boolean> getPendingRequests() {
        return pendingRequests;
    }

    @Override
    public boolean sendGaiaPacket(byte[] data) {
        return callback.sendPacket(data);
    }

    public void sendCommand(int commandId) {
        // Ids 1 to 4 map to commands 770, 769, 768 and 647; the mode number set in
        // handleCommandDone for each command equals its id here. Any other id sends nothing.
        switch (commandId) {
            case 1:
                sendRequest(createPacket(770));
                break;
            case 2:
                sendRequest(createPacket(769));
                break;
            case 3:
                sendRequest(createPacket(768));
                break;
            case 4:
                sendRequest(createPacket(647));
                break;
        }
    }

    public final void onAckReceived() {
        ackCount++;
        // Fires only on exact equality; for example, with expectedAckCount 3 the third counted
        // acknowledgement triggers it. ackCount is not reset here, while expectedAckCount drops to
        // 0 after completion.
        if (ackCount == expectedAckCount) {
            callback.onSequenceDone();
            expectedAckCount = 0;
        }
    }

    public final void handleAckCode(int command) {
        // Each listed command counts one acknowledgement. Most also report a state: 543 gives 3,
        // 647 gives 0, 660 to 672 give 1, 676 and 677 give 2, and 1601 gives 4. 1600 and 1602 only
        // count. Unlisted commands such as 768 to 770 neither count nor report.
        switch (command) {
            case 543:
                onAckReceived();
                callback.onStateChanged(3);
                break;
            case 647:
                onAckReceived();
                callback.onStateChanged(0);
                break;
            case 660:
            case 661:
            case 662:
            case 666:
            case 672:
                onAckReceived();
                callback.onStateChanged(1);
                break;
            case 676:
            case 677:
                onAckReceived();
                callback.onStateChanged(2);
                break;
            case 1600:
            case 1602:
                onAckReceived();
                break;
            case 1601:
                onAckReceived();
                callback.onStateChanged(4);
                break;
        }
    }

    public final void handleCommandDone(int command) {
        // Called only from receiveUnsuccessfulAcknowledgement. Dropping keys 1 and 2 here ends
        // their polling cycles.
        switch (command) {
            case 768:
                callback.setMode(3);
                break;
            case 769:
                callback.setMode(2);
                synchronized (pendingRequests) {
                    if (pendingRequests.containsKey(2)) {
                        pendingRequests.remove(2);
                    }
                }
                break;
            case 770:
                callback.setMode(1);
                synchronized (pendingRequests) {
                    if (pendingRequests.containsKey(1)) {
                        pendingRequests.remove(1);
                    }
                }
                break;
            case 647:
                callback.setMode(4);
                break;
        }
    }

    public final boolean handleStatusQuery(GaiaPacket packet) {
        byte[] payload = packet.getPayload();
        // A payload shorter than two bytes is answered with acknowledgement status 5 instead of
        // being read.
        if (payload.length < 2) {
            sendAcknowledgement(packet, 5, null);
            return true;
        }
        sendAcknowledgement(packet, 0, null);
        // Only a value of exactly 1 counts as enabled; any other byte means disabled.
        boolean enabled = payload[1] == 1;
        callback.setEnabled(enabled);
        return true;
    }

    @SuppressLint("SwitchIntDef")
    public final boolean handleStatusRequest(GaiaPacket packet) {
        byte[] payload = packet.getPayload();
        if (payload.length < 1) {
            sendAcknowledgement(packet, 5, null);
            return true;
        }
        // Only event 9 is handled; returning false leaves other events to the caller.
        switch (packet.getEvent()) {
            case 9:
                return handleStatusQuery(packet);
            default:
                return false;
        }
    }

    public final void handlePowerPacket(GaiaPacket packet) {
        byte[] payload = packet.getPayload();
        // Short payloads are ignored without sending an acknowledgement.
        if (payload.length < 2) return;
        boolean on = payload[1] == 1;
        callback.setPower(on);
    }

    public final void handleColorPacket(GaiaPacket packet) {
        byte[] payload = packet.getPayload();
        if (payload.length < 4) return;
        // Java bytes are signed, so a channel byte 0xFF reaches setColor as -1.
        callback.setColor(payload[1], payload[2], payload[3]);
    }

    public final void handleVolumePacket(GaiaPacket packet) {
        byte[] payload = packet.getPayload();
        // Needs at least three bytes, because the value is read from the payload starting at
        // offset 1.
        if (payload.length < 3) return;
        int volume = ByteUtils.extractIntFromByteArray(payload, 1, 2, false);
        callback.setVolume(volume);
        synchronized (pendingRequests) {
            // Schedules a re-request only while the key holds true, then flips it to false so
            // later replies cannot post a second task before resetTask1 runs.
            if (pendingRequests.containsKey(1) && pendingRequests.get(1)) {
                pendingRequests.put(1, false);
                handler.postDelayed(resetTask1, 5000L);
            }
        }
    }

    public final void handleBrightnessPacket(GaiaPacket packet) {
        byte[] payload = packet.getPayload();
        if (payload.length < 2) return;
        // The signed byte is passed as is, so values above 127 arrive negative.
        byte brightness = payload[1];
        callback.setBrightness(brightness);
        synchronized (pendingRequests) {
            if (pendingRequests.containsKey(2) && pendingRequests.get(2)) {
                pendingRequests.put(2, false);
                handler.postDelayed(resetTask2, 5000L);
            }
        }
    }

    // A timed-out request is counted like an answered one.
    @Override
    public void hasTimedOut(GaiaPacket gaiaPacket) {
        int command = gaiaPacket.getCommand();
        switch (command) {
            case 647:
            case 660:
            case 661:
            case 662:
            case 666:
            case 672:
            case 676:
            case 677:
            case 543:
            case 1600:
            case 1601:
            case 1602:
                onAckReceived();
                break;
        }
    }

    @Override
    public boolean manageReceivedPacket(GaiaPacket gaiaPacket) {
        // Only command 16387 is handled; every other unsolicited packet returns false.
        if (gaiaPacket.getCommand() == 16387) {
            return handleStatusRequest(gaiaPacket);
        }
        return false;
    }

    @Override
    public void onSendingFailed(GaiaPacket gaiaPacket) {
    }

    @Override
    public void receiveSuccessfulAcknowledgement(GaiaPacket gaiaPacket) {
        // Acknowledgement counting and the state update run before any payload is read.
        handleAckCode(gaiaPacket.getCommand());
        int command = gaiaPacket.getCommand();
        switch (command) {
            // Replies to commands 647 and 768 to 770 carry the value in their payload, which is
            // read from byte 1 onward.
            case 647:
                handlePowerPacket(gaiaPacket);
                break;
            case 768:
                handleColorPacket(gaiaPacket);
                break;
            case 769:
                handleBrightnessPacket(gaiaPacket);
                break;
            case 770:
                handleVolumePacket(gaiaPacket);
                break;
            case 1600:
                // A successful 1600 or 1602 triggers the next command in the chain.
                sendRequest(createPacket(1602));
                break;
            case 1602:
                sendRequest(createPacket(1601));
                break;
        }
    }

    @Override
    public void receiveUnsuccessfulAcknowledgement(GaiaPacket gaiaPacket) {
        int command = gaiaPacket.getCommand();
        // With status 1, each command in this list counts one acknowledgement and returns,
        // skipping handleCommandDone and the 1600 chain. Other commands with status 1, such as 768
        // to 770, fall through.
        if (gaiaPacket.getStatus() == 1) {
            switch (command) {
                case 543:
                case 647:
                case 660:
                case 661:
                case 662:
                case 672:
                case 676:
                case 677:
                    onAckReceived();
                    return;
                case 1600:
                case 1601:
                case 1602:
                    onAckReceived();
                    return;
            }
        } else {
            // With any other status the failure counts like an acknowledgement and reports its
            // state, and the chain still advances; for example, a failed 1600 sends 1602.
            handleAckCode(command);
        }
        handleCommandDone(command);
        if (command == 1600) {
            sendRequest(createPacket(1602));
        } else if (command == 1602) {
            sendRequest(createPacket(1601));
        }
    }

    public interface GaiaCallback {
        boolean sendPacket(byte[] data);
        void setPower(boolean on);
        void setVolume(int volume);
        void setBrightness(int brightness);
        void setColor(int r, int g, int b);
        void setMode(int mode);
        void setEnabled(boolean enabled);
        void onStateChanged(int state);
        void onSequenceDone();
    }
}
