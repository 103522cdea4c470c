/*
 * Holds a pairing device; options stays null; private constructor.
 */
package com.mirodex.lib.tagble;

public class PairingRequest {
    PairingDevice device = new PairingDevice();
    PairingOptions options = null ;

    private PairingRequest() { }
}
