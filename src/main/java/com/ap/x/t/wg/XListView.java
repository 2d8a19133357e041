package com.ap.x.t.wg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list view of a dialog's layout.
 */
public class XListView extends ListView {
    /**
     * The constructor with an AttributeSet is the one layout inflation calls.
     */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
