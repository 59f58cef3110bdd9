/*
 * Builds a round image button whose background is a circle of one colour at rest and another while
 * pressed, with the icon drawn unscaled in the middle.
 */
package com.gardevan.offermania.widgets;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round button showing its icon (android:src) on a coloured circle, darker while pressed.
 */
public class FloatingActionButton extends ImageButton {

    private static final int COLOR_NORMAL = 0xFFE53935;
    private static final int COLOR_PRESSED = 0xFF8E1C1A;
    private static final int SIZE_DP = 56;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56dp converted to pixels and truncated.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, circle(COLOR_PRESSED, size));
        // An empty state set matches every state and the first matching entry wins, so the pressed
        // entry must be added before it.
        background.addState(new int[]{}, circle(COLOR_NORMAL, size));
        setBackground(background);
        setScaleType(ScaleType.CENTER);
    }

    private static ShapeDrawable circle(int color, int size) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        // The intrinsic size becomes the background's minimum size, which the view uses as its own
        // suggested minimum.
        circle.setIntrinsicWidth(size);
        circle.setIntrinsicHeight(size);
        return circle;
    }
}
