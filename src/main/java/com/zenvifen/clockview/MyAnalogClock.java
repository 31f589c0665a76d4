package com.zenvifen.clockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A View that draws an analog clock and, as a Runnable, can drive its own redraw loop. Modes 1 and
 * 2 draw tick marks and plain hands. Modes 3 and 4 draw numbers and hands with short tails.
 */
public class MyAnalogClock extends View implements Runnable {
    private final int defaultMode = 2;
    private final int lightPivotColor = 0xFFADC63F;
    private final int lightBaseColor = 0xFFE6EEEF;
    private final int lightRimColor = 0xC0264076;
    private final int lightDimRimColor = 0xC0BCBCBC;
    private final int lightHourHandColor = 0xFFFFD700;
    private final int lightMinuteHandColor = 0xFF0099FA;
    private final int lightSecondColor = 0xFFFF4500;
    private final int outlineHandColor = 0xFFE6EEEF;
    private final int darkRimColor = 0xC0E6EEEF;
    private final int lightNumberColor = 0xC0ADC63F;
    private final int lightTickColor = 0xC0E6EEEF;
    private final int lightDialColor = 0xBFE6EEEF;
    private final int darkSecondColor =  lightDialColor;
    private final int outlineDarkColor =  0x80E6EEEF;
    private final int darkHandColor =  0xBF0099FA;
    private final int altHandColor = 0xBF3F51B5;
    /**
     * Each loop checks the flag and ticker once per pass. Clearing running, or a newer ticker,
     * ends a loop after its current sleep, so at most one thread keeps ticking.
     */
    private volatile boolean running = false;
    private volatile Thread ticker;
    private int seconds, minutes, hours;
    private int clockColor;
    private int handColor;  // handcolor to control the hands in dark mode - one color for all hands
    private int pivotColor; // pivot color in dark mode
    /**
     * The default radius of 56 gives a 112x112 size until setSize() is called. onDraw derives the
     * radius from these sizes, not from getWidth()/getHeight().
     */
    float radius = 56f;
    float viewWidth = 2f * radius;
    float viewHeight = viewWidth;
    float margin;
    boolean fillFace = true;
    boolean showSeconds = false;
    boolean darkMode = false;
    int mode = defaultMode;
    Context context;
    Paint pivotPaint;
    Paint rimPaint;
    Paint dimRimPaint;
    Paint dialPaint;
    Paint centerPaint;
    Paint minorTickPaint;
    Paint majorTickPaint;
    Paint secondTickPaint;
    Paint secondHandPaint;
    Paint minuteHandPaint;
    Paint hourHandPaint;
    private Paint numberPaint;
    private float centerX;
    private float centerY;
    private float tickLength;
    private float minuteHandLength;
    private float secondHandLength;
    private float hourHandLength;

    public MyAnalogClock(Context context) {
        this(context, null);
    }

