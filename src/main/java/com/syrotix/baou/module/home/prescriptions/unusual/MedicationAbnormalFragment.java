/*
 * Shows, filters and edits one patient's medication abnormality records for one prescription.
 * onCreate reads the ids and the serialized prescription from the arguments. setupViews builds the
 * list, with swipe menus for edit and delete, and loadData observes the view model's list to
 * update the list, the refresh spinner and the empty view. The filter group and pull-to-refresh
 * drive the view model. Add, edit and delete each open a dialog that posts to the abnormality
 * service and refreshes the view model when the response code is 200; otherwise they toast the
 * server message.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.entity.DrugAbnormalBean;
import com.syrotix.baou.core.entity.PrescriptionDTO;
import com.syrotix.baou.core.entity.PrescriptionSubItem;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.home.prescriptions.data.AbnormalResponse;
import com.syrotix.baou.module.home.prescriptions.data.MedicAbnormalItem;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;

import neu.common.wrapper.net.RetrofitClient;
import neu.common.wrapper.repo.BaseResponse;
import neu.common.wrapper.utils.ViewModelHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicationAbnormalFragment extends SupportFragment {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rbFilterGroup)
    RadioGroup mFilterGroup;
    @BindView(R.id.tv_submit_prescriptions)
    TextView mSubmitTv;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyLayout;

    /**
     * The prescription and its sub-item list come from the arguments; the sub-items are handed to
     * each operate dialog and searched by findSubItem.
     */
    private PrescriptionDTO prescription;
    private ArrayList<PrescriptionSubItem> subItems;
    /**
     * These stay 0 when no arguments are given, and are the keys passed to getAbnormalList in
     * loadData.
     */
    private int prescriptionId = 0;
    private int patientId = 0;

    private MedicationAbnormalViewModel viewModel;
    private MedicAbnormalAdapter adapter;

    // The data for adding adverse events dialog
    private MedicationAbnormalOperateDialog.AbnormalRecord cachedData;

    // Check if the dialog is submitted or cancelled
    private boolean submitted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filter 0 selects all records, and it is set here before loadData first observes the
        // list.
        viewModel = ViewModelHelper.get(this, MedicationAbnormalViewModel.class);
        viewModel.setFilter(0);
        if (getArguments() != null) {
            prescriptionId = getArguments().getInt("prescriptionId");
            patientId = getArguments().getInt("patientId");
            prescription = (PrescriptionDTO) getArguments().getSerializable("subItem");
            // The sub-item list is taken from the deserialized prescription and cast to ArrayList
            // so it can be handed to the dialogs as is.
            subItems = (ArrayList<PrescriptionSubItem>) prescription.getSubItemList();
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        if (getRootLayout() != null) {
            // The root layout is tinted with a translucent color and the toolbar gets a rounded
            // white background; both are skipped when there is no root layout.
            getRootLayout().setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_p30));
            getRootLayout().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MedicAbnormalAdapter();
        // The adapter receives the prescription and fragment manager before it is attached to the
        // list.
        adapter.bindPrescription(prescription, getFragmentManager());
        mRecyclerView.setAdapter(adapter);
        // This touch listener lets rows slide open to show their edit and delete menu buttons.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        // Edit works on any row, but delete needs the row's abnormality bean for its id, so a row
        // without a bean ignores delete.
        adapter.setOnSwipeMenuItemClickListener((menuId, item) -> {
            if (menuId == R.id.btnEdit) {
                showEditDialog(item);
            }

            if (menuId == R.id.btnDelete) {
                DrugAbnormalBean bean = item.getAbnormalBean();
                if (bean != null) {
                    showDeleteDialog(bean.getAbnormalityId());
                }
            }
        });
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // The spinner is turned on here and only turned off by the list observer in loadData.
        // Filter codes: all is 0, less is 1, leak is 2, more is 3.
        mFilterGroup.setOnCheckedChangeListener((group, checkedId) -> {
            mSwipeRefreshLayout.setRefreshing(true);
            switch (checkedId) {
                case R.id.rbFilterAll:
                    viewModel.setFilter(0);
                    break;
                case R.id.rbFilterLeak:
                    viewModel.setFilter(2);
                    break;
                case R.id.rbFilterLess:
                    viewModel.setFilter(1);
                    break;
                case R.id.rbFilterMore:
                    viewModel.setFilter(3);
                    break;
                default:
                    break;
            }
        });

        // Refresh reloads the list with the current filter, and the observer in loadData stops the
        // spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            viewModel.refresh();
        });

        mSubmitTv.setOnClickListener(view -> showAddDialog());
    }


    /**
     * Opens the operate dialog titled "edit medication abnormality", prefilled from the row, and
     * wires its submit to submitEdit.
     */
    private void showEditDialog(MedicAbnormalItem item) {
        Bundle bundle = new Bundle();
        MedicationAbnormalOperateDialog.AbnormalRecord recordData = buildEditData(item);

        bundle.putSerializable("cachedData", recordData);
        bundle.putSerializable("PrescriptionDTO", prescription);
        MedicationAbnormalOperateDialog.MedicationAbnormalOperateDialogBuilder builder = new MedicationAbnormalOperateDialog.MedicationAbnormalOperateDialogBuilder(getFragmentManager(), bundle);
        builder.setTitle("修改服药异常").applyDefaultStyle();
        builder.setSize(-1, -2);
        // A row without a bean sends abnormality_id 0. The id is captured here, before the dialog
        // binds its view.
        Integer abnormalityId = item.getAbnormalBean() == null ? 0 : item.getAbnormalBean().getAbnormalityId();
        builder.setOnBindViewListener((holder, view, dialog) -> submitEdit(dialog,abnormalityId));
        builder.show();
    }

    /**
     * 修改不良情况数据来源
     */
    private MedicationAbnormalOperateDialog.AbnormalRecord buildEditData(MedicAbnormalItem item) {
        // If the row has no bean, an empty record is returned. Otherwise every field is copied
        // from the bean except abnormalTime, which comes from the row, and the matching sub-item
        // is looked up by drug id.
        MedicationAbnormalOperateDialog.AbnormalRecord recordData = new MedicationAbnormalOperateDialog.AbnormalRecord();
        DrugAbnormalBean bean = item.getAbnormalBean();
        if (bean != null) {
            recordData.abnormalTime = item.getAbnormalTime();
            recordData.abnormalType = bean.getAbnormalityType();
            recordData.actualUsage = bean.getActualUsage().toString();
            recordData.adviceUsage = bean.getAdviceUsage();
            recordData.drugId = bean.getDrugId();
            recordData.drugName = bean.getDrugName();
            recordData.influence = bean.getInfluence();
            recordData.isAbnormal = bean.getIsAbnormal().toString();
            recordData.patientId = bean.getPatientId();
            recordData.prescriptionId = bean.getPrescriptionId();
            recordData.prescriptionSubItem = findSubItem(bean.getDrugId());
            recordData.reason = bean.getReason();
            recordData.subId = bean.getSubId();
            recordData.timeZone = bean.getTimeZone();
            recordData.unit = bean.getUnit();
        }
        return recordData;
    }

    /**
     * Linear scan that stops at the first sub-item whose drug id equals drugId. If none matches,
     * the loop ends holding the last element: for drug ids [5, 7] and drugId 9, it returns the
     * item for 7. An empty list returns a new blank item.
     */
    private PrescriptionSubItem findSubItem(Integer drugId) {
        PrescriptionSubItem item = new PrescriptionSubItem();
        for (int i = 0; i < subItems.size(); i++) {
            item = subItems.get(i);
            if (drugId.equals(item.getDrugId())) {
                break;
            }
        }
        return item;
    }

    /**
     * Runs when the dialog binds its view. The submitted record's patientId is replaced with the
     * logged-in user's id. The record's toString text is parsed as JSON and abnormality_id is
     * added before sending, which the add path does not do.
     */
    private void submitEdit(PDialog dialog, Integer id) {
        MedicationAbnormalOperateDialog operateDialog = (MedicationAbnormalOperateDialog) dialog;
        operateDialog.setSubItems(subItems);
        operateDialog.setOnSubmitAbnormalDataListener(data -> {
            data.patientId = mUser.getUserId();
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                jsonObject.put("abnormality_id", id);
                // Loading is shown only after the JSON is built, so a JSONException just prints
                // its trace and shows nothing.
                showLoading();
                RetrofitClient.getInstance().create(AbnormalResponse.class).saveAbnormal(jsonObject.toString()).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        hideLoading();
                        // Success needs both a body and code 200; only then is the dialog
                        // dismissed and the list refreshed. On any other result the dialog stays
                        // open and a toast shows the body message, or the HTTP message when there
                        // is no body.
                        if (response.body() != null && response.body().getCode() == 200) {
                            dialog.dismiss();
                            viewModel.refresh();
                        } else {
                            ToastUtils.show(response.body() != null ? response.body().getMsg() : response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
                        hideLoading();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The draft from the last unsaved add dialog is passed back in, null at first, so the form can
     * be restored.
     */
    private void showAddDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cachedData", cachedData);
        bundle.putSerializable("PrescriptionDTO", prescription);
        MedicationAbnormalOperateDialog.MedicationAbnormalOperateDialogBuilder builder = new MedicationAbnormalOperateDialog.MedicationAbnormalOperateDialogBuilder(getFragmentManager(), bundle);
        builder.setTitle("添加服药异常").applyDefaultStyle();
        builder.setSize(-1, -2);
        builder.setOnBindViewListener((holder, view, dialog) -> submitAdd(dialog));
        builder.show();
    }

    private void submitAdd(PDialog dialog) {
        // The flag is reset for each new dialog, so its drafts are kept until a save succeeds.
        submitted = false;
        MedicationAbnormalOperateDialog operateDialog = (MedicationAbnormalOperateDialog) dialog;
        operateDialog.setSubItems(subItems);
        // Stores the dialog's draft unless this dialog's save has already succeeded, in which case
        // the draft is dropped.
        operateDialog.setOnCachedDataListener(data -> cachedData = submitted ? null : data);
        operateDialog.setOnSubmitAbnormalDataListener(data -> {
            data.patientId = mUser.getUserId();
            showLoading();
            // Sends the record text as is, with no abnormality_id.
            RetrofitClient.getInstance().create(AbnormalResponse.class).saveAbnormal(data.toString()).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                    hideLoading();
                    if (response.body() != null && response.body().getCode() == 200) {
                        // The flag is set before dismiss, so any cached-data report that follows a
                        // successful save clears the draft instead of keeping it.
                        submitted = true;
                        dialog.dismiss();
                        viewModel.refresh();
                    } else {
                        ToastUtils.show(response.body() != null ? response.body().getMsg() : response.message());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                    hideLoading();
                }
            });
        });
    }

    /**
     * 删除不良情况记录
     *
     * @param id abnormality_id
     */
    private void showDeleteDialog(Integer id) {
        // Only btn_right is registered as a click view, so the delete request is sent only from
        // that button. The dialog is dismissed before the request starts.
        new TitleDialog.TitleDialogBuilder(getFragmentManager())
                .setTitle(getString(R.string.sure_to_delete_record))
                .setNegativeText(getString(R.string.cancel))
                .setPositiveText(getString(R.string.confirm))
                .setClickViewIds(new int[]{R.id.btn_right})
                .setOnViewClickListener((holder, view, dialog) -> {
                    dialog.dismiss();
                    showLoading();
                    RetrofitClient.getInstance().create(AbnormalResponse.class).deleteAbnormal(id).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                            hideLoading();
                            if (response.body() != null && response.body().getCode() == 200) {
                                viewModel.refresh();
                            } else {
                                ToastUtils.show(response.body() != null ? response.body().getMsg() : response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                            hideLoading();
                        }
                    });

                })
                .show();
    }


    @Override
    protected void loadData() {
        super.loadData();
        mSwipeRefreshLayout.setRefreshing(true);
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed.
        // Each emission, such as the one after a filter change or refresh, submits the list, stops
        // the spinner, and shows the empty view when the list is null or has no items.
        viewModel.getAbnormalList(prescriptionId, patientId).observe(getViewLifecycleOwner(), list -> {
            adapter.submitList(list);
            mSwipeRefreshLayout.setRefreshing(false);
            mEmptyLayout.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medication_abnormal;
    }

    @Override
    protected int getMenuId() {
        // The close menu is supplied for this fragment's toolbar.
        return R.menu.menu_close;
    }

}
