/*
 * Holds the state of one tag link from creation to teardown. The constructor registers with the
 * GATT callback handler, and attachGatt stores the BluetoothGatt and enters the connection into
 * the service's id and address maps. Incoming notification bytes are queued by addRawData and
 * consumed by parseRaw, and onRxPacket routes each finished packet. Outgoing requests move from
 * pendingCommands to sentCommands, where a reply is matched to its request by code. disconnect and
 * close both report to the DisconnectChecker, which removes the connection from the service maps.
 */
package com.mirodex.lib.tagble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One BLE link to a tag. changeState walks the setup states, raw notification bytes are queued and
 * parsed into packets, and each packet goes to the event callback, the active command set or a
 * sent request.
 */
class TagConnection {

	// BLE related
	BluetoothDevice device;
	ExtendedGattCallback extendedCallback;
	GattCallbackHandler callbackHandler;
	GattEventCallback eventCallback;
	BluetoothGatt gatt;
	BluetoothGattService gattService;

	// device related
	BluetoothGattCharacteristic bt2640Characteristic;
	BluetoothGattCharacteristic einkCharacteristic;
	ServiceUuidSet serviceUuidSet;

	// state variables.
	final TagServiceImpl tagService;
    /**
     * Set by close so gatt.close runs only once per connection.
     */
    boolean closed ;
	CommandChannel activeCommand; //command in serial tx/rx transfer now. null means can accept new command.
	BleConnectState state; //current state.

	// pending variables.
	Integer counter;
	/**
	 * FIFO of raw notification payloads, guarded by its own monitor; addRawData appends and
	 * readPacket takes from the front.
	 */
	ArrayList<byte[]> rawQueue;
	/**
	 * Kept between parseRaw calls and passed back into parseRxStream, so parser state carries over
	 * from one call to the next.
	 */
	RxParser rxParser;
	/**
	 * Requests waiting to be sent, taken from the front by pollPendingCommand.
	 */
	ArrayList<CommandRequest> pendingCommands;
	/**
	 * Requests already written and awaiting a reply; findPendingCommand removes the first one
	 * whose code matches a reply.
	 */
	ArrayList<CommandRequest> sentCommands;

	TagServiceContext serviceContext;
	TagReadyDelayTask readyDelayTask;
	CheckBondTask checkBondTask;
	DisconnectChecker disconnectChecker;
	/**
	 * Key of this connection in the service's connections map, taken from the shared
	 * TagServiceImpl counter.
	 */
	int id;


	TagConnection(TagServiceImpl service, BluetoothDevice ble_device, GattCallbackHandler callback, GattEventCallback event_callback) {
        tagService = service;
        closed = false;
        state = BleConnectState.IDLE;
        counter = 0;
        rawQueue = new ArrayList<>();
        pendingCommands = new ArrayList<>();
        sentCommands = new ArrayList<>();
        serviceContext = new TagServiceContext(this);
        readyDelayTask = new TagReadyDelayTask(this);
        checkBondTask = new CheckBondTask(this);
        disconnectChecker = new DisconnectChecker(this);

		// The helper objects above are already built when this throws, but the shared counter has
		// not been advanced yet, so a rejected device uses up no id.
		if (ble_device == null) {
			throw new IllegalArgumentException("invalid argument : device");
		}

		device = ble_device;

		TagServiceImpl.counter ++;
		id = TagServiceImpl.counter;

		callbackHandler = callback;

		eventCallback = event_callback;
        // Plain event callbacks get a NullExtendedGattCallback, so extendedCallback is never null
        // and ExtendedTransferCallback can call it without checking.
        if(event_callback instanceof ExtendedGattCallback) {
            extendedCallback = (ExtendedGattCallback) event_callback;
        } else {
            extendedCallback = new NullExtendedGattCallback();
        }

		// WAIT_GATT_REF has no action in changeState, so this only records the state.
		changeState(BleConnectState.WAIT_GATT_REF);

		// Registration comes last, after the id, callbacks and state are set.
		callbackHandler.setConnection(this);

	}

	private boolean writeCharacteristic(BluetoothGattCharacteristic character, byte data[]) {

		// Empty or null data is refused before the characteristic value is touched; a null gatt is
		// checked only after setValue.
		if (data == null || data.length <= 0) {
			Log.e(TagServiceImpl.TAG2, "characteristicWrite - null data !");
			return false;
		}
		
		character.setValue(data);
		
		if (gatt == null) {
			Log.e(TagServiceImpl.TAG2, "characteristicWrite - null gatt obj !");
			return false;
		}

		// A true result from BluetoothGatt.writeCharacteristic only means the write was started;
		// completion is reported later through the GATT callback.
		if (!gatt.writeCharacteristic(character)) {
            Log.e(TagServiceImpl.TAG2, "characteristicWrite - failed !");
            return false;
        }

        return true;
    }

