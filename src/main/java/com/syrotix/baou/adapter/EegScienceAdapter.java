/*
 * Binds each ArticleBean row by setting its icon image, title and content text; the context, list
 * and single layout id go straight to BaseRvAdapter.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.ArticleBean;

public class EegScienceAdapter extends BaseRvAdapter<ArticleBean> {

    @Override
    public void convert(BaseViewHolder holder, ArticleBean article, int position, int viewType) {
        holder.setImageResource(R.id.iv_img, article.getIcon())
                .setText(R.id.tv_title, article.getTitle())
                .setText(R.id.tv_content, article.getContent());
    }

    public EegScienceAdapter(Context context, List<ArticleBean> data, int layoutId) {
        super(context, data, layoutId);
    }
}
