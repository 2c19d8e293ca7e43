/*
 * Adds single or multiple selection to BaseAdapter for items that implement Selectable. Clicks and
 * long presses go through onItemClick and onItemLongClick. While selection is active,
 * toggleSelection updates both the selectedPositions map, keyed by adapter position, and the
 * item's own flag, redraws the changed rows and reports to OnItemSelectedListener. While it is
 * not, the events fall through to the base listeners.
 */
package com.syrotix.baou.adapter.base;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.syrotix.baou.common.listener.ChildClickListener;
import com.syrotix.baou.common.listener.ChildLongClickListener;

import java.util.List;

/**
 * 多选控制器
 */
public abstract class BaseSelectAdapter<T extends Selectable, VH extends BaseViewHolder> extends BaseAdapter<T, VH> {

    private boolean selectable;
    private boolean longClickSelect;
    // 1：单选，其他：多选
    private int selectMode = 1;
    /**
     * Keys are the adapter positions passed to toggleSelection; setSelectable turns them back into
     * items with getItem.
     */
    protected final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    /**
     * -1 means no limit; setMaxSelectCount maps 0 and negative values to -1.
     */
    private int maxSelectCount = -1;

    protected OnItemSelectedListener<T, VH> selectedListener;

    public BaseSelectAdapter(Context context, List<T> data, int layoutId) {
        super(context, data, layoutId);
    }

    public BaseSelectAdapter(Context context, List<T> data, ViewTypeResolver<T> resolver) {
        super(context, data, resolver);
    }

    public interface OnItemSelectedListener<T, VH extends BaseViewHolder> {
        void onItemSelected(VH holder, int position, boolean isSelected, T item);

        void onAllDeselected();

        void onMaxSelectExceeded(int currentCount, int maxCount);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T, VH> listener) {
        this.selectedListener = listener;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setMaxSelectCount(int max) {
        this.maxSelectCount = (max <= 0) ? -1 : max;
    }

    public void setSelectMode(int mode) {
        this.selectMode = mode;
    }


    public void setLongClickSelect(boolean longClickSelect) {
        this.longClickSelect = longClickSelect;
    }

    public void setSelectable(boolean selectable) {
        // A call with the current value returns early without a refresh.
        if (this.selectable == selectable) return;
        this.selectable = selectable;
        // Turning selection off clears every flag and stored position; for example, selected
        // positions 2 and 5 both get setSelected(false).
        if (!selectable && selectedPositions.size() > 0) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                int pos = selectedPositions.keyAt(i);
                getItem(pos).setSelected(false);
            }
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the base listeners with one pair on the whole item or on the view from
     * getClickViewId(). A long press is consumed while longClickSelect is true or a long-click
     * listener is set.
     */
    @Override
    protected void setItemListeners(VH holder) {

        int clickViewId = getClickViewId();
        // With a custom click view id, both listeners go on that child view instead of the whole
        // row.
        View target = (clickViewId == -1) ? holder.getItemView() : holder.getView(clickViewId);

        target.setOnClickListener(v -> onItemClick(holder, holder.getLayoutPosition()));

        target.setOnLongClickListener(v -> {
            onItemLongClick(holder, holder.getLayoutPosition());
            // Returning false when neither case applies leaves the long press unconsumed, so the
            // view may still deliver a normal click.
            return longClickSelect || onItemLongClickListener != null;
        });
    }

    public void onItemClick(VH holder, int position) {
        T item = getData().get(position - getHeaderCount());

        // While selectable, the item click listener is not called at all.
        if (selectable) {
            toggleSelection(holder, position, item);
        } else if (onItemClickListener != null) {
            onItemClickListener.onChildClick(holder, position, item);
        }
    }

    private void onItemLongClick(VH holder, int position) {
        T item = getData().get(position - getHeaderCount());
        if (longClickSelect) {
            toggleSelection(holder, position, item);
        } else if (onItemLongClickListener != null) {
            onItemLongClickListener.onChildLongClick(holder, position, item);
        }
    }


    private void toggleSelection(VH holder, int position, T item) {
        if (item == null) return;
        // The current state comes from selectedPositions, not item.isSelected(), so the two must
        // stay in step.
        boolean isCurrentlySelected = selectedPositions.get(position, false);

        if (selectMode == 1) {
            // 单选：先取消旧的，再选中新的（如果点击的是已选中的，则取消）
            if (isCurrentlySelected) {
                selectedPositions.delete(position);
                item.setSelected(false);
                if (selectedListener != null) selectedListener.onItemSelected(holder, position, false, item);
            } else {
                // 取消之前的单选项（如果有）
                if (selectedPositions.size() == 1) {
                    int lastPos = selectedPositions.keyAt(0);
                    getItem(lastPos).setSelected(false);
                    selectedPositions.delete(lastPos);
                    notifyItemChanged(lastPos);
                    if (selectedListener != null)
                        selectedListener.onItemSelected(holder, lastPos, false, getItem(lastPos));
                }
                // 选中当前项
                selectedPositions.put(position, true);
                item.setSelected(true);

            }
        } else {
            // 多选：判断是否超过限制
            if (maxSelectCount != -1 && selectedPositions.size() >= maxSelectCount && !isCurrentlySelected) {
                if (selectedListener != null)
                    selectedListener.onMaxSelectExceeded(selectedPositions.size(), maxSelectCount);
                return;
            }

            // 切换状态
            if (isCurrentlySelected) {
                selectedPositions.delete(position);
                item.setSelected(false);
            } else {
                selectedPositions.put(position, true);
                item.setSelected(true);
            }
        }

        notifyItemChanged(position);
        // onAllDeselected fires before the onItemSelected callback for the same click.
        if (selectedPositions.size() == 0 && selectedListener != null) {
            selectedListener.onAllDeselected();
        }
        if (selectedListener != null) {
            // 拿到的是取反后的状态
            selectedListener.onItemSelected(holder, position, !isCurrentlySelected, item);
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
