/*
 * Carries the connection handle that a disconnect message targets.
 */
package com.mirodex.lib.tagble;

public class DisconnectArgs {

    int handle;
}
