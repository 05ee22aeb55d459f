// Stand-in for BaseRecyclerViewAdapterHelper's adapter (com.chad.library.adapter.base.BaseQuickAdapter)
// over the real support RecyclerView: one row layout, a data list, convert(holder, item) to bind a
// row, and an optional view shown (as the only row) while the list is empty.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    private final int layoutResId;
    private List<T> data;
    private View emptyView;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one row to its item. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** Replaces the list's content by that of the given one (a copy: later changes to it don't show until the next call). */
    public void replaceData(Collection<? extends T> newData) {
        if (newData != data) {
            data.clear();
            if (newData != null) {
                data.addAll(newData);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData != null) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = emptyView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        return createBaseViewHolder(view);
    }

    /** Makes the holder of a row; a subclass whose K is not BaseViewHolder itself overrides this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            convert(holder, data.get(position));
        }
    }
}
