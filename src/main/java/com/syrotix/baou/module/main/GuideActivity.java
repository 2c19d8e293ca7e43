/*
 * A first-run guide screen showing four full-width images in a horizontal RecyclerView that snaps
 * one page at a time. The enter button appears only while the last page is showing, and both the
 * enter and skip buttons open MainActivity and close this screen. The views are bound by
 * ButterKnife in onCreate, so initBanner must run after bind() to find mBanner and mTvEnter.
 */
package com.syrotix.baou.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;

public class GuideActivity extends AppCompatActivity {
    @BindView(R.id.ll_banner)
    RecyclerView mBanner;
    @BindView(R.id.tv_enter)
    TextView mTvEnter;

    private class GuideBannerAdapter extends RecyclerView.Adapter<GuideBannerAdapter.GuideViewHolder> {

        /**
         * The page count comes from this array, so adding a drawable here adds a page and moves
         * the page on which the enter button appears.
         */
        private int[] imageResIds = new int[]{
                R.drawable.img_guide_new_0,
                R.drawable.img_guide_new_1,
                R.drawable.img_guide_new_2,
                R.drawable.img_guide_new_3
        };

        private Context context;

        GuideBannerAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public GuideViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView attach the item view itself.
            return new GuideViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_simple_imageview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        public void bindItemHolder(@NonNull GuideViewHolder holder, int position) {
            // position is always within imageResIds because getItemCount returns the array length.
            Glide.with(context)
                .load(imageResIds[position])
                .apply(new RequestOptions().e())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return imageResIds.length;
        }

        class GuideViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public GuideViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initBanner();
    }

    private void initBanner() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager
            .HORIZONTAL, false);
        mBanner.setLayoutManager(layoutManager);

        GuideBannerAdapter adapter = new GuideBannerAdapter(this);
        mBanner.setAdapter(adapter);

        // PagerSnapHelper settles each fling on a single page, so the first visible position
        // matches the page in view once scrolling stops.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mBanner);

        mBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll state change. With four images the button shows only when
                // position 3 is first visible, and any other page hides it with GONE.
                int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                mTvEnter.setVisibility(firstVisibleItemPos == adapter.getItemCount() - 1 ? View
                    .VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Both enter and skip share this handler, so skipping ends the guide the same way entering
     * does.
     */
    @OnClick({R.id.tv_enter, R.id.tv_jump})
    void click() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes the guide from the back stack so Back from the main screen does not
        // return here.
        finish();
    }
}
