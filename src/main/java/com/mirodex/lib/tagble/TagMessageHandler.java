/*
 * Executes service requests one at a time on this handler's thread. The request type comes from
 * msg.what and the request object from msg.obj. It covers starting and stopping LE scans on the
 * legacy or API 21 scanner, pairing and unpairing, opening and dropping GATT connections, and
 * reserved internal events (close, disconnect, run task). Results go to
 * TagServiceImpl.userCallback and are also written back into the request objects. Scan state is
 * shared with LeScanCallbackHandler: a stop request with params restarts the scan on API19, and
 * the retrying flag stops that restart from reporting onScanStarted again.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;

class TagMessageHandler extends Handler {
    // ---------------------------------------------------------------------------------------------
    // Handle service (system wide) request.
    // ---------------------------------------------------------------------------------------------
    final TagServiceImpl service;

    TagMessageHandler(TagServiceImpl srv) {
        service = srv;
    }

    /**
     * args must be a MessageFactory holding the connection, plus the task for i_RUN; anything else
     * throws ClassCastException. Event values other than these three do nothing.
     */
    private void dispatchReservedEvent(GattEvent event, Object args) {
        if(event == GattEvent.i_GATT_CLOSE) {
            MessageFactory info = (MessageFactory) args;
            info.connection.close();
            Log.i(TagServiceImpl.TAG2, "RESERVED_EVENT.i_GATT_CLOSE - id=" + info.connection.getId() + " close.");
        } else if (event == GattEvent.i_GATT_DISCONNECT) {
            MessageFactory info = (MessageFactory) args;
            info.connection.disconnect();
            Log.i(TagServiceImpl.TAG2, "RESERVED_EVENT.i_GATT_DISCONNECT - id=" + info.connection.getId() + " disconnect.");
        } else if (event == GattEvent.i_RUN) {
            MessageFactory info = (MessageFactory) args;
            info.task.run();
            Log.i(TagServiceImpl.TAG2, "RESERVED_EVENT.i_RUN - id=" + info.connection.getId() + " run.");
        }
    }


    @Override
    public void handleMessage(final Message msg) {
        BleMessageType type = BleMessageType.fromCode(msg.what);

        // An unknown what code throws out of handleMessage, on the handler's thread.
        if(type == null)
            throw new IllegalArgumentException("invalid argument : msg.what=" + msg.what);

        Log.i(TagServiceImpl.TAG2, "mMsgH:" + type);

        if(type == BleMessageType.LE_SCAN_START) {
            LeScanStartRequest scanStartRequest = (LeScanStartRequest) msg.obj;
            // Listener and prefix are kept on the scan callback handler so scan callbacks filter
            // with them and a legacy restart can reuse them.
            service.scanCallbackHandler.listener = scanStartRequest.params.callback;
            service.scanCallbackHandler.namePrefix = scanStartRequest.params.name;
            Log.i(TagServiceImpl.TAG2, "TAG_MSG LE_SCAN_START - id=" + scanStartRequest.params.id + " " + scanStartRequest.params.scanMode);

            BleApiLevel desObj;
            // DEFAULT resolves by platform: for example, SDK_INT 19 gives API19 and SDK_INT 23
            // gives API21. An explicit mode is used as given.
            if(scanStartRequest.params.scanMode == BleApiLevel.DEFAULT) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    desObj = BleApiLevel.API19;
                else
                    desObj = BleApiLevel.API21;
            } else {
                desObj = scanStartRequest.params.scanMode;
            }

            // The chosen mode is recorded so LE_SCAN_STOP stops the scan with the same API.
            service.scanCallbackHandler.scanMode = desObj;

            // The legacy scan filters by the requested service UUIDs and reports success directly
            // through its boolean return.
            if(desObj == BleApiLevel.API19) {
                // API < 21 (Android 5.0 Lollipop)
                scanStartRequest.options.result = service.bluetoothManager.getAdapter().startLeScan(scanStartRequest.params.serviceUuids,
                        service.scanCallbackHandler);
                }
            else if(desObj == BleApiLevel.API21) {
                Log.i(TagServiceImpl.TAG2, "LE_SCAN_START - Android " + Build.VERSION.RELEASE + " SDK_INT=" + Build.VERSION.SDK_INT);
                BluetoothLeScanner bleScanner = service.bluetoothManager.getAdapter().getBluetoothLeScanner();
                // getBluetoothLeScanner returns null, for example while the adapter is off. The
                // start is then reported as failed.
                if (bleScanner == null) {
                    scanStartRequest.options.result = false;
                }
                else {
                    ScanSettings settings = null;

                    String manufacturer = Build.MANUFACTURER;
                    String release = Build.VERSION.RELEASE;
                    String model = Build.MODEL;

                    // For a few specific manufacturer, release and model combinations, the scan
                    // uses default ScanSettings, with no low-latency mode and no report delay.
                    // Every other device falls through to the settings below.
                    if(manufacturer != null && manufacturer.equals("samsung")) {
                        Log.i(TagServiceImpl.TAG2, "manufacturer : " + manufacturer);
                        if(release != null && release.equals("6.0.1")) {
                            Log.i(TagServiceImpl.TAG2, "release : " + release);
                            if(model != null && model.equals("SM-G901F")) {
                                Log.i(TagServiceImpl.TAG2, "model : " + model);
                                settings = new ScanSettings.Builder().build();
                            }
                        }
                    }
                    else if(manufacturer != null && manufacturer.equals("HUAWEI")) {
                        Log.i(TagServiceImpl.TAG2, "manufacturer : " + manufacturer);
                        if(release != null && release.startsWith("6.0")) {
                            Log.i(TagServiceImpl.TAG2, "release : " + release);
                            settings = new ScanSettings.Builder().build();
                        }
                    }

                    // Low-latency scanning with a 100 ms report delay, which makes results arrive
                    // through onBatchScanResults.
                    if(settings == null)
                        settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .setReportDelay(100).build();
                    // Null filters mean the API 21 scan is not narrowed by UUID here;
                    // LeScanCallbackHandler's UUID check does that filtering. The result is set to
                    // true once startScan is called, and later failures come through
                    // ModernScanCallback.onScanFailed.
                    bleScanner.startScan(null, settings,
                            service.scanCallbackHandler.getScanCallback());
                    scanStartRequest.options.result = true;
                }
             }

            if(!scanStartRequest.options.result) {
                Log.e(TagServiceImpl.TAG2, "handleMessage() -- startLeScan() return failed !");
                // Do not report failed result when retrying.
            }
            // A legacy restart leaves retrying set and reports nothing, so the user sees only the
            // first onScanStarted.
            if(service.scanCallbackHandler.retrying) {
                Log.i(TagServiceImpl.TAG2, "LE_SCAN_START - retry scan !");
            }
            else {
                service.scanCallbackHandler.retrying = false;
                TagServiceImpl.userCallback.onScanStarted(scanStartRequest.options.result);
            }
        }

        else if(type == BleMessageType.LE_SCAN_STOP) {
            LeScanStopRequest scanStopRequest = (LeScanStopRequest) msg.obj;
            Log.i(TagServiceImpl.TAG2, "TAG_MSG LE_SCAN_STOP - " + service.scanCallbackHandler.scanMode);
            // API19 scans stop through the adapter. Every other recorded mode stops through the
            // API 21 scanner, using the same callback object that started it.
            if(service.scanCallbackHandler.scanMode == BleApiLevel.API19) {
                service.bluetoothManager.getAdapter().stopLeScan(service.scanCallbackHandler);
            } else {
                BluetoothLeScanner bleScanner = service.bluetoothManager.getAdapter().getBluetoothLeScanner();
                if(bleScanner != null)
                    bleScanner.stopScan(service.scanCallbackHandler.getScanCallback());
            }

            // A stop without params is a real stop: the user is told and retrying is cleared. With
            // params, a new LE_SCAN_START on API19 is queued instead.
            if(scanStopRequest.params == null) {
                TagServiceImpl.userCallback.onScanStopped();
                service.scanCallbackHandler.retrying = false;
            }
            else {
                // Restart the scan with the legacy API.
                service.scanCallbackHandler.retrying = true;
                service.sendMsg(LeScanStartRequest.createLeScanStart(
                        service.scanCallbackHandler.listener,
                        BleApiLevel.API19,
                        service.scanCallbackHandler.namePrefix
                ));
            }
        }

        else if(type == BleMessageType.PAIR_START) {
            DeviceRequest pairRequest = (DeviceRequest) msg.obj;
            // createBond returns true when bonding has begun. Its progress then arrives as bond
            // state broadcasts in BluetoothEventReceiver.
            pairRequest.flagHolder.flag = pairRequest.deviceHolder.device.createBond();
            TagServiceImpl.userCallback.onPairStarted(pairRequest.deviceHolder.device, pairRequest.flagHolder.flag);
        }

        else if(type == BleMessageType.UNPAIR_START) {
            PairingRequest unpairRequest = (PairingRequest) msg.obj;
            BluetoothDevice temp = unpairRequest.device.device;
            try {
                // removeBond is not public BluetoothDevice API, so it is reached by reflection.
                // A failure is only logged and not reported as unpaired.
                Method m = temp.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(temp, (Object[]) null);
            } catch (Exception e) {
                Log.e(TagServiceImpl.TAG2, "removeBond failed", e);
                return;
            }
            // onUnpaired fires once the reflective call returns without throwing.
            TagServiceImpl.userCallback.onUnpaired(temp);
        }

        else if(type == BleMessageType.GATT_CONNECT) {
            BleConnectRequest connectRequest = (BleConnectRequest) msg.obj;
            BluetoothDevice device = connectRequest.params.device;

            // Only one connection per address is allowed. A second connect request is refused with
            // -1, and the existing connection is left as it is.
            TagConnection conn = service.findConnection(device.getAddress());
            if(conn != null) {
                Log.e(TagServiceImpl.TAG2, "TAG_MSG.GATT_CONNECT - prevoius connection not disconnected !!");
                TagServiceImpl.userCallback.onConnectResult(device, false, -1);
            }
            else {
                conn = service.createConnection(device, connectRequest.params.callback);
                // On success, the tracker's errorCode holds the new connection's id; on failure it
                // holds -1. For example, a connection with id 3 reports success true and code 3.
                connectRequest.tracker.success = (conn == null ? false : true);
                connectRequest.tracker.errorCode = (conn == null ? -1 : conn.getId());

                TagServiceImpl.userCallback.onConnectResult(device, connectRequest.tracker.success, connectRequest.tracker.errorCode);
            }
        }

        else if(type == BleMessageType.GATT_DISCONNECT) {
            DisconnectMessage disconnectMessage = (DisconnectMessage) msg.obj;
            int connId = disconnectMessage.params.handle;

            // An unknown handle does nothing and sends no callback.
            TagConnection conn = service.findConnectionByHandle(connId);

            if(conn != null) {
                BluetoothDevice device = conn.device;
                // The user is told before conn.disconnect runs.
                TagServiceImpl.userCallback.onDeviceDisconnected(device);
                conn.disconnect();
            }
        }

        else if(type == BleMessageType.RESERVED) {
            // For reserved messages, arg1 carries the GattEvent value and obj carries the
            // MessageFactory info.
            dispatchReservedEvent(GattEvent.fromValue(msg.arg1), msg.obj);
        }
    }   //  handleMessage()
}   //  class TagMessageHandler
