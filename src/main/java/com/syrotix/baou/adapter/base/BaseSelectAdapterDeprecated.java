/*
 * An older selection adapter that tracks picks as a HashSet of item objects plus one
 * lastSelectedPosition, instead of a position map. Mode 1 keeps one pick by clearing the row at
 * lastSelectedPosition, while mode 3 lets picks accumulate. Both click and long press select by
 * default; clickSelectable set to false sends clicks to the base listener. clearSelection,
 * selectAll and selectPosition change flags without notifying the RecyclerView.
 */
package com.syrotix.baou.adapter.base;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.common.listener.ChildClickListener;
import com.syrotix.baou.common.listener.ChildLongClickListener;

import java.util.HashSet;
import java.util.List;

/**
 * 多选控制器
 */
public abstract class BaseSelectAdapterDeprecated<T extends Selectable> extends BaseRvAdapter<T> {

    // 1：单选，3：多选
    private int selectMode = 1;
    public boolean clickSelectable = true;

    private boolean longClickSelectable = true;
    /**
     * The adapter position of the last pick, 0 by default. Mode 1 uses it to find the row to
     * deselect, and setLastSelected and selectPosition set it from outside.
     */
    private int lastSelectedPosition;

    /**
     * Membership follows the items' equals and hashCode, so two equal items count as one entry.
     */
    private final HashSet<T> selectedItems = new HashSet<>();

    private ItemSelectedListener<T> selectedListener;

    public BaseSelectAdapterDeprecated(Context context, List<T> data, int layoutId) {
        super(context, data, layoutId);
    }

    public BaseSelectAdapterDeprecated(Context context, List<T> data, ViewTypeResolver<T> resolver) {
        super(context, data, resolver);
    }

    public interface ItemSelectedListener<T> {
        void onItemSelected(BaseViewHolder holder, int position, boolean isSelected, T item);

        void onAllDeselected();
    }

    public void setItemSelectedListener(ItemSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    public void setLastSelected(int lastSelected) {
        this.lastSelectedPosition = lastSelected;
    }

    public void clearSelection() {
        for (T item : getData()) {
            if (item == null || !item.isSelected()) {
                continue;
            }
            item.setSelected(false);
        }
        // Flags and the set are cleared with no callbacks and no redraws.
        selectedItems.clear();
    }

    public void selectAll() {
        selectedItems.clear();
        for (T item : getData()) {
            if (item == null) {
                continue;
            }
            selectedItems.add(item);
            if (!item.isSelected()) {
                item.setSelected(true);
            }
        }
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setLongClickSelectable(boolean selectable) {
        this.longClickSelectable = selectable;
    }


    public void selectPosition(int position) {
        // position is an adapter position passed to getItem, and -1 only clears. The caller has to
        // refresh the view itself.
        clearSelection();
        if (position != -1) {
            setLastSelected(position);
            getItem(position).setSelected(true);
        }
    }

    @Override
    protected void setItemListeners(BaseViewHolder holder) {

        int clickViewId = getClickViewId();
        View target = (clickViewId == -1) ? holder.getItemView() : holder.getView(clickViewId);

        target.setOnClickListener(v -> onItemClick(holder, holder.getLayoutPosition()));

        target.setOnLongClickListener(v -> {
            onItemLongClick(holder, holder.getLayoutPosition());
            return longClickSelectable || onItemLongClickListener != null;
        });
    }

    public void onItemClick(BaseViewHolder holder, int position) {
        T item = getData().get(position - getHeaderCount());

        if (clickSelectable) {
            toggleSelection(holder, position, item);
        } else if (onItemClickListener != null) {
            onItemClickListener.onChildClick(holder, position, item);
        }
    }

    private void onItemLongClick(BaseViewHolder holder, int position) {
        T item = getData().get(position - getHeaderCount());
        if (longClickSelectable) {
            toggleSelection(holder, position, item);
        } else if (onItemLongClickListener != null) {
            onItemLongClickListener.onChildLongClick(holder, position, item);
        }
    }


    private void toggleSelection(BaseViewHolder holder, int position, T item) {
        if (item == null) return;
        // 单选模式下，已选择的项不重复操作
        if (selectMode == 1 && item.isSelected()) {
            return;
        }
        // 多选模式下，已选择的项不重复操作
        if (selectMode == 3 && item.isSelected()) {
            return;
        }

        boolean newStatus = !item.isSelected();
        item.setSelected(newStatus);
        notifySelectionChanged(holder, position, item, newStatus);

        // 单选模式下，取消前一个选中项的状态
        if (selectMode == 1 && position != lastSelectedPosition && lastSelectedPosition >= getHeaderCount() && item.isSelected()) {
            T lastItem = getData().get(lastSelectedPosition - getHeaderCount());
            lastItem.setSelected(false);
            notifySelectionChanged(holder, lastSelectedPosition, lastItem, false);
            notifyItemChanged(lastSelectedPosition);
        }

        // Redraws only the clicked row here; the previous row already got its own
        // notifyItemChanged above.
        notifyItemRangeChanged(position, 1);
        lastSelectedPosition = position;
    }

    private void notifySelectionChanged(BaseViewHolder holder, int position, T item, boolean isSelected) {
        // Keeps selectedItems in step with the flags, and fires onAllDeselected before
        // onItemSelected when the last item leaves the set.
        if (isSelected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
            if (selectedListener != null && selectedItems.isEmpty()) {
                selectedListener.onAllDeselected();
            }
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(holder, position, isSelected, item);
        }
    }

    /**
     * @return 默认没有单独的ViewId，点击整个item
     */
    protected int getClickViewId() {
        // Override to return a child view id; -1 means the whole row.
        return -1;
    }
}
