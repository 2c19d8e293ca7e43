/*
 * Adds a draggable floating ball and a pop-up confirm panel on top of a given FrameLayout, and
 * reuses an overlay already found there by tag instead of adding a second one. A BallContainer
 * fills the container and holds the MenuPanel and the DraggableBall. A ball click goes first to
 * the OnBallClickListener, and only a listener that returns false lets the panel be placed beside
 * the ball and toggled. The panel's Cancel and Confirm buttons notify the OnBallChildClickListener
 * and then hide the panel. The panel's visibility changes run its scale animation and set the
 * shared menuShown flag, which stops the ball from being dragged while the panel is open.
 */
package com.jalveto.baou.libs.common.widget;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalveto.baou.libs.common.R;

/**
 * 在指定Container里添加一个可移动按钮(已存在时复用旧View)<p>
 * 见：{@link #attach(FrameLayout)}<p>
 */
public class FloatBallManager {
    /**
     * Read by the ball's click lambda each time it fires, so a listener set after attach still
     * takes effect for views this manager created.
     */
    private OnBallClickListener ballClickListener;
    private OnBallChildClickListener childClickListener;
    /**
     * Written only by MenuPanel.onVisibilityChanged and read by DraggableBall on every move, so
     * the inner views share it through the manager instance that created them.
     */
    private boolean menuShown;

    /**
     * Each call makes a new manager, but the inner views read listeners and menuShown from the
     * manager that created them, not from later ones.
     */
    public static FloatBallManager attach(FrameLayout container) {
        return new FloatBallManager(container);
    }

    private FloatBallManager(FrameLayout container) {
        // With a null container, no views are added, and the listeners set later are never called.
        if (container == null) return;
        // Animates children being added, removed or changing visibility in the host container.
        container.setLayoutTransition(new LayoutTransition());

        // Looks for the tag that BallContainer's constructor sets; findViewWithTag also checks the
        // container itself and all descendants.
        if (container.findViewWithTag(BallContainer.class.getSimpleName()) != null) {
            container.findViewWithTag(BallContainer.class.getSimpleName()).setVisibility(View.VISIBLE);
        } else {
            BallContainer ballContainer = new BallContainer(container.getContext());
            container.addView(ballContainer);
        }
    }

    public void setOnBallClickListener(OnBallClickListener clickListener) {
        this.ballClickListener = clickListener;
    }

