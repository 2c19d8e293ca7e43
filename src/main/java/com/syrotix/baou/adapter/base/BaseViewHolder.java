/*
 * Wraps one RecyclerView row and reaches its child views by id. getView runs findViewById once per
 * id and keeps each hit in a SparseArray. Every setter goes through getView, applies one property
 * and returns the holder. Typed setters assign the found view to TextView, ImageView or Checkable,
 * so the id must name a view of that kind.
 */
package com.syrotix.baou.adapter.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of BaseAdapter. Child views are looked up once and kept by id; the setters return
 * this holder so that calls can be chained.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;
    /**
     * The cache lives as long as the holder, so when RecyclerView rebinds a recycled holder it
     * reuses lookups already made.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // A miss is not cached, so an id absent from the row is searched again on every call and
        // returns null each time.
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The unchecked cast takes its type from the caller's target, so a wrong id fails with
        // ClassCastException at the caller's assignment, not here.
        return (V) view;
    }

    /**
     * Same lookup and cache as getView, under a second name.
     */
    public <V extends View> V findView(@IdRes int viewId) {
        return getView(viewId);
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        // An id missing from the row makes getView return null, and the next call throws
        // NullPointerException; the same holds for every setter below.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setTextSize(@IdRes int viewId, float sp) {
        TextView view = getView(viewId);
        // The size is read as scaled pixels, so it follows the user's font-size setting: 14 gives
        // 14sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        // No typed local is used here, so the id may name any View.
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        // Checkable is an interface, so any view that implements it works, such as a CheckBox or a
        // Switch.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public BaseViewHolder setBackgroundResource(@IdRes int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
