/*
 * Forwards firmware transfer events to the connection's event callback. Start and end map to
 * onFirmwareUpgradeBegin and onFirmwareUpgradeEnd, and each progress setter reports its percentage
 * under its own FileArea: MAIN, RESOURCE or CUSTOMIZED. owner.connection is read on every call.
 */
package com.mirodex.lib.tagble;

class ServiceCallbackAdapter implements ProgressSink {

    final TagServiceContext owner;

    ServiceCallbackAdapter(TagServiceContext ctx)
    {
        owner = ctx;
    }


    @Override
    public void onTransferStart()
    {
        owner.connection.eventCallback.onFirmwareUpgradeBegin();
    }


    @Override
    public void setMainProgress(int progress_percent)
    {
        owner.connection.eventCallback.onFirmwareUpgradeProgress( FileArea.MAIN, progress_percent );
    }


    @Override
    public void onTransferEnd()
    {
        owner.connection.eventCallback.onFirmwareUpgradeEnd();
    }


    @Override
    public void setResUiProgress(int progress_percent)
    {
        owner.connection.eventCallback.onFirmwareUpgradeProgress( FileArea.RESOURCE, progress_percent );
    }


    @Override
    public void setCustomResProgress(int progress_percent)
    {
        owner.connection.eventCallback.onFirmwareUpgradeProgress( FileArea.CUSTOMIZED, progress_percent );
    }
}
