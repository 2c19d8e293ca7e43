/*
 * Stand-in for material-cab (com.afollestad:material-cab, not served by Maven Central): a
 * contextual action bar. start() shows a Toolbar with the title, menu and close icon, in the view
 * given by id (a ViewStub or ViewGroup) or, for id 0, over the top of the activity's content, and
 * calls the Callback; finish() (or the close icon) asks the Callback and hides it.
 */
package com.afollestad.materialcab;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

public class MaterialCab {
    public interface Callback {
        boolean onCabCreated(MaterialCab cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(MaterialCab cab);
    }

    private final AppCompatActivity activity;
    private final int attachToId;
    private CharSequence title;
    private int menuRes;
    private int contentInsetStart;
    private int closeDrawableRes;
    private int backgroundColor;
    private boolean hasBackgroundColor;

    private Toolbar toolbar;
    private Callback callback;
    private boolean active;

    public MaterialCab(AppCompatActivity activity, @IdRes int attachToId) {
        this.activity = activity;
        this.attachToId = attachToId;
    }

    public MaterialCab setTitle(CharSequence title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public MaterialCab setMenu(@MenuRes int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public MaterialCab setContentInsetStart(int contentInsetStart) {
        this.contentInsetStart = contentInsetStart;
        return this;
    }

    public MaterialCab setCloseDrawableRes(@DrawableRes int closeDrawableRes) {
        this.closeDrawableRes = closeDrawableRes;
        return this;
    }

    public MaterialCab setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        this.hasBackgroundColor = true;
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public MaterialCab start(Callback callback) {
        this.callback = callback;
        if (toolbar == null) {
            toolbar = new Toolbar(activity);
            attach(toolbar);
        }
        toolbar.setTitle(title);
        toolbar.setContentInsetsRelative(contentInsetStart, toolbar.getContentInsetEnd());
        if (hasBackgroundColor) {
            toolbar.setBackgroundColor(backgroundColor);
        }
        // With no close drawable set, this stub gives the toolbar no navigation icon, so there is
        // no close button; material-cab falls back to a close icon taken from its theme.
        if (closeDrawableRes != 0) {
            toolbar.setNavigationIcon(closeDrawableRes);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.getMenu().clear();
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return MaterialCab.this.callback != null && MaterialCab.this.callback.onCabItemClicked(item);
            }
        });
        toolbar.setVisibility(View.VISIBLE);
        active = true;
        if (callback != null && !callback.onCabCreated(this, toolbar.getMenu())) {
            hide();
        }
        return this;
    }

    public void finish() {
        if (callback == null || callback.onCabFinished(this)) {
            hide();
        }
    }

    private void hide() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        active = false;
    }

    private void attach(Toolbar bar) {
        View target = attachToId != 0 ? activity.findViewById(attachToId) : null;
        if (target instanceof ViewStub) {
            ViewStub stub = (ViewStub) target;
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            parent.removeViewInLayout(stub);
            bar.setId(attachToId);
            parent.addView(bar, index, params);
        } else if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(bar, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
