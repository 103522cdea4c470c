/*
 * Unit of work carried by a run message and executed later.
 */
package com.mirodex.lib.tagble;

interface DelayedTask {

    void run();
}
