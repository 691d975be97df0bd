package com.lantevel.newworld.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app's icon font, once initIconFont has loaded it.
 */
public class NZTextView extends TextView {
    private static final String ICON_FONT = "nz_iconfont.ttf";
    private static Typeface sIconFont;

    /**
     * Loads the font from assets; called once from the Application.
     */
    public static void initIconFont(Context context) {
        sIconFont = Typeface.createFromAsset(context.getAssets(), ICON_FONT);
    }

    public NZTextView(Context context) {
        this(context, null);
    }

    public NZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(sIconFont);
    }
}
