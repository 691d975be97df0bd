/*
 * A LinearLayout that adds no behaviour; both constructors only pass their arguments on to
 * LinearLayout.
 */
package com.xs.meteor.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoopTipLayout extends LinearLayout {

    public LoopTipLayout(Context context) {
        this(context,null);
    }

    public LoopTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
