/*
 * Declares no members and only marks types within this package.
 */
package com.mirodex.lib.tagble;

interface BleTagMarker {

}
