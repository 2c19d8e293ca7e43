/*
 * Shows the signed-in user's visit records in a paged list and lets the user add, edit and delete
 * them through dialogs. loadRecords fetches ten rows at a time and either replaces or appends
 * adapter data, keeping the next page in nextPage. Add and edit share one dialog form: fillDialog
 * caches its input views in fields, showDatePicker writes the chosen date back into the cached
 * time view, and saveRecord reads the form, runs validateInput and posts it. Saving and deleting
 * call refreshLayout.o() on code 200, and editMode only decides which success toast appears.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.MedicalRecordAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.MedicalRecordResponse;
import com.syrotix.baou.module.me.api.MedicalApi;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.dialog.AddMedicalRecordDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.syrotix.baou.widget.dialog.base.PDialog;
import neu.common.wrapper.http.ApiClient;
import neu.common.wrapper.ui.ImmersiveStatusBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 就诊记录
 */
public class MedicalRecordFragment extends SupportFragment {

	@BindView(R.id.rv_list)
	RecyclerView rvList;
	@BindView(R.id.refresh_layout)
	SmartRefreshLayout refreshLayout;

	private MedicalRecordAdapter adapter;
	/**
	 * Set by fillDialog and saveRecord from the dialog being shown; hideKeyboard and
	 * showDatePicker read them, so they point at the last form filled.
	 */
	private EditText hospitalEdit;
	private TextView timeView;
	private EditText doctorEdit;
	private EditText resultEdit;
	private EditText wayEdit;

	/**
	 * Copied from the form by saveRecord just before validateInput checks them; the treatment plan
	 * stays a local in saveRecord and may be empty.
	 */
	private String hospitalName;
	private String visitTime;
	private String doctorName;
	private String diagnosis;

