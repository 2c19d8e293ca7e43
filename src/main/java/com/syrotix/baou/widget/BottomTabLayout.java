/*
 * Holds BottomTabItem children and keeps one of them selected at a time. onFinishInflate selects
 * the child at currentIndex and gives every child a click listener. A click on the selected tab
 * only notifies the reselect listener; a click on another tab deselects the old one, notifies the
 * select listener and then marks the new one selected. Each child must be a BottomTabItem, or the
 * cast fails.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;


public class BottomTabLayout extends ConstraintLayout {

    private BottomTabItem selectedItem;
    private OnTabItemReselectedListener reselectedListener;
    private OnTabItemSelectedListener selectedListener;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    private int currentIndex=0;


    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // An index past the last child falls back to the first tab.
            if (currentIndex>getChildCount()-1){
                currentIndex=0;
            }
            selectedItem = (BottomTabItem) getChildAt(currentIndex);
            selectedItem.setSelected(true);
        }
        for (int i = 0; i < getChildCount(); i++) {
            final BottomTabItem tab = (BottomTabItem) getChildAt(i);
            // position is captured per child, so listeners receive the index in child order.
            final int position = i;
            tab.setOnClickListener(view -> {
                if (tab == selectedItem) {
                    if (reselectedListener != null) {
                        reselectedListener.onTabItemReselected(tab, position);
                    }
                    return;
                }
                // selectedItem is non-null here, because listeners are attached only when at least
                // one child exists and one was selected above.
                selectedItem.setSelected(false);
                selectedItem = tab;
                if (selectedListener!=null){
                    // The listener runs before the new tab is marked selected, so at that point it
                    // still sees the tab as unselected.
                    selectedListener.onTabItemSelected(selectedItem,position);
                }
                selectedItem.setSelected(true);
            });
        }
    }

    public void setCurrentTab(int currentIndex){
        this.currentIndex=currentIndex;
        // The index is stored even when it is out of range or set before inflation. The switch
        // happens only once a tab is selected and the index is valid, and no listener is called.
        if (selectedItem != null && currentIndex >= 0 && currentIndex < getChildCount()) {
            selectedItem.setSelected(false);
            selectedItem = (BottomTabItem) getChildAt(currentIndex);
            selectedItem.setSelected(true);
        }
    }


    public interface OnTabItemReselectedListener {
        void onTabItemReselected(@NonNull BottomTabItem item, int position);
    }


    public interface OnTabItemSelectedListener{
        void onTabItemSelected(@NonNull BottomTabItem item, int position);
    }

    /**
     * 监听器
     *
     * @param listener
     */
    public void setOnTabItemReselectedListener(OnTabItemReselectedListener listener) {
        this.reselectedListener = listener;
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener){
        this.selectedListener=listener;
    }

}
