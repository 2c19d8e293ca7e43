/*
 * Shows a short drug-library list plus shortcut views, each of which opens another page.
 * Navigation goes through the parent MainFragment, which initLazyViews stores, so the click
 * handlers and the item listener depend on the lazy views having been built. initData2 asks the
 * presenter for the first three library rows, and showDrugLib either puts them into the adapter or
 * shows the server's error message.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.DrugLibContract;
import com.syrotix.baou.adapter.DrugLibAdapter;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.module.home.drugs.DrugDetailFragment;
import com.syrotix.baou.module.home.drugs.DrugLibFragment;
import com.syrotix.baou.module.home.drugs.DrugSearchFragment;
import com.syrotix.baou.module.home.prescriptions.uneffect.UntowardEffectFragment;
import com.syrotix.baou.presenter.DrugLibPresenter;

import java.util.List;

/**
 * 用药助手
 */
@Deprecated
public class MedicationAssistantFragment extends SupportFragment<DrugLibContract.Presenter>
		implements DrugLibContract.View2 {
	
	@BindView(R.id.rv_drug_lib)
	RecyclerView mRvDrugLib;

	private DrugLibAdapter drugLibAdapter;
	/**
	 * Cast from the parent fragment, so this screen only works when it is hosted inside
	 * MainFragment.
	 */
	private MainFragment mainFragment;

	@Override
	protected void initView() {
		presenter = new DrugLibPresenter(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	protected void initLazyViews() {

		mainFragment = (MainFragment) getParentFragment();
		mRvDrugLib.setLayoutManager(new LinearLayoutManager(context));
		mRvDrugLib.addItemDecoration(DividerFactory.createDivider(context));

		drugLibAdapter = new DrugLibAdapter(context, null, R.layout.item_drug_lib);
		mRvDrugLib.setAdapter(drugLibAdapter);
	}

	@Override
	protected void initData2() {
		
		// Requests page 0 with a page size of 3, classify id 0 and no type.
		requestDrugLib(0L, null, 0, 3);
	}

	@Override
	protected void initListener2() {

		// The drug id arrives as a string and is parsed to int; a non-numeric id throws
		// NumberFormatException.
		drugLibAdapter.setOnItemClickListener((holder, pos, model) -> {
			mainFragment.showTabFragment(DrugDetailFragment.newInstance(Integer.parseInt(model.getDrug().getDrugId())));
		});
	}

	private void requestDrugLib(@NonNull Long drugClassifyId, String type, @NonNull Integer pageNum, @NonNull Integer pageSize) {
		
		presenter.loadDrugLib(drugClassifyId, type, pageNum, pageSize, false);
	}

	@OnClick({R.id.ll_search})
	public void searchDrug() {
		
		mainFragment.showTabFragment(DrugSearchFragment.newInstance(false));
	}

	@OnClick({R.id.rl_attack_type})
	public void toAttackTypePage() {
		
		// Opens the attack type page at position 0, the same page as the first attack-type
		// shortcut.
		mainFragment.showTabFragment(AttackTypeFragment.newInstance(0));
	}

	@OnClick({R.id.cv_prescriptions})
	public void toPrescriptionsManage() {
		
		mainFragment.showTabFragment(PrescriptionsFragment.newInstance(0));
	}

	@OnClick({R.id.ll_attack_type_0, R.id.ll_attack_type_1, R.id.ll_attack_type_2, R.id.ll_attack_type_3})
	public void toAttackTypePageWithPosition(View view) {
		
		// Each of the four shortcut ids maps to the AttackTypeFragment position with the same
		// number; an id outside these cases does nothing.
		switch (view.getId()) {
			case R.id.ll_attack_type_0:
				mainFragment.showTabFragment(AttackTypeFragment.newInstance(0));
				break;
			case R.id.ll_attack_type_1:
				mainFragment.showTabFragment(AttackTypeFragment.newInstance(1));
				break;
			case R.id.ll_attack_type_2:
				mainFragment.showTabFragment(AttackTypeFragment.newInstance(2));
				break;
			case R.id.ll_attack_type_3:
				mainFragment.showTabFragment(AttackTypeFragment.newInstance(3));
				break;
		}
	}

	@OnClick({R.id.rl_drug_lib})
	public void toDrugLibPage() {
		
		mainFragment.showTabFragment(DrugLibFragment.newInstance(1));
	}

	@OnClick({R.id.ll_prescriptions, R.id.ll_untoward_effect})
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ll_prescriptions) {
			// Opens the same page as the prescriptions card handler.
			mainFragment.showTabFragment(PrescriptionsFragment.newInstance(0));
		} else if (vId == R.id.ll_untoward_effect) {
			// The cast gives the null argument the Prescription type, so the call resolves to that
			// newInstance signature.
			mainFragment.showTabFragment(UntowardEffectFragment.newInstance((Prescription) null));
		}
	}

	@Override
	public void showDrugLib(Response<ApiResponse<DrugLibResponse>> result, boolean bool) {
		
		hideLoading();
		ApiResponse<DrugLibResponse> apiResponse = result.d();
		// Code 200 replaces the whole list with the returned rows; any other code keeps the
		// current list and shows the server's message.
		if (apiResponse.getCode() == 200) {
			
			List<DrugLibResponse.RowsBean> data = apiResponse.getData().getRows();
			drugLibAdapter.replaceAll(data);
		} else {
			
			ToastUtils.showError(apiResponse.getMsg());
		}
	}
		
	@Override
	public void showMessage(String message) {
		
		// Also ends the loading indicator, so a failed request does not leave it showing.
		hideLoading();
		ToastUtils.showError(message);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_medication_assistant;
	}

}
