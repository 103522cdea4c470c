package com.mirodex.lib.tagble;

/**
 * Marker implementation that only holds a reference to its controller.
 */
class ClientOwner implements CallbackMarker {
    final GattController controller;

    ClientOwner(GattController controller) {
        this.controller = controller;
    }

}
