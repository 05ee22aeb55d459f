package com.raltedex.library.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selection over a set of items. SINGLE: at most one item is selected; clicking the selected item
 * deselects it, clicking another deselects the old one (onNormal) before selecting the new one
 * (onSelected). MULTI: a click toggles that item.
 */
public class SDSelectManager<T> {
    public enum Mode {
        SINGLE, MULTI
    }

    private Mode mMode = Mode.SINGLE;
    private final List<T> mItems = new ArrayList<>();
    private final List<T> mSelected = new ArrayList<>();
    private final List<SelectCallback<T>> mCallbacks = new ArrayList<>();

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void addSelectCallback(SelectCallback<T> callback) {
        mCallbacks.add(callback);
    }

    @SafeVarargs
    public final void setItems(T... items) {
        mItems.clear();
        mSelected.clear();
        mItems.addAll(Arrays.asList(items));
    }

    public boolean isSelected(T item) {
        return mSelected.contains(item);
    }

    public void performClick(T item) {
        if (!mItems.contains(item)) {
            return;
        }
        if (isSelected(item)) {
            setSelected(item, false);
            return;
        }
        if (mMode == Mode.SINGLE) {
            for (T old : new ArrayList<>(mSelected)) {
                setSelected(old, false);
            }
        }
        setSelected(item, true);
    }

    private void setSelected(T item, boolean selected) {
        if (selected) {
            mSelected.add(item);
        } else {
            mSelected.remove(item);
        }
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
