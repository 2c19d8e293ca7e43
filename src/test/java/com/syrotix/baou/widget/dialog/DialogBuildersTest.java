/*
 * Builds each class in BUILDERS by reflection, using its FragmentManager constructor. It sets the
 * builder's simple name as the title, shows the dialog and checks that a view was created and the
 * dialog is showing. The looper is idled after show so that the fragment transaction creates the
 * view. It is idled again after dismiss so that each dialog is removed before the next is added to
 * the same manager. Every assertion message names the builder class, so a failure points to one
 * dialog.
 */
package com.syrotix.baou.widget.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.widget.dialog.base.PDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Every dialog opens from the builder its screens use and shows its own layout. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuildersTest {

    /**
     * Each entry needs a public constructor taking exactly one FragmentManager; getConstructor
     * finds only public constructors and otherwise throws NoSuchMethodException, which fails the
     * whole test.
     */
    private static final List<Class<? extends PDialog.PDialogBuilder>> BUILDERS = Arrays.asList(
            TitleDialog.Factory.class, TitleDialog.Builder.class, AppUpdateDialog.Factory.class,
            DatePickerDialog.DatePickerDialogBuilder.class, DatePickerDialog.Builder.class,
            MenuListDialog.MenuListDialogBuilder.class, MenuListDialog.Factory.class,
            AddDataListDialog.Factory.class, AddDoctorDialog.Factory.class, ScheduleDialog.Factory.class, AddWheelDialog.Factory.class, AddRecordTypeDialog.Factory.class,
            AddRecordDialog.Factory.class, HospitalTestTimeDialog.HospitalTestTimeDialogBuilder.class,
            CityDialogDialog.CityDialogBuilder.class, OrganizationCityDialog.Factory.class,
            AddOrganizationDialog.AddOrganizationDialogBuilder.class,
            MedicalHistoryTypeDialog.MedicalHistoryTypeDialogBuilder.class, TakePhotoDialog.Factory.class,
            AddMedicationBloodDialog.Factory.class, AddMedicationDetailDialog.Factory.class,
            AddMedicationRemindDialog.Factory.class, AddMedicalRecordDialog.Factory.class,
            ConfigDialog.ConfigDialogBuilder.class, ConfigAlertDialog.ConfigAlertDialogBuilder.class,
            UserDefineWeekDialog.Builder.class, MyRemindDialog.Builder.class);

    @Test
    public void eachBuilderShowsItsDialog() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppResources.init(activity.getApplication());
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Class<? extends PDialog.PDialogBuilder> type : BUILDERS) {
            // setTitle and show come from PDialogBuilder, so each builder is driven through the
            // base type alone, with no setup specific to one dialog.
            PDialog dialog = type.getConstructor(FragmentManager.class).newInstance(manager)
                    .setTitle(type.getSimpleName())
                    .show();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(type.getName(), dialog.getView());
            assertTrue(type.getName(), dialog.getDialog().isShowing());
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
