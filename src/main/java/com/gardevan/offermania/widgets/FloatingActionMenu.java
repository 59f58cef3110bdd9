/*
 * Stacks its children vertically against the end edge and, after inflation, appends a menu button
 * that shows or hides every other child. mOpened holds the state. toggle flips it, fades the
 * children in or out, or switches them at once, and rotates the menu button. The declared children
 * are hidden at inflation time, so the menu starts closed.
 */
package com.gardevan.offermania.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of the buttons declared inside it, with a menu button of its own at the bottom that
 * shows or hides them. The buttons start hidden.
 */
public class FloatingActionMenu extends LinearLayout {

    private static final long ANIMATION_DURATION = 200;

    private FloatingActionButton mMenuButton;
    private boolean mOpened = false;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so the menu button lands last, at the bottom of
        // the column.
        mMenuButton = new FloatingActionButton(getContext());
        mMenuButton.setImageResource(android.R.drawable.ic_input_add);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8dp gap between the menu button and the button above it.
        params.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mMenuButton, params);
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mMenuButton) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * Opens the menu when it is closed and closes it when it is open.
     */
    public void toggle(boolean animate) {
        // Flipped first, so the branches below test the new state.
        mOpened = !mOpened;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == mMenuButton) {
                continue;
            }
            // A cancelled animation never runs its end action, so a pending close fade cannot hide
            // a child after a quick reopen.
            child.animate().cancel();
            if (mOpened) {
                child.setVisibility(VISIBLE);
                if (animate) {
                    // Starts transparent so the fade in runs from nothing.
                    child.setAlpha(0f);
                    child.animate().alpha(1f).setDuration(ANIMATION_DURATION);
                } else {
                    // Resets any alpha left by an interrupted close fade.
                    child.setAlpha(1f);
                }
            } else if (animate) {
                // The child stays visible during the fade and is set to GONE only once it has
                // faded out.
                child.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(GONE);
                    }
                });
            } else {
                child.setVisibility(GONE);
            }
        }
        // The "+" turns into an "x" while the menu is open.
        float rotation = mOpened ? 45f : 0f;
        if (animate) {
            mMenuButton.animate().rotation(rotation).setDuration(ANIMATION_DURATION);
        } else {
            mMenuButton.setRotation(rotation);
        }
    }
}
