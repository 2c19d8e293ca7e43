package com.syrotix.baou.widget.dialog.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of a one-line text wheel: each item is a centred TextView. Null items (the padding at
 * both ends of a wheel) show as empty rows.
 */
public abstract class AbstractItemAdapter<T> extends RecyclerView.Adapter<AbstractItemAdapter.ItemHolder> {

    protected ArrayList<T> mDataList;

    public AbstractItemAdapter(ArrayList<T> dataList) {
        this.mDataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public abstract void bindView(TextView itemView, T item);

    public abstract String getItemText(int position);

    /**
     * Replaces the items.
     */
    public void change(ArrayList<T> dataList) {
        this.mDataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    /**
     * The item equal to the given one, or the given one if the list has none.
     */
    public T findItem(T item) {
        int index = mDataList.indexOf(item);
        return index < 0 ? item : mDataList.get(index);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        T item = mDataList.get(position);
        if (item == null) {
            holder.textView.setText("");
        } else {
            bindView(holder.textView, item);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
