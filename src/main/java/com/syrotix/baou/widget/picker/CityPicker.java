/*
 * Shows a bottom-sheet picker with two linked wheels, one for provinces and one for the cities of
 * the centred province, built from the bundled city.json asset. onViewCreated parses the asset.
 * initProvinceList then flattens it into a padded province list and a map from province dict_id to
 * its cities. initViews wires both wheels so each settled province reloads the city wheel. Names
 * passed to instance scroll both wheels after a delay, and Done reports region, province and city
 * names and ids to the listener before closing.
 */
package com.syrotix.baou.widget.picker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.SheetFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CityPicker extends SheetFragment {
    /**
     * Visible rows per wheel; it also sets the wheel height and the padding, ITEM_COUNT - 1 nulls
     * split two before and two after.
     */
    private static final int ITEM_COUNT = 5;
    /**
     * Region dictionaries in file order, searched by dict_id on Done to find the parent region of
     * the centred province.
     */
    private ArrayList<CityBean.RegionDictionary> mRegions = new ArrayList<>();
    /**
     * Provinces of every region flattened in file order and padded with nulls at both ends, so an
     * index here equals a province wheel position.
     */
    private ArrayList<CityBean.ProvinceList.ProvinceDictionary> mProvinces = new ArrayList<>();
    /**
     * Unpadded city lists keyed by province dict_id; if a dict_id repeats, the list put last is
     * kept.
     */
    private HashMap<String, ArrayList<CityBean.ProvinceList.CityList>> mCities = new HashMap<>();
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private LinearLayout content;
    private OnCitySelectedListener mOnCitySelectedListener;

    /**
     * Names that match no entry make smooth scroll nothing, so the wheels stay on their first real
     * item.
     */
    public static CityPicker instance(String currProvinceName, String currCityName) {
        CityPicker cityPicker = new CityPicker();
        Bundle bd = new Bundle();
        bd.putString("province", currProvinceName);
        bd.putString("city", currCityName);
        cityPicker.setArguments(bd);
        return cityPicker;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared picker shell supplies the title, Cancel and Done; the city wheels are
        // inflated separately and added to its container frame with wrap-content height, which the
        // item-height callback later overwrites.
        ConstraintLayout contentView = (ConstraintLayout) inflater.inflate(R.layout.layout_picker_content, container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        content = (LinearLayout) inflater.inflate(R.layout.view_city, container, false);
        FrameLayout frameLayout = contentView.findViewById(R.id.idPickerContainer);
        frameLayout.addView(content, params);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = view.findViewById(R.id.idPickerTitleTv);
        // The title is the tag the fragment was shown with.
        titleTv.setText(getTag());
        String json = getCityJson();
        // getCityJson returns null when reading fails, so a missing asset and an empty file both
        // end here with a toast; no wheels or button listeners are set up in that case.
        if (TextUtils.isEmpty(json)) {
            Toast.makeText(getContext(), "城市json数据为空", Toast.LENGTH_SHORT).show();
        } else {
            Type type = new TypeToken<ArrayList<CityBean>>() {
            }.getType();
            ArrayList<CityBean> regionBeans = new Gson().fromJson(json, type);
            // One province list per region, kept in step with mRegions so flattening can go region
            // by region.
            ArrayList<ArrayList<CityBean.ProvinceList>> provinceLists = new ArrayList<>();
            for (int i = 0; i < regionBeans.size(); i++) {
                mRegions.add(regionBeans.get(i).getDictionary());
                provinceLists.add(regionBeans.get(i).getProvinceLists());
            }
            initProvinceList(provinceLists);
            initViews(view);
        }
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        mOnCitySelectedListener = onCitySelectedListener;
    }

    private void initListener(View parentView, PickerLayoutManager provinceLayoutManager, PickerLayoutManager cityLayoutManager) {
        // Cancel closes the sheet without notifying the listener.
        parentView.findViewById(R.id.idPickerCancelTv).setOnClickListener(v -> getDialog().cancel());
        parentView.findViewById(R.id.idPickerDoneTv).setOnClickListener(v -> {
            // These defaults stay empty and zero when no region's dict_id equals the province's
            // parent_id.
            String regionName = "";
            long regionId = 0;
            CityBean.ProvinceList.ProvinceDictionary currProvinceDictionary;
            CityBean.ProvinceList.CityList.CityDictionary currCityDictionary;
            // Long.parseLong throws if a dict_id is not a decimal number, which ends the click
            // before the listener or cancel runs.
            String parentId = mProvinceAdapter.getItemDictionary(provinceLayoutManager.currentPosition()).getParent_id();
            for (int i = 0; i < mRegions.size(); i++) {
                if (parentId.equals(mRegions.get(i).getDict_id())) {
                    regionName = mRegions.get(i).getName();
                    regionId = Long.parseLong(mRegions.get(i).getDict_id());
                    break;
                }
            }
            currProvinceDictionary = mProvinceAdapter.getItemDictionary(provinceLayoutManager.currentPosition());
            String currProvinceName = currProvinceDictionary.getName();
            long currProvinceId = Long.parseLong(currProvinceDictionary.getDict_id());
            // The city position comes from the city wheel on its own; an unscrolled wheel gives 2,
            // the first city after two leading nulls.
            currCityDictionary = mCityAdapter.getCityDictionary(cityLayoutManager.currentPosition());
            String currCityName = currCityDictionary.getName();
            long currCityId = Long.parseLong(currCityDictionary.getDict_id());
            if (mOnCitySelectedListener != null) {
                mOnCitySelectedListener.onSelected(regionName, regionId, currProvinceName, currProvinceId, currCityName, currCityId);
            }
            // Closes the sheet after notifying, whether or not a listener is set.
            getDialog().cancel();
        });
    }

    private void initProvinceList(ArrayList<ArrayList<CityBean.ProvinceList>> provinceLists) {
        ArrayList<CityBean.ProvinceList> regionProvinces;//需要显示的省级 可变数组
        for (int i = 0; i < provinceLists.size(); i++) {
            regionProvinces = provinceLists.get(i);
            int provinceCount = regionProvinces.size();
            CityBean.ProvinceList.ProvinceDictionary province;//省级实体
            ArrayList<CityBean.ProvinceList.CityList> cities;//城市级 可变数组
            for (int j = 0; j < provinceCount; j++) {
                province = regionProvinces.get(j).getDictionary();
                cities = regionProvinces.get(j).getCityLists();
                mProvinces.add(province);
                mCities.put(province.getDict_id(), cities);
            }
        }
        // Padding is added after flattening, so with ITEM_COUNT 5 indices 0, 1 and the last two
        // are null, and the first province sits at 2, the centre of an unscrolled wheel.
        PickerUtils.stuffNull(mProvinces, ITEM_COUNT);
    }

    private void initViews(@NonNull View parentView) {
        RecyclerView rvProvince = parentView.findViewById(R.id.rvProvince);
        RecyclerView rvCity = parentView.findViewById(R.id.rvCity);
        mProvinceAdapter = new ProvinceAdapter(mProvinces);
        rvProvince.setAdapter(mProvinceAdapter);
        // Starts with no list; initCity below supplies the first one.
        mCityAdapter = new CityAdapter(null);
        rvCity.setAdapter(mCityAdapter);
        // The city wheel gets no height callback, so only the province wheel sizes the content
        // block.
        PickerLayoutManager cityLayoutManager = new PickerLayoutManager(getContext(), ITEM_COUNT, null);
        rvCity.setLayoutManager(cityLayoutManager);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.content.getLayoutParams();
        // Each measure of the province wheel reports one row's height, and the content block is
        // set to ITEM_COUNT rows, e.g. 48px rows give 240px. The cast holds because content was
        // added with FrameLayout params in onCreateView.
        PickerLayoutManager provinceLayoutManager = new PickerLayoutManager(getContext(), ITEM_COUNT, itemHeight -> {
            if (itemHeight > 0) {
                int currentHeight = layoutParams.height;
                int height = itemHeight * ITEM_COUNT;
                if (currentHeight != height) {
                    layoutParams.height = height;
                }
            }
        });
        rvProvince.setLayoutManager(provinceLayoutManager);
        // Every settled change of the province wheel rebuilds the city list for the new centre.
        provinceLayoutManager.setOnItemSelectedListener((v, position) -> initCity(mProvinces, provinceLayoutManager, mCityAdapter));
        // Fills the city wheel for the first centred province before any scroll happens.
        initCity(mProvinces, provinceLayoutManager, mCityAdapter);
        initListener(parentView, provinceLayoutManager, cityLayoutManager);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        smooth(rvProvince, arguments.getString("province", ""), rvCity, arguments.getString("city", ""));
    }

    private void smooth(RecyclerView rvProvince, String province, RecyclerView rvCity, String city) {
        // The province index i is already a padded index because mProvinces holds the leading
        // nulls; null padding entries are skipped.
        CityBean.ProvinceList.ProvinceDictionary smoothProvince = null;
        for (int i = 0; i < mProvinces.size(); i++) {
            CityBean.ProvinceList.ProvinceDictionary provinceDictionary = mProvinces.get(i);
            if (provinceDictionary != null && province.equals(provinceDictionary.getName())) {
                smoothProvince = provinceDictionary;
                PickerUtils.smooth(rvProvince, i);
                break;
            }
        }
        if (smoothProvince != null) {
            // This copy is unpadded, so a city found at index i sits at i + ITEM_COUNT / 2 in the
            // padded adapter, e.g. i = 2 becomes 4.
            ArrayList<CityBean.ProvinceList.CityList> cityLists = new ArrayList<>(mCities.get(smoothProvince.getDict_id()));
            CityBean.ProvinceList.CityList.CityDictionary cityDictionary = new CityBean.ProvinceList.CityList.CityDictionary();
            cityDictionary.setName(city);
            for (int i = 0; i < cityLists.size(); i++) {
                CityBean.ProvinceList.CityList.CityDictionary smoothCity = cityLists.get(i).getDictionary();
                // Matching uses CityDictionary equality against a probe that holds only the
                // requested name; the first match wins.
                if (smoothCity != null && smoothCity.equals(cityDictionary)) {
                    PickerUtils.smooth(rvCity, i + ITEM_COUNT / 2);
                    return;
                }
            }
        }
    }

    private void initCity(ArrayList<CityBean.ProvinceList.ProvinceDictionary> provinces, PickerLayoutManager provinceLayoutManager, CityAdapter cityAdapter) {
        // currentPosition indexes the padded list directly. The copy made below keeps padding out
        // of the list stored in mCities, so repeated reloads never add nulls to it.
        CityBean.ProvinceList.ProvinceDictionary currProvince = provinces.get(provinceLayoutManager.currentPosition());
        ArrayList<CityBean.ProvinceList.CityList> cities = new ArrayList<>(mCities.get(mProvinceAdapter.findItem(currProvince).getDict_id()));
        PickerUtils.stuffNull(cities, ITEM_COUNT);
        cityAdapter.change(cities);
    }

    /**
     * Lines are joined without separators, which leaves JSON valid because line breaks there are
     * only whitespace; any failure is logged and yields null.
     */
    private String getCityJson() {
        try (InputStreamReader isr = new InputStreamReader(getResources().getAssets().open("city.json"));
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Region fields arrive empty and zero when no region matches the province's parent_id.
     */
    public interface OnCitySelectedListener {
        void onSelected(String regionName, long regionId, String currProvinceName, long currProvinceId, String currCityName, long currCityId);
    }
}
