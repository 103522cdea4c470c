/*
 * A marker-typed holder that keeps a reference to one FlightInfoCmdSet.
 */
package com.mirodex.lib.tagble;

class ClientOwner implements CallbackMarker {
    final FlightInfoCmdSet controller;

    ClientOwner(FlightInfoCmdSet controller) {
        this.controller = controller;
    }

}