    public MyAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // initialize paints that will be used for drawing clock
        pivotPaint = new Paint();
        pivotPaint.setAntiAlias(true);
        pivotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rimPaint = new Paint();
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        dimRimPaint = new Paint();
        dimRimPaint.setAntiAlias(true);
        dimRimPaint.setStyle(Paint.Style.STROKE);
        dialPaint = new Paint();
        dialPaint.setAntiAlias(true);
        dialPaint.setStyle(Paint.Style.FILL);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        minorTickPaint = new Paint();
        minorTickPaint.setTextAlign(Paint.Align.CENTER);
        minorTickPaint.setAntiAlias(true);
        minorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint = new Paint();
        majorTickPaint.setTextAlign(Paint.Align.CENTER);
        majorTickPaint.setAntiAlias(true);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        secondTickPaint = new Paint();
        secondTickPaint.setTextAlign(Paint.Align.CENTER);
        secondTickPaint.setAntiAlias(true);
        secondTickPaint.setStyle(Paint.Style.STROKE);
        secondHandPaint = new Paint();
        secondHandPaint.setTextAlign(Paint.Align.CENTER);
        secondHandPaint.setAntiAlias(true);
        secondHandPaint.setStyle(Paint.Style.STROKE);
        minuteHandPaint = new Paint();
        minuteHandPaint.setTextAlign(Paint.Align.CENTER);
        minuteHandPaint.setAntiAlias(true);
        minuteHandPaint.setStyle(Paint.Style.STROKE);
        hourHandPaint = new Paint();
        hourHandPaint.setTextAlign(Paint.Align.CENTER);
        hourHandPaint.setAntiAlias(true);
        hourHandPaint.setStyle(Paint.Style.STROKE);
        numberPaint = new Paint();
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setAntiAlias(true);
    }

    /**
     * Angles work with drawHand, which subtracts cos and sin from the center. So PI/2 points
     * straight up to 12, and a growing angle turns clockwise on screen.
     */
    private synchronized void drawHands(Canvas canvas) {
        // these initialization values assume horizontal is the 0 degree reference
        double hourInitialAngle = Math.PI / 2.0;
        double minuteInitialAngle = Math.PI / 2.0;
        double secondInitialAngle = Math.PI / 2.0;
        double hoursAnglePerHour = Math.PI / 6.0;
        double minutesAnglePerMinute = Math.PI / 30.0;
        double hoursAnglePerMinute = Math.PI / (6.0 * 60.0);
        double hoursAnglePerSecond = Math.PI / (6.0 * 60.0 * 60.0);
        double minuteAnglePerSecond = Math.PI / (30.0 * 60);
        double hourAngle = 0.0;
        double minuteAngle = 0.0;
        double secondAngle = 0.0;

        // Hour hand moves 30 degrees per hour, 0.5 per minute and 1/120 per second. At 3:30:00 the
        // angle is PI/2 + PI/2 + PI/12, halfway between 3 and 4.
        hourAngle = (hoursAnglePerHour * hours) +
                hourInitialAngle +
                (hoursAnglePerMinute * minutes) +
                (hoursAnglePerSecond * seconds);
        // Minute hand moves 6 degrees per minute plus 0.1 per second. At 15 min 30 s it sits just
        // past the 3 o'clock position.
        minuteAngle = (minutesAnglePerMinute * minutes) + minuteInitialAngle + (minuteAnglePerSecond * seconds);
        // Second hand moves 6 degrees per second.
        secondAngle = (minutesAnglePerMinute * seconds) + secondInitialAngle;

        // Modes below 3 draw bare hands. Higher modes add a tail and shorten the second hand to
        // 90%.
        if (mode < 3) {
            drawHand(canvas, centerX, centerY, hourAngle, hourHandLength, hourHandPaint, false);
            drawHand(canvas, centerX, centerY, minuteAngle, minuteHandLength, minuteHandPaint, false);
            if (showSeconds) {
                drawHand(canvas, centerX, centerY, secondAngle, secondHandLength, secondHandPaint, false);
            }
        } else {
            drawHand(canvas, centerX, centerY, hourAngle, hourHandLength, hourHandPaint, true);
            drawHand(canvas, centerX, centerY, minuteAngle, minuteHandLength, minuteHandPaint, true);
            if (showSeconds) {
                drawHand(canvas, centerX, centerY, secondAngle, secondHandLength * 0.90f, secondHandPaint, true);
            }
        }
    }


    /**
     * @param canvas     the canvas to draw on
     * @param faceRadius the radius of the dial face
     */
    private void drawDial(Canvas canvas, float faceRadius) {

        // Pivot dot only in modes 1 and 2. Its fill radius is faceRadius/38, about 1.5 px at
        // radius 56, widened by pivotPaint's stroke because the style is FILL_AND_STROKE.
        if (mode < 3) {
            canvas.drawCircle(centerX, centerY, faceRadius / 38f, pivotPaint);
        }

        if (fillFace) {
            // The rim stroke is radius/12, equal to tickLength. Centering the circle at faceRadius
            // - tickLength/2 makes the band run from faceRadius - tickLength to faceRadius, the
            // same ring the ticks occupy.
            canvas.drawCircle(centerX, centerY, faceRadius - tickLength / 2f, rimPaint);
        } else {
            canvas.drawCircle(centerX, centerY, faceRadius - tickLength / 2f, dimRimPaint);
        }

        // Modes 3 and 4 get numbers, modes 1 and 2 get ticks, and any other mode value draws no
        // marks.
        switch (mode) {
            case 3:
            case 4:
                for (int i = 0; i < 12; i++) {
                    if (i == 0) {
                        drawNumber(canvas, i, centerX, centerY, faceRadius, faceRadius - tickLength,
                                (Math.PI * 2.0 / 12.0) * i + Math.PI / 2.0, majorTickPaint);
                    } else
                        drawNumber(canvas, i, centerX, centerY, faceRadius, faceRadius - tickLength,
                                (Math.PI * 2.0 / 12.0) * i + Math.PI / 2.0, minorTickPaint);
                }
                break;
            case 1:
            case 2:
                for (int i = 0; i < 12; i++) {
                    // Index 0 is the 12 o'clock mark and uses the wider major stroke: radius/20
                    // against radius/36.
                    if (i == 0) {
                        drawTick(canvas, i, centerX, centerY, faceRadius, faceRadius - tickLength,
                                (Math.PI * 2.0 / 12.0) * i + Math.PI / 2.0, majorTickPaint);
                    } else
                        drawTick(canvas, i, centerX, centerY, faceRadius, faceRadius - tickLength,
                                (Math.PI * 2.0 / 12.0) * i + Math.PI / 2.0, minorTickPaint);
                }
        }
    }


    /**
     * @param canvas       canvas to draw on
     * @param centerX      X position of the circle center
     * @param centerY      Y position of the circle center
     * @param angle        radians angle of the hand (from the horizontal)
     * @param handLength   length of the hand
     * @param paint        paint of the hand
     * @param drawTail     whether to also draw a short tail opposite the hand
     */
    private void drawHand(Canvas canvas,
                          float centerX, float centerY,
                          double angle,
                          float handLength,
                          Paint paint,
                          boolean drawTail) {

        // The tail length is secondHandLength/8 for every hand, whatever the hand's own length. At
        // radius 56 that is about 5.8 px.
        if (drawTail) {
            double tailAngle = angle + Math.PI;
            float tailLength = secondHandLength / 8f;
            float startX = (float) (centerX - Math.cos(tailAngle) * tailLength);
            float startY = (float) (centerY - Math.sin(tailAngle) * tailLength);
            canvas.drawLine(centerX, centerY, startX, startY, paint);
        }

        // Screen y grows downward, so subtracting sin at PI/2 puts the tip above the center.
        float stopX = (float) (centerX - Math.cos(angle) * handLength);
        float stopY = (float) (centerY - Math.sin(angle) * handLength);
        canvas.drawLine(centerX, centerY, stopX, stopY, paint);
    }

    /**
     * @param canvas      canvas to draw on
     * @param tick        Nth tick
     * @param centerX     circle center X coordinate
     * @param centerY     circle center y coordinate
     * @param startRadius outer radius of the tick
     * @param stopRadius  inner radius of the tick
     * @param angle       angle (from horizontal)
     * @param tickPaint   Paint object
     */
    private void drawTick(Canvas canvas,
                          int tick,
                          float centerX, float centerY,
                          float startRadius, float stopRadius,
                          double angle,
                          Paint tickPaint) {
        // The tick runs along the radius from startRadius in to stopRadius. Its length is the
        // difference, tickLength in drawDial.
        float startX = (float) (centerX - Math.cos(angle) * startRadius);
        float startY = (float) (centerY - Math.sin(angle) * startRadius);
        float stopX = (float) (centerX - Math.cos(angle) * stopRadius);
        float stopY = (float) (centerY - Math.sin(angle) * stopRadius);
        canvas.drawLine(stopX, stopY, startX, startY, tickPaint);
    }

    private void drawNumber(Canvas canvas,
                            int i,
                            float centerX,
                            float centerY,
                            float radius,
                            float stopRadius,
                            double angle,
                            Paint paint) {

        float textSize = numberPaint.getTextSize();
        // drawText places the baseline at numY and glyphs rise from it. Numbers near the top are
        // pulled in a full text height so they clear the ticks. For 3..9 the glyph already rises
        // toward the center, so a quarter is enough.
        float numRadius = stopRadius - textSize;
        if (i >= 3 && i <= 9) {
            numRadius = stopRadius - textSize / 4f;
        }
        float numX = (float) (centerX - Math.cos(angle) * numRadius);
        float numY = (float) (centerY - Math.sin(angle) * numRadius);
        // Without this shift, 3 and 9 would sit wholly above the horizontal axis. Moving the
        // baseline down a quarter text size roughly centers them. Horizontal centering comes from
        // Align.CENTER.
        if (i == 3 || i == 9) {
            numY = numY + textSize / 4f;
        }

        // Position 0 is labeled 12.
        String text = String.valueOf((i == 0) ? 12 : i);
        canvas.drawText(text, numX, numY, numberPaint);
    }


    /**
     * get the current time
     */
    public synchronized void updateTime() {
        Calendar calendar = Calendar.getInstance(
                TimeZone.getDefault());
        calendar.setTime(new Date());

        // HOUR_OF_DAY is 0..23. Hour 13 and hour 1 differ by 2*PI in drawHands, so both give the
        // same hand position.
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);

        // With seconds hidden they are forced to 0, so the hour and minute hands rest on
        // whole-minute positions.
        if (showSeconds) {
            seconds = calendar.get(Calendar.SECOND);
        } else {
            seconds = 0;
        }
    }


    /**
     * @param w width
     * @param h height
     */
    public void setSize(float w, float h) {
        // Only the radius depends on these. The center still comes from the real view size.
        viewWidth = w;
        viewHeight = h;
        postInvalidate();
    }

    /**
     * @param fill     boolean value for filling the clock face or not
     * @param faceMode mode
     * @param showSecs boolean value to determine updating the clock
     */
    public void configure(boolean fill, int faceMode, boolean showSecs) {
            fillFace = fill;
            mode = faceMode;
        // Modes 2 and 4 have their own handColor and pivotColor; the other modes share one pair.
        // onDraw reads them only when fillFace and darkMode are both true.
        if (mode == 2) {
            handColor = darkHandColor;
            pivotColor = lightMinuteHandColor;
        } else
        if (mode == 4) {
            handColor = altHandColor;
            pivotColor = 0xFFF37777;
        } else {
            handColor = darkHandColor;
            pivotColor = altHandColor;
        }
        showSeconds = showSecs;
        // With showSecs true a thread ticks (one at most). With false, the flag is cleared and the
        // loop ends after its current sleep.
        if(showSeconds) startTicking();
        else stop();
        postInvalidate();
    }

    public void startTicking(){
        running = true;
        if (ticker == null) {
            ticker = new Thread(this);
            ticker.start();
        }
    }

    public void stop(){
        running = false;
        ticker = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticking that onDetachedFromWindow ended starts again.
        if (showSeconds) startTicking();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view is not drawn, so its thread stops ticking.
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * release all paint objects
     */
    public void releasePaints() {
        // onDraw calls setColor on these paints, so the view must not be drawn after this call.
        pivotPaint = null;
        rimPaint = null;
        dimRimPaint = null;
        dialPaint = null;
        centerPaint = null;
        minorTickPaint = null;
        majorTickPaint = null;
        secondTickPaint = null;
        secondHandPaint = null;
        minuteHandPaint = null;
        hourHandPaint = null;
        numberPaint = null;
    }

    /**
     * @return the stored clock color
     */
    public int getClockColor() {
        return clockColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Colors are reapplied on every frame from fillFace and darkMode. That lets setDarkMode()
        // and configure() take effect on the next draw.
        if (fillFace) {
            if (darkMode) {
                pivotPaint.setColor(pivotColor);
                rimPaint.setColor(handColor);
                dialPaint.setColor(handColor);
                minorTickPaint.setColor(0xE0737778);
                majorTickPaint.setColor(0xE0737778);
                secondTickPaint.setColor(handColor);
                hourHandPaint.setColor(handColor);
                minuteHandPaint.setColor(handColor);
                secondHandPaint.setColor(handColor);
                numberPaint.setColor(handColor);
            } else {
                pivotPaint.setColor(lightPivotColor);
                rimPaint.setColor(lightRimColor);
                dialPaint.setColor(lightDialColor);
                minorTickPaint.setColor(lightTickColor);
                majorTickPaint.setColor(lightTickColor);
                secondTickPaint.setColor(lightTickColor);
                hourHandPaint.setColor(lightHourHandColor);
                minuteHandPaint.setColor(lightMinuteHandColor);
                secondHandPaint.setColor(lightSecondColor);
                numberPaint.setColor(lightNumberColor);
            }
        } else {
            if (darkMode) {
                pivotPaint.setColor(outlineHandColor);
                dimRimPaint.setColor(outlineDarkColor);
                centerPaint.setColor(outlineDarkColor);
                minorTickPaint.setColor(0xE0737778);
                majorTickPaint.setColor(0xE0737778);
                secondTickPaint.setColor(outlineDarkColor);
                hourHandPaint.setColor(outlineDarkColor);
                minuteHandPaint.setColor(outlineDarkColor);
                secondHandPaint.setColor(outlineDarkColor);
                numberPaint.setColor(outlineDarkColor);
            } else {
                pivotPaint.setColor(outlineHandColor);
                dimRimPaint.setColor(lightDimRimColor);
                centerPaint.setColor(lightDialColor);
                minorTickPaint.setColor(lightTickColor);
                majorTickPaint.setColor(lightTickColor);
                secondTickPaint.setColor(lightTickColor);
                hourHandPaint.setColor(outlineHandColor);
                minuteHandPaint.setColor(outlineHandColor);
                secondHandPaint.setColor(outlineHandColor);
                numberPaint.setColor(lightTickColor);
            }
        }

        // Integer division, so an odd width or height drops the half pixel.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The margin is a sixtieth of this frame's half size, so every frame gets the same radius:
        // at size 112 the margin is about 0.93 and the radius about 54.1.
        margin = ((viewWidth <= viewHeight) ? viewWidth : viewHeight) / 120f;
        //noinspection SuspiciousNameCombination
        radius = ((viewWidth <= viewHeight) ? viewWidth : viewHeight) / 2f - margin * 2f;
        // assign face stroke weights based on face radius
        tickLength = radius / 12f;
        // Strokes scale with the radius. At 56: rim 4.67, minor tick 1.56, major tick 2.8, minute
        // hand 2.55.
        pivotPaint.setStrokeWidth(radius / 18f);
        rimPaint.setStrokeWidth(radius / 12f);
        dimRimPaint.setStrokeWidth(radius / 12f);
        minorTickPaint.setStrokeWidth(radius / 36f);
        majorTickPaint.setStrokeWidth(radius / 20.0f);
        secondTickPaint.setStrokeWidth(radius / 70.0f);
        secondHandPaint.setStrokeWidth(radius / 70.0f);
        minuteHandPaint.setStrokeWidth(radius / 22.0f);
        hourHandPaint.setStrokeWidth(radius / 20.0f);

        // assign face and hand lengths
        hourHandLength = radius - radius / 2f;
        // Hour 0.5r, minute 0.6875r, second 5/6 r. At r = 56 that is 28, 38.5 and about 46.7 px.
        minuteHandLength = radius - radius / 3.2f;
        numberPaint.setTextSize(radius / 8f);
        secondHandLength = radius - radius / 6f;
        // Hands are drawn first, so the pivot, rim, ticks and numbers paint over them.
        drawHands(canvas);
        drawDial(canvas, radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void run() {
        // Only clearing running, or another thread taking over as ticker, ends the loop. Every
        // exception, including an interrupt, is swallowed and the loop continues.
        while (running && ticker == Thread.currentThread()) {
            try {
                // get current time, update hand angles
                updateTime();

                // used to invalidate the entire view hierarchy and
                // call "onDraw(android.graphics.Canvas)"
                postInvalidate();

                // sleep for time sufficient to give 1 second resolution of the hands
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ignored
            } catch (NullPointerException ne) {
                // ignored
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Store the color of the clock
     *
     * @param c new color
     */
    public void setClockColor(int c) {
        clockColor = c;
        postInvalidate();
    }

    /**
     * Set the dark mode for the clock scheme
     *
     * @param darkModeEnabled boolean if true- change clock scheme to dark color
     */
    public void setDarkMode(boolean darkModeEnabled) {
        // darkMode is read only in onDraw, so the new scheme shows after this invalidate.
        darkMode = darkModeEnabled;
        postInvalidate();
    }
}
