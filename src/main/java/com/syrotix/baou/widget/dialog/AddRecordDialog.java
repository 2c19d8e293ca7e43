/*
 * Lets the user pick dictionary entries as tags, grouped under a list of parent dictionary items.
 * setData fills the parent list, selects its first entry and loads that entry's children. Choosing
 * another parent loads its children too, from dictionaryCache if they were fetched before,
 * otherwise with an OkGo GET keyed by parent_id. showTags draws the children into a FlowLayout as
 * plain tags or titled groups. Each tag click adds or removes its bean in selectedTags under the
 * parent's dictId, and getSelectedTags returns that map.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.AddRecordAdapter;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.common.GsonResponseConverter;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DictionarySubListResponse;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddRecordDialog extends PDialog {

    private RecyclerView recordList;
    private AddRecordAdapter adapter;

    private FlowLayout tagLayout;
    private ContentLoadingProgressBar progressBar;

    /**
     * Children per parent dictId, filled only from replies with code 200. A failed load is not
     * stored, so choosing that parent again repeats the request.
     */
    private Map<String, List<DictionarySubListResponse.Inner>> dictionaryCache = new ArrayMap<>();

    /**
     * The dictId whose tags should currently be on screen.
     */
    private String currentDictId;

    /**
     * Selected tag beans per parent dictId; null until setData runs.
     */
    private Map<String, List<DictionaryListResponse.DictionaryBean>> selectedTags;

    public Map<String, List<DictionaryListResponse.DictionaryBean>> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Must run after setupViews, since adapter and progressBar come from it. data must hold at
     * least one item, because its first entry is selected and loaded.
     */
    public void setData(List<DictionaryListResponse.DictionaryBean> data,
                        Map<String, List<DictionaryListResponse.DictionaryBean>> selectedTags) {
        adapter.replaceAll(data);
        adapter.selectSingle(0);
        loadSubDictionary(String.valueOf(data.get(0).getDictId()));
        // The map is new, but putAll keeps the caller's lists as its values, so tag clicks add to
        // and remove from those same list objects.
        this.selectedTags = new ArrayMap<>();
        if (selectedTags != null && !selectedTags.isEmpty()) {
            this.selectedTags.putAll(selectedTags);
        }
    }

    @Override
    protected void setupViews(View view) {
        tagLayout = getViewHelper().findView(R.id.tag_layout);
        recordList = getViewHelper().findView(R.id.rv_list);
        progressBar = getViewHelper().findView(R.id.pb);
        recordList.setLayoutManager(new LinearLayoutManager(getContext()));
        recordList.addItemDecoration(DividerFactory.createDivider(getContext()));
        adapter = new AddRecordAdapter(getContext(), null, R.layout.item_add_record);
        adapter.setSelectable(true);
        adapter.setSelectMode(1);
        adapter.setOnItemSelectedListener(new BaseSelectAdapter.OnItemSelectedListener<DictionaryListResponse
                .DictionaryBean, BaseViewHolder>() {
            @Override
            public void onItemSelected(BaseViewHolder holder, int position, boolean isSelected, DictionaryListResponse.DictionaryBean item) {
                if (isSelected) {
                    // Only a selection starts a load; deselecting leaves the last loaded parent's
                    // tags on screen.
                    Long dictId = item.getDictId();
                    if (dictId != null) {
                        loadSubDictionary(String.valueOf(dictId));
                    }
                }
            }

            @Override
            public void onMaxSelectExceeded(int selectedCount, int maxCount) {
            }

            @Override
            public void onAllDeselected() {
            }

        });
        recordList.setAdapter(adapter);
        super.setupViews(view);
    }

    private void loadSubDictionary(String dictId) {
        // Set before the cache check and the request, so a reply can compare its own dictId with
        // the parent chosen last.
        currentDictId = dictId;
        // Hidden again by showTags, or by the error branch when this parent is still current.
        progressBar.show();
        String url = "http://api.example/neuroCloud/unify/common/dictionary/all";
        // A cache hit draws at once, with no request.
        if (dictionaryCache.containsKey(dictId)) {
            showTags(dictId, dictionaryCache.get(dictId));
        } else {
            Type type = new TypeToken<ApiResponse<DictionarySubListResponse>>() {
            }.getType();
            OkGo.<ApiResponse<DictionarySubListResponse>>get(url)
                    .params("parent_id", dictId)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new GsonResponseConverter<ApiResponse<DictionarySubListResponse>>(type) {
                @Override
                public void c(Response<ApiResponse<DictionarySubListResponse>> response) {
                    ApiResponse<DictionarySubListResponse> apiResponse = response.body();
                    if (apiResponse.getCode() == 200) {
                        DictionarySubListResponse data = apiResponse.getData();
                        List<DictionarySubListResponse.Inner> subList = data.rows;
                        // Rows are cached even when stale. If the user chooses parent 5 and then 7
                        // before 5 answers, 5's rows are stored but not drawn, and a later return
                        // to 5 shows them from the cache.
                        dictionaryCache.put(dictId, subList);
                        try {
                            if (dictId.equals(currentDictId)) {
                                showTags(dictId, subList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (dictId.equals(currentDictId)) {
                        progressBar.hide();
                        tagLayout.removeAllViews();
                        ToastUtils.showBottom(apiResponse.getMsg());
                    }
                }
            });
        }
    }

    /**
     * key is the parent dictId. It is used to read which tags start selected and to bind each
     * tag's click listener.
     */
    private void showTags(String key, List<DictionarySubListResponse.Inner> subList) {
        progressBar.hide();
        // Clears the previous tags first, so on an empty result the tag area stays empty.
        tagLayout.removeAllViews();
        if (subList == null || subList.isEmpty()) {
            return;
        }
        // Rows [A with children a1 and a2, B with none] give a title A, tags a1 and a2, then tag
        // B. Only one level of children is read.
        for (DictionarySubListResponse.Inner inner : subList) {
            List<DictionarySubListResponse.Inner> inners = inner.subList;
            List<DictionaryListResponse.DictionaryBean> selectedTagList = selectedTags.get(key);
            if (inners != null && !inners.isEmpty()) {
                tagLayout.addView(createTitleView(inner.dictionary));
                for (DictionarySubListResponse.Inner in : inners) {
                    // contains compares with equals, so a saved bean marks a tag selected only
                    // where DictionaryBean.equals treats the two as equal.
                    boolean isSelected = selectedTagList != null && selectedTagList.contains(in.dictionary);
                    TextView tagView = createTagView(in.dictionary, key, isSelected);
                    tagLayout.addView(tagView);
                }

            } else {
                boolean isSelected = selectedTagList != null && selectedTagList.contains(inner.dictionary);
                TextView tagView = createTagView(inner.dictionary, key, isSelected);
                tagLayout.addView(tagView);
            }
        }
    }

    private TextView createTitleView(DictionaryListResponse.DictionaryBean dictionary) {
        TextView titleView = new TextView(getContext());
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        titleView.setText(dictionary.getName());
        titleView.setTextColor(AppResources.getColor(R.color.colorGray999));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The int cast drops any fraction of the dimension.
        int px8 = (int) AppResources.getDimen(R.dimen.px8);
        titleView.setPadding(0, px8, 0, px8);
        return titleView;
    }

    private TextView createTagView(DictionaryListResponse.DictionaryBean bean, String key, boolean selected) {
        TextView tagView = new TextView(getContext());
        tagView.setText(bean.getName());
        tagView.setTextColor(selected ? AppResources.getColor(R.color.colorPrimary) : AppResources.getColor(R
                .color.unselected_text_color));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setBackgroundResource(R.drawable.sel_text_tag_selector);
        int px8 = (int) AppResources.getDimen(R.dimen.px8);
        // Horizontal padding is three times px8: with px8 at 8 pixels, a tag gets 24 on each side
        // and 8 above and below.
        int px24 = px8 * 3;
        tagView.setPadding(px24, px8, px24, px8);
        // Long names stay on one line and end in an ellipsis.
        tagView.setLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setOnClickListener(new TagClickListener(bean, key));
        // Color and selected state are set here from the same flag and flipped together in
        // TagClickListener, so they stay in step.
        tagView.setSelected(selected);
        return tagView;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.layout_add_record_dialog;
    }

    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected AddRecordDialog newDialog() {
            return new AddRecordDialog();
        }

    }

    /**
     * Each tag gets its own listener that holds its bean and parent key, so a click needs no
     * lookup to find which tag was hit.
     */
    private final class TagClickListener implements View.OnClickListener {

        private final DictionaryListResponse.DictionaryBean bean;
        private final String key;

        TagClickListener(DictionaryListResponse.DictionaryBean bean, String key) {
            this.bean = bean;
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            TextView tagView = (TextView) v;
            // The state before the click decides the branch. An unselected tag becomes selected
            // and its bean is added; a selected one is cleared and its bean removed.
            boolean isSelected = tagView.isSelected();
            tagView.setTextColor(!isSelected ? AppResources.getColor(R.color.colorPrimary) : AppResources
                    .getColor(R.color.unselected_text_color));
            tagView.setSelected(!isSelected);

            List<DictionaryListResponse.DictionaryBean> tagList = getSelectedTags(key);
            if (!isSelected) {
                // The first selection under a key creates its list.
                if (tagList == null) {
                    tagList = new ArrayList<>();
                }
                tagList.add(bean);
            } else {
                if (tagList != null) {
                    // remove drops the first bean equal to this one.
                    tagList.remove(bean);
                }
            }

            // Writing the list back is what stores a newly created list, and it needs setData to
            // have created selectedTags. Deselecting under a key with no list stores null for that
            // key.
            selectedTags.put(key, tagList);
        }

        /**
         * Returns null when the map is missing or empty; otherwise returns the list for key, which
         * may also be null.
         */
        private List<DictionaryListResponse.DictionaryBean> getSelectedTags(String key) {
            if (selectedTags == null) {
                return null;
            }
            if (selectedTags.isEmpty()) {
                return null;
            }
            return selectedTags.get(key);
        }
    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
