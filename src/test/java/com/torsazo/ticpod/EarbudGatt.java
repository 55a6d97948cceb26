package com.torsazo.ticpod;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.torsazo.ticpod.service.PairService;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.BaseBleService;
import app.core.CsrCommand;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Stand-in for one earbud at the far end of the GAIA GATT link (a device). It advertises to the
 * phone's scan; a connectGatt to its BLE address comes up with the GAIA, battery and settings
 * services (the settings one holds each setting the phone writes, name change, in-ear, EQ, hotword,
 * gestures, head control, beep, aptX, quick word, for the phone to read back, and takes the
 * factory reset command, which clears them); every GAIA command written
 * to it is acknowledged, and the VM upgrade runs as on the earbud: sync on the image id, start,
 * ask for the image a block at a time, check what came against the id, reboot (the link drops),
 * and once connected again commit the new image. It answers on its own thread, as the air link
 * does.
 */
public final class EarbudGatt {
    private static final int VMU_PACKET = 0x12;
    private static final int BLOCK = 1024;
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID SETTINGS_SERVICE = UUID.fromString("00008868-0000-1000-8000-00805f9b34fb");
    /** The settings the phone writes (8869 name change ... 8888 quick word), by their short ids. */
    private static final int[] SETTINGS = {0x8869, 0x8870, 0x8871, 0x8872, 0x8873, 0x8878, 0x8880, 0x8887, 0x8888};
    private static final UUID COMMAND = uuid(0x8881);

    private final BluetoothDevice device;
    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic response;
    private boolean upgradeConnected;
    private byte[] imageId;
    private boolean awaitingCommit;
    /** Charge of the left and right earbud and of the case, in percent, as advertised and read. */
    public byte batteryLeft = 80;
    public byte batteryRight = 80;
    public byte batteryCase = 60;
    /** The largest MTU the earbud agrees to; a GAIA packet that doesn't fit it is lost. */
    public int maxMtu = 517;
    private final Map<UUID, byte[]> settings = new ConcurrentHashMap<>();
    /** The image the earbud runs after a committed upgrade. */
    public volatile byte[] firmware;

