package com.mirodex.lib.tagble;

/**
 * Callbacks for GATT operations and tag commands. Every method must be implemented, so
 * NullGattCallback and NullExtendedGattCallback supply empty versions to extend. A method added
 * here must be added to both of them.
 */
public interface GattEventCallback {
    void onStart();

    void onReady();

    void onTimeout();

    void onTagError(String executedCmdName, int rxPktErr, int sendFailCount);

    void onWriteFailed(ResultCode status, byte[] buf);

    void onReadFailed(ResultCode status);

    void onCharacteristicRead(ResultCode gattStatus);

    void onCharacteristicWrite(ResultCode gattStatus, byte[] data);

    void onIndicateData(ResultCode status, byte[] buf);

    void onIndicate(ResultCode status);

    void onNotifyData(ResultCode status, byte[] buf);

    void onCharacteristicNotify(ResultCode status);

    void onTagProgress(String targetItemName, int willUse, int progress);

    void onFinish();

    void onStop();

    void onCharacteristicChanged(ResultCode status);

    void onPairResult(PairingResult2 status);

    void onCharacteristicByte(ResultCode status, byte value);

    void onCharacteristicData(ResultCode status, byte[] value);

    void onDescriptorStatus(FileArea fileArea, int status);

    void onFlagsChanged(boolean flagA, boolean flagB, boolean flagC);

    void onReadComplete(ResultCode status);

    void onWriteComplete(ResultCode status, byte[] buf);

    void onAbort();

    void onDescriptorRead(ResultCode status);

    void onDescriptorWrite(ResultCode status, byte[] buf);

    void onHeartbeat(ResultCode result);

    void onSignal(ResultCode result);

    void onSync(ResultCode result);

    void onKeyAck(ResultCode result);

    void onLinkLost(ResultCode result);

    void onMeasure(ResultCode result);

    void onNegotiate(ResultCode result);

    void onOpen(ResultCode result);

    void onPoll(ResultCode result);

    void onQuery(ResultCode result);

    void onReset(ResultCode result);

    void onStatus(ResultCode result);

    void onTrigger(ResultCode result);

    void onUpdate(ResultCode result);

    void onVerify(ResultCode result);

    void onWake(ResultCode result);

    void onExit(ResultCode result);

    void onYield(ResultCode result);

    void onZone(ResultCode result);
}
