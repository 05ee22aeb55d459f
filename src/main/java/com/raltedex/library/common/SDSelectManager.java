/*
 * Keeps at most one selected item in a list and reports each change to every callback, with the
 * item's index. performClick toggles the selection. With items A and B, clicking A gives
 * onSelected(0, A). Clicking B then gives onNormal(0, A) and onSelected(1, B), and clicking B
 * again gives only onNormal(1, B).
 */
package com.raltedex.library.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDSelectManager<T> {
    public enum Mode {
        SINGLE
    }

    private final List<T> mItems = new ArrayList<>();
    private final List<SelectCallback<T>> mCallbacks = new ArrayList<>();
    private T mSelected;

    public void setMode(Mode mode) {
    }

    public void addSelectCallback(SelectCallback<T> callback) {
        mCallbacks.add(callback);
    }

    @SafeVarargs
    public final void setItems(T... items) {
        mItems.clear();
        mItems.addAll(Arrays.asList(items));
        // Replacing the items drops the selection without telling the callbacks.
        mSelected = null;
    }

    public boolean isSelected(T item) {
        // Selection is checked by identity (==), while the reported index uses equals; an item not
        // in the list reports index -1.
        return item == mSelected;
    }

    public void performClick(T item) {
        T old = mSelected;
        // The selection is cleared before notifying, so callbacks see the old item as no longer
        // selected.
        mSelected = null;
        if (old != null) {
            notifyCallbacks(old, false);
        }
        if (old != item) {
            mSelected = item;
            notifyCallbacks(item, true);
        }
    }

    private void notifyCallbacks(T item, boolean selected) {
        int index = mItems.indexOf(item);
        for (SelectCallback<T> callback : mCallbacks) {
            if (selected) {
                callback.onSelected(index, item);
            } else {
                callback.onNormal(index, item);
            }
        }
    }

    public interface SelectCallback<T> {
        void onNormal(int index, T item);

        void onSelected(int index, T item);
    }
}