    private EarbudGatt(BluetoothDevice device) {
        this.device = device;
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** The earbud that advertises under this BLE device. */
    public static EarbudGatt at(BluetoothDevice device) {
        return new EarbudGatt(device);
    }

    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService gaia = new BluetoothGattService(BaseBleService.GAIA_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gaia.addCharacteristic(new BluetoothGattCharacteristic(BaseBleService.GAIA_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BaseBleService.GAIA_RESPONSE,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BaseBleService.CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        gaia.addCharacteristic(notify);
        shadow.addDiscoverableService(gaia);
        BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(new byte[]{batteryLeft, batteryRight});
        battery.addCharacteristic(level);
        shadow.addDiscoverableService(battery);
        BluetoothGattService settingsService = new BluetoothGattService(SETTINGS_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int id : SETTINGS) {
            BluetoothGattCharacteristic setting = new BluetoothGattCharacteristic(uuid(id),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Nothing written yet reads as an empty value.
            setting.setValue(settings.getOrDefault(setting.getUuid(), new byte[0]));
            settingsService.addCharacteristic(setting);
        }
        settingsService.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(settingsService);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (BaseBleService.GAIA_COMMAND.equals(c.getUuid())) {
                    byte[] packet = c.getValue().clone();
                    if (packet.length <= maxMtu - 3) {
                        air.execute(() -> receive(packet));
                    }
                } else if (COMMAND.equals(c.getUuid())) {
                    if (Arrays.equals(c.getValue(), CsrCommand.CMD_RECOVER)) {
                        settings.clear();
                        for (BluetoothGattCharacteristic setting : c.getService().getCharacteristics()) {
                            setting.setValue(new byte[0]);
                        }
                    }
                } else if (SETTINGS_SERVICE.equals(c.getService().getUuid())) {
                    settings.put(c.getUuid(), c.getValue().clone());
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, Math.min(mtu, maxMtu), status);
            }
        });
        air.execute(() -> {
            // A link takes a moment to come up, after the phone has handled the scan that led to it.
            pause(100);
            synchronized (EarbudGatt.class) {
                gatt = newGatt;
            }
            phone = app;
            response = notify;
            upgradeConnected = false;
            shadow.notifyConnection(device.getAddress());
        });
    }

    /** The earbud goes out of range: its link drops. */
    public void drop() {
        air.execute(() -> shadowOf(gatt).notifyDisconnection(device.getAddress()));
    }

    /** What the phone last wrote to the setting of this short id (0x8871 the EQ preset), or null. */
    public byte[] setting(int id) {
        return settings.get(uuid(id));
    }

    private static UUID uuid(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    /**
     * The pair service's scan sees this earbud advertise: its classic address ends in mine, its
     * partner's in other, and it is in the case (state 2), out of it and bonded (state 1) or not
     * bonded (state 0).
     */
    public void advertise(PairService service, int mine, int other, int state) {
        scanSees(service, advertisement(mine, other, state));
    }

    /** This earbud's advertisement, as advertise describes it. */
    public ScanResult advertisement(int mine, int other, int state) {
        byte[] payload = {(byte) 0xA7, (byte) 0xFD,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, (byte) mine,
                (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x01, 0x02, (byte) other,
                batteryLeft, batteryRight, batteryCase, 0x13, 0x5A, 0x01, 0x03, 0x07, 0x00, 0x00, 0x00, (byte) state};
        byte[] record = new byte[5 + payload.length];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, (byte) (payload.length + 1), (byte) 0xFF}, 0, record, 0, 5);
        System.arraycopy(payload, 0, record, 5, payload.length);
        return result(device, record);
    }

    /** What the scan sees of a device that advertises record. */
    public static ScanResult result(BluetoothDevice device, byte[] record) {
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            return new ScanResult(device, (ScanRecord) parse.invoke(null, (Object) record), -50, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The pair service's scan sees these advertisements in one batch. */
    public static void scanSees(PairService service, ScanResult... results) {
        // The radio hands advertisements only to a scan the pair service runs: time passes until
        // it runs.
        long end = System.currentTimeMillis() + 20000;
        while (!service.scanning && System.currentTimeMillis() < end) {
            pause(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        if (!service.scanning) {
            throw new AssertionError("the pair service does not scan");
        }
        // On a phone the main thread is free and takes what the scan hands it (which earbud it
        // found) at once, long before a link that the scan starts comes up.
        synchronized (EarbudGatt.class) {
            service.bleScanner.scanCallback.onBatchScanResults(Arrays.asList(results));
            shadowOf(service.bleScanner.scanThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void receive(byte[] packet) {
        if (packet.length < 4 || (packet[2] & 0x80) != 0) {
            return;
        }
        int command = ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
        byte[] payload = Arrays.copyOfRange(packet, 4, packet.length);
        switch (command) {
            case 0x0640: // VM upgrade connect
                upgradeConnected = true;
                ack(command, 0);
                break;
            case 0x0641: // VM upgrade disconnect
                upgradeConnected = false;
                ack(command, 0);
                break;
            case 0x0642: // VM upgrade control
                if (!upgradeConnected || payload.length < 3) {
                    ack(command, 0x05);
                    return;
                }
                ack(command, 0);
                onUpgradeMessage(payload[0] & 0xFF, Arrays.copyOfRange(payload, 3, payload.length));
                break;
            case 0x4001: // register notification
            case 0x002E: // data endpoint mode
                ack(command, 0);
                break;
            default:
                ack(command, 0x01);
        }
    }

    private void onUpgradeMessage(int opcode, byte[] body) {
        switch (opcode) {
            case 0x13: // sync: resume a committed-to-be image with this id, else start over
                byte[] id = Arrays.copyOf(body, 4);
                boolean resume = awaitingCommit && Arrays.equals(id, imageId);
                if (!resume) {
                    imageId = id;
                    awaitingCommit = false;
                    received.reset();
                }
                upgrade(0x14, new byte[]{(byte) (resume ? 4 : 0), id[0], id[1], id[2], id[3]});
                break;
            case 0x01: // start
                upgrade(0x02, new byte[]{0});
                break;
            case 0x15: // start data
                askForBlock();
                break;
            case 0x04: // data: last flag, then bytes
                received.write(body, 1, body.length - 1);
                if (body[0] == 0 && received.size() % BLOCK == 0) {
                    askForBlock();
                }
                break;
            case 0x16: // is validation done
                if (awaitingCommit) {
                    upgrade(0x0F, new byte[0]);
                } else if (Arrays.equals(md5Tail(received.toByteArray()), imageId)) {
                    upgrade(0x0B, new byte[0]);
                } else {
                    upgrade(0x11, new byte[]{0x00, (byte) 0x81});
                }
                break;
            case 0x0C: // transfer complete answered: reboot into the new image, the link drops
                if (body.length > 0 && body[0] == 0) {
                    awaitingCommit = true;
                    upgradeConnected = false;
                    shadowOf(gatt).notifyDisconnection(device.getAddress());
                }
                break;
            case 0x10: // commit confirmed
                if (body.length > 0 && body[0] == 0) {
                    firmware = received.toByteArray();
                    awaitingCommit = false;
                    upgrade(0x12, new byte[0]);
                }
                break;
            case 0x07: // abort
                received.reset();
                awaitingCommit = false;
                upgrade(0x08, new byte[0]);
                break;
            default:
                break;
        }
    }

    private void askForBlock() {
        upgrade(0x03, new byte[]{0, 0, BLOCK >> 8, 0, 0, 0, 0, 0});
    }

    private void upgrade(int opcode, byte[] body) {
        byte[] payload = new byte[4 + body.length];
        payload[0] = VMU_PACKET;
        payload[1] = (byte) opcode;
        payload[2] = (byte) (body.length >> 8);
        payload[3] = (byte) body.length;
        System.arraycopy(body, 0, payload, 4, body.length);
        send(0x4003, payload);
    }

    private void ack(int command, int status) {
        send(command | 0x8000, new byte[]{(byte) status});
    }

    private void send(int command, byte[] payload) {
        // The air link carries one packet at a time, a few milliseconds each.
        pause(5);
        byte[] packet = new byte[4 + payload.length];
        packet[1] = 0x0A;
        packet[2] = (byte) (command >> 8);
        packet[3] = (byte) command;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        response.setValue(packet);
        phone.onCharacteristicChanged(gatt, response);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] md5Tail(byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            return Arrays.copyOfRange(md5, md5.length - 4, md5.length);
        } catch (Exception e) {
            return new byte[4];
        }
    }
}
