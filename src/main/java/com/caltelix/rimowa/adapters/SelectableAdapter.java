/*
 * Keeps the selected positions for RecyclerView adapters in this package as keys of a
 * SparseBooleanArray. Selection is keyed by position, not by item.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends ViewHolder> extends Adapter<VH> {

    private static final String TAG = SelectableAdapter.class.getSimpleName();

    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    SelectableAdapter() {}

    private List<Integer> getSelectedPositions() {
        List<Integer> selection = new ArrayList<Integer>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            selection.add(selectedPositions.keyAt(i));
        }

        return selection;
    }

    boolean isSelected(final int position) {
        // Builds a fresh list of all selected positions on each call, so its cost grows with the
        // number of selections.
        return getSelectedPositions().contains(position);
    }

    public void toggleSelection(final int position) {
        // Toggling off removes the key instead of storing false, so every stored value is true and
        // only the keys matter. notifyItemChanged then rebinds that row.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        this.notifyItemChanged(position);
    }
}
