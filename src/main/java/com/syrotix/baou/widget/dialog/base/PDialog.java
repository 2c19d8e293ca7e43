/*
 * Carries every setting from a PDialogBuilder onto the fragment, then applies the settings across
 * the fragment's lifecycle. onCreateDialog makes a title-less dialog with the outside-touch rule,
 * onCreateView inflates the layout, onViewCreated wraps the view in a DialogViewHelper and runs
 * setupViews, and onStart sizes and places the window. The helper is shared by the hooks, the
 * initializer and the click listener, and it is null until the view exists. The builder's show()
 * copies its fields into the dialog it gets from createDialog and hands that dialog to the
 * FragmentManager.
 */
package com.syrotix.baou.widget.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrotix.baou.R;

/**
 * Base of the app's dialogs: a DialogFragment that shows the layout of getLayoutRes(). A
 * PDialogBuilder sets it up: the texts of the standard title, content and button views
 * (R.id.tv_dialog_title, tv_dialog_content, btn_left, btn_right, where the layout has them), the
 * size and position of the window, an initializer that fills the views once they are inflated,
 * and the ids of the views whose clicks go to the click listener. The left button dismisses the
 * dialog unless its id is one of the click ids.
 */
public abstract class PDialog extends DialogFragment {

    /**
     * Made in onViewCreated; getViewHelper and getViewHolder return null before that.
     */
    private DialogViewHelper viewHelper;

