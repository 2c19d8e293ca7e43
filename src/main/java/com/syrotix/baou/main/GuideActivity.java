/*
 * Shows a swipeable onboarding guide and then hands over to MainActivity. A horizontal
 * RecyclerView with a PagerSnapHelper shows the adapter's four drawables one page at a time. A
 * scroll listener shows the enter button only while the last page is the first visible item. The
 * enter and skip views both lead to click, which starts MainActivity and finishes this activity,
 * so Back does not return to the guide.
 */
package com.syrotix.baou.main;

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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Must come after setContentView, so that the views exist, and before setupBanner, which
        // uses mBanner.
        ButterKnife.bind(this);
        setupBanner();
    }

    private void setupBanner() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mBanner.setLayoutManager(layoutManager);
        GuideAdapter adapter = new GuideAdapter(this);
        mBanner.setAdapter(adapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Makes each fling settle on a single page.
        pagerSnapHelper.attachToRecyclerView(mBanner);
        mBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, including settling and idle; with four pages,
                // the button shows when position 3 is the first visible item and hides otherwise.
                int pageIndex = layoutManager.findFirstVisibleItemPosition();
                mTvEnter.setVisibility(pageIndex == adapter.getItemCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }


    @OnClick({R.id.tv_enter, R.id.tv_jump})
    public void click(View view) {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the guide off the back stack.
        finish();
    }

    private class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {
        private Context context;

        /**
         * Array order is page order, and the array length is the item count.
         */
        private int[] pageImages = {R.drawable.img_guide_new_0, R.drawable.img_guide_new_1, R.drawable.img_guide_new_2, R.drawable.img_guide_new_3};

        GuideAdapter(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createPageView(parent, viewType);
        }

        @NonNull
        public GuideViewHolder createPageView(@NonNull ViewGroup parent, int viewType) {
            return new GuideViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_simple_imageview, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
            bindPage(holder, position);
        }

        public void bindPage(@NonNull GuideViewHolder holder, int position) {
            // The resource id is boxed so Glide loads it as a drawable resource, centre-cropped
            // with a cross-fade.
            Glide.with(context).load(Integer.valueOf(pageImages[position])).apply(new RequestOptions().centerCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.pageImage);
        }

        @Override
        public int getItemCount() {
            return pageImages.length;
        }

        class GuideViewHolder extends RecyclerView.ViewHolder {

            ImageView pageImage;

            public GuideViewHolder(@NonNull View itemView) {
                super(itemView);
                // The inflated layout needs a view with id imageView, or pageImage stays null.
                pageImage = itemView.findViewById(R.id.imageView);
            }
        }
    }
}
