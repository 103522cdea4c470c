/*
 * Per-tag interface handed to the user through onTagReady, with each request returning whether it
 * could be started. Single requests are built by CommandFactory and passed to the service's
 * command handler under the connection id. Firmware upgrade, flight info and file transfers
 * instead occupy connection.activeCommand until TagConnection.onRxPacket sees the set closed.
 * Every path refuses to start while activeCommand is non-null.
 */
package com.mirodex.lib.tagble;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

class TagServiceContext implements TagEventListener {

	ProgressSink progressSink;
	TransferCallback eventTransfer;
	TransferCallback extendedTransfer;
	CommandFactory commandBuilder;
	CommandResponseListener responseListener;
	BleTagMarker marker;
	final TagConnection connection;

	TagServiceContext(TagConnection conn){
		connection = conn;

		// Both transfer callbacks read connection through this context on each call.
		extendedTransfer = new ExtendedTransferCallback(this);
		eventTransfer = new EventTransferCallback(this);

		marker = new TagServiceHolder(this);
		progressSink = new ServiceCallbackAdapter(this);
		
		responseListener = new CommandResponseHandler(this);
		// Every command built by commandBuilder is created with the same responseListener.
		commandBuilder = new CommandFactory(responseListener);
	}

	private boolean sendCommand(CommandRequest command){
		
		// A null from the command factory is reported as false without reaching the handler.
		if (command == null) {
			return false;
		}
		
		boolean result = false;

		// A running command set blocks even single requests, so for example a battery query fails
		// during a firmware upgrade.
		if (connection.activeCommand != null) {
			
			Log.e(TagServiceImpl.TAG2, "txBuilderSendCmd - failed - has actvie command set running !");

			result = false;
		} else {
            result = connection.tagService.commandHandler.sendCommand(connection.id, command);
		}

		return result;
	}

	private boolean sendFiles(ArrayList<FileResolver> files, TransferCallback user_callback) {

		boolean result = false;

		if (connection.activeCommand != null) {

			Log.e(TagServiceImpl.TAG2, "sendFiles - failed - has actvie command set running !");

			result = false;
		} else {

			// activeCommand is assigned before start is checked. A set that cannot send still
			// holds the slot until onRxPacket sees it closed.
			connection.activeCommand = YmodemSender.create(files, user_callback, connection);

			if (connection.activeCommand != null) {
				result = connection.activeCommand.start();
			}
		}

		return result;
	}

	@Override
	public boolean requestFirmwareVersion(){

		return sendCommand(commandBuilder.newFirmwareVersionCommand());
	}

	@Override
	public boolean upgradeFirmware(FileResolver firmwareFile){

		boolean result = false;

		if (connection.activeCommand != null) {

			Log.e(TagServiceImpl.TAG2, "firmwareUpgrade - failed - has actvie command set running !");

			result = false;
		} else {

			// A null result from create is written back into the slot, which leaves it free for
			// the next request.
			connection.activeCommand = FirmwareUpgradeCmdSet.create(firmwareFile, progressSink, connection);

			if (connection.activeCommand == null) {

				Log.e(TagServiceImpl.TAG2,  "firmwareUpgrade - failed to create command set !");

				result = false;
			} else {
				result = connection.activeCommand.start();
			}
		}

		return result;
	}

	@Override
	public boolean setFlightTag(BagTagFlightInfo flightInfo) {

		boolean result = false;

		if (connection.activeCommand != null) {

			Log.e(TagServiceImpl.TAG2, "setFlightInfo - failed - has actvie command set running !");

			result = false;
		} else if (flightInfo == null) {

			Log.e(TagServiceImpl.TAG2, "setFlightInfo() - error - invalid argument.");

			result = false;
		} else {

			// Refused when flightInfo is null; a null result from create leaves the slot free, as
			// in upgradeFirmware.
			connection.activeCommand = FlightInfoCmdSet.create(flightInfo, connection);

			if (connection.activeCommand == null) {

                result = false;
			} else {
				result = connection.activeCommand.start();
			}
		}

		return result;
	}

	@Override
	public boolean sendPowerOffImage(File file){
		// eventTransfer sends progress and the finish code to onPowerOffImageProgress and
		// onPowerOffImageSent.
		return sendFiles(FirmwareFile.getPollFiles(file), eventTransfer);
	}

	@Override
	public boolean setLanguage(String txt){

		if(txt == null || txt.length() <=0){
			return false;
		}
		// getBytes uses the platform default charset, which on Android is UTF-8.
		byte[] data = txt.getBytes();
		return sendCommand(commandBuilder.newSetLanguageCommand(data));
	}

	@Override
	public boolean setUbi(byte[] data){
		// Unlike setLanguage, the data is not checked here.
		return sendCommand(commandBuilder.newSetUbiCommand(data));
	}

	@Override
	public boolean requestConnectedStatus(){

		return sendCommand(commandBuilder.newQueryTagStatusCommand());
	}

	@Override
	public boolean resetPowerOffImage(){
		return sendCommand(commandBuilder.newResetPowerOffImageCommand());
	}

	@Override
	public boolean requestSerialNumber(){
		return sendCommand(commandBuilder.newSerialNumberCommand());
	}

	@Override
	public boolean requestActivationCode(){
		return sendCommand(commandBuilder.newActivationCodeCommand());
	}

	@Override
	public boolean requestHardwareVersion(){
		return sendCommand(commandBuilder.newPcbaCodeCommand());
	}

	@Override
	public boolean switchToDemoMode(){
		return sendCommand(commandBuilder.newDemoModeCommand());
	}

	@Override
	public boolean requestBatteryLevel(){
		return sendCommand(commandBuilder.newBatteryCommand());
	}

}
