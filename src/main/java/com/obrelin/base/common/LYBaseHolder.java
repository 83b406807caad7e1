package com.obrelin.base.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for LYBaseAdapter: caches child views by id and offers chainable setters.
 * Written in Java so that implementers of OnItemClickListener may declare holder and item
 * nullable or not.
 */
public class LYBaseHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public LYBaseHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public LYBaseHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) view.setText(text);
        return this;
    }

    public LYBaseHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        if (view != null) view.setImageResource(resId);
        return this;
    }

    /** Shows the view when visible is true, else hides it (GONE). */
    public LYBaseHolder setGone(int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(LYBaseHolder holder, int position, T itemData);
    }
}
