package com.mirodex.lib.tagble;

public class NullGattCallback implements GattEventCallback {
    public void onStart() {
    }

    public void onReady() {
    }

    public void onTimeout() {
    }

    public void onTagError(String executedCmdName, int rxPktErr, int sendFailCount) {
    }

    public void onWriteFailed(ResultCode status, byte[] buf) {
    }

    public void onReadFailed(ResultCode status) {
    }

    public void onCharacteristicRead(ResultCode gattStatus) {
    }

    public void onCharacteristicWrite(ResultCode gattStatus, byte[] buf) {
    }

    public void onIndicateData(ResultCode status, byte[] buf) {
    }

    public void onIndicate(ResultCode status) {
    }

    public void onNotifyData(ResultCode status, byte[] buf) {
    }

    public void onCharacteristicNotify(ResultCode status) {
    }

    public void onTagProgress(String targetItemName, int willUse, int progress) {
    }

    public void onFinish() {
    }

    public void onStop() {
    }

    public void onCharacteristicChanged(ResultCode status) {
    }

    public void onPairResult(PairingResult2 status) {
    }

    public void onCharacteristicByte(ResultCode status, byte value) {
    }

    public void onCharacteristicData(ResultCode status, byte[] value) {
    }

    public void onDescriptorStatus(FileArea fileArea, int status) {
    }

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
