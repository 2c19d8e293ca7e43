/*
 * Shows a two-wheel province and city picker filled from the bundled city.json asset. setupViews
 * parses the asset into region dictionaries, a flat province list and a map from each province
 * dict_id to its cities, then styles both wheels. setCurrentArea needs that setup to be done
 * first: it loads the wheels, preselects the given names, and hooks the province wheel so that
 * turning it refills the city wheel. The getters read each wheel's selected index against
 * provinceNames, cityNames and the province list, so those lists must stay in wheel order.
 */
package com.syrotix.baou.widget.dialog;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.baou.widget.picker.CityBean;
import com.weigan.loopview.LoopView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityDialogDialog extends PDialog {

    private LoopView provinceWheel;
    private LoopView cityWheel;

    /**
     * Region dictionaries in asset order; only getSelectedAddress reads them, to find a region
     * name.
     */
    private ArrayList<CityBean.RegionDictionary> regions = new ArrayList<>();
    /**
     * Every province of every region, flattened in asset order, so an index here equals a province
     * wheel position.
     */
    private ArrayList<CityBean.ProvinceList.ProvinceDictionary> provinces = new ArrayList<>();
    /**
     * Keyed by province dict_id; a later province with the same id replaces the city list stored
     * for the earlier one.
     */
    private HashMap<String, ArrayList<CityBean.ProvinceList.CityList>> citiesByProvince = new HashMap<>();

    /**
     * Kept as fields because the selection getters index into them with the wheels' current
     * positions.
     */
    List<String> provinceNames = new ArrayList<>();
    List<String> cityNames = new ArrayList<>();
    /**
     * Position of the province whose cities are on the city wheel; lets the wheel listener skip
     * refilling when the same province is chosen again.
     */
    private int selectedProvinceIndex = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_city_pick_dialog;
    }

    @Override
    protected void setupViews(View rootView) {
        // Data is loaded before the wheels are looked up, so the lists are already filled when
        // setCurrentArea runs.
        loadCityData();
        provinceWheel = getViewHelper().getView(R.id.loop_provinces);
        cityWheel = getViewHelper().getView(R.id.loop_cities);
        provinceWheel.setTextSize(14);
        provinceWheel.setCenterTextColor(Color.parseColor("#358de5"));
        provinceWheel.b();
        cityWheel.setTextSize(14);
        cityWheel.setCenterTextColor(Color.parseColor("#358de5"));
        cityWheel.b();
        super.setupViews(rootView);
    }

    public void setCurrentArea(String province, String city) {
        provinceNames.clear();
        for (CityBean.ProvinceList.ProvinceDictionary dic : provinces) {
            provinceNames.add(dic.getName());
        }
        provinceWheel.setItems(provinceNames);
        // The loop does not stop at a match, so with duplicate names the last one wins; a null or
        // unmatched province leaves selectedProvinceIndex at its previous value, which is 0 on
        // first use.
        if (province != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (province.equals(provinces.get(i).getName())) {
                    provinceWheel.setCurrentPosition(i);
                    selectedProvinceIndex = i;
                }
            }
        }
        // Cities are taken from the map by the chosen province's id, so the city wheel matches
        // selectedProvinceIndex.
        ArrayList<CityBean.ProvinceList.CityList> currentCities = citiesByProvince.get(provinces.get(selectedProvinceIndex).getDict_id());
        cityNames.clear();
        for (CityBean.ProvinceList.CityList cityItem : currentCities) {
            cityNames.add(cityItem.getDictionary().getName());
        }
        cityWheel.setItems(cityNames);
        if (city != null) {
            for (int i = 0; i < currentCities.size(); i++) {
                if (city.equals(currentCities.get(i).getDictionary().getName())) {
                    cityWheel.setCurrentPosition(i);
                }
            }
        }
        // Example: moving the wheel from position 0 to 3 refills cityNames with the cities of
        // province 3 and puts the city wheel back on its first item; landing on 0 again changes
        // nothing.
        provinceWheel.setListener(index -> {
            if (selectedProvinceIndex != index) {
                cityNames.clear();
                for (CityBean.ProvinceList.CityList cityItem : citiesByProvince.get(provinces.get(index).getDict_id())) {
                    cityNames.add(cityItem.getDictionary().getName());
                }
                cityWheel.setItems(cityNames);
                cityWheel.setCurrentPosition(0);
            }
            selectedProvinceIndex = index;
        });
    }

    /**
     * Gson returns null for a null input string, and the null check below then leaves every list
     * empty.
     */
    private void loadCityData() {
        String jsonContent = readCityJson();
        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose to erasure.
        Type listType = new TypeToken<ArrayList<CityBean>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<CityBean> regionBeans = gson.fromJson(jsonContent, listType);
        ArrayList<ArrayList<CityBean.ProvinceList>> provinceArray = new ArrayList<>();
        if (regionBeans != null) {
            for (int i = 0; i < regionBeans.size(); i++) {
                regions.add(regionBeans.get(i).getDictionary());
                provinceArray.add(regionBeans.get(i).getProvinceLists());
            }
        }
        indexProvinces(provinceArray);
    }

    /**
     * Fills provinces and citiesByProvince in the same pass, so both follow region order and then
     * province order within each region.
     */
    private void indexProvinces(ArrayList<ArrayList<CityBean.ProvinceList>> provinceArray){
        for (int i = 0; i < provinceArray.size(); i++) {
            ArrayList<CityBean.ProvinceList> regionProvinces = provinceArray.get(i);
            for (int j = 0; j < regionProvinces.size(); j++) {
                CityBean.ProvinceList.ProvinceDictionary province = regionProvinces.get(j).getDictionary();
                ArrayList<CityBean.ProvinceList.CityList> cities = regionProvinces.get(j).getCityLists();
                provinces.add(province);
                citiesByProvince.put(province.getDict_id(), cities);
            }
        }
    }

    /**
     * Reads city.json from the assets line by line, and try-with-resources closes both readers;
     * readLine drops line breaks, which JSON allows between tokens. Any read failure is printed
     * and the method returns null.
     */
    private String readCityJson() {
        try (InputStreamReader reader = new InputStreamReader(getResources().getAssets().open("city.json"));
             BufferedReader br = new BufferedReader(reader)) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the region whose dict_id equals the selected province's parent_id; if none matches,
     * the name stays empty and the result begins with a space, as in " Province City".
     */
    public String getSelectedAddress() {
        String regionName = "";
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getDict_id().equals(provinces.get(provinceWheel.getSelectedItem()).getParent_id())) {
                regionName = regions.get(i).getName();
            }
        }
        return regionName + " " + provinceNames.get(provinceWheel.getSelectedItem()) + " " + cityNames.get(cityWheel.getSelectedItem());
    }

    public String getSelectedProvinceCity() {
        return provinceNames.get(provinceWheel.getSelectedItem()) + " " + cityNames.get(cityWheel.getSelectedItem());
    }

    public String getSelectedParentId() {
        return provinces.get(provinceWheel.getSelectedItem()).getParent_id();
    }

    public String getSelectedProvinceId() {
        return provinces.get(provinceWheel.getSelectedItem()).getDict_id();
    }

    /**
     * Looks up the selected province's cities in the map and takes the one at the city wheel's
     * position; the two agree only while the city wheel holds that province's list.
     */
    public String getSelectedCityId() {
        return citiesByProvince.get(provinces.get(provinceWheel.getSelectedItem()).getDict_id()).get(cityWheel.getSelectedItem()).getDictionary().getDict_id();
    }

    /**
     * createDialog delegates to newDialog, so a subclass builder can return a different dialog
     * type.
     */
    public static class CityDialogBuilder extends PDialog.PDialogBuilder {

        public CityDialogBuilder(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected CityDialogDialog newDialog() {
            return new CityDialogDialog();
        }
    }

    /**
     * Another name for CityDialogBuilder, with no added behaviour.
     */
    public static class Builder extends CityDialogBuilder {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
