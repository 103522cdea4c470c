/*
 * Handles the GATT callbacks of one TagConnection and turns them into connection state changes,
 * buffered receive data and queued disconnects. The setup chain runs as follows: after connecting,
 * the connection goes to WAIT_BOND, CHECK_BOND or WAIT_SERVICE_DISCOVERY, depending on the bond
 * state and TagServiceImpl.enableCheckBond. A successful discovery goes to FOUND_SERVICE and then
 * WAIT_CHAR_EINK_READY. The client-config write on the eink characteristic leads to
 * WAIT_CHAR_BT2640_READY, and the write on the bt2640 characteristic schedules readyDelayTask.
 * Notifications on the eink characteristic are copied into the connection and may wake the rx
 * handler. Failures become disconnect messages posted to the service handler instead of being
 * acted on inside the callback.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.os.Message;
import android.util.Log;

class GattCallbackHandler extends BluetoothGattCallback {
    final TagServiceImpl service;
    /**
     * Must be set through setConnection before callbacks arrive. The state-changing and data
     * callbacks dereference it without a null check.
     */
    TagConnection connection;

    GattCallbackHandler(TagServiceImpl srv) {
        this.service = srv;
    }

    void setConnection(TagConnection conn) {
        this.connection = conn;
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                 BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        if(characteristic.getUuid().equals(connection.serviceUuidSet.einkCharUuid)) {
            // Cloning gives the connection its own array, independent of the characteristic's
            // value array, before it is buffered by addRawData.
            byte[] rxData = characteristic.getValue().clone();
            connection.addRawData(rxData);
            // Received packets are hex-logged only while the connection is outside RUNNING.
            if(connection.state != BleConnectState.RUNNING)
                HexDump.logHex("rx8951", rxData, rxData.length);

            // Packets starting with 0xF1 or 0xF8 are handed to the rx handler.
            int code = rxData[0] & 0xff;
            // The 0xff mask reads the first byte as 0 to 255, so a byte of -15 becomes 241 (0xF1)
            // and -8 becomes 248 (0xF8). The event carries only the connection id in arg1;
            // RxMessageHandler then parses what addRawData buffered.
            if(0xF1 == code || 0xF8 == code)
                service.rxHandler.sendEvent(1, connection.getId());
        } else if(characteristic.getUuid().equals(connection.serviceUuidSet.bt2640CharUuid)) {
            byte[] rxData = characteristic.getValue().clone();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                              BluetoothGattCharacteristic characteristic,
                              int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        if(status != BluetoothGatt.GATT_SUCCESS)
            Log.e(TagServiceImpl.TAG2, "onCharacteristicRead() - " + GattStatus.fromCode(status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                               BluetoothGattCharacteristic characteristic,
                               int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if(status != BluetoothGatt.GATT_SUCCESS) {
            // onTxComplete is called whether or not the write succeeded, so the connection's
            // transmit bookkeeping moves on in both cases. On failure, the count it returns is
            // also logged.
            int txCnt = connection.onTxComplete();
            Log.e(TagServiceImpl.TAG2, "onCharacteristicWrite() - " + GattStatus.fromCode(status)  + " txCnt=" + txCnt);
        }
        else
            connection.onTxComplete();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt,
                                 int status, int newState) {
        // Every failure path only sets this flag, so at most one disconnect message is queued at
        // the end of the method.
        boolean forceDisconnect = false;

        super.onConnectionStateChange(gatt, status, newState);
        Log.i(TagServiceImpl.TAG2, "onConnectionStateChange(): " + GattStatus.describe(status)
                + " " + ConnectionState.fromCode(newState));
        // The user hears every transition, with the raw status and new state, before the library
        // reacts to it.
        TagServiceImpl.userCallback.onConnectionChanged(connection.getId(), GattStatus.fromCode(status),
                ConnectionState.fromCode(newState));

        ConnectionState state = ConnectionState.fromCode(newState);
        // Any non-success status forces a disconnect, whatever newState reports.
        if(status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TagServiceImpl.TAG2, "onConnectionStateChange() - " + GattStatus.describe(status) + " "
                    + BondState.fromCode(gatt.getDevice().getBondState())
                    + " force disconnect !");
                forceDisconnect = true;
        }
        else if(state == ConnectionState.CONNECTED) {
            Log.i(TagServiceImpl.TAG2, "Android " + Build.VERSION.RELEASE
                    + " ENABLE_CHECK_BOND=" + TagServiceImpl.enableCheckBond + " ENABLE_READ_BEFORE_BONDED=false "
                    + BondState.fromCode(gatt.getDevice().getBondState()));

            // An unbonded device waits in WAIT_BOND. BluetoothEventReceiver moves it on to
            // WAIT_SERVICE_DISCOVERY when the bond goes from BONDING to BONDED.
            if(gatt.getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                Log.i(TagServiceImpl.TAG2, "onConnectionStateChange() - wait bond");
                connection.changeState(BleConnectState.WAIT_BOND);
            }
            else if(TagServiceImpl.enableCheckBond) {
                Log.i(TagServiceImpl.TAG2, "onConnectionStateChange() - wait CHECK_BOND");
                connection.changeState(BleConnectState.CHECK_BOND);
            }
            else {
                Log.i(TagServiceImpl.TAG2, "onConnectionStateChange() - WAIT_SERVICE_DISCOVERY");
                // changeState reports the outcome of the step it enters. SERVICE_DISCOVERY_FAILED
                // is the case the log below describes as discoverServices returning false.
                BleSetupResult result = connection.changeState(BleConnectState.WAIT_SERVICE_DISCOVERY);
                if(BleSetupResult.SERVICE_DISCOVERY_FAILED == result) {
                    Log.i(TagServiceImpl.TAG2, "\tgatt.discoverServices() return failed -> force disconnect.");
                    forceDisconnect = true;
                }
            }
        }
        else if(state == ConnectionState.DISCONNECTED) {
            // A clean disconnect is handled directly on the callback thread, not through the
            // service handler.
            connection.disconnect();
        }
        else {
            // Intermediate states such as connecting and disconnecting are ignored.
            Log.i(TagServiceImpl.TAG2, "Skip gatt-on-connect-state-chaged : " + state);
        }

        if(forceDisconnect) {
            Log.i(TagServiceImpl.TAG2, "onConnectionStateChange() - force_disconnect !");
            Message msg = MessageFactory.createGattDisconnectMessage(connection);

            // A delay of 0 appends the message to the service handler's queue, so the disconnect
            // runs there after pending requests.
            service.handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
                          BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);

        if(status != BluetoothGatt.GATT_SUCCESS)
            Log.e(TagServiceImpl.TAG2, "onDescriptorRead() - " + GattStatus.fromCode(status));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                           BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        if(status != BluetoothGatt.GATT_SUCCESS)
            Log.e(TagServiceImpl.TAG2, "onDescriptorWrite() - " + GattStatus.fromCode(status));

        // Only client-config descriptor writes drive setup. The two characteristics are expected
        // in order, eink first and then bt2640. The state advances regardless of status, which is
        // only logged above.
        if (descriptor.getUuid().equals(ClientConfigDescriptor.CLIENT_CONFIG_UUID)) {
            if (descriptor.getCharacteristic().equals(connection.einkCharacteristic)) {
                Log.i(TagServiceImpl.TAG2, "onDescriptorWrite() - charEink - status=" + status);
                connection.changeState(BleConnectState.WAIT_CHAR_BT2640_READY);
            } else if (descriptor.getCharacteristic().equals(connection.bt2640Characteristic)) {
                Log.i(TagServiceImpl.TAG2, "onDescriptorWrite() - charBt2640 - status=" + status);

                Log.i(TagServiceImpl.TAG2, "paired - delay 2000 to notified tag ready");
                // The run message carries the connection and readyDelayTask, the pair that
                // TagMessageHandler's i_RUN branch reads before running the task. Sending it with
                // a 2000 ms delay defers the ready step.
                Message msg = MessageFactory.createRunMessage(connection, connection.readyDelayTask);
                TagServiceImpl.instance.handler.sendMessageDelayed(msg, 2000);
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        if(status != BluetoothGatt.GATT_SUCCESS)
            Log.e(TagServiceImpl.TAG2, "onReadRemoteRssi() - " + GattStatus.fromCode(status));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        if(status != BluetoothGatt.GATT_SUCCESS)
            Log.e(TagServiceImpl.TAG2, "onReliableWriteCompleted() - " + GattStatus.fromCode(status));
        else
            Log.i(TagServiceImpl.TAG2, "onReliableWriteCompleted() - " + GattStatus.fromCode(status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // A failed discovery cannot continue setup, so a disconnect is queued.
        if(status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TagServiceImpl.TAG2, "onServicesDiscovered() - " + GattStatus.describe(status));
            Message msg = MessageFactory.createGattDisconnectMessage(connection);

            service.handler.sendMessageDelayed(msg, 0);
        } else {
            // The FOUND_SERVICE step checks for the expected service. Only when it is present does
            // setup go on to WAIT_CHAR_EINK_READY, which is continued by the descriptor write
            // handled in onDescriptorWrite.
            BleSetupResult result = connection.changeState(BleConnectState.FOUND_SERVICE);
            if(BleSetupResult.SERVICE_NOT_FOUND == result) {
                Log.e(TagServiceImpl.TAG2, "onServicesDiscovered() - start disconnect due to service not found !");
                Message msg = MessageFactory.createGattDisconnectMessage(connection);

                service.handler.sendMessageDelayed(msg, 0);
            }
            else
                connection.changeState(BleConnectState.WAIT_CHAR_EINK_READY);
        }
    }
}   //  GattCallbackHandler
