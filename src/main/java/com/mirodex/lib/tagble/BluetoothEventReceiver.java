/*
 * Receives system broadcasts and forwards them to the tag service. User-present and boot-completed
 * broadcasts start TagServiceImpl. Bond state changes go to the user callback and then advance or
 * tear down the matching TagConnection: finished pairing moves it to service discovery, and
 * cancelled pairing queues a GATT disconnect. ACL link events go to the connection's disconnect
 * checker. Connections are found by device address through the static TagServiceImpl.instance, so
 * the bond and ACL branches need that instance to exist when such a broadcast arrives.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

class BluetoothEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        Log.i(TagServiceImpl.TAG2, "onReceiver : " + intentAction);

        // Both actions start the service. Calling startService on a service that is already
        // running delivers one more start request to it; it does not create a second instance.
        if(intentAction.equals(Intent.ACTION_USER_PRESENT) || intentAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent serviceIntent = new Intent(context, TagServiceImpl.class);
            context.startService(serviceIntent);
            Log.i(TagServiceImpl.TAG2, "TagService is going to start !");
        }
        else if(intentAction.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;

                case BluetoothAdapter.STATE_ON:
                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    break;

                default:
                    break;
            }
        }
        else if(intentAction.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // -1 marks a missing extra. It matches none of the BOND_* constants, so neither
            // transition branch below can fire for it.
            int prev = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            int curr = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);

            Log.i(TagServiceImpl.TAG2, "BT:ACTION_BOND_STATE_CHANGED - " + BondState.fromCode(prev) + " -> " + BondState.fromCode(curr));
            // The user callback hears about every bond change, including ones for devices with no
            // open connection, because it is called before the lookup.
            TagServiceImpl.userCallback.onBondStateChanged(prev, curr, device);

            // Connections are keyed by the device's address, which is the same key
            // GattCallbackHandler's connection uses.
            TagConnection conn = TagServiceImpl.instance.findConnection(device.getAddress());
            if(conn == null) {
                Log.i(TagServiceImpl.TAG2, "BT:ACTION_BOND_STATE_CHANGED - found no connection !");
            }
            else {
                // BONDING to BONDED finishes pairing. A connection that GattCallbackHandler parked
                // in WAIT_BOND, because it was not bonded when GATT connected, resumes here with
                // service discovery.
                if((prev == BluetoothDevice.BOND_BONDING) && (curr == BluetoothDevice.BOND_BONDED)) {
                    conn.changeState(BleConnectState.WAIT_SERVICE_DISCOVERY);
                }
                else if((prev == BluetoothDevice.BOND_BONDING) && (curr == BluetoothDevice.BOND_NONE)) {
                    Log.i(TagServiceImpl.TAG2, "BT:ACTION_BOND_STATE_CHANGED - cancel pairing - force_disconnect !!!!");
                    Message msg = MessageFactory.createGattDisconnectMessage(conn);
                    TagServiceImpl.instance.handler.sendMessageDelayed(msg, 0);
                }
            }
        }
        else if(intentAction.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            Log.i(TagServiceImpl.TAG2, "BT:ACTION_PAIRING_REQUEST");
        }
        else if(intentAction.equals(BluetoothDevice.ACTION_UUID)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        }
        else if(intentAction.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.i(TagServiceImpl.TAG2, "BT:ACTION_ACL_CONNECTED - " + device.getAddress());
            TagConnection conn = TagServiceImpl.instance.findConnection(device.getAddress());
            if(conn == null) {
                Log.e(TagServiceImpl.TAG2, "BT:ACTION_ACL_CONNECTED: connection not found." + "(" + device.getAddress() + ")");
            }
            else {
                // Raising the ACL link only informs the connection's disconnect checker; the
                // connection state itself is not changed here.
                conn.disconnectChecker.requireAcl();
            }
        }
        else if(intentAction.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.i(TagServiceImpl.TAG2, "BT:ACTION_ACL_DISCONNECTED - " + device.getAddress());
            TagConnection conn = TagServiceImpl.instance.findConnection(device.getAddress());
            if(conn == null) {
                Log.e(TagServiceImpl.TAG2, "BT:ACTION_ACL_DISCONNECTED: connection not found." + "(" + device.getAddress() + ")");
            }
            else {
                // The ACL drop is handed to the same checker. A link for an address with no
                // connection is only logged as an error.
                conn.disconnectChecker.onAclDisconnected();
            }
        }
        else if(intentAction.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
            // These last two actions are only logged.
            Log.i(TagServiceImpl.TAG2, "BT:ACTION_ACL_DISCONNECT_REQUESTED");
        }
        else if(intentAction.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            Log.i(TagServiceImpl.TAG2, "BT:ACTION_CONNECTION_STATE_CHANGED");
        }
    }   //  onReceive()
}   //  BluetoothEventReceiver
