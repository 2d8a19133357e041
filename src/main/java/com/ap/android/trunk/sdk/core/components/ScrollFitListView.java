/*
 * Lets a ListView grow to the height of all its rows instead of scrolling inside a fixed height.
 */
package com.ap.android.trunk.sdk.core.components;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView 中嵌套 ListView, 需要设置此属性
 */

@Keep
public class ScrollFitListView extends ListView {

    public ScrollFitListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollFitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollFitListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int w, int h) {
        // Whatever height the parent offers, measurement uses AT_MOST with size Integer.MAX_VALUE
        // >> 2 (536870911), which fits the 30-bit size field of a MeasureSpec; under AT_MOST a
        // ListView sums its children's heights.
        super.onMeasure(w, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
