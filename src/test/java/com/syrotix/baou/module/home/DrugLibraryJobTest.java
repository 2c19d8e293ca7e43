/*
 * Exercises the drug library as a logged-in user reaches it from MainActivity. The tests cover the
 * first page and the seizure-type filter, a drug's detail with its picture and four tabs, a drug
 * without a picture, picking a drug for a prescription row, and search with its history and input
 * checks. setUp opens the main screen, logs in, taps the home tile and waits until DrugLibFragment
 * is shown. Each test then gets around by clicks, waiting with HomeRun.waitFor for replies from
 * the AppRun's server before asserting. tearDown stops the run.
 */
package com.syrotix.baou.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrotix.baou.AppRun;
import com.syrotix.baou.R;
import com.syrotix.baou.helper.common.RecentHistory;
import com.syrotix.baou.main.MainActivity;
import com.syrotix.baou.module.home.drugs.DrugDetailFragment;
import com.syrotix.baou.module.home.drugs.DrugLibFragment;
import com.syrotix.baou.module.home.drugs.DrugSearchFragment;
import com.syrotix.baou.module.home.prescriptions.PrescriptionsFragment;
import com.syrotix.baou.module.home.prescriptions.PrescriptionsOperateFragment;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drug library from the home tab's "look drug store" tile: list, seizure-type filter, search with
 * history, detail with its tabs; and opened from a prescription's drug row to pick a drug.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugLibraryJobTest {
    /**
     * Built fresh in setUp for each test, together with the main activity and the library fragment
     * below.
     */
    private AppRun run;
    private MainActivity main;
    private DrugLibFragment library;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        main = HomeRun.openMain(run);
        HomeRun.logIn(run, "13800000009");
        HomeRun.home(main).getView().findViewById(R.id.look_drug_store).performClick();
        library = HomeRun.shown(main, DrugLibFragment.class);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void listsTheFirstPageAndFiltersBySeizureTypes() {
        RecyclerView list = library.getView().findViewById(R.id.rv_list);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The first page holds 10 drugs.
        assertEquals(10, list.getAdapter().getItemCount());
        AppRun.idle(300); // the refresh header closes 200 ms after the reply

        // pick returns the rows the menu offered before the click: 5 at the top level, then 2
        // under the group chosen.
        library.getView().findViewById(R.id.ll_filter).performClick();
        assertEquals(5, pick(4).size()); // 全部 + the four groups of dictionary 114; picks 其他发作
        assertEquals(2, pick(1).size()); // its two sub-types; picks 热性惊厥

        SmartRefreshLayout refresh = library.getView().findViewById(R.id.refresh_layout);
        TextView filter = library.getView().findViewById(R.id.tv_filter);
        // All three conditions must hold together: the filter label, a single row, and refresh.m()
        // false. Waiting on all of them keeps the asserts below from reading the list while a
        // reply is still being applied.
        HomeRun.waitFor(() -> "热性惊厥".equals(filter.getText().toString()) && list.getAdapter().getItemCount() == 1
                && !refresh.m());
        assertEquals("热性惊厥", filter.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("苯巴比妥片", ((TextView) HomeRun.row(list, 0).findViewById(R.id.tv_drug_name)).getText().toString());
        assertFalse(refresh.m());
    }

    @Test
    public void aDrugsDetailShowsItsPictureAndFourTabs() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is enough to show up as a BitmapDrawable once loaded.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture is put into the server store before the list loads and the detail opens.
        run.server.store().setDrugPicture(1, "drug1.png", png.toByteArray());
        RecyclerView list = library.getView().findViewById(R.id.rv_list);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        HomeRun.row(list, 0).performClick();
        DrugDetailFragment detail = HomeRun.shown(main, DrugDetailFragment.class);
        TextView name = detail.getView().findViewById(R.id.tv_drug_name);
        ImageView picture = detail.getView().findViewById(R.id.iv_drug_pic);
        // Waits for both the name and a bitmap; until the picture arrives the view holds a
        // drawable of another kind, per the note below.
        HomeRun.waitFor(() -> name.getText().length() > 0 && picture.getDrawable() instanceof BitmapDrawable);
        assertEquals("丙戊酸钠缓释片", name.getText().toString());
        assertTrue(picture.getDrawable() instanceof BitmapDrawable); // the placeholder is a shape

        TabLayout tabs = detail.getView().findViewById(R.id.tabLayout);
        ViewPager pages = detail.getView().findViewById(R.id.vp_content);
        String[] titles = {"适应症与用法", "不良反应", "注意事项", "药物相互作用"};
        String[] contents = {"用于全面性及局灶性癫痫发作。\n\n\n口服，成人起始每日10-15mg/kg，分次服用，按疗效逐渐加量。",
                "恶心、震颤、体重增加、脱发，偶见肝功能损害。", "用药期间定期检查肝功能和血象；孕妇慎用。", "与拉莫三嗪合用时升高其血药浓度。"};
        assertEquals(4, tabs.getTabCount());
        // Each tab is selected and the looper idled before the page is read. The pager's current
        // item must follow the selected tab, and the page's text must match the tab's title in
        // order.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            AppRun.idle(0);
            Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(i);
            assertEquals(i, pages.getCurrentItem());
            assertEquals(contents[i], ((TextView) page.getView().findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void aDrugWithoutAPictureShowsNoOtherDrugsPicture() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Drugs 1 to 10 each get a picture except drug 8.
        for (int drug = 1; drug <= 10; drug++) {
            if (drug != 8) { // 苯巴比妥片 has none
                run.server.store().setDrugPicture(drug, "drug" + drug + ".png", png.toByteArray());
            }
        }
        RecyclerView list = library.getView().findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = library.getView().findViewById(R.id.refresh_layout);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        AppRun.idle(300);
        library.getView().findViewById(R.id.ll_filter).performClick();
        pick(0); // 全部: the first page again, with the pictures
        HomeRun.waitFor(() -> {
            // The wait needs all 10 rows and refresh.m() false before it checks pictures. Row 7 is
            // left out, in step with drug 8 having no picture; each of the other nine rows must
            // show a bitmap.
            if (list.getAdapter().getItemCount() != 10 || refresh.m()) {
                return false;
            }
            for (int i = 0; i < 10; i++) {
                if (i != 7 && !(picture(list, i) instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(picture(list, 0) instanceof BitmapDrawable);

        // After nine rows have shown bitmaps, the filter narrows the list to the one drug without
        // a picture, and its row must carry no bitmap.
        library.getView().findViewById(R.id.ll_filter).performClick();
        pick(4);
        pick(1); // 热性惊厥: 苯巴比妥片 only
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() == 1 && !refresh.m());
        assertEquals("苯巴比妥片", ((TextView) HomeRun.row(list, 0).findViewById(R.id.tv_drug_name)).getText().toString());
        assertFalse(picture(list, 0) instanceof BitmapDrawable);
    }

    /**
     * Returns whatever drawable the picture view in the given list row holds at the moment.
     */
    private static android.graphics.drawable.Drawable picture(RecyclerView list, int position) {
        return ((ImageView) HomeRun.row(list, position).findViewById(R.id.iv_drug_pic)).getDrawable();
    }

    @Test
    public void openedFromAPrescriptionItReturnsThePickedDrug() {
        new HomeTiles(run).bindAlarmService();
        HomeRun.home(main).getView().findViewById(R.id.ll_drug_manager).performClick();
        HomeRun.shown(main, PrescriptionsFragment.class).getView().findViewById(R.id.ll_add_drugList).performClick();
        PrescriptionsOperateFragment form = HomeRun.shown(main, PrescriptionsOperateFragment.class);
        // Adding a prescription and idling once gives the form a row 0 whose drug name field opens
        // the library as a picker.
        form.getView().findViewById(R.id.ll_add_prescription).performClick();
        AppRun.idle(0);
        RecyclerView rows = form.getView().findViewById(R.id.rv_prescriptions);
        HomeRun.row(rows, 0).findViewById(R.id.tv_input_drug_name).performClick();

        DrugLibFragment picker = HomeRun.shown(main, DrugLibFragment.class);
        RecyclerView list = picker.getView().findViewById(R.id.rv_list);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Row 1 is picked. The picker must then no longer be added, and its drug name must appear
        // in the prescription row.
        HomeRun.row(list, 1).performClick();
        AppRun.idle(0);

        assertFalse(picker.isAdded());
        assertEquals("卡马西平片", ((TextView) HomeRun.row(rows, 0).findViewById(R.id.tv_input_drug_name)).getText().toString());
    }

    @Test
    public void searchKeepsRecentHistoryUntilCleared() {
        DrugSearchFragment search = openSearch();
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("西平");
        searchAction(search);
        RecyclerView list = search.getView().findViewById(R.id.rv_list);
        HomeRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Both results contain the keyword, and the single history tag is the keyword exactly as
        // typed.
        assertEquals(2, list.getAdapter().getItemCount()); // 卡马西平片, 奥卡西平片
        android.view.ViewGroup tags = search.getView().findViewById(R.id.tag_layout);
        assertEquals(1, tags.getChildCount());
        assertEquals("西平", ((TextView) tags.getChildAt(0)).getText().toString());

        // Clearing asks first: only the confirm dialog's right button clears. Afterwards the tag
        // view is empty, and the stored list under drug_search_history is null or empty.
        search.getView().findViewById(R.id.iv_clear_history).performClick();
        TitleDialog confirm = HomeRun.shown(main, TitleDialog.class);
        confirm.getView().findViewById(R.id.btn_right).performClick();
        AppRun.idle(0);
        assertEquals(0, tags.getChildCount());
        List<String> left = RecentHistory.getList(run.app, "drug_search_history");
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void searchNeedsAKeywordAndClearingNeedsHistory() {
        DrugSearchFragment search = openSearch();
        // An empty keyword and a blank keyword get different toasts, and the clear button with no
        // history toasts instead of opening the dialog.
        searchAction(search);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("  ");
        searchAction(search);
        assertEquals("请输入合法关键字", ShadowToast.getTextOfLatestToast());
        search.getView().findViewById(R.id.iv_clear_history).performClick();
        AppRun.idle(0);
        assertEquals("没有历史搜索记录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens search from the library's search bar and returns the fragment once it is shown.
     */
    private DrugSearchFragment openSearch() {
        library.getView().findViewById(R.id.ll_search).performClick();
        return HomeRun.shown(main, DrugSearchFragment.class);
    }

    /**
     * Fires the toolbar's search action as a menu tap would, then idles once so the toast or the
     * list update is in place.
     */
    private static void searchAction(DrugSearchFragment search) {
        HomeRun.toolbar(search.getView()).getMenu().performIdentifierAction(R.id.action_search, 0);
        AppRun.idle(0);
    }

    /** Waits for the filter menu, clicks the row at that position and returns the rows it offered. */
    private List<String> pick(int position) {
        // offered holds only index strings; callers use only its size.
        MenuListDialog[] menu = new MenuListDialog[1];
        // Each round scans every fragment again and keeps the last MenuListDialog that has a view
        // and is not being removed. This skips a menu closing from an earlier pick, so a second
        // pick clicks the menu that is open now.
        HomeRun.waitFor(() -> {
            menu[0] = null;
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MenuListDialog && f.getView() != null && !f.isRemoving()) {
                    menu[0] = (MenuListDialog) f;
                }
            }
            return menu[0] != null;
        });
        RecyclerView rows = menu[0].getView().findViewById(R.id.rv_list);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            offered.add(String.valueOf(i));
        }
        HomeRun.row(rows, position).performClick();
        AppRun.idle(0);
        return offered;
    }
}
