/*
 * Empty options type; PairingRequest leaves its field null.
 */
package com.mirodex.lib.tagble;

public class PairingOptions {
}
