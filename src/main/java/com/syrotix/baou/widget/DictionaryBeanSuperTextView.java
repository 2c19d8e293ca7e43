/*
 * A SuperTextView that also carries one DictionaryBean, so code holding the view can get back the
 * dictionary entry attached to it; the view only stores and returns the bean and never reads it.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.model.response.DictionaryListResponse;

public class DictionaryBeanSuperTextView extends SuperTextView {

    /**
     * Null until setDictionaryBean is called.
     */
    private DictionaryListResponse.DictionaryBean dictionaryBean;

    public DictionaryBeanSuperTextView(Context context) {
        super(context);
    }

    public DictionaryBeanSuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DictionaryBeanSuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DictionaryListResponse.DictionaryBean getDictionaryBean() {
        return dictionaryBean;
    }

    public void setDictionaryBean(DictionaryListResponse.DictionaryBean dictionaryBean) {
        this.dictionaryBean = dictionaryBean;
    }
}
