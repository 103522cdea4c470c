package com.caltelix.rimowa.adapters;

/**
 * Notified with the position of an item after it has been removed.
 */
public interface ItemRemovedListener {

    /**
     * This method is called when an item was removed at position.
     * @param position integer indicating the position of the removed item.
     */
    void onItemRemoved(int position);
}
