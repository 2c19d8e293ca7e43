/*
 * Feeds a ViewPager with image pages that wrap around endlessly. The reported count is
 * Integer.MAX_VALUE and each requested position is reduced modulo the list size, so position 5 of
 * a three-image list shows image 2.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.d.c.c_2;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private List<Integer> imageIds;
    private Context context;

    public ImageViewPagerAdapter(Context context, List<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page object is the ImageView itself, added in instantiateItem and removed in
        // destroyItem.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The list must not be empty, since a size of zero makes this modulo throw.
        position %= imageIds.size();
        ImageView imageView = new ImageView(context);
        Glide.with(context)
                .load(imageIds.get(position))
                .transition(c_2.c())
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
