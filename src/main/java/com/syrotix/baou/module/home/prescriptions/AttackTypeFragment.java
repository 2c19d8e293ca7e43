/*
 * Shows a single-choice list of eight seizure types in a vertical RecyclerView, with one row
 * marked as selected. newInstance stores the chosen position in the arguments bundle.
 * initLazyViews reads it back, builds the rows through buildAttackTypes and passes both the rows
 * and the same position to an AttackTypeAdapter.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.AttackTypeAdapter;
import com.syrotix.baou.bean.AttackTypeBean;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DividerFactory;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AttackTypeFragment extends SupportFragment {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;


    private AttackTypeAdapter adapter;

    /**
     * The key "position" must match the one read in initLazyViews, or the fragment starts with no
     * selection.
     */
    public static AttackTypeFragment newInstance (int position){
        AttackTypeFragment fragment = new AttackTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        // Requires the fragment to have been created through newInstance, since this reads the
        // arguments bundle without a null check.
        int position = getArguments().getInt("position");

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(DividerFactory.createDivider(context));
        adapter = new AttackTypeAdapter(context, buildAttackTypes(position), R.layout.item_attack_type);
        // The position is applied twice: once as the selected flag inside each bean, and again
        // here through the adapter's own selection state.
        adapter.setSelectMode(1);
        adapter.selectPosition(position);
        adapter.configureItemAnimator(mRvList);
        mRvList.setAdapter(adapter);
    }

    /**
     * Each entry gets an image, a label, a description from string resources and a selected flag
     * that is true only where its index equals position. For example, position 3 flags only the
     * fourth entry, and a position outside 0 to 7 flags none.
     */
    private List<AttackTypeBean> buildAttackTypes(int position) {
        List<AttackTypeBean> list = new ArrayList<>();
        list.add(new AttackTypeBean(R.drawable.img_attack_type_0, "肌阵挛", AppResources.getString(R.string.attack_type_0), position == 0));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_1, "复杂部分性发作(伴有意识障碍)", AppResources.getString(R.string.attack_type_1), position == 1));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_2, "单纯部分性发作/局灶性发作(无意识障碍)", AppResources.getString(R.string.attack_type_2), position == 2));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_3, "全面性发作", AppResources.getString(R.string.attack_type_3), position == 3));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_4 , "全身强直、阵挛发作(大发作)", AppResources.getString(R.string.attack_type_4), position == 4));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_5, "失神发作(小发作)", AppResources.getString(R.string.attack_type_5), position == 5));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_6, "阵挛发作", AppResources.getString(R.string.attack_type_6), position == 6));
        list.add(new AttackTypeBean(R.drawable.img_attack_type_7, "失张力发作", AppResources.getString(R.string.attack_type_7), position == 7));
        return list;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attack_type;
    }

}
