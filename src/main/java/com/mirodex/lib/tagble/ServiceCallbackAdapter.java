package com.mirodex.lib.tagble;

/**
 * Forwards transfer progress to the service callbacks. Each progress setter maps to its own
 * FileArea: main, resource or customized. The percentage is passed on unchanged.
 */
class ServiceCallbackAdapter implements ProgressSink {

    final TagServiceContext owner;

    ServiceCallbackAdapter(TagServiceContext ctx)
    {
        owner = ctx;
    }


    @Override
    public void onTransferStart()
    {
        owner.service.callbacks.onTransferStarted();
    }


    @Override
    public void setMainProgress(int progress_percent)
    {
        owner.service.callbacks.onTransferProgress( FileArea.MAIN, progress_percent );
    }


    @Override
    public void onTransferEnd()
    {
        owner.service.callbacks.onTransferFinished();
    }


    @Override
    public void setResUiProgress(int progress_percent)
    {
        owner.service.callbacks.onTransferProgress( FileArea.RESOURCE, progress_percent );
    }


    @Override
    public void setCustomResProgress(int progress_percent)
    {
        owner.service.callbacks.onTransferProgress( FileArea.CUSTOMIZED, progress_percent );
    }
}
