/*
 * Two linked wheel pickers choose a province and then one of its cities from an area list.
 * setupViews binds and styles both wheels. setData fills them and hooks province changes so the
 * city wheel is refilled. getSelectedCity reads the chosen name back from the stored rows. setData
 * uses both wheels, so it must come after setupViews has run.
 */
package com.syrotix.baou.widget.dialog;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.syrotix.baou.R;
import com.syrotix.baou.model.response.OrganizationAreaResponse;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class OrganizationCityDialog extends PDialog {

    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();

    /**
     * Index of the province whose cities are currently listed; it starts at 0 to match the first
     * province's cities, which setData loads.
     */
    private Integer selectedProvinceIndex = 0;

    private List<OrganizationAreaResponse.Rows> provinces;

    // 省
    private LoopView provinceLoop;
    // 城市
    private LoopView cityLoop;

    /**
     * The list must be non-empty, since the first entry's sublists fill the city wheel and get(0)
     * throws on an empty list. The list is kept by reference in provinces for getSelectedCity.
     */
    public void setData(List<OrganizationAreaResponse.Rows> areas) {
        provinces = areas;
        provinceNames.clear();
        for (OrganizationAreaResponse.Rows area : areas) {
            provinceNames.add(area.getDictionary().getName());
        }

        cityNames.clear();
        for (OrganizationAreaResponse.SubList city : areas.get(0).getSublists()) {
            cityNames.add(city.getDictionary().getName());
        }

        provinceLoop.setItems(provinceNames);
        cityLoop.setItems(cityNames);

        // City names are rebuilt only when the index differs from the last one, but the city wheel
        // is reset to the current names either way. For example, moving from index 0 to 2 builds
        // the names from areas.get(2)'s sublists and records 2.
        provinceLoop.setListener(index -> {
            if (index != selectedProvinceIndex) {
                cityNames = new ArrayList<>();
                System.out.println("OrganizationCityDialog setData ----" + new Gson().toJson(areas.get(index).getSublists()));

                for (OrganizationAreaResponse.SubList city : areas.get(index).getSublists()) {
                    System.out.println("OrganizationCityDialog setData ----" + city.getDictionary().getName());

                    cityNames.add(city.getDictionary().getName());
                }

                selectedProvinceIndex = index;
            }

            cityLoop.setItems(cityNames);
        });
    }

    @Override
    protected void setupViews(View root) {
        provinceLoop = getViewHelper().getView(R.id.loop_provinces);
        cityLoop = getViewHelper().getView(R.id.loop_cities);

        provinceLoop.setTextSize(14);
        provinceLoop.setCenterTextColor(Color.parseColor("#358de5"));
        provinceLoop.setNotLoop();
        cityLoop.setTextSize(14);
        cityLoop.setCenterTextColor(Color.parseColor("#358de5"));
        cityLoop.setNotLoop();

        super.setupViews(root);
    }

    /**
     * Resolves the name through the stored rows rather than cityNames, using the selected
     * positions of both wheels; provinces is still null until setData has been called.
     */
    public String getSelectedCity(){
        return provinces.get(provinceLoop.getSelectedItem())
                .getSublists().get(cityLoop.getSelectedItem()).getDictionary().getName();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_city_pick_dialog;
    }

    /**
     * createDialog returns the concrete type, and newDialog hands it to the base builder as a
     * PDialog.
     */
    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog newDialog() {
            return createDialog();
        }

        protected OrganizationCityDialog createDialog() {
            return new OrganizationCityDialog();
        }
    }

    /**
     * Same as Factory under another name; it adds no behaviour.
     */
    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
