/*
 * Marker object that only keeps a reference to its service context.
 */
package com.mirodex.lib.tagble;

class TagServiceHolder implements BleTagMarker {

    final TagServiceContext owner;

    TagServiceHolder(TagServiceContext owner) {
        this.owner = owner;
    }
}
