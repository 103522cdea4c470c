/*
 * Owns tag connections and serves connect, disconnect and scan requests. The public request
 * methods turn each request into a Message and post it to the static instance's TagMessageHandler,
 * which also backs the Messenger returned from onBind. Requests succeed only after onCreate has
 * found a user callback and published instance. Connections are tracked both by handle and by
 * address, each collection under its own lock. onDestroy does the full teardown of receiver,
 * connections and handler queues only when the stopped flag is set.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound service that routes connect, scan and disconnect requests through its message handler.
 * Other code reaches the live instance through TagServiceImpl.instance.
 */
public class TagServiceImpl extends TagServiceBase {

    static final  String TAG2 = TagServiceImpl .class.getSimpleName();
    BluetoothManager bluetoothManager;
    /**
     * Connections keyed by integer handle, guarded by synchronizing on this SparseArray.
     */
    SparseArray connections = new SparseArray();
    /**
     * Connections keyed by device address string, guarded by synchronizing on this map.
     */
    Map addressConnections = new HashMap();
    final RxMessageHandler rxHandler = new RxMessageHandler(this);
    final CommandHandler commandHandler = new CommandHandler(this);
    BluetoothEventReceiver stateReceiver = new BluetoothEventReceiver();
    final TagMessageHandler handler = new TagMessageHandler(this);
    final Messenger messenger = new Messenger(handler);
    /**
     * Static and re-read from GlobalVars in both onCreate and onStartCommand, so the newest
     * registered callback wins.
     */
    static TagServiceCallback userCallback;
    final LeScanCallbackHandler scanCallbackHandler = new LeScanCallbackHandler(this);

    TagConnection findConnection(String addr) {
        synchronized(addressConnections) {
            return (TagConnection) addressConnections.get(addr);
        }
    }

    /**
     * Throws for a null device. A connection already recorded for the address is only logged, and
     * a new TagConnection with its own GattCallbackHandler is still built. connectGatt runs with
     * autoConnect false. Neither connection map is updated here.
     */
    final TagConnection createConnection(BluetoothDevice dev, GattEventCallback callback) {
        if (dev == null) throw new IllegalArgumentException("invalid argument : dev");
        
        TagConnection conn = findConnection(dev.getAddress());

        if (conn != null) {
            Log.e(TAG2,"createConnection - to-be-check - " + dev.getAddress() + " found exist connection !!!");
        }

        BluetoothGatt gatt = null;

        Log.i(TAG2,"createConnection - start connet gatt !");

        GattCallbackHandler handler = new GattCallbackHandler(this);

        conn = new TagConnection(this, dev, handler, callback);

        gatt = dev.connectGatt(this, false, handler);
        conn.attachGatt(gatt);

        // When connectGatt returns null, the caller gets null, even though attachGatt has already
        // been called.
        return gatt !=null ? conn : null;
    }

    private void disconnectAll() {
        synchronized (connections) {
            // Indices run from the top down. If disconnect removes the current entry, entries
            // still to be visited keep their positions.
            for (int i = connections.size(); i > 0; i--) {
                TagConnection conn = (TagConnection) connections.valueAt(i - 1);
                conn.disconnect();
            }
        }
    }

    private int connectionCount() {
        synchronized (connections) {
            return connections.size();
        }
    }

    TagConnection findConnectionByHandle(int handle) {
        synchronized (connections) {
            return (TagConnection) connections.get(handle);
        }
    }

    boolean sendMsg(Message m) {
        return sendMsgDelayed(m, 0);
    }

    /**
     * Posts on instance's handler, not this one, so it returns false when no service instance is
     * live or the message is null.
     */
    private boolean sendMsgDelayed(Message m, long delayTime) {
        boolean result = false;

        if (instance == null) {
            Log.e(TAG2,"_tagServiceSendMsg() - service not start !");
        } else if (m == null) {
            Log.e(TAG2,"_tagServiceSendMsg() - null message !");
        } else {
            result = instance.handler.sendMessageDelayed(m,delayTime);
        }

        return result;
    }

    @Override
    public boolean disconnect(int handle) {
        // Only the handle is posted; the handler resolves it to a connection later.
        return sendMsg(DisconnectMessage.create(handle));
    }

    @Override
    public boolean connectDevice(BluetoothDevice dev, GattEventCallback callback) {

        // A null device or callback returns false without posting anything.
        if (dev == null || callback == null) return false;

        return sendMsg(BleConnectRequest.createConnectMessage(dev, callback));
    }

    @Override
    public boolean startLeScan( RxCallback callback, String namePrefix) {

        boolean result = false;

        // Refuses to scan while any connection is present. A null callback throws from
        // createLeScanStart rather than returning false.
        if (instance == null) {
            Log.e(TAG2,"BtLeScanStart() - failed due to service not ready !");
        } else if (connectionCount() != 0) {
            Log.e(TAG2,"BtLeScanStart() - failed due to connection exists !");
        } else {
            Message m = LeScanStartRequest.createLeScanStart(callback, BleApiLevel.DEFAULT, namePrefix);
            result = instance.handler.sendMessage(m);
        }

        return result;
    }

    @Override
    public boolean stopLeScan() {
        // Passing null leaves the stop request without a mode.
        return sendMsg(LeScanStopRequest.createLeScanStop(null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }
    /**
     * Set in onCreate only after the callback check passes, and cleared in onDestroy. While it is
     * null, every send method returns false.
     */
    static TagServiceImpl instance;

    static boolean enableCheckBond = false;
    static int counter = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG2,"onCreate() ");

        // Android older than 5.0 (Lollipop) checks the bond first. This class turns
        // enableCheckBond on but never resets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            enableCheckBond = true;
            Log.i(TAG2, "Android " + Build.VERSION.RELEASE + " ENABLE_CHECK_BOND=" + enableCheckBond);
        }

        userCallback = GlobalVars.getInstance().getCallback();
        // Without a user callback the service stops before publishing instance or registering the
        // receiver.
        if(userCallback == null) {
            Log.i(TAG2,"onCreate - user callback not found stopSelf !");
            this.stopSelf();
            return;
        }

        // Published only after the callback check, so a service that stops itself here never
        // accepts messages.
        instance = this;

        setInstance(instance);

        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        this.registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG2,"onDestroy()");
        // The destroyed callback fires only when stopped is false. A stop that leads to cleanup
        // skips it.
        if(userCallback != null && !stopped) {
            userCallback.onServiceDestroyed();
        }
        else {
            Log.i(TAG2,"onDestroy() - skip TagServiceListener.onServiceDestroy() ");
        }

        instance = null;

        setInstance(instance);

        // Clearing the callback in GlobalVars first means a later onCreate finds none and stops
        // itself. Resetting stopped lets a fresh instance start out not stopped.
        if (stopped) {
            Log.i(TAG2,"clear user callback");
            GlobalVars.getInstance().setCallback(null);
            userCallback = null;
            stopped = false;
            this.unregisterReceiver(stateReceiver);
            disconnectAll();
            commandHandler.clearAll();
            rxHandler.clearMessages();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG2,"onStartCommand()");
        userCallback = GlobalVars.getInstance().getCallback();

        // START_NOT_STICKY when no callback is registered, so the system does not restart a
        // service that has nothing to report to.
        int startValue = START_STICKY;

        if (userCallback == null) {
            Log.e(TAG2,"onStartCommand() - user callback not found - service stop !");
            startValue = START_NOT_STICKY;
        } else {
            userCallback.onServiceStarted(this);
        }

        return startValue;
    }


}
