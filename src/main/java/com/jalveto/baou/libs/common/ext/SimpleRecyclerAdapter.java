/*
 * Provides a generic RecyclerView adapter base where subclasses supply a layout id per view type
 * and a bindData callback. onCreateViewHolder inflates that layout into a BaseRecyclerViewHolder,
 * and onBindViewHolder passes the item at the position to bindData. Click and long-click listeners
 * are attached only when a holder is created, so they must be set before the list creates its
 * holders. The holder caches child views by id.
 */
package com.jalveto.baou.libs.common.ext;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * 子项目点击监听
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, int position, T data);
    }

    /**
     * 子项目长按点击监听
     */
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View itemView, int position, T data);
    }

    /**
     * The constructor replaces null with an empty list; getItemCount treats a null list as zero
     * items.
     */
    protected List<T> items;
    protected Context context;
    protected OnItemClickListener<T> itemClickListener;
    protected OnItemLongClickListener<T> itemLongClickListener;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast holds.
        bindItemViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SimpleRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getItemLayoutId(int viewType);

    @NonNull
    public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout's params while leaving
        // RecyclerView to attach the view itself.
        final BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(context, inflater.inflate(getItemLayoutId(viewType), parent, false), viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the adapter position, and the item is looked up by it.
                    int adapterPosition = holder.getAdapterPosition();
                    // A click that arrives while the holder has no adapter position, such as
                    // during removal, is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClick(v, adapterPosition, items.get(adapterPosition));
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        // The long press is always consumed; the listener's own boolean result is
                        // discarded.
                        return true;
                    }
                    itemLongClickListener.onItemLongClick(v, adapterPosition, items.get(adapterPosition));
                    return true;
                }
            });
        }
        return holder;
    }

    public abstract void bindData(BaseRecyclerViewHolder holder, int position, T item);

    public void bindItemViewHolder(BaseRecyclerViewHolder holder, int position) {
        bindData(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // items is the same list given to the constructor or setItems, so that list is emptied
        // too.
        this.items.clear();
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        // Items equal to one already present are skipped; new items are appended and announced
        // with a single-row insert.
        if (items.contains(item)) {
            return;
        }
        int position = items.size();
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Maps view id to view so findViewById runs once per id; a missing id caches null, which
         * reads as absent and is searched again.
         */
        private SparseArray<View> views;
        private int viewType;
        private Context context;

        public BaseRecyclerViewHolder(Context context, View itemView, int viewType) {
            super(itemView);
            this.context = context;
            views = new SparseArray<>();
            this.viewType = viewType;
        }

        /**
         * 获取 View
         */
        @SuppressWarnings("UnusedDeclaration")
        private <T extends View> T findView(@IdRes int viewId) {
            // The cast is unchecked, so a caller expecting the wrong view class gets a
            // ClassCastException where the result is used.
            T v = (T) views.get(viewId);
            if (v == null) {
                v = (T) itemView.findViewById(viewId);
                views.put(viewId, v);
            }
            return v;
        }

        public View getView(@IdRes int viewId) {
            return findView(viewId);
        }
    }
}