	private CommandRequest findPendingCommand(TagResponse ble_packet) {

		CommandRequest cmd_request = null;

		// The reply code has bit 7 masked off to match the request code, e.g. a reply code of 0x85
		// gives 0x05, and that matches a request sent with code 0x05.
		byte cmd = (byte) (ble_packet.getCode() & 0x7f);

		Iterator<CommandRequest> itr;
		synchronized (sentCommands) {
			itr = sentCommands.iterator();
			while (itr.hasNext()) {
				cmd_request = itr.next();
				// The first match in send order is handed the packet and removed. Non-matches are
				// reset to null, so the method returns null when no request matches.
				if (cmd_request.getCode() == cmd) {
					cmd_request.setTagCallback(ble_packet);
					itr.remove();
					break;
				} else {
					cmd_request = null;
				}
			}
		}

		return cmd_request;
	}

	/**
	 * Pre-increments, so the first call returns 1. getWriteCount returns the last value handed out, or
	 * 0 before any.
	 */
	int onTxComplete(){
		synchronized(this){
			counter++;
			return counter;
		}
	}

	// setup related functions.
	BleSetupResult changeState(BleConnectState nextStep) {

		// Only the states handled below have an action, and any failure is reported through err.
		BleSetupResult err = BleSetupResult.OK;

		// Repeating the current state has no side effects, so for example RUNNING cannot fire
		// onTagReady twice.
		if (nextStep == state) {

			Log.i(TagServiceImpl.TAG2, "setStep() - skip - already in "+state.toString());
			return err;

		} else if ( ( BleConnectState.WAIT_GATT_REF != nextStep && BleConnectState.WAIT_GATT_CONNECT != nextStep ) ) {
			if (BleConnectState.CHECK_BOND == nextStep) {

				// The bond check runs later on the handler, 100 ms from now, so OK here only means
				// it was scheduled.
				Message check_bond_msg = MessageFactory.createRunMessage(this, checkBondTask);
                tagService.handler.sendMessageDelayed(check_bond_msg, 100);

			} else if (BleConnectState.WAIT_SERVICE_DISCOVERY == nextStep){
				// discoverServices only starts discovery; a false return keeps the old state and
				// reports SERVICE_DISCOVERY_FAILED.
				if (!gatt.discoverServices()) {
					err = BleSetupResult.SERVICE_DISCOVERY_FAILED;
				}
			} else if (BleConnectState.FOUND_SERVICE == nextStep) {

				// The custom-UUID service is tried first and the short-UUID service second.
				// serviceUuidSet is set to the short set even when neither service exists, and in
				// that case SERVICE_NOT_FOUND is returned.
				gattService = gatt.getService(ServiceUuids.customUuidService.serviceUuid);
                if (gattService == null) {
                    gattService = gatt.getService(ServiceUuids.shortUuidService.serviceUuid);
                    serviceUuidSet = ServiceUuids.shortUuidService;
                } else {
                    serviceUuidSet = ServiceUuids.customUuidService;
                }

				if (null == gattService) {
					err = BleSetupResult.SERVICE_NOT_FOUND;
				}

			} else if (BleConnectState.WAIT_CHAR_EINK_READY == nextStep) {

				einkCharacteristic = gattService.getCharacteristic(serviceUuidSet.einkCharUuid);
				if (!setCharNotification(einkCharacteristic, true)) {
					err = BleSetupResult.ENABLE_NOTIFICATION_FAILED;
				}

			} else if (BleConnectState.WAIT_CHAR_BT2640_READY == nextStep) {

				// bt2640Characteristic is the target of writeData, so writes work only after this
				// step has run.
				bt2640Characteristic = gattService.getCharacteristic(serviceUuidSet.bt2640CharUuid);
				if (!setCharNotification(bt2640Characteristic, false)) {
					err = BleSetupResult.ENABLE_NOTIFICATION_FAILED;
				}

			} else if ( BleConnectState.RUNNING == nextStep ) {
                TagServiceImpl.userCallback.onTagReady(id, serviceContext);
			}
		}

		// On error the state does not change, so the same step can be requested again.
		if (err != BleSetupResult.OK) {

			Log.e(TagServiceImpl.TAG2, "setStep result : "+err+" "+state);

		} else {

			Log.i(TagServiceImpl.TAG2, "Connection.setStep : "+state+" -> "+nextStep);
			synchronized(state) {
				state = nextStep;
			}
		}

		return err;
	}

