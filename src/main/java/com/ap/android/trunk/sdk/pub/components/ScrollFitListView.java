/*
 * A ListView whose measured height is its full content height rather than a bounded viewport, for
 * use inside another scrolling container that would otherwise give it one row's height.
 */
package com.ap.android.trunk.sdk.pub.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 内容自适应的ListView
 *
 */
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

    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec has only 30 bits because the top two bits hold the mode,
        // so MAX_VALUE >> 2 is the largest size it can carry; with AT_MOST the ListView measures
        // its rows and takes their summed height, up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
