/*
 * Builds a fixed list of side-effect dictionary entries, each a
 * DictionaryListResponse.DictionaryBean holding an id, the shared parent id 126, a Chinese label
 * and a trailing number from 1 to 9, with no state kept between calls.
 */
package com.syrotix.baou.ext.detection;

import com.syrotix.baou.model.response.DictionaryListResponse;

import java.util.ArrayList;
import java.util.List;

public class SideEffectDictionary {

    /**
     * Each call builds a fresh ArrayList of nine entries in ascending order, so a caller can
     * change its copy freely. Each id is the parent times 1000 plus the trailing number, as 126 ×
     * 1000 + 5 = 126005.
     */
    public static List<DictionaryListResponse.DictionaryBean> getSideEffectItems() {
        List<DictionaryListResponse.DictionaryBean> dictionaryBeanList = new ArrayList<>();

        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126001L, 126L, "皮疹", 1));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126002L, 126L, "疲劳 嗜睡", 2));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126003L, 126L, "抑郁", 3));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126004L, 126L, "恶心 呕吐", 4));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126005L, 126L, "头晕 头痛", 5));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126006L, 126L, "厌食", 6));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126007L, 126L, "复视", 7));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126008L, 126L, "共济失调", 8));
        dictionaryBeanList.add(new DictionaryListResponse.DictionaryBean(126009L, 126L, "易激惹困倦", 9));

        return dictionaryBeanList;
    }

}