    /**
     * Texts for the standard views; null leaves the layout's own text.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence leftText;
    private CharSequence rightText;
    /**
     * Read when the Dialog object is made in onCreateDialog.
     */
    private boolean cancelableOutside = true;
    private boolean atBottom;
    /**
     * Integer.MIN_VALUE means no width was chosen, and onStart then picks one by position; it
     * cannot clash with MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    private int width = Integer.MIN_VALUE;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Ids whose views get the click listener; null means none.
     */
    private int[] clickIds;
    private DialogViewInitializer viewInitializer;
    private DialogClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * The layout the dialog shows. Subclasses override this or getLayoutId().
     */
    @LayoutRes
    protected int getLayoutRes() {
        return getLayoutId();
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    public DialogViewHelper getViewHelper() {
        return viewHelper;
    }

    public DialogViewHolder getViewHolder() {
        return viewHelper;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The app's dialog style; the title bar is removed so that only the layout shows.
        Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set here because the Dialog object exists only from this point.
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the view to the dialog itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made before setupViews, which, along with its hooks, looks views up through it.
        viewHelper = new DialogViewHelper(view);
        setupViews(view);
    }

    /**
     * Subclasses find their own views first and then call super, which sets the texts, runs the
     * initializer and wires the clicks.
     */
    protected void setupViews(View view) {
        onInitView(view);
        initView(view);
        // The hooks run before the texts, so anything they write to a standard view is overwritten
        // when the matching text was set.
        onViewCreated(view);
        setTextIfPresent(R.id.tv_dialog_title, title);
        setTextIfPresent(R.id.tv_dialog_content, content);
        setTextIfPresent(R.id.btn_left, leftText);
        setTextIfPresent(R.id.btn_right, rightText);
        // The initializer runs after the texts, so it can change them again.
        if (viewInitializer != null) {
            viewInitializer.onInitView(viewHelper, view, this);
        }
        // Set when a click id names btn_left and that view exists; the button then goes to the
        // click listener instead of dismissing.
        boolean leftClaimed = false;
        if (clickIds != null) {
            for (int id : clickIds) {
                View clickView = viewHelper.getView(id);
                // Ids with no view in the layout are skipped and do not claim the left button.
                if (clickView == null) {
                    continue;
                }
                leftClaimed |= id == R.id.btn_left;
                // A repeated id just sets the same listener again.
                clickView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onViewClick(viewHelper, v, this);
                    } else {
                        // Without a click listener, a click on any click view closes the dialog.
                        dismiss();
                    }
                });
            }
        }
        View left = viewHelper.getView(R.id.btn_left);
        if (left != null && !leftClaimed) {
            // Default for the left button, e.g. with click ids {btn_right}, the left button
            // dismisses while btn_right goes to the listener.
            left.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Hooks of the subclasses that set up their views in one of these instead of in setupViews;
     * they run in this order, before the texts, the initializer and the clicks.
     */
    protected void onInitView(View view) {
    }

    protected void initView(View view) {
    }

    protected void onViewCreated(View view) {
    }

    private void setTextIfPresent(@IdRes int id, CharSequence text) {
        // Null text keeps whatever the layout holds.
        if (text == null) {
            return;
        }
        View view = viewHelper.getView(id);
        // Buttons count too, since Button is a TextView; a view of any other type is left alone.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first, then the caller's listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // DialogFragment shows the dialog in super.onStart, so the window exists when its
        // attributes are changed below.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int w = width;
        if (w == Integer.MIN_VALUE) {
            // Default width is full width at the bottom, else 80% of the screen, e.g. 864px on a
            // screen 1080px wide.
            w = atBottom ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        }
        params.width = w;
        // WRAP_CONTENT unless the builder set a size.
        params.height = height;
        params.gravity = atBottom ? Gravity.BOTTOM : Gravity.CENTER;
        if (atBottom) {
            // Slide animation only for bottom dialogs; centred ones keep the style's animation.
            params.windowAnimations = R.style.WidgetsBottomDialogAnimation;
        }
        // Applied on every start, so the size is set again when the fragment comes back from the
        // background.
        window.setAttributes(params);
    }

    /**
     * Collects the settings of a dialog and shows it. Subclasses make the dialog in createDialog(),
     * newDialog() or build(); each of them by default asks the next one, so a subclass overrides
     * at least one.
     */
    public abstract static class PDialogBuilder {

        /**
         * Where show() adds the dialog.
         */
        private final FragmentManager fragmentManager;
        private CharSequence title;
        private CharSequence content;
        private CharSequence leftText;
        private CharSequence rightText;
        private boolean cancelable = true;
        private boolean cancelableOutside = true;
        private boolean atBottom;
        /**
         * Same MIN_VALUE meaning as the dialog's width field.
         */
        private int width = Integer.MIN_VALUE;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int[] clickIds;
        private DialogViewInitializer viewInitializer;
        private DialogClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;

        public PDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        protected PDialog createDialog() {
            return newDialog();
        }

        protected PDialog newDialog() {
            return build();
        }

        protected PDialog build() {
            return createDialog();
        }

        public PDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public PDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public PDialogBuilder setMessage(CharSequence content) {
            return setContent(content);
        }

        public PDialogBuilder setLeftText(CharSequence text) {
            this.leftText = text;
            return this;
        }

        public PDialogBuilder setNegativeText(CharSequence text) {
            return setLeftText(text);
        }

        public PDialogBuilder setLeftButtonText(CharSequence text) {
            return setLeftText(text);
        }

        public PDialogBuilder setCancelText(CharSequence text) {
            return setLeftText(text);
        }

        public PDialogBuilder setRightText(CharSequence text) {
            this.rightText = text;
            return this;
        }

        public PDialogBuilder setPositiveText(CharSequence text) {
            return setRightText(text);
        }

        public PDialogBuilder setRightButtonText(CharSequence text) {
            return setRightText(text);
        }

        public PDialogBuilder setConfirmText(CharSequence text) {
            return setRightText(text);
        }

        public PDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.cancelableOutside = cancel;
            return this;
        }

        public PDialogBuilder setCancelableOutside(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }

        /**
         * Window size in pixels or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
         */
        public PDialogBuilder setSize(int width, int height) {
            // An explicit width overrides the default even at the bottom; gravity and animation
            // still follow useBottomAnimation.
            this.width = width;
            this.height = height;
            return this;
        }

        public PDialogBuilder setDialogSize(int width, int height) {
            return setSize(width, height);
        }

        public PDialogBuilder size(int width, int height) {
            return setSize(width, height);
        }

        /**
         * Shows the dialog at the bottom, full width, sliding in and out.
         */
        public PDialogBuilder useBottomAnimation() {
            // onStart reads this for the gravity, the default width and the window animation.
            this.atBottom = true;
            return this;
        }

        public PDialogBuilder setGravityBottom() {
            return useBottomAnimation();
        }

        public PDialogBuilder showAtBottom() {
            return useBottomAnimation();
        }

        public PDialogBuilder setFromBottom() {
            return useBottomAnimation();
        }

        public PDialogBuilder setBottomGravity() {
            return useBottomAnimation();
        }

        /**
         * The style of the pickers: at the bottom, full width, sliding in and out.
         */
        public PDialogBuilder applyDefaultStyle() {
            // Same effect as useBottomAnimation; nothing else is changed.
            return useBottomAnimation();
        }

        public PDialogBuilder useDefaultStyle() {
            return applyDefaultStyle();
        }

        public PDialogBuilder applyDefaults() {
            return applyDefaultStyle();
        }

        public PDialogBuilder setDefaultStyle() {
            return applyDefaultStyle();
        }

        public PDialogBuilder applyPickerStyle() {
            return applyDefaultStyle();
        }

        public PDialogBuilder setViewInitializer(DialogViewInitializer initializer) {
            this.viewInitializer = initializer;
            return this;
        }

        public PDialogBuilder setOnBindViewListener(DialogViewInitializer initializer) {
            return setViewInitializer(initializer);
        }

        public PDialogBuilder setOnViewInitializer(DialogViewInitializer initializer) {
            return setViewInitializer(initializer);
        }

        public PDialogBuilder setBindListener(DialogViewInitializer initializer) {
            return setViewInitializer(initializer);
        }

        public PDialogBuilder setInitListener(DialogViewInitializer initializer) {
            return setViewInitializer(initializer);
        }

        public PDialogBuilder setOnInitListener(DialogViewInitializer initializer) {
            return setViewInitializer(initializer);
        }

        public PDialogBuilder setClickIds(int... ids) {
            // Replaces any earlier list; the array is kept as given.
            this.clickIds = ids;
            return this;
        }

        public PDialogBuilder setClickableIds(int... ids) {
            return setClickIds(ids);
        }

        public PDialogBuilder setClickViewIds(int... ids) {
            return setClickIds(ids);
        }

        public PDialogBuilder setButtonIds(int... ids) {
            return setClickIds(ids);
        }

        /**
         * Like setClickIds, this and the three methods after it replace the whole id list, so ids
         * from an earlier call are dropped.
         */
        public PDialogBuilder addClickIds(int... ids) {
            return setClickIds(ids);
        }

        public PDialogBuilder addOnClickIds(int... ids) {
            return setClickIds(ids);
        }

        public PDialogBuilder addOnClickViews(int... ids) {
            return setClickIds(ids);
        }

        public PDialogBuilder addOnClickViewIds(int... ids) {
            return setClickIds(ids);
        }

        public PDialogBuilder setOnClickListener(DialogClickListener listener) {
            // With null, every click view dismisses the dialog instead.
            this.clickListener = listener;
            return this;
        }

        public PDialogBuilder setClickListener(DialogClickListener listener) {
            return setOnClickListener(listener);
        }

        public PDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Called from PDialog.onDismiss after the fragment's own handling.
            this.dismissListener = listener;
            return this;
        }

        public PDialogBuilder setOnViewClickListener(DialogClickListener listener) {
            return setOnClickListener(listener);
        }

        private PDialog makeDialog() {
            // Gets the instance from the subclass's createDialog, newDialog or build override,
            // then copies each setting straight into the dialog's private fields, which the nested
            // class can reach.
            PDialog dialog = createDialog();
            dialog.title = title;
            dialog.content = content;
            dialog.leftText = leftText;
            dialog.rightText = rightText;
            // Goes through DialogFragment.setCancelable rather than through a field.
            dialog.setCancelable(cancelable);
            dialog.cancelableOutside = cancelableOutside;
            dialog.atBottom = atBottom;
            dialog.width = width;
            dialog.height = height;
            dialog.clickIds = clickIds;
            dialog.viewInitializer = viewInitializer;
            dialog.clickListener = clickListener;
            dialog.dismissListener = dismissListener;
            return dialog;
        }

        public PDialog show() {
            PDialog dialog = makeDialog();
            // Tagged with the dialog class's simple name, so two shown dialogs of one class share
            // a tag.
            dialog.show(fragmentManager, dialog.getClass().getSimpleName());
            return dialog;
        }

        public PDialog showDialog() {
            return show();
        }

        /** show() under the name some callers use. */
        public PDialog show3() {
            return show();
        }
    }
}
