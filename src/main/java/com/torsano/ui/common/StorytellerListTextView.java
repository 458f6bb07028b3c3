/*
 * Answers Boolean.TRUE for the R.id.listTextTag key without that tag ever being set, so code
 * reading it can recognise these text views; other keys use the normal tag lookup.
 */
package com.torsano.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torsano.R;

public final class StorytellerListTextView extends AppCompatTextView {

    public StorytellerListTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorytellerListTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final Object getTag(int key) {
        return key == R.id.listTextTag ? Boolean.TRUE : super.getTag(key);
    }
}
