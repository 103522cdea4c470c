package com.mirodex.lib.tagble;

public class NullExtendedGattCallback implements ExtendedGattCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onTagError(String executedCmdName, int rxPktErr, int sendFailCount) {
    }

    @Override
    public void onWriteFailed(ResultCode status, byte[] buf) {
    }

    @Override
    public void onReadFailed(ResultCode status) {
    }

    @Override
    public void onCharacteristicRead(ResultCode gattStatus) {
    }

    @Override
    public void onCharacteristicWrite(ResultCode gattStatus, byte[] buf) {
    }

    @Override
    public void onIndicateData(ResultCode status, byte[] buf) {
    }

    @Override
    public void onIndicate(ResultCode status) {
    }

    @Override
    public void onNotifyData(ResultCode status, byte[] buf) {
    }

    @Override
    public void onCharacteristicNotify(ResultCode status) {
    }

    @Override
    public void onTagProgress(String targetItemName, int willUse, int progress) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCharacteristicChanged(ResultCode status) {
    }

    @Override
    public void onPairResult(PairingResult2 status) {
    }

    @Override
    public void onCharacteristicByte(ResultCode status, byte value) {
    }

    @Override
    public void onCharacteristicData(ResultCode status, byte[] value) {
    }

    @Override
    public void onDescriptorStatus(FileArea fileArea, int status) {
    }

    @Override
    public void onFlagsChanged(boolean flagA, boolean flagB, boolean flagC) {
    }

    @Override
    public void onReadComplete(ResultCode status) {
    }


    @Override
    public void onWriteComplete(ResultCode status, byte[] buf) {
    }

    @Override
    public void onAbort() {
    }

    @Override
    public void onDescriptorRead(ResultCode status) {
    }

    @Override
    public void onDescriptorWrite(ResultCode status, byte[] buf) {
    }


    @Override
    public void onHeartbeat(ResultCode result) {
    }

    @Override
    public void onSignal(ResultCode result) {
    }

    @Override
    public void onSync(ResultCode result) {
    }

    /**
     * The two ExtendedGattCallback additions sit among the base methods; their position has no
     * effect.
     */
    @Override
    public void onAck(ResultCode result) {
    }

    @Override
    public void onBusy(ResultCode result) {
    }

    @Override
    public void onKeyAck(ResultCode result) {
    }

    @Override
    public void onLinkLost(ResultCode result) {
    }

    @Override
    public void onMeasure(ResultCode result) {
    }

    @Override
    public void onNegotiate(ResultCode result) {
    }

    @Override
    public void onOpen(ResultCode result) {
    }

    @Override
    public void onPoll(ResultCode result) {
    }

    @Override
    public void onQuery(ResultCode result) {
    }

    @Override
    public void onReset(ResultCode result) {
    }

    @Override
    public void onStatus(ResultCode result) {
    }

    @Override
    public void onTrigger(ResultCode result) {
    }

    @Override
    public void onUpdate(ResultCode result) {
    }

    @Override
    public void onVerify(ResultCode result) {
    }

    @Override
    public void onWake(ResultCode result) {
    }

    @Override
    public void onExit(ResultCode result) {
    }

    @Override
    public void onYield(ResultCode result) {
    }

    @Override
    public void onZone(ResultCode result) {
    }
}
