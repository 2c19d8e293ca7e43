/*
 * A compound settings row that inflates layout_setting_item into this LinearLayout. The
 * constructor inflates the layout, looks up its six child views, then applies the XML attributes
 * for title, content, icon and arrow. Many setters are aliases that lead to setTitle or
 * setContent, so calls under different names all write the same two TextViews. The icon and
 * description hide themselves when empty, and the round picture shows only after setImageUrl.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;

/**
 * Settings row: an optional icon, a title with an optional description under it, the row's value
 * (content) on the right, an optional round picture and an arrow.
 */
public class SettingItemWidget extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView contentView;
    private final ImageView imageView;
    private final ImageView arrowView;

    public SettingItemWidget(Context context) {
        this(context, null);
    }

    public SettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this row; the
        // findViewById calls below depend on this and must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this, true);
        iconView = findViewById(R.id.iv_setting_icon);
        titleView = findViewById(R.id.tv_setting_title);
        descriptionView = findViewById(R.id.tv_setting_description);
        contentView = findViewById(R.id.tv_setting_content);
        imageView = findViewById(R.id.iv_setting_image);
        arrowView = findViewById(R.id.iv_setting_arrow);
        // When built from code, attrs is null, so title and content stay empty and the icon and
        // arrow keep whatever the layout file sets.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemWidget);
            // getString returns null for an attribute that is not set, and setText(null) shows
            // empty text.
            setTitle(a.getString(R.styleable.SettingItemWidget_itemTitle));
            setContent(a.getString(R.styleable.SettingItemWidget_itemContent));
            // 0 means no icon attribute; setIcon is skipped then, so the layout's own icon
            // visibility stays.
            int icon = a.getResourceId(R.styleable.SettingItemWidget_itemIcon, 0);
            if (icon != 0) {
                setIcon(icon);
            }
            // The arrow shows unless showArrow is set to false.
            arrowView.setVisibility(a.getBoolean(R.styleable.SettingItemWidget_showArrow, true) ? VISIBLE : GONE);
            // Returns the TypedArray to the system; it must come after the last read from it.
            a.recycle();
        }
    }

    public ImageView getArrowImageView() {
        return arrowView;
    }

    public TextView getContentTv() {
        return contentView;
    }

    public void setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
        // resId 0 clears the image and hides the view, so no space is left for an empty icon.
        iconView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(CharSequence text) {
        // Alias of setTitle, as are setLeftText and the String overload below.
        setTitle(text);
    }

    public void setLeftText(CharSequence text) {
        setTitle(text);
    }

    public void setTitleText(String text) {
        setTitle(text);
    }

    public void setDescription(CharSequence text) {
        descriptionView.setText(text);
        // Hidden for null or "" so an empty description takes no room under the title.
        descriptionView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setDescriptionColor(int color) {
        descriptionView.setTextColor(color);
    }

    public void setContent(CharSequence text) {
        contentView.setText(text);
    }

    public String getContent() {
        // TextView stores null text as "", so this returns "" rather than null when no content was
        // set.
        return contentView.getText().toString();
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setSubtitle(CharSequence text) {
        // Alias of setContent, as are setRightText, setValueText and setStatus, so all four write
        // the same right-hand text.
        setContent(text);
    }

    public void setRightText(CharSequence text) {
        setContent(text);
    }

    public void setValueText(CharSequence text) {
        setContent(text);
    }

    public void setStatus(CharSequence text) {
        setContent(text);
    }

    /**
     * Loads the picture at url, cropped round, into the picture view and shows it.
     */
    public void setImageUrl(String url) {
        // Made visible before loading starts, so the view holds its space while Glide loads.
        // Glide.with(getContext()) ties the request to that context's lifecycle, and CircleCrop
        // cuts the image to a circle.
        imageView.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).apply(new RequestOptions().transform(new CircleCrop())).into(imageView);
    }
}
