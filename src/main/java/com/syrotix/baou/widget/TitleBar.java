/*
 * Builds an app bar around an inflated toolbar layout, configured once from XML attributes in the
 * constructor. initViews inflates the layout and shows or hides a divider, then applyTitle chooses
 * between a centered title view, the toolbar's own title, or a custom center layout, and
 * optionally inflates a second composed layout and sets the navigation icon. After that, setters
 * touch only views that already exist, and setImmersive resizes a spacer to the status bar height.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.helper.util.AppResources;

public class TitleBar extends AppBarLayout {

    /**
     * Assigned in initViews, which every constructor reaches, so it is set before any public
     * method can run.
     */
    @NonNull
    private Toolbar toolbar;
    /**
     * -1 means no resource was given; each resource field uses this sentinel and applyTitle checks
     * against it.
     */
    @LayoutRes
    private int centerLayoutRes = -1;
    private boolean stubFullWidth;
    private Context context;
    private String title = "";
    @DrawableRes
    private int navigationIconRes = -1;
    private boolean centerTitle;
    private TextView centerTitleView;
    private float centerTitleSize;
    private int centerTitleColor;
    private boolean splitVisible;
    private View splitView;
    private View statusBarView;
    private int composeLayoutRes = -1;

    @NonNull
    public Toolbar getToolbar() {
        return toolbar;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * With null attrs nothing is read: the title stays empty, splitVisible stays false so the
     * divider is hidden, and no optional layouts are inflated.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            centerLayoutRes = a.getResourceId(0, -1);
            stubFullWidth = a.getBoolean(1, false);
            composeLayoutRes = a.getResourceId(2, -1);
            // getString returns null when the attribute is absent; applyTitle tests the value with
            // TextUtils.isEmpty, which accepts null.
            title = a.getString(8);
            navigationIconRes = a.getResourceId(3, -1);
            centerTitle = a.getBoolean(4, false);
            splitVisible = a.getBoolean(5, true);
            centerTitleColor = a.getColor(6, Color.BLACK);
            // The 18sp fallback is converted to pixels here, matching getDimension, which also
            // returns pixels; applyTitle therefore sets the size in COMPLEX_UNIT_PX.
            float defTitleSize = AppResources.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            centerTitleSize = a.getDimension(7, defTitleSize);
            a.recycle();
        }
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        statusBarView = findViewById(R.id.view_status_bar);
        splitView = findViewById(R.id.view_split);
        if (splitVisible) {
            splitView.setVisibility(VISIBLE);
        } else {
            splitView.setVisibility(GONE);
        }
        applyTitle();
    }

    public boolean isCenterTitle() {
        return centerTitle;
    }

    private void applyTitle() {
        // A centered title and a custom center layout share the same view_stub, and a ViewStub can
        // be inflated only once, so the custom layout is used only when there is no title and
        // centering is off.
        if (centerTitle || !TextUtils.isEmpty(title)) {
            if (centerTitle) {
                ViewStub centerTitleStub = (ViewStub) findViewById(R.id.view_stub);
                centerTitleStub.setLayoutResource(R.layout.layout_center_title);
                centerTitleStub.setInflatedId(R.id.tv_center_title);
                centerTitleView = (TextView) centerTitleStub.inflate();
                centerTitleView.setText(title);
                centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTitleSize);
                centerTitleView.setTextColor(centerTitleColor);
                // Clears the toolbar's own title so the text does not appear twice.
                toolbar.setTitle("");
            } else {
                toolbar.setTitle(title);
            }
        } else {
            if (centerLayoutRes != -1) {
                ViewStub stub = (ViewStub) findViewById(R.id.view_stub);
                // Replacing the stub's layout params makes the inflated view take them and span
                // the bar's full width.
                if(stubFullWidth) {
                    stub.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                stub.setLayoutResource(centerLayoutRes);
                stub.setInflatedId(R.id.tb_center_layout);
                stub.inflate();
            }
        }
        if (navigationIconRes != -1) {
            toolbar.setNavigationIcon(navigationIconRes);
        }

        // Uses its own stub, so it can be inflated alongside either title choice.
        if (composeLayoutRes != -1) {
            ViewStub stub = (ViewStub) findViewById(R.id.compose_view_stub);
            stub.setLayoutResource(composeLayoutRes);
            stub.setInflatedId(R.id.tb_compose_layout);
            stub.inflate();
        }
    }

    public void setContentInsetStartWithNavigation(int insetStartWithNavigation) {
        toolbar.setContentInsetStartWithNavigation(insetStartWithNavigation);
    }

    public void setImmersive(boolean immersive) {
        // The spacer is only adjusted on KitKat and later; on older versions it keeps its
        // layout-defined state.
        if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(immersive ? VISIBLE : GONE);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            // Height 0 plus GONE removes the spacer entirely; immersive mode makes it exactly as
            // tall as the status bar so toolbar content sits below it.
            params.height = immersive ? StatusBarUtil.getStatusBarHeight(context) : 0;
            statusBarView.setLayoutParams(params);
        }
    }

    public void setCenterTitle(boolean centerTitle) {
        // Only records the flag read by isCenterTitle; the centered view is created in the
        // constructor, so changing this later does not add or remove it.
        this.centerTitle = centerTitle;
    }

    public void setCenterTitleText(CharSequence text) {
        // Does nothing unless the centered title was inflated in applyTitle.
        if (centerTitleView != null) {
            centerTitleView.setText(text);
        }
    }

    public void setCenterTitleText(@StringRes int res) {
        if (centerTitleView != null) {
            centerTitleView.setText(res);
        }
    }
}
