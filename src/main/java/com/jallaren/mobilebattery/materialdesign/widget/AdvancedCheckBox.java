/*
 * Wraps a title, a subtitle and a check box, inflated from one layout, into one row that takes
 * every touch itself. A press checks the box at once. The release then either reports the row to
 * the listener, if the finger is still over the row, or unchecks the box again.
 */
package com.jallaren.mobilebattery.materialdesign.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nqmobile.battery.R;

public class AdvancedCheckBox extends RelativeLayout {

    CheckBox checkBox;

    TextView titleView;
    TextView subtitleView;

    AdvancedCheckBoxListener selectedListener;

    public AdvancedCheckBox(Context context) {
        super(context);

        initViews(null);
    }

    public AdvancedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    public AdvancedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(attrs);
    }

    /**
     * Every constructor comes here; the code-only constructor passes null, so the title and
     * subtitle keep the text the layout defines.
     */
    private void initViews(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.advance_check_box, this);

        titleView = (TextView) findViewById(R.id.tv_text);
        checkBox = (CheckBox) findViewById(R.id.cb);
        subtitleView = (TextView) findViewById(R.id.tv_text2);

        if (attrs != null) {
            // The two strings are read by position 0 and 1, so their order in the AdvancedCheckBox
            // styleable decides which is title and which is subtitle; an empty or missing value
            // leaves the layout text in place.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AdvancedCheckBox);
            String title = a.getString(0);
            String subtitle = a.getString(1);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleView.setText(subtitle);
            }
            a.recycle();
        }
    }

    /**
     * The raw event coordinates and getLocationOnScreen are both in screen pixels, so they compare
     * directly, and the edges count as inside: for a 200x60 row at (10, 100), a release at (210,
     * 160) is inside but (211, 160) is not.
     */
    private boolean isPointInView(View v, float x, float y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        return x >= location[0] && x <= location[0] + v.getWidth()
                && y >= location[1] && y <= location[1] + v.getHeight();
    }

    /**
     * Returning true for every event keeps touches away from the inner check box, so only
     * onTouchEvent changes its state.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on the press is what lets this view receive the later release event.
            case MotionEvent.ACTION_DOWN: {
                checkBox.setChecked(true);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (isPointInView(AdvancedCheckBox.this,
                        event.getRawX(), event.getRawY())) {
                    if (selectedListener != null) {
                        selectedListener.onSelected(AdvancedCheckBox.this);
                    }
                } else {
                    checkBox.setChecked(false);
                }
                break;
            }
        }
        return false;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnSelectedListener(AdvancedCheckBoxListener l) {
        selectedListener = l;
    }

    public interface AdvancedCheckBoxListener {

        void onSelected(AdvancedCheckBox v);


    }


}
