/*
 * Renders attack types as expandable entries. Each entry has a title widget with an icon and
 * arrow, and a content text that appears only while the item is selected. The base class is told
 * which view acts as the click target.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapterDeprecated;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.AttackTypeBean;
import com.syrotix.baou.widget.SettingItemWidget;

import java.util.List;

public class AttackTypeAdapter extends BaseSelectAdapterDeprecated<AttackTypeBean> {

    public AttackTypeAdapter(Context context, List<AttackTypeBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void bindItem(BaseViewHolder holder, AttackTypeBean bean, int position, int layoutId) {

        SettingItemWidget itemWidget = holder.getView(R.id.rl_title);

        // The arrow points one way at 270 degrees when expanded and the opposite way at 90 when
        // collapsed.
        itemWidget.getArrowImageView().setRotation(bean.isSelected() ? 270 : 90);
        itemWidget.setTitle(bean.getTitle());
        itemWidget.setIcon(bean.getResId());


        // Content is set even when hidden, so expanding needs only a visibility change on the next
        // bind.
        holder.setText(R.id.tv_attack_type, bean.getContent())
                .setVisibility(R.id.tv_attack_type, bean.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the title row's id to the base class through this override, so only the title, not
     * the revealed content, is named as the click view.
     */
    @Override
    protected int getClickViewId() {
        return R.id.rl_title;
    }
}
