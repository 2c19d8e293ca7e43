/*
 * Builds a labelled form row from an inflated layout: a title, a required marker, and either an
 * editable field or a read-only text, chosen by XML attributes read once in the constructor. After
 * construction the accessors read and write the three texts directly, and onMeasure falls back to
 * a fixed default size when the parent does not impose one.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotix.baou.R;

public class TextAndEdit extends RelativeLayout {


    private TextView titleView;
    private TextView contentView;
    private EditText editView;

    public TextAndEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching with true makes this RelativeLayout the parent, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.widget_text_edit, this, true);

        TextView requiredTv = (TextView) findViewById(R.id.widget_require);
        titleView = (TextView) findViewById(R.id.widget_title);
        contentView = (TextView) findViewById(R.id.widget_textView);
        editView = (EditText) findViewById(R.id.widget_editText);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextAndEdit);

        // Views keep the layout file's own defaults for anything this block does not set.
        if (styledAttributes != null) {
            String title = styledAttributes.getString(9);
            String editHint = styledAttributes.getString(1);
            String contentHint = styledAttributes.getString(0);
            String required = styledAttributes.getString(6);

            boolean editVisible = styledAttributes.getBoolean(2, false);
            boolean contentVisible = styledAttributes.getBoolean(8, false);

            int inputType = styledAttributes.getInt(4, -1);

            // Any value other than gone or invisible, including a missing attribute (null), leaves
            // the marker visible.
            if ("gone".equals(required)) {
                requiredTv.setVisibility(GONE);
            } else if ("invisible".equals(required)) {
                requiredTv.setVisibility(INVISIBLE);
            } else {
                requiredTv.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }

            // Edit mode hides the read-only text; when the flag is false neither visibility nor
            // hint is touched here.
            if (editVisible) {
                editView.setVisibility(VISIBLE);
                contentView.setVisibility(GONE);
                if (!TextUtils.isEmpty(editHint)) {
                    editView.setHint(editHint);
                } else {
                    editView.setHint("");
                }
            }

            // Only 0, 1 and 2 change the input type; the default -1 or any other value keeps the
            // EditText's own setting, and this runs whether or not the edit field is shown.
            switch (inputType) {
                case 0:
                    editView.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case 1:
                    editView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 2:
                    editView.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }

            // Runs after the edit branch, so if both flags are true the read-only text wins and
            // the edit field ends up gone.
            if (contentVisible) {
                editView.setVisibility(GONE);
                contentView.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(contentHint)) {
                    contentView.setHint(contentHint);
                } else {
                    contentView.setHint("");
                }
            }


            // Recycled only after every value has been read; the TypedArray must not be used
            // afterwards.
            styledAttributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These defaults matter only when the parent's spec is not EXACTLY, as measureDimension
        // decides.
        int defaultWidth = (int) getResources().getDimension(R.dimen.px720);
        int defaultHeight = (int) getResources().getDimension(R.dimen.px96);
        int width = measureDimension(widthMeasureSpec, defaultWidth);
        int height = measureDimension(heightMeasureSpec, defaultHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * Returns the spec size for EXACTLY, the smaller of default and spec for AT_MOST, and the
     * default for UNSPECIFIED; for example AT_MOST 600 with a default of 720 yields 600.
     */
    private int measureDimension(int spec, int size) {
        int mode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            size = specSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            size = Math.min(size, specSize);
        }
        return size;
    }

    public void setEditText(String text) {
        editView.setText(text);
    }

    public String getEditText() {
        // Reads the field's text even when the field is hidden, so it returns whatever was last
        // set or typed.
        return editView.getText().toString();
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Exposes the live views so callers can change listeners or styles that the setters do not
     * cover.
     */
    public TextView getTextView() {
        return contentView;
    }

    public TextView getEditView() {
        return editView;
    }

}
