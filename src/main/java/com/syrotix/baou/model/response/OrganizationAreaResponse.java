/*
 * Holds a two-level tree of dictionary entries parsed by Gson. Each row carries one
 * DictionaryListResponse.DictionaryBean and a list of sub-entries, and each sub-entry wraps one
 * more such bean. There are no annotations, so the JSON keys must match the field names exactly
 * ("rows", "dictionary", "sublists").
 */
package com.syrotix.baou.model.response;

import java.util.List;

public class OrganizationAreaResponse {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    public static class Rows {
        private DictionaryListResponse.DictionaryBean dictionary;
        /**
         * Read only from the key "sublists", spelled exactly; null when that key is absent.
         */
        private List<SubList> sublists;

        public DictionaryListResponse.DictionaryBean getDictionary() {
            return dictionary;
        }

        public void setDictionary(DictionaryListResponse.DictionaryBean dictionary) {
            this.dictionary = dictionary;
        }

        public List<SubList> getSublists() {
            return sublists;
        }

        public void setSublists(List<SubList> sublists) {
            this.sublists = sublists;
        }
    }

    /**
     * The leaf level: it holds a dictionary entry and nothing nested below it.
     */
    public static class SubList {
        private DictionaryListResponse.DictionaryBean dictionary;

        public DictionaryListResponse.DictionaryBean getDictionary() {
            return dictionary;
        }

        public void setDictionary(DictionaryListResponse.DictionaryBean dictionary) {
            this.dictionary = dictionary;
        }
    }
}
