/*
 * Touch-driven color wheel: a ring painted with a sweep gradient surrounds a center swatch that
 * shows the current color. A touch or drag outside the swatch sets the swatch to the gradient
 * color at that angle. A press that starts and ends on the swatch reports the color, with the
 * dialog's colorId, to the listener. onMeasure sets the center and swatch size that onDraw and
 * onTouchEvent both rely on.
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView extends View {
    private final float piValue;
    final ColorPickerDialog dialog;
    private ColorSelectionListener listener;
    /**
     * Nine stops whose first and last entries are equal, so the ring has no seam where the sweep
     * wraps from 1 back to 0.
     */
    private final int[] gradientColors;
    private Paint ringPaint;
    private Paint selectionPaint;
    private float centerX = 200f;
    private float centerY = 200f;
    private float swatchRadius = 62f;
    /**
     * True while a gesture that began on the swatch is in progress; insideTouch tracks whether the
     * finger is still over the swatch.
     */
    private boolean pressed;
    private boolean insideTouch;

    ColorWheelView(ColorPickerDialog owner, Context context, ColorSelectionListener callback, int currentColor) {
        super(context);
        dialog = owner;
        piValue = 3.1415925f;
        listener = callback;
        gradientColors = new int[]{0xFFFFFFFF, 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFFFFFF};
        SweepGradient gradient = new SweepGradient(0f, 0f, gradientColors, null);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(gradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(currentColor);
    }

    /**
     * Linear blend rounded to the nearest int, for example 0 to 255 at 0.4 gives round(102.0) =
     * 102.
     */
    private int interpolateInt(int start, int end, float position) {
        return Math.round((end - start) * position) + start;
    }

    /**
     * Spreads 0..1 evenly over the colors and blends each ARGB channel separately. With nine
     * colors, 0.3 gives unit 2.4, so colors[2] and colors[3] are mixed 40% toward colors[3].
     * Values at or past either end clamp to the first or last color.
     */
    private int colorAtFraction(int[] colors, float fraction) {
        int result;
        if (fraction <= 0f) {
            result = colors[0];
        } else if (fraction >= 1f) {
            result = colors[colors.length - 1];
        } else {
            float unit = fraction * (colors.length - 1);
            int i = (int) unit;
            float t = unit - i;
            int c1 = colors[i];
            int c2 = colors[i + 1];
            int a = interpolateInt(Color.alpha(c1), Color.alpha(c2), t);
            int r = interpolateInt(Color.red(c1), Color.red(c2), t);
            int g = interpolateInt(Color.green(c1), Color.green(c2), t);
            int b = interpolateInt(Color.blue(c1), Color.blue(c2), t);
            result = Color.argb(a, r, g, b);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 0.4 of the half-width and the radius 0.8 of it, so the ring spans 0.6 to
        // 1.0 of the half-width. At centerX 200 that is 120 to 200 pixels, reaching the view's
        // edge.
        ringPaint.setStrokeWidth(0.4f * centerX);
        selectionPaint.setStrokeWidth(5f);
        float radius = centerX - 0.4f * centerX * 0.5f;
        canvas.translate(centerX, centerY);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), ringPaint);
        canvas.drawCircle(0f, 0f, swatchRadius, selectionPaint);

        if (pressed) {
            // setAlpha changes the paint's color, so the color and the FILL style are restored for
            // the next swatch draw.
            int restoreColor = selectionPaint.getColor();
            selectionPaint.setStyle(Paint.Style.STROKE);
            if (insideTouch) {
                selectionPaint.setAlpha(255);
            } else {
                selectionPaint.setAlpha(128);
            }

            canvas.drawCircle(0f, 0f, swatchRadius + selectionPaint.getStrokeWidth(), selectionPaint);
            selectionPaint.setStyle(Paint.Style.FILL);
            selectionPaint.setColor(restoreColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used, so the view is square. For example, 400 gives a center of 200
        // and a swatch of 60, while 600 would give 90 and is capped at 62.
        int measuredSize = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredSize, measuredSize);
        centerX = (measuredSize / 2);
        centerY = (measuredSize / 2);
        swatchRadius = Math.min(0.15f * measuredSize, 62f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        boolean withinSelection = (distance <= swatchRadius);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pressed = withinSelection;
            if (withinSelection) {
                insideTouch = true;
                invalidate();
                break;
            }
            // A press outside the center falls through and picks a color right away
        case MotionEvent.ACTION_MOVE:
            if (pressed) {
                if (insideTouch != withinSelection) {
                    insideTouch = withinSelection;
                    invalidate();
                }
            } else {
                // atan2 divided by 2π gives -0.5..0.5, which is shifted into 0..1 to follow the
                // sweep, starting on the positive x axis and turning clockwise on screen. A touch
                // straight below the center gives 0.25.
                float angle = (float) Math.atan2(dy, dx) / 6.283185f;
                if (angle < 0f) {
                    angle += 1f;
                }

                selectionPaint.setColor(colorAtFraction(gradientColors, angle));
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (pressed) {
                if (withinSelection) {
                    // Fires only when the press began and ended on the swatch; lifting outside
                    // cancels the pick.
                    listener.onColorSelected(selectionPaint.getColor(), dialog.colorId);
                }

                pressed = false;
                invalidate();
            }
            break;
        default:
            break;
        }

        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
