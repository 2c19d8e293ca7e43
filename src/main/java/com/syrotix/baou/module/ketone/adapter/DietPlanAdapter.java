/*
 * Binds one row per time of day. The row's add button opens AddDietPlanDialog titled by position,
 * and submitting stores the dialog's plans in dietPlans under that position. It then gives the
 * row's nested list a DietPlanSingleAdapter and sets the detail panel to the matching height.
 * Tapping the time header animates the panel's height open or shut and rotates the expand icon.
 * Heights always come from getDetailHeight, never from measuring the views.
 */
package com.syrotix.baou.module.ketone.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.module.ketone.dialog.AddDietPlanDialog;

import java.util.List;

public class DietPlanAdapter extends BaseRvAdapter<String> {
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Shared by every row: set when any height animation starts and cleared when it ends, so
     * toggleDetail ignores taps anywhere in the list while one runs.
     */
    private boolean animating = false;
    /**
     * A single rotation animator, created lazily by rotate and retargeted to whichever icon is
     * toggled next.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Adapter for the nested list most recently filled by a dialog submit; replaced on each
     * submit.
     */
    private DietPlanSingleAdapter dietSingleAdapter;
    // Diet plans per time of day (0 = morning, 1 = afternoon, other = evening)
    private SparseArray<List<AddDietPlanDialog.DietPlan>> dietPlans = new SparseArray<>();
    public DietPlanAdapter(Context context, List<String> datas, int layoutId, FragmentManager fragmentManager) {
        super(context, datas, layoutId);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position, int type) {
        RecyclerView recyclerView = holder.getView(R.id.rv_diet_single_list);
        LinearLayout detailPanel = holder.getView(R.id.ll_diet_detail);
        ImageView iconImage = holder.getView(R.id.iv_expand);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Rows are rebound as they scroll, so the tag marks a list that already has its divider;
        // without it each bind would stack another decoration.
        if (recyclerView.getTag(R.id.rv_diet_single_list) == null) {
            recyclerView.addItemDecoration(DividerFactory.createDivider(context));
            recyclerView.setTag(R.id.rv_diet_single_list, Boolean.TRUE);
        }

        holder.getView(R.id.tv_add_diet).setOnClickListener(v -> {
            new AddDietPlanDialog.DietPlanDialogBuilder(fragmentManager)
                    .setTitle(getTimeTitle(position))
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setCancelable(true)
                    .setClickableIds(new int[]{R.id.tv_submit})
                    .setOnClickListener((rootView, clickedView, builder) -> {
                        AddDietPlanDialog dietPlanDialog = (AddDietPlanDialog) builder;
                        switch (clickedView.getId()) {
                            case R.id.tv_submit:
                                builder.dismiss();
                                // put replaces any plans stored earlier for this position, so a
                                // second submit discards the first list rather than appending to
                                // it.
                                dietPlans.put(position, dietPlanDialog.getDietPlans());
                                dietSingleAdapter = new DietPlanSingleAdapter(context, dietPlans.get(position),
                                        R.layout.item_diet_plan_single);
                                // The height is set directly, without animation and without
                                // changing visibility, before the list gets its adapter; with two
                                // plans it becomes px80 plus twice px96.
                                setExpandedHeight(detailPanel, position);
                                recyclerView.setAdapter(dietSingleAdapter);
                                break;
                            default:
                                break;
                        }
                    })
                    .show();
        });

        holder.getView(R.id.ll_diet_plan_time).setOnClickListener(v -> {
            toggleDetail(detailPanel, iconImage, position);
        });
    }

    private String getTimeTitle(int position) {
        String title;
        if (position == 0) {
            title = context.getString(R.string.add_morning_title);
        } else if (position == 1) {
            title = context.getString(R.string.add_afternoon_title);
        } else {
            title = context.getString(R.string.add_evening_title);
        }
        return title;
    }


    /**
     * The panel's visibility picks the direction: visible collapses it and turns the icon from 0
     * to 180 degrees, otherwise it expands and the icon turns from -180 to 0.
     */
    private void toggleDetail(LinearLayout view, ImageView iconImage, int position) {
        if (!animating) {
            if (view.getVisibility() == View.VISIBLE) {
                collapse(view);
                rotate(iconImage, 0, 180.0f).start();
            } else {
                expand(view, position);
                rotate(iconImage, -180.0f, 0).start();
            }

        }
    }
    /**
     * Returns the same animator on each call after updating its target and values; the 500 ms
     * duration is set once, at creation.
     */
    private ObjectAnimator rotate(@Nullable Object target, float... values) {
        if (this.rotationAnimator == null) {
            this.rotationAnimator = new ObjectAnimator().setDuration(500);
        }
        rotationAnimator.setPropertyName("rotation");
        rotationAnimator.setTarget(target);
        rotationAnimator.setFloatValues(values);
        return rotationAnimator;
    }

    /**
     * Shrinks from the current laid-out height to 0 and only then marks the panel GONE, which is
     * what makes the next toggle expand it.
     */
    private void collapse(final View view) {
        ValueAnimator animator = heightAnimator(view, view.getHeight(), 0);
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
     * Each frame writes the animated int into the view's layout height, and setLayoutParams is
     * called again so the new height is laid out.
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

    /**
     * Visibility is set first so the growing panel is drawn; the target height comes from the
     * stored plan count, not from measuring the view.
     */
    private void expand(View view, int position) {
        view.setVisibility(View.VISIBLE);
        final ValueAnimator animator = heightAnimator(view, 0, getDetailHeight(position));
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

    private void setExpandedHeight( View detailPanel, int position) {
        int height = getDetailHeight(position);
        ViewGroup.LayoutParams params = detailPanel.getLayoutParams();
        params.height = height;
        detailPanel.setLayoutParams(params);
    }

    /**
     * Base px80 height plus one px96 step per stored plan, with each dimension truncated to int
     * before summing. When no plans are stored for the position, only the base is returned, as for
     * any row before its first submit.
     */
    public int getDetailHeight( int position) {
        if (dietPlans != null && dietPlans.get(position) != null){
            return (int) context.getResources().getDimension(R.dimen.px80) + (dietPlans.get(position).size() * (int) context.getResources().getDimension(R.dimen.px96));
        } else {
            return (int) context.getResources().getDimension(R.dimen.px80);
        }

    }

}