	void attachGatt(BluetoothGatt ble_gatt) {

		if (ble_gatt == null) {
			throw new IllegalArgumentException("invalid argument : ble_gatt");
		}

		// The gatt is stored before the state change and map registration, and every later GATT
		// call uses it.
		gatt = ble_gatt;

		changeState(BleConnectState.WAIT_GATT_CONNECT);

        // These two maps are keyed by id and by device address, the same keys
        // DisconnectChecker.run removes on teardown.
        synchronized (tagService.connections) {
            tagService.connections.put(id, this);
        }

        synchronized (tagService.addressConnections) {
            tagService.addressConnections.put(device.getAddress(),this);
        }
		
	}

	void onRxPacket(TagResponse ble_packet) {

		// A reply too short to carry its result has no event and is dropped as well.
		if(null == ble_packet || ((ble_packet.getCode() & 0x80) != 0 && null == ble_packet.getEvent())){ return;}
        boolean checkTagCallback = false;

		// A matching sent request is removed here even when the packet is then consumed by the
		// status branch or by the active command set.
		CommandRequest pending_cmd = findPendingCommand(ble_packet);
		
		if (pending_cmd != null) {
			// Removes the commandHandler timeout messages queued with this request object. Only
			// requests that have a progress listener are affected.
			if (pending_cmd.getProgressListener() != null) {
                tagService.commandHandler.removeMessages(CommandHandler.HTX_WHAT_CMD_TIMEUP, pending_cmd);
            }
		}

		//special case. Tag report connect current status. handle in Connection.onRxPacket
		if (0x3e == ble_packet.getCode()) {

			HexDump.logHex("rxNotifyResult - Rx"+Integer.toHexString(ble_packet.getCode() & 0xff), ble_packet.getData(), ble_packet.getLength());
			// If the status packet cannot be built, the status becomes 0, no branch below matches,
			// and the packet is dropped without a callback.
			RxConnectStatus tag_connection = RxConnectStatus.createInstance(ble_packet.getCmdPacket(), ble_packet.getData());
			byte connectStatus = tag_connection == null ? 0 : tag_connection.getStatus();
			
			if (connectStatus == 0x01) {
                ConnectInfo connect_info = tag_connection.getConnectInfo();
				eventCallback.onDeviceStatus(connect_info.isRegistered(), connect_info.isInWorkableTemperature(), connect_info.hasEnoughBattery());
			} else if (connectStatus == 0x02) {
				eventCallback.onReady();
			} else if (connectStatus == 0x04) {
				eventCallback.onStart();
			} else if (connectStatus == 0x44) {
				eventCallback.onStop();
			} else if (connectStatus == 0x45) {
				eventCallback.onAbort();
			} else if (connectStatus == 0x49) {
				PairingResult result = tag_connection.getErrorInfo();
				eventCallback.onPairResult(PairingResult.fromCode(result.getCode()));
			}
		}else if (activeCommand != null && activeCommand.accept(ble_packet)) {
            if(activeCommand.isClosed()){
                activeCommand = null;
            }
		} else {
            checkTagCallback = true;
        }
		// Only packets not taken as status or by the command set reach the matched request's
		// callback; unmatched ones are logged.
		if(checkTagCallback){
            if (null == pending_cmd) {
                Log.e(TagServiceImpl.TAG2, "rxNotifyResult() - received unknown packet !");
            } else {
                pending_cmd.callback.onResponse(pending_cmd, ble_packet);
            }
        }
	}

	/**
	 * The three steps stop at the first failure. A true result means the descriptor write was
	 * started, and its completion arrives later through the GATT callback.
	 */
	boolean setCharNotification(BluetoothGattCharacteristic characteristic, boolean enable) {

		if (!gatt.setCharacteristicNotification(characteristic, enable)) {

			Log.e(TagServiceImpl.TAG2, "setCharNotification - setCharacteristicNotification - failed !");

			return false;
		}

		BluetoothGattDescriptor ccd = characteristic.getDescriptor(ClientConfigDescriptor.CLIENT_CONFIG_UUID);
		if (ccd == null) {

			Log.e(TagServiceImpl.TAG2, "setCharNotification - getDescriptor - failed !");

			return false;
		}

		// enable chooses which value goes into the client configuration descriptor, so false
		// writes DISABLE_NOTIFICATION_VALUE.
		if (enable ) {
			ccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		} else {
			ccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}

		if (!gatt.writeDescriptor(ccd)) {

			Log.e(TagServiceImpl.TAG2, "setCharNotification - writeDescriptor - failed !");

			return false;
		}

		return true;
	}