    public void setOnBallChildClickListener(OnBallChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 23dp at density 1.5 gives
     * 34.5 + 0.5 = 35px.
     */
    private static int dpToPx(Context context, float dp) {
        float displayDensity = context.getResources().getDisplayMetrics().density;
        return (int) (dp * displayDensity + 0.5f);
    }

    /**
     * Returns the default display's size in pixels, or (0, 0) when no window manager is available.
     */
    private static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getSize(size);
        }
        return size;
    }

    class BallContainer extends FrameLayout {
        /**
         * The 60dp padding goes on the panel side nearest the ball and the 40dp padding on the far
         * side; both are read only when the ball is clicked.
         */
        private int nearPadding, farPadding;

        public BallContainer(@NonNull Context context) {
            super(context);
            setTag(BallContainer.class.getSimpleName());
            // Filling the parent lets this overlay see touches anywhere in the host, which
            // onTouchEvent uses to dismiss the panel.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            setLayoutParams(lp);
            // The menu is added before the ball so the ball draws above the panel, because later
            // FrameLayout children are drawn on top.
            addMenu();
            addBall();

            nearPadding = dpToPx(context, 60);
            farPadding = dpToPx(context, 40);
        }

        private void addBall() {
            if (findViewWithTag(DraggableBall.class.getSimpleName()) != null) {
                findViewWithTag(DraggableBall.class.getSimpleName()).setVisibility(View.VISIBLE);
                return;
            }
            DraggableBall ball = new DraggableBall(getContext());
            addView(ball);
            ball.setOnClickListener(v -> {
                // 无监听器或监听器已处理点击时不弹出菜单
                if (ballClickListener == null || ballClickListener.onBallClick(v)) return;

                MenuPanel menuPanel = findViewWithTag(MenuPanel.class.getSimpleName());
                if (menuPanel == null) return;
                // The cast holds because FrameLayout swaps the panel's LinearLayout params for its
                // own margin-based params when the panel is added.
                LayoutParams lp = (LayoutParams) menuPanel.getLayoutParams();
                // getY includes the drag translation, so the panel's top sits 23dp above the
                // ball's current top edge.
                lp.topMargin = (int) (v.getY() - dpToPx(getContext(), 23f));
                // A ball on the left half opens the panel from the left edge, pivoting at x = 0.
                // For example, with a 1080px screen, a ball at x = 540 still counts as left, since
                // the test uses <= 540.
                if (v.getX() <= getScreenSize(getContext()).x / 2) {
                    lp.gravity = Gravity.START;
                    lp.leftMargin = 0;
                    menuPanel.setAnchorGravity(Gravity.START);
                    menuPanel.setPadding(nearPadding, 0, farPadding, 0);
                } else {
                    lp.gravity = Gravity.END;
                    lp.rightMargin = 0;
                    menuPanel.setAnchorGravity(Gravity.END);
                    menuPanel.setPadding(farPadding, 0, nearPadding, 0);
                }
                // Needed so the changed gravity, margins and padding are laid out before the panel
                // becomes visible.
                requestLayout();
                // Toggles the panel, which runs the scale animation and updates menuShown through
                // onVisibilityChanged.
                menuPanel.setVisibility(menuPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            });
        }

        private void addMenu() {
            if (findViewWithTag(MenuPanel.class.getSimpleName()) != null) {
                findViewWithTag(MenuPanel.class.getSimpleName()).setVisibility(View.VISIBLE);
                return;
            }
            MenuPanel menuPanel = new MenuPanel(getContext());
            addView(menuPanel);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                MenuPanel panel = findViewWithTag(MenuPanel.class.getSimpleName());
                if (panel != null && panel.getVisibility() == VISIBLE) {
                    Rect rect = new Rect();
                    panel.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        return true;
                    } else {
                        panel.setVisibility(GONE);
                        return true;
                    }
                }
                // With the panel hidden, default FrameLayout handling applies, so touches can fall
                // through to views beneath the overlay.
                return super.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
    }

    class DraggableBall extends AppCompatImageView {
        // 按下的坐标点
        private float downX, downY, startX, startY;
        /**
         * Screen size and insets are read once at construction and then used as the snap and clamp
         * bounds.
         */
        private int screenWidth, screenHeight, rightInset, bottomInset;
        private int topLimit, bottomLimit;

        public DraggableBall(Context context) {
            super(context);
            setTag(DraggableBall.class.getSimpleName());
            setImageResource(R.drawable.ic_record);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(getContext(), 68), dpToPx(getContext(), 60));
            setLayoutParams(lp);
            screenWidth = getScreenSize(context).x;
            screenHeight = getScreenSize(context).y;
            rightInset = dpToPx(context, 67);
            bottomInset = dpToPx(context, 137);
            // The ball is laid out at the container's top-left with no margin, so getX equals
            // translationX. This is why the touch code can feed getX results back into
            // setTranslationX.
            setTranslationX(screenWidth - rightInset);
            setTranslationY(screenHeight - bottomInset);
            topLimit = dpToPx(context, 25);
            bottomLimit = dpToPx(context, 80);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Event coordinates are local to the ball. After each move the ball has
                    // shifted by the finger's offset, so the down point is back under the finger,
                    // and each MOVE adds only the drift since the last one.
                    downX = event.getX();
                    downY = event.getY();
                    startX = getX();
                    startY = getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Returning false while the panel is shown leaves the ball where it is.
                    if (menuShown) return false;
                    // A 10px slop on either axis keeps small jitter from moving the ball, so a tap
                    // still ends as a click.
                    if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                        setTranslationX(getX() + (event.getX() - downX));
                        setTranslationY(getY() + (event.getY() - downY));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 确认点击或者拖拽状态
                    if (Math.abs(getX() - startX) <= 10 && Math.abs(getY() - startY) <= 10) {
                        performClick();
                        return false;
                    }
                    // Snaps to the nearer side. For example, at density 3 with width 1080,
                    // rightInset is 201, so a ball released at x = 600 (> 540) goes to 879 and one
                    // at x = 400 goes to 0.
                    if (getX() > screenWidth / 2) {
                        setTranslationX(screenWidth - rightInset);
                    } else {
                        setTranslationX(0);
                    }
                    // Clamps the top edge into [25dp, screenHeight - 80dp], e.g. [75, H - 240]
                    // pixels at density 3; values in range are left as they are.
                    if (getY() < topLimit) {
                        setTranslationY(topLimit);
                    } else if (getY() > screenHeight - bottomLimit) {
                        setTranslationY(screenHeight - bottomLimit);
                    }
                    break;
            }
            // Every other action is consumed so the ball keeps receiving the whole gesture.
            return true;
        }
    }

    class MenuPanel extends LinearLayout {
        /**
         * Horizontal scale pivot as a fraction of the panel's width: 1 grows from the right edge
         * and 0 from the left. setAnchorGravity sets it before each toggle.
         */
        private float pivotX = 1f;

        public MenuPanel(Context context) {
            super(context);
            setTag(MenuPanel.class.getSimpleName());
            setOrientation(VERTICAL);
            // Starts hidden; only a ball click or the dismissal logic changes it afterwards.
            setVisibility(GONE);
            setBackgroundResource(R.drawable.ic_record_confirm);
            setLayoutParams(new LayoutParams(dpToPx(context, 273), dpToPx(context, 103)));

            TextView textView = new TextView(context);
            textView.setText("是否新增一条病程记录");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorText333));
            // Weight 1 on MATCH_PARENT children splits the space evenly: the message and the
            // button row each take half the height, and the two buttons each take half the row.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(textView, lp);

            LinearLayout horizontalView = new LinearLayout(context);
            horizontalView.setOrientation(HORIZONTAL);
            TextView cancelView = new TextView(context);
            cancelView.setText("取消");
            cancelView.setGravity(Gravity.CENTER);
            cancelView.setTextColor(ContextCompat.getColor(context, R.color.colorText999));
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            TextView confirmView = new TextView(context);
            confirmView.setText("确定");
            confirmView.setGravity(Gravity.CENTER);
            confirmView.setTextColor(ContextCompat.getColor(context, R.color.colorText333));
            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            horizontalView.addView(cancelView, lp);
            horizontalView.addView(confirmView, lp);
            LayoutParams nlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            nlp.weight = 1;
            addView(horizontalView, nlp);

            // Both buttons notify the listener first and then hide the panel, and hiding clears
            // menuShown.
            cancelView.setOnClickListener(v -> {
                if (childClickListener != null) {
                    childClickListener.onMenuCancel();
                }
                setVisibility(GONE);
            });
            confirmView.setOnClickListener(v -> {
                if (childClickListener != null) {
                    childClickListener.onMenuConfirm();
                }
                setVisibility(GONE);
            });
        }

        /**
         * On VISIBLE, the panel scales from 0 to 1 over 100ms around pivotX and mid-height; on
         * GONE, it scales back to 0. INVISIBLE changes neither the animation nor menuShown.
         */
        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // changedView may be an ancestor whose visibility changed; only the panel's own changes
            // run the animation and update menuShown.
            if (changedView != this) return;
            if (visibility == VISIBLE) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
                changedView.startAnimation(scaleAnimation);
                menuShown = true;
            } else if (visibility == GONE) {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
                changedView.startAnimation(scaleAnimation);
                menuShown = false;
            }
        }

        /**
         * Gravities other than START and END leave the pivot unchanged.
         */
        public void setAnchorGravity(int gravity) {
            if (gravity == Gravity.START) {
                pivotX = 0;
            } else if (gravity == Gravity.END) {
                pivotX = 1;
            }
        }
    }

    /**
     * Returning true marks the click as handled, so the panel is not toggled.
     */
    public interface OnBallClickListener {
        boolean onBallClick(View v);
    }

    public interface OnBallChildClickListener {
        void onMenuCancel();

        void onMenuConfirm();
    }
}
