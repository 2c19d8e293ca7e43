/*
 * Shows a loading panel, or an error panel with an image, a message and a reload button, or hides
 * itself entirely when the status is content. The constructor reads XML attributes into fields,
 * then initViews inflates the child layout and applies the starting status and the error panel's
 * look; that order is needed because initViews reads those fields and updateStatusView touches the
 * inflated panels. setStatus and reset change the status at runtime. Clicks on the reload button,
 * or on the whole layout when an attribute asks for it, are forwarded to the OnRetryListener.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;

public class MultipleStatusLayout extends FrameLayout implements View.OnClickListener {

    /**
     * The XML status attribute is read as a plain int and compared with these values.
     */
    private static final int STATUS_CONTENT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 2;

    public interface OnRetryListener {
        void onRetry(View v);
    }

    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorTextView;
    private TextView reloadButton;
    private LinearLayout loadingLayout;
    private Context context;

    private int errorImageResId;
    private boolean showReloadButton;
    private int imageHeight;
    private int imageWidth;
    private String errorText;
    private String reloadText;
    private int status = STATUS_CONTENT;
    private boolean retryOnWholeLayout;

    /**
     * While null, clicks are ignored.
     */
    private OnRetryListener retryListener;

    public MultipleStatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public MultipleStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before readAttributes, which needs it to resolve the attributes.
        this.context = context;
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by position in the styleable array; -1 defaults mark image and
            // size values as unset, and status falls back to its current value.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusLayout);
            errorImageResId = ta.getResourceId(2, -1);
            retryOnWholeLayout = ta.getBoolean(5, false);
            errorText = ta.getString(0);
            reloadText = ta.getString(6);
            imageWidth = (int) ta.getDimension(3, -1);
            imageHeight = (int) ta.getDimension(1, -1);
            status = ta.getInt(7, status);
            showReloadButton = ta.getBoolean(4, true);
            ta.recycle();
        }
    }

    private void initViews() {
        // Attaching to this layout adds the inflated panels as children, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_multiple_status, this, true);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        errorImage = (ImageView) findViewById(R.id.iv_error);
        errorTextView = (TextView) findViewById(R.id.tv_error);
        reloadButton = (TextView) findViewById(R.id.btn_reload);

        updateStatusView();

        // Either the whole layout or only the reload button receives clicks, never both.
        if (retryOnWholeLayout) {
            setOnClickListener(this);
        } else {
            reloadButton.setOnClickListener(this);
        }

        // Each value that is still at its -1 marker or empty keeps what the inflated layout
        // already shows.
        if (errorImageResId != -1) {
            setErrorImage(errorImageResId);
        }
        if (!TextUtils.isEmpty(errorText)) {
            setErrorText(errorText);
        }
        if (!TextUtils.isEmpty(reloadText)) {
            setReloadText(reloadText);
        }

        // Changes the image's existing layout params in place; the requestLayout below makes the
        // new size take effect.
        if (imageWidth != -1) {
            errorImage.getLayoutParams().width = imageWidth;
        }
        if (imageHeight != -1) {
            errorImage.getLayoutParams().height = imageHeight;
        }
        reloadButton.setVisibility(showReloadButton ? VISIBLE : GONE);
        errorImage.requestLayout();
    }

    private void updateStatusView() {
        // An int matching no case leaves all visibility and background untouched.
        switch (status) {
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                errorLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                setBackgroundColor(getResources().getColor(R.color.backgroundColor));
                break;
            case STATUS_LOADING:
                setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                setBackgroundColor(getResources().getColor(R.color.transparent));//将大背景设为透明色
                break;
            // Only this layout is hidden; the panels keep their visibility, and each other status
            // sets both explicitly when shown again.
            case STATUS_CONTENT:
                setVisibility(GONE);
                setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }
    }

    public void reset() {
        status = STATUS_CONTENT;
        updateStatusView();
    }

    /**
     * Any int is accepted and stored; getStatus reports it even if no case in updateStatusView
     * matched.
     */
    public void setStatus(int status) {
        this.status = status;
        updateStatusView();
    }

    /**
     * Returns this so the three setters can be chained.
     */
    public MultipleStatusLayout setErrorImage(int resId) {
        errorImage.setImageResource(resId);
        return this;
    }

    public MultipleStatusLayout setErrorText(String errorText) {
        errorTextView.setText(errorText);
        return this;
    }

    public MultipleStatusLayout setReloadText(String buttonText) {
        reloadButton.setText(buttonText);
        return this;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void onClick(View v) {
        if (retryListener != null) {
            retryListener.onRetry(v);
        }
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

}
