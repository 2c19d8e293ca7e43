/*
 * Carries dictionary entries as an ArrayList of beans that implement Selectable and Serializable.
 * An entry's identity rests on its dict_id alone. Equality and hashing ignore name, sort, parent
 * and the selection flag, so sets and lists find an entry by id whatever instance holds it.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.adapter.base.Selectable;

import java.io.Serializable;
import java.util.ArrayList;

public class DictionaryListResponse {
    private ArrayList<DictionaryBean> rows;

    public ArrayList<DictionaryBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<DictionaryBean> rows) {
        this.rows = rows;
    }

    public static class DictionaryBean implements Selectable, Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("dict_id")
        private Long dictId;
        @SerializedName("parent_id")
        private Long parentId;
        private String name;
        private int sort;
        /**
         * A plain field, so the selection state is written and read with Java serialization along
         * with the data fields, but equals and hashCode never look at it.
         */
        private boolean isSelected;

        public DictionaryBean() {
        }

        /**
         * Builds an entry by hand, and isSelected starts false.
         */
        public DictionaryBean(Long dictId, Long parentId, String name, int sort) {
            this.dictId = dictId;
            this.parentId = parentId;
            this.name = name;
            this.sort = sort;
        }

        public Long getDictId() {
            return dictId;
        }

        public void setDictId(Long dictId) {
            this.dictId = dictId;
        }

        public Long getParentId() {
            return parentId;
        }

        public void setParentId(Long parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        @Override
        public boolean isSelected() {
            return isSelected;
        }

        @Override
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /** One dictionary entry, whichever load or list the bean came from: the edit pages' saved
         * selections and their tags hold separate instances of it. */
        @Override
        public boolean equals(Object o) {
            return o == this || o instanceof DictionaryBean && dictId != null && dictId.equals(((DictionaryBean) o).dictId);
        }

        @Override
        public int hashCode() {
            // Must agree with equals. A bean with a null id equals only itself, so it falls back
            // to its identity hash. Two beans with dictId 7L both hash to
            // Long.valueOf(7).hashCode(), which is 7.
            return dictId == null ? System.identityHashCode(this) : dictId.hashCode();
        }
    }
}
