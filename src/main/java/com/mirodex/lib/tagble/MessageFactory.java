/*
 * Builds android.os.Message objects for the service handler. Each one carries the RESERVED message
 * type in what and a GattEvent value in arg1 (disconnect, run or close). Its obj is a new
 * MessageFactory instance that holds the connection, plus the task to run for run messages.
 */
package com.mirodex.lib.tagble;

import android.os.Message;

class MessageFactory {

    TagConnection connection;
    DelayedTask task;

    public static Message createGattDisconnectMessage(TagConnection connction)
    {
        MessageFactory object = new MessageFactory();
        object.connection = connction;

        // Message.obtain may return a recycled message, which is why what, arg1 and obj are all
        // set here.
        Message ret = Message.obtain();
        ret.what = BleMessageType.RESERVED.getCode();
        ret.arg1 = GattEvent.i_GATT_DISCONNECT.getValue();
        ret.obj = object;

        return ret;
    }


    public static Message createRunMessage(TagConnection connection, DelayedTask task)
    {
        MessageFactory object = new MessageFactory();
        object.connection = connection;
        object.task = task;

        Message ret = Message.obtain();
        ret.what = BleMessageType.RESERVED.getCode();
        ret.arg1 = GattEvent.i_RUN.getValue();
        ret.obj = object;

        return ret;
    }


    public static Message createGattCloseMessage(TagConnection connection)
    {
        MessageFactory msg = new MessageFactory();
        msg.connection = connection;

        Message ret = Message.obtain();
        ret.what = BleMessageType.RESERVED.getCode();
        ret.arg1 = GattEvent.i_GATT_CLOSE.getValue();
        ret.obj = msg;

        return ret;
    }
}
