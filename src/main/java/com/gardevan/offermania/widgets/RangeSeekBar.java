/*
 * Lets the user pick a sub-range of the absolute bounds with two draggable circles on a horizontal
 * track. The selection is held as two fractions from 0 to 1, with min never above max. Both
 * setters and touch clamp each thumb to the other to keep that order. A touch-down picks the
 * nearer thumb. Each down, move and up then maps x to a fraction, moves that thumb, redraws and
 * reports both ends, converted back to T by toValue. Values set through the setters are not
 * reported.
 */
package com.gardevan.offermania.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. Dragging
 * either thumb reports the selected range to the listener; the thumbs cannot pass each other.
 *
 * @param <T> the number type of the values, e.g. Integer
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int RANGE_COLOR = 0xFF1E88E5;
    private static final int THUMB_PRESSED_COLOR = 0xFF0D47A1;
    private static final int DEFAULT_WIDTH_DP = 200;

    private enum Thumb { MIN, MAX }

    /**
     * Kept as given so toValue can return the same boxed type.
     */
    private final T absoluteMinValue, absoluteMaxValue;
    private final double absoluteMin, absoluteMax;
    /**
     * Pixel sizes from 12dp and 4dp.
     */
    private final float thumbRadius, trackHeight;
    /**
     * One Paint, recoloured before each draw call.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The selected values as fractions of the absolute range, 0 to 1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    /**
     * Null when no drag is under way; chooses which thumb moves and which is drawn darker.
     */
    private Thumb pressedThumb = null;
    private OnRangeSeekBarChangeListener<T> listener;

    /**
     * The only constructor, so the bar is built in code; inflation from XML needs a constructor
     * taking an AttributeSet.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        trackHeight = 4 * density;
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the other thumb: with max at 0.3, a value mapping to 0.5 leaves min at 0.3.
        normalizedMinValue = Math.min(normalize(value), normalizedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.max(normalize(value), normalizedMinValue);
        invalidate();
    }

    private double normalize(T value) {
        // Equal bounds would divide by zero, so everything maps to 0.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        // With bounds 0 and 200, a value of 50 gives 0.25, and 250 is clamped to 1.
        double normalized = (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
        return Math.min(1d, Math.max(0d, normalized));
    }

    /**
     * Turns a fraction of the range back into a value of the type of the absolute bounds.
     */
    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // With bounds 0 and 200, 0.333 gives 66.6, returned as Integer 67. Short and Byte are
        // rounded then cast, Float and Double are not rounded, and any other Number type throws.
        double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMinValue instanceof Short) {
            return (T) Short.valueOf((short) Math.round(value));
        } else if (absoluteMinValue instanceof Byte) {
            return (T) Byte.valueOf((byte) Math.round(value));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) value);
        } else if (absoluteMinValue instanceof Double) {
            return (T) Double.valueOf(value);
        }
        throw new IllegalArgumentException("Unsupported number type " + absoluteMinValue.getClass().getName());
    }

    private float toScreenX(double normalized) {
        // Inset by the thumb radius so a thumb at 0 or 1 fits wholly inside the padding. With
        // width 300, no padding and radius 12, 0.5 maps to 150.
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        return (float) (left + normalized * (right - left));
    }

    private double toNormalized(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // A view too narrow for the track maps every x to 0.
        if (right <= left) {
            return 0d;
        }
        return Math.min(1d, Math.max(0d, (x - left) / (right - left)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (DEFAULT_WIDTH_DP * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The spec's size is taken for both EXACTLY and AT_MOST; the 200dp default applies
            // only when the width is unspecified.
            wantedWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Thumb diameter plus vertical padding.
        int wantedHeight = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(wantedWidth, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toScreenX(normalizedMinValue);
        float maxX = toScreenX(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TRACK_COLOR);
        // Full track first, then the selected part drawn over it.
        canvas.drawRect(toScreenX(0d), cy - trackHeight / 2, toScreenX(1d), cy + trackHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, cy - trackHeight / 2, maxX, cy + trackHeight / 2, paint);

        paint.setColor(pressedThumb == Thumb.MIN ? THUMB_PRESSED_COLOR : RANGE_COLOR);
        canvas.drawCircle(minX, cy, thumbRadius, paint);
        paint.setColor(pressedThumb == Thumb.MAX ? THUMB_PRESSED_COLOR : RANGE_COLOR);
        canvas.drawCircle(maxX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar ignores touches, so they pass to views below.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                setPressed(true);
                // Keep a surrounding scroll view from taking over the drag.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A tap jumps the chosen thumb straight to the touch point.
                trackTouch(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no thumb chosen, as after a cancel, changes nothing.
                if (pressedThumb != null) {
                    trackTouch(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    trackTouch(x);
                }
                // Cleared after the final update so both thumbs draw unpressed again.
                pressedThumb = null;
                setPressed(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the last tracked position.
                pressedThumb = null;
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The thumb closest to x. Where the two overlap: the one on the side of x, or, at the same
     * point, the one with room to move (the min thumb in the right half, else the max thumb).
     */
    private Thumb nearestThumb(float x) {
        // With both thumbs at x 150 and min at 0.5, a touch at 150 picks MAX because 0.5 is not
        // above 0.5. A touch at 140 picks MIN.
        float minX = toScreenX(normalizedMinValue);
        float minDistance = Math.abs(x - minX);
        float maxDistance = Math.abs(x - toScreenX(normalizedMaxValue));
        if (minDistance < maxDistance) {
            return Thumb.MIN;
        } else if (maxDistance < minDistance) {
            return Thumb.MAX;
        } else if (x != minX) {
            return x < minX ? Thumb.MIN : Thumb.MAX;
        }
        return normalizedMinValue > 0.5d ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouch(float x) {
        double normalized = toNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            // The thumb stops at the other one, so the two may meet but never cross.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
        if (listener != null) {
            // Both ends are reported on every tracked touch, even when neither changed.
            listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMinValue), toValue(normalizedMaxValue));
        }
    }

    /**
     * Told of the selected range each time a thumb is moved by touch.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * The bar is passed with a wildcard, so the listener gets the values typed but the bar
         * untyped.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
