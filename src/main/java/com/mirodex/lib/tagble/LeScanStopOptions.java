/*
 * Empty options object; LeScanStopRequest never sets it.
 */
package com.mirodex.lib.tagble;

public class LeScanStopOptions {
}