	boolean addPendingCommand(CommandRequest command) {
        boolean success;
		synchronized (pendingCommands) {
            success = pendingCommands.add(command);
		}
		
		if (!success) {
			Log.e(TagServiceImpl.TAG2, "txCmdAdd - failed to add cmd 0x"+Integer.toHexString(command.getCode() & 0xff));
		}

        return success;
	}

	// Raw data
	boolean addRawData(byte[] raw_data){
		// Payloads are queued in arrival order and readPacket takes them oldest first.
		synchronized(rawQueue){
			return rawQueue.add(raw_data);
		}
	}

	int getWriteCount(){
		synchronized(this){
			return counter;
		}
	}

	boolean send(CommandRequest command){
		// Goes straight to the command handler with this connection's id, without the
		// activeCommand check that TagServiceContext.sendCommand applies.
		return tagService.commandHandler.sendCommand(id, command);
	}

	boolean writeData(byte[] data){

		return writeCharacteristic(bt2640Characteristic, data);

	}

	boolean addSentCommand(CommandRequest request){
		// Requests added here become candidates for reply matching in findPendingCommand.
		synchronized (sentCommands) {
			return sentCommands.add(request);
		}
	}

	byte[] readPacket(){
		synchronized(rawQueue){
			// Returns null on an empty queue instead of throwing, and logs the miss.
			if (rawQueue.size() > 0) {
				return rawQueue.remove(0);
			} else {
				Log.e(TagServiceImpl.TAG2, "rxRawRemove() - rx found no raws data !");
				return null;
			}
		}
	}

	int rawCount(){
		synchronized(rawQueue){
			return rawQueue.size();
		}
	}

	boolean containsSentCommand(CommandRequest request){
		synchronized (sentCommands) {
			boolean result = false;
			for(CommandRequest r: sentCommands){
				// Matching uses equals, not the code comparison that findPendingCommand uses.
				if (r.equals(request)) {
					result = true;
					break;
				}
			}
			return result;
		}
	}

	TagResponse parseRaw(){
		// Returns null when nothing is queued, when the parser is in ERROR, or in any state other
		// than DONE, so a null result does not always mean an error.
		if(rawCount()<=0){
			Log.e(TagServiceImpl.TAG2, "rxRawParse() - rx found no raws data !");
			return null;
		}
		
		TagResponse packet = null;
		rxParser = TagResponse.parseRxStream(rxParser, this);
		if (rxParser.getState() == ParseState.DONE) {
			packet = rxParser.createResult();
        } else if (rxParser.getState() == ParseState.ERROR) {
			Log.e(TagServiceImpl.TAG2, "Connection.rxRawParse() -- RxParserResultState.ERROR !");
		}
		return packet;
	}

	int pendingCount(){
		synchronized (pendingCommands) {
			return pendingCommands.size();
		}
	}

	CommandRequest pollPendingCommand(){
		synchronized (pendingCommands) {
			// ArrayList.remove(0) throws on an empty list, so callers check pendingCount first.
			return pendingCommands.remove(0);
		}
	}

	int getId(){
		return id;
	}

	void disconnect(){
		long delay = 0;
		// If GATT is already disconnected, the close is posted with no delay; otherwise
		// gatt.disconnect is called and the close waits 2000 ms.
		if(tagService.bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_DISCONNECTED ){
			Log.i(TagServiceImpl.TAG2, "Connection.Disconnect() - already disconnect !");
		}
		else{
			Log.i(TagServiceImpl.TAG2, "Connection.Disconnect() - gatt disconnect");
			gatt.disconnect();
			delay = 2000;
		}
		// The disconnect flag is recorded before the close message is posted, so the checker has
		// seen both requests before it can report the device as disconnected.
		disconnectChecker.requestDisconnect();
		Message msg = MessageFactory.createGattCloseMessage(this);
		tagService.handler.sendMessageDelayed(msg ,delay);
	}

	void close(){
		// gatt.close is called before requestClose, so the checker's run sees the GATT already
		// closed.
		if(!closed){
			Log.i(TagServiceImpl.TAG2, "Connection.Close() - gatt close");
			gatt.close();
            disconnectChecker.requestClose();
            closed = true;
		}else{
			Log.i(TagServiceImpl.TAG2, "Connection.Close() - already close !");
		}
	}

}
