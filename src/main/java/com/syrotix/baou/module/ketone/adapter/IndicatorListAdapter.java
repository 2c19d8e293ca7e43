/*
 * Binds each indicator row with its detail panel open and gives the row's nested list an
 * ObservationAdapter. Tapping the title animates the panel shut or open and rotates the fold icon.
 * On collapse the panel's height is stored both in foldedHeight and as a tag on the panel, and
 * expand grows the panel back to that stored height. The animating flag and one rotation animator
 * are shared by all rows.
 */
package com.syrotix.baou.module.ketone.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IndicatorListAdapter extends BaseRvAdapter<String> {
    ObservationAdapter observationAdapter;

    /**
     * Shared across rows; it blocks toggles while any panel's height animation runs.
     */
    private boolean animating = false;
    /**
     * Height captured at the last collapse in any row. expand grows a panel back to the height
     * stored on that panel at its own collapse, and uses this value only when none is stored.
     */
    private int foldedHeight;
    private ObjectAnimator rotationAnimator;
    public IndicatorListAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int pos, int type) {
        // Every row's nested list gets the same three fixed strings, built anew on each bind.
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        ConstraintLayout ll_title = holder.getView(R.id.ll_title);
        ImageView iv_fold = holder.getView(R.id.iv_fold);
        LinearLayout options = holder.getView(R.id.options);
        LinearLayout detailPanel = holder.getView(R.id.ll_detail);
        RecyclerView observationView = holder.getView(R.id.rv_list);
        // Recycled rows may arrive collapsed, so each bind restores a visible, wrap-content panel
        // and an unrotated icon; a row is therefore shown open whenever it is rebound.
        detailPanel.setVisibility(View.VISIBLE);
        detailPanel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        detailPanel.requestLayout();
        iv_fold.setRotation(0f);

        ll_title.setOnClickListener(v -> {
            toggleDetail(detailPanel, iv_fold);
        });

        observationView.setLayoutManager(new LinearLayoutManager(context));
        // The field ends up holding only the adapter of the row bound last.
        observationAdapter = new ObservationAdapter(context, list,
            R.layout.item_indicate_diet);

        observationView.setAdapter(observationAdapter);
    }

    /**
     * Visible means collapse, with the icon turning from 0 to 180 degrees; otherwise expand, with
     * the icon turning from -180 to 0.
     */
    private void toggleDetail(View view, View iconImage) {
        if (!animating) {
            if (view.getVisibility() == View.VISIBLE) {
                collapse(view);
                rotate(iconImage, 0, 180.0f).start();
            } else {
                expand(view);
                rotate(iconImage, -180.0f, 0).start();
            }

        }
    }

    private ObjectAnimator rotate(@Nullable Object target, float... values) {
        if (this.rotationAnimator == null) {
            this.rotationAnimator = new ObjectAnimator().setDuration(500);
        }
        rotationAnimator.setPropertyName("rotation");
        rotationAnimator.setTarget(target);
        rotationAnimator.setFloatValues(values);
        return rotationAnimator;
    }

    private void collapse(final View view) {
        // The height must be read before the animation starts, since its frames drive it to 0;
        // storing it on the panel as a tag lets each row reopen to its own height.
        foldedHeight = view.getHeight();
        view.setTag(R.id.ll_detail, foldedHeight);
        ValueAnimator animator = heightAnimator(view, foldedHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }

    /**
     * Each frame writes the animated int into the view's layout height and reapplies the params so
     * the view is laid out again.
     */
    private ValueAnimator heightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = value;
            view.setLayoutParams(params);
        });

        return animator;
    }

    private void expand(View view) {
        view.setVisibility(View.VISIBLE);
        final View rlDetail = view;
        Object savedHeight = rlDetail.getTag(R.id.ll_detail);
        // Example: a panel that collapsed from 300 px holds 300 in its tag and grows from 0 back
        // to 300; a panel with no tag falls back to the height last collapsed in any row.
        int targetHeight = savedHeight instanceof Integer ? (Integer) savedHeight : foldedHeight;
        final ValueAnimator animator = heightAnimator(rlDetail, 0, targetHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }
}
