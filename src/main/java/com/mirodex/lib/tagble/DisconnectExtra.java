/*
 * Empty extra payload paired with DisconnectArgs in DisconnectMessage.
 */
package com.mirodex.lib.tagble;

public class DisconnectExtra {
}
