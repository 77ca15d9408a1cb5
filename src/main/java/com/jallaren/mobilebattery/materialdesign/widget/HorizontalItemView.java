/*
 * Shows a type label and a text value from an inflated layout, both at 12sp in the default text
 * color. The first strings come from the view's XML attributes, read by position in its styleable
 * array. The setters update the stored string and its view, and applyWarningColor switches both
 * labels to the warning color.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nqmobile.battery.R;

public class HorizontalItemView extends LinearLayout {

    TextView typeView, textView;
    private String type, text;

    public HorizontalItemView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public HorizontalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public HorizontalItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.HorizontalItemView);
            // Index 0 fills the type label and index 1 the text. Either stays null when absent,
            // and null attrs skip reading.
            type = array.getString(0);
            text = array.getString(1);
            array.recycle();
        }

        // Runs in every constructor, so the child views exist once construction ends.
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the labels become children found with findViewById.
        View.inflate(getContext(), R.layout.layout_horizontal_item_view, this);
        textView = (TextView) findViewById(R.id.tv_text);
        typeView = (TextView) findViewById(R.id.tv_type);
        typeView.setText(type);
        textView.setText(text);
        applyTextStyle();
    }

    private void applyTextStyle() {
        // The float overload takes scaled pixels, so both labels are 12sp.
        typeView.setTextSize(12f);
        textView.setTextSize(12f);
        int color = getResources().getColor(R.color.text_color);
        typeView.setTextColor(color);
        textView.setTextColor(color);
    }

    /**
     * applyTextStyle runs only during construction, so the warning color stays once set.
     */
    public void applyWarningColor() {
        int color = getResources().getColor(R.color.mode_save_default_warning);
        typeView.setTextColor(color);
        textView.setTextColor(color);
    }

    /**
     * Resolves the resource at once and keeps the resolved string, matching what the label shows.
     */
    public void setText(@StringRes int resid) {
        text = getResources().getString(resid);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setType(String type) {
        this.type = type;
        if (typeView != null) {
            typeView.setText(type);
        }
    }
}