	/**
	 * 编辑模式
	 */
	private boolean editMode;

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_medical_record;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		showBackButton();
	}

	@Override
	protected void initData2() {
		refreshLayout.o();
	}

	@Override
	protected int getMenuResId() {
		return R.menu.menu_add;
	}

	@Override
	protected void initView() {
		refreshLayout.a(new MaterialHeader(context));
		refreshLayout.a(new ClassicsFooter(context));
		refreshLayout.c(false);
		refreshLayout.d(true);
		refreshLayout.setNestedScrollingEnabled(true);
		rvList.setLayoutManager(new LinearLayoutManager(context));
		rvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
		// The adapter starts with null data; rows arrive only through loadRecords.
		adapter = new MedicalRecordAdapter(context, null, R.layout.item_medical_record);
		adapter.configureItemAnimator(rvList);
		// Swipe menu: the edit button opens the form prefilled from the row, and the delete button
		// calls deleteRecord at once, with no confirmation step.
		adapter.setOnSwipeMenuItemClickListener((menuId, row) -> {
			// 编辑
			if (menuId == R.id.btnEdit) {
				// Set before the dialog opens so a later save shows the edit success toast instead
				// of the add one.
				editMode = true;
				new AddMedicalRecordDialog.Builder(getFragmentManager())
						.setTitle("编辑记录")
						.setCancelable(false)
						.applyDefaultStyle()
						.setViewInitializer((helper, view, dialog) -> {
							fillDialog(helper, row.getVisitRecordWithBLOBs());
						})
						.addClickIds(new int[]{R.id.tv_submit_prescriptions, R.id.iv_cancel})
						.setClickListener((helper, view, dialog) -> {
							switch (view.getId()) {
								case R.id.tv_submit_prescriptions:
									// Only this path shows loading before saving; saveRecord hides
									// it on each outcome, including failed validation.
									showLoading();
									saveRecord(helper, dialog, row.getVisitRecordWithBLOBs().getVisitRecordId());
									break;

								case R.id.iv_cancel:
									dialog.dismiss();
									break;

								default:
									break;
							}
						})
						.show();
			}

			// 删除
			if (menuId == R.id.btnDelete) {
				deleteRecord(row);
			}
		});
		rvList.setAdapter(adapter);
	}

	private void hideKeyboard() {
		ImmersiveStatusBar.INSTANCE.hideSoftInput(context, hospitalEdit, doctorEdit, resultEdit, wayEdit);
	}

	@Override
	protected void initListener2() {
		// The first callback reloads from start 0 and replaces the list. The second passes
		// nextPage and appends.
		refreshLayout.a(new SimpleMultiPurposeListener() {
			@Override
			public void a(RefreshLayout refreshLayout) {
				loadRecords(0, true);
			}

			@Override
			public void b(RefreshLayout refreshLayout) {
				loadRecords(nextPage, false);
			}
		});

		// Tapping the row's edit text opens the same edit form as the swipe menu, here sized with
		// setSize(-1, -2) and without showing loading first.
		adapter.setOnItemChildClickListener((view, holder, position, row) -> {
			switch (view.getId()) {
				case R.id.tv_edit_medical_record:
					editMode = true;
					new AddMedicalRecordDialog.Builder(getFragmentManager())
							.setSize(-1, -2)
							.setTitle("编辑记录")
							.setCancelable(false)
							.applyDefaultStyle()
							.setViewInitializer((helper, dialogView, dialog) -> {
								fillDialog(helper, row.getVisitRecordWithBLOBs());
							})
							.addClickIds(new int[]{R.id.tv_submit_prescriptions, R.id.iv_cancel})
							.setClickListener((helper, clickedView, dialog) -> {
								switch (clickedView.getId()) {
									case R.id.tv_submit_prescriptions:
										saveRecord(helper, dialog, row.getVisitRecordWithBLOBs().getVisitRecordId());
										break;

									case R.id.iv_cancel:
										dialog.dismiss();
										break;

									default:
										break;
								}
							})
							.show();
					break;

				default:
					break;
			}
		});
	}

	/**
	 * Looks up the form views through the dialog helper and caches them. An existing record copies
	 * its fields, with an empty treatment plan becoming "". A new record (item null) only gets
	 * today's date as yyyy-MM-dd.
	 */
	private void fillDialog(DialogViewHelper helper, MedicalRecordResponse.Rows.VisitRecordWithBLOBs item) {
		LinearLayout root = helper.getView(R.id.root_view);
		hospitalEdit = helper.getView(R.id.tv_add_medical_hospital);
		timeView = helper.getView(R.id.tv_add_medical_time);
		doctorEdit = helper.getView(R.id.et_add_medical_doctor);
		resultEdit = helper.getView(R.id.et_add_medical_result);
		wayEdit = helper.getView(R.id.et_add_medical_way);

		if (item != null) {
			hospitalEdit.setText(item.getHospitalName());
			timeView.setText(item.getVisitTime());
			doctorEdit.setText(item.getDoctorName());
			resultEdit.setText(item.getDiagnosis());
			wayEdit.setText((!TextUtils.isEmpty(item.getTreatPlan())) ? (item.getTreatPlan()) : (""));
		} else {
			timeView.setText(DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
		}

		// Tapping the date opens the picker and hides the keyboard; tapping elsewhere on the root
		// also hides the keyboard.
		timeView.setOnClickListener(v -> {
			showDatePicker();
			hideKeyboard();
		});

		root.setOnClickListener(v -> hideKeyboard());
	}

	private void showDatePicker() {
		new DatePickerDialog.Builder(getFragmentManager())
				.applyDefaultStyle()
				.setViewInitializer((helper, v, dialog) -> {
					DatePickerDialog datePicker = (DatePickerDialog) dialog;
					// Starts the picker at the date shown, or at now if the field is empty; the
					// text is parsed with the same yyyy-MM-dd pattern that fillDialog and the
					// confirm handler write.
					Date date = TextUtils.isEmpty(timeView.getText().toString()) ?
							(new Date()) :
							(DateUtils.parseDateWithPattern(timeView.getText().toString(), "yyyy-MM-dd"));
					int currentYear = Calendar.getInstance().get(Calendar.YEAR);
					// Years run from 1896 to the current year, read each time the picker opens.
					datePicker.setYearRange(1896, currentYear)
							.setPickerMode(1)
							.setCyclic(false)
							.setDate(date);
				})
				.addClickIds(new int[]{R.id.tv_confirm})
				.setClickListener((helper, view, dialog) -> {
					DatePickerDialog datePicker = (DatePickerDialog) dialog;
					Date date = datePicker.getDate();
					// A null date leaves the text unchanged, but the picker still closes.
					if (date != null) {
						timeView.setText(DateUtils.formatMillis(date.getTime(), "yyyy-MM-dd"));
					}
					datePicker.dismiss();
				})
				.show();
	}

	/**
	 * start is 0 on refresh and nextPage on load more, with the page size fixed at 10. Example:
	 * after a refresh nextPage is 1, so the first load more passes 1 and then raises it to 2.
	 */
	private void loadRecords(Integer start, boolean refresh) {
		ApiClient
				.getInstance(context)
				.create(MedicalApi.class)
				.getVisitRecords(user.getUserId(), start, 10)
				.enqueue(new Callback<ApiResponse<MedicalRecordResponse>>() {
					@Override
					public void onResponse(@NonNull Call<ApiResponse<MedicalRecordResponse>> call, @NonNull Response<ApiResponse<MedicalRecordResponse>> response) {
						// Ends the refresh or load state on every response, before the body is
						// examined.
						finishRefreshLoad(refreshLayout);
						if (response.body() == null) {
							showError(v -> showContentStatus());
							ToastUtils.showError("网络连接失败，请连接网络");
						} else {
							switch (response.body().getCode()) {
								case 200:
									List<MedicalRecordResponse.Rows> rows = response.body().getData().getRows();
									if (refresh) {
										nextPage = 1;
										adapter.replaceAll(rows);
									} else {
										nextPage++;
										adapter.addAll(rows);
									}
									break;

								// On a refresh, 404 empties the list. When loading more, the
								// current rows stay and nextPage is not advanced.
								case 404:
									if (refresh) {
										adapter.clear();
									}
									break;

								// Any other code clears the list, even when loading more.
								default:
									adapter.clear();
									showError(v -> showContentStatus());
									break;
							}
						}

						// Whatever branch ran, an empty adapter shows the error view; its retry
						// restores content and calls refreshLayout.o().
						if (adapter.getData().isEmpty()) {
							showError(v -> {
								showContentStatus();
								refreshLayout.o();
							});
						}
					}

					@Override
					public void onFailure(@NonNull Call<ApiResponse<MedicalRecordResponse>> call, @NonNull Throwable t) {
						// A network failure goes through showMessage, which also ends the refresh
						// and handles the empty list.
						showMessage(t.getMessage());
					}
				});
	}

	/**
	 * 保存记录
	 *
	 * @param helper        dialog view helper
	 * @param dialog        dialog
	 * @param visitRecordId 就诊记录 ID, 添加记录时 ID 为 null
	 */
	private void saveRecord(DialogViewHelper helper, PDialog dialog, Integer visitRecordId) {
		// Looks the views up again from this dialog's helper instead of relying on the cached
		// fields.
		hospitalEdit = helper.getView(R.id.tv_add_medical_hospital);
		timeView = helper.getView(R.id.tv_add_medical_time);
		doctorEdit = helper.getView(R.id.et_add_medical_doctor);
		resultEdit = helper.getView(R.id.et_add_medical_result);
		wayEdit = helper.getView(R.id.et_add_medical_way);

		hospitalName = hospitalEdit.getText().toString();
		visitTime = timeView.getText().toString();
		doctorName = doctorEdit.getText().toString();
		diagnosis = resultEdit.getText().toString();
		String treatPlan = wayEdit.getText().toString();

		// On failure validateInput has already shown a warning, and the dialog stays open for
		// correction.
		if (validateInput()) {
			ApiClient
					.getInstance(context)
					.create(MedicalApi.class)
					.saveVisitRecord(visitRecordId, user.getUserId(), hospitalName, visitTime, doctorName, diagnosis, treatPlan)
					.enqueue(new Callback<ApiResponse>() {
						@Override
						public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
							hideLoading();
							if (response.body() == null) {
								ToastUtils.showError("网络连接失败，请连接网络");
							} else if (response.body().getCode() == 200) {
								// editMode was set when the dialog opened; here it only chooses
								// the toast text.
								if (editMode) {
									ToastUtils.showSuccess("修改成功");
								} else {
									ToastUtils.showSuccess("添加成功");
								}
								// The dialog closes only on code 200; any other code leaves it
								// open and shows the HTTP response message.
								dialog.dismiss();
								refreshLayout.o();
							} else {
								ToastUtils.showBottom(response.message());
							}
						}

						@Override
						public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
							hideLoading();
							ToastUtils.showError(t.getMessage());
						}
					});
		} else {
			hideLoading();
		}
	}

	/**
	 * Success here is judged by the body's code, as in saveRecord.
	 */
	private void deleteRecord(MedicalRecordResponse.Rows row) {
		// Deletes by the row's visit record id. The list is not changed locally, only through
		// refreshLayout.o() on code 200.
		ApiClient
				.getInstance(context)
				.create(MedicalApi.class)
				.deleteVisitRecord(row.getVisitRecordWithBLOBs().getVisitRecordId())
				.enqueue(new Callback<ApiResponse>() {
					@Override
					public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
						if (response.body() == null) {
							ToastUtils.showError("网络连接失败，请连接网络");
						} else if (response.body().getCode() == 200) {
							ToastUtils.showSuccess("删除成功");
							refreshLayout.o();
						} else {
							ToastUtils.showBottom(response.message());
						}
					}

					@Override
					public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
						ToastUtils.showError(t.getMessage());
					}
				});
	}

	/**
	 * Checks hospital, time, doctor and diagnosis in that order and stops at the first empty one
	 * with its own warning, so at most one toast shows; TextUtils.isEmpty treats null as empty.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(hospitalName)) {
			ToastUtils.showWarning("请选择就诊医院");
			return false;
		}

		if (TextUtils.isEmpty(visitTime)) {
			ToastUtils.showWarning("请选择就诊时间");
			return false;
		}

		if (TextUtils.isEmpty(doctorName)) {
			ToastUtils.showWarning("请输入主治医生");
			return false;
		}

		if (TextUtils.isEmpty(diagnosis)) {
			ToastUtils.showWarning("请输入诊断结果");
			return false;
		}

		return true;
	}

	@Override
	protected boolean onMenuItemClick(MenuItem item) {
		// Add: editMode is false, the form is filled with no record, and saveRecord gets a null
		// id.
		if (item.getItemId() == R.id.action_add) {
			editMode = false;
			new AddMedicalRecordDialog.Builder(getFragmentManager())
					.setSize(-1, -2)
					.setTitle("添加就诊记录")
					.setCancelable(false)
					.applyDefaultStyle()
					.setViewInitializer((helper, view, dialog) -> {
						fillDialog(helper, null);
					})
					.addClickIds(new int[]{R.id.tv_submit_prescriptions, R.id.iv_cancel})
					.setClickListener((helper, view, dialog) -> {
						switch (view.getId()) {
							case R.id.tv_submit_prescriptions:
								saveRecord(helper, dialog, null);
								break;

							case R.id.iv_cancel:
								dialog.dismiss();
								break;

							default:
								break;
						}
					})
					.show();
		}
		// Returns true for every menu item, including items other than action_add.
		return true;
	}

	@Override
	public void showMessage(String message) {
		// Called from loadRecords on failure; repeats its handling of an empty list.
		finishRefreshLoad(refreshLayout);
		ToastUtils.showError(message);
		if (adapter.getData().isEmpty()) {
			showError(v -> {
				showContentStatus();
				refreshLayout.o();
			});
		}
	}
}
