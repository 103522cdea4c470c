package com.caltelix.rimowa.datamodels;

/**
 * One of the user's bags, known by the name its tag broadcasts over Bluetooth.
 */
public class Bag {

    private final String btBroadcastName;

    public Bag(String btBroadcastName) {
        this.btBroadcastName = btBroadcastName;
    }

    public String getBtBroadcastName() {
        return btBroadcastName;
    }
}
