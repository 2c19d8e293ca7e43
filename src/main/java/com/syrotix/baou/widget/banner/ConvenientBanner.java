/*
 * Shows a horizontal pager whose pages are views made by a BannerHolder from one data item each,
 * with a row of dots over its bottom edge marking the page shown. setPages copies the data,
 * installs a fresh adapter, jumps to the first item and rebuilds the dots, and every page change
 * then refreshes the dots. With looping on and at least two items, the adapter reports a fixed
 * large page count, and every page number maps back to a data position by taking it modulo the
 * data size.
 */
package com.syrotix.baou.widget.banner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of pictures (or any data) made by BannerHolders, with a row of page dots at the bottom.
 * With looping on, swiping past the last page shows the first again.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /**
     * Pages shown with looping on; the pager starts in the middle of them.
     */
    private static final int LOOP_PAGES = 3000;

    /**
     * Called once for every page the pager creates; each page gets a new holder, and none are
     * reused.
     */
    public interface CBViewHolderCreator {
        BannerHolder createHolder();
    }

    /**
     * Receives the data position of the clicked page, not the pager's page number.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * The banner's own list: setPages clears and refills it, so later changes to the caller's list
     * do not reach the banner.
     */
    private final List<T> data = new ArrayList<>();
    private CBViewHolderCreator creator;
    /**
     * Only a request: looping also needs at least two items, see isLooping.
     */
    private boolean canLoop = true;
    /**
     * Index 0 is the normal dot and index 1 the dot of the shown page; null or fewer than two
     * entries means no dots.
     */
    private int[] indicatorRes;
    private OnItemClickListener itemClickListener;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first and the dots second, so the FrameLayout draws the dots over the
        // pictures.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 8dp turned into pixels by the screen density, e.g. 24px at density 3.
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> pages) {
        this.creator = creator;
        data.clear();
        if (pages != null) {
            data.addAll(pages);
        }
        // A new adapter each time makes the pager drop the old pages and ask for the page count
        // again.
        viewPager.setAdapter(new BannerAdapter());
        setCurrentItem(0);
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (viewPager.getAdapter() != null) {
            // Read before the page count changes, so the same data position is placed again on the
            // new page range.
            int current = getCurrentItem();
            // getItemPosition returns POSITION_NONE, so every existing page is destroyed and made
            // again under the new count.
            viewPager.getAdapter().notifyDataSetChanged();
            setCurrentItem(current);
        }
        return this;
    }

    /**
     * Two drawables: a page dot and the dot of the page shown.
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.indicatorRes = pageIndicatorId;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Shows the page of the given data position.
     */
    public void setCurrentItem(int position) {
        if (data.isEmpty()) {
            return;
        }
        // Out-of-range positions go to the nearest end, e.g. 9 with five items shows item 4.
        int page = Math.max(0, Math.min(position, data.size() - 1));
        if (isLooping()) {
            // Adds the largest multiple of the data size not over half of LOOP_PAGES, so the page
            // still maps back to the same position and there is room to swipe both ways; with 7
            // items 1500 / 7 * 7 = 1498, so position 3 becomes page 1501, and 1501 % 7 = 3.
            page += (LOOP_PAGES / 2) / data.size() * data.size();
        }
        viewPager.setCurrentItem(page, false);
        updateIndicator();
    }

    /**
     * The data position of the page shown.
     */
    public int getCurrentItem() {
        // Page numbers repeat the data every data.size() pages, so the remainder is the data
        // position, e.g. page 1501 with 7 items is item 3; without looping, page and position are
        // equal.
        return data.isEmpty() ? 0 : viewPager.getCurrentItem() % data.size();
    }

    private boolean isLooping() {
        // A single item never loops, so it shows as one page that cannot be swiped.
        return canLoop && data.size() > 1;
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        if (indicatorRes == null || indicatorRes.length < 2 || data.size() < 2) {
            return;
        }
        // 4dp on each side of every dot, so neighbouring dots sit 8dp apart.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        // One dot per data item, not per pager page.
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = gap;
            params.rightMargin = gap;
            indicatorLayout.addView(dot, params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorRes == null || indicatorRes.length < 2) {
            return;
        }
        int current = getCurrentItem();
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Dot i is highlighted when it matches the shown data position, and all the others get
            // the normal drawable.
            @DrawableRes int res = i == current ? indicatorRes[1] : indicatorRes[0];
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(res);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Without looping the pager has exactly one page per item, and none when the data is
            // empty.
            return isLooping() ? LOOP_PAGES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int page) {
            // Maps the pager page back to its data item; with looping, many pages share one item.
            int position = page % data.size();
            BannerHolder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.updateUI(getContext(), position, data.get(position));
            // The click reports the position captured here, so every looped copy of an item
            // reports the same number.
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale after notifyDataSetChanged, so pages are rebuilt with the
            // current data and loop setting.
            return POSITION_NONE;
        }
    }
}
