/*
 * Adds section header rows inside the data list. Items whose isHeader() is true get view type
 * 1092, are inflated from headerLayoutId and are bound through convertSectionHeader instead of
 * convert. All other rows take BaseSelectAdapter's selection and click handling and the normal
 * BaseAdapter type and binding path.
 */
package com.syrotix.baou.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分组列表适配器
 */
public abstract class BaseSectionAdapter<T extends SectionItem, VH extends BaseViewHolder> extends BaseSelectAdapter<T, VH> {
    protected int headerLayoutId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VH)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Only the single-layout constructor exists, so data rows always inflate layoutId.
     */
    public BaseSectionAdapter(Context context, List<T> data, int layoutId, @LayoutRes int headerLayoutId) {
        super(context, data, layoutId);
        this.headerLayoutId = headerLayoutId;
    }

    @Override
    public VH createHolder(ViewGroup parent, int viewType) {
        // 1092 为分组头部的视图类型
        if (viewType == 1092) {
            // 使用 headerLayoutId 创建头部
            View view = inflateItemView(headerLayoutId, parent);
            // Section headers skip setItemListeners, so they receive no click or selection
            // handling.
            return createViewHolderForView(view);
        }
        return super.createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {

        // The check uses the holder's own view type, so it matches what getItemViewType returned
        // when the holder was created.
        if (holder.getItemViewType() == 1092) {
            T item = getItem(position);
            convertSectionHeader((VH) holder, item, position);
        } else {
            super.bindViewHolder((VH) holder, position);
        }
    }

    /**
     * 转换头部内容
     */
    protected abstract void convertSectionHeader(VH holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        T t = getItem(position);
        // Every position is looked up with getItem, and the item's header flag decides its type
        // before the base type logic runs.
        return t.isHeader() ? 1092 : super.getItemViewType(position);
    }
}
