/*
 * Models a JSON tree: each Inner pairs one dictionary entry with a sub_list of child Inner nodes,
 * nested to any depth.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictionarySubListResponse {
    public List<Inner> rows;

    public static class Inner {
        @SerializedName("sub_list")
        public List<Inner> subList;
        public DictionaryListResponse.DictionaryBean dictionary;
    }
}
