/*
 * Draws a clock face as an Android View: an analog dial with hands and ticks, a digital time with
 * a date line under it, and optionally a second time zone's time and date above the center and the
 * battery level and temperature beside it. Each onDraw picks every paint's color again from
 * customColors and darkMode, scales strokes and text from the frame given to setSize, then draws
 * hands, dial and text in that order. The hand angles come from hourOfDay, minuteOfHour and
 * secondOfMinute, which updateTime writes and drawHands reads under the same lock. When seconds
 * are shown, a background thread running run() refreshes those fields and asks for a redraw once a
 * second; applyOptions and the attach and detach callbacks start and stop that thread.
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements Runnable so the view itself is the body of its ticking thread; run() loops with
 * one-second sleeps, so it belongs on the thread that startTicking creates.
 */
public class MyHybridClock  extends View implements Runnable {

    /**
     * Kept so the battery methods can reach the application context and read the sticky battery
     * broadcast.
     */
    Context context;
    /**
     * The constructor sets only style, alignment and anti-aliasing on these paints; onDraw assigns
     * their colors, and their text sizes and most stroke widths, again on every frame.
     */
    Paint centerPaint, outerRingPaint, dialFillPaint, backgroundPaint;
    Paint hourTickPaint, topTickPaint, minuteTickPaint;
    Paint hourHandPaint, minuteHandPaint, secondHandPaint;
    Paint numeralPaint, timePaint, infoPaint, cityPaint, datePaint, batteryPaint;
    /**
     * Fixed ARGB colors: the top byte is alpha, so 0xff values are opaque and 0xc0, 0xbf or 0x80
     * values are partly transparent.
     */
    private final int centerDotColor = 0xffadc63f;
    private final int plainHandColor = 0xffe6eeef;
    private final int ringColorLight = 0xc00054a6;
    private final int plainRingColor = 0xc0bcbcbc;
    private final int hourHandColor = 0xffffd700;
    private final int minuteHandColor = 0xff0099fa;
    private final int secondHandColor = 0xffff4500;
    private final int minuteTickColor = 0xffe6eeef;
    private final int numeralColor = 0xc0adc63f;
    private final int timeTextColor = 0xc0adc63f;
    private final int plainTextColor = 0xc0e6eeef;
    private final int cityTextColor = 0xc0adc63f;
    private final int batteryTextColor = 0xc0e6eeef;
    /**
     * Unlike the constants, these three come from applyOptions and take effect only in custom
     * light mode: timeColor for the digital time, dateColor for the date and battery text,
     * zoneColor for both city lines.
     */
    private int timeColor = 0xc0ffd700;
    private int dateColor = 0xc0ffd700;
    private int zoneColor = 0xc00099fa;
    private final int darkTimeColor = 0xc0e6eeef;
    private final int dialFillColor = 0xbfe6eeef;
    private final int darkInfoColor = 0xbfe6eeef;
    private final int plainDarkColor = 0x80e6eeef;
    private final int fallbackColor = 0xbf0099fa;
    private final int fallbackAccentColor = 0xbf3f51b5;
    /**
     * Set only by applyOptions, from faceStyle, and read only when customColors and darkMode are
     * both on; accentColor colors the center dot and mainColor every other element.
     */
    private int mainColor, accentColor;

    /**
     * Zone and label for the city line, both replaced by setCityInfo; the zone id goes to the
     * formatter as given for every city-line field.
     */
    private String timeZoneId = "Asia/Seoul";
    private String cityLabel = "Home city";

    private float centerX, centerY;
    /**
     * Starting values fit a 112 by 112 frame; onDraw works out radius again from layoutWidth and
     * layoutHeight on every draw.
     */
    private float radius = 56f;
    /**
     * Written by updateTime and read by drawHands, both synchronized on this view, so one frame
     * never mixes fields from two updates.
     */
    private int hourOfDay;
    private int minuteOfHour;
    private int secondOfMinute;
    private float hourHandLength;
    private float minuteHandLength;
    private float secondHandLength;
    private float minuteTickLength;
    private float hourTickLength;
    private float strokeUnit;
    /**
     * Set by setSize. Only these two scale the face, while the view's actual width and height
     * place its center.
     */
    private float layoutWidth = 112f;
    private float layoutHeight = 112f;
    private int clockColor;
    /**
     * Volatile because run() reads it on the ticker thread while startTicking and stopTicking
     * write it from their caller's thread.
     */
    private volatile boolean running = false;
    /** The one thread that ticks; an older loop sees it is no longer the ticker and ends. */
    private volatile Thread ticker;
    /**
     * Formats 1 to 4 pick a date pattern; 5 and above use localized date text.
     */
    private int dateFormat = 1;
    boolean customColors = true;
    boolean use24Hour = false;
    boolean showSeconds = false;
    boolean showCityLine = true;
    boolean showBatteryLine = true;
    boolean showTemperature = false;
    boolean useFahrenheit = false;
    boolean darkMode = false;
    /**
     * Below 3 the dial has a center dot, no numerals, and hands without tails; 3 and above draws
     * numerals and tails. Styles 2 and 4 also pick their own dark-mode colors in applyOptions.
     */
    int faceStyle = 2;
    /**
     * Above 0, the am/pm marker goes first and the numeric date patterns are used; at 0 the marker
     * goes last and the long or short patterns are used. From date format 5 on it is passed to the
     * formatter.
     */
    int languageIndex = 0;
    /**
     * Supplies the date pattern arrays and the zoned and localized text that drawInfoLine and
     * drawCityLine draw.
     */
    CompassAndDateFormatter formatter = new CompassAndDateFormatter();

    /**
     * Delegates with no attributes, for creating the view in code.
     */
    public MyHybridClock(Context context) {
        this(context, null);
    }

    
    /**
     * Builds each paint once. Colors, widths and sizes depend on mode and frame size, so onDraw
     * fills them in, and applyOptions sets the typefaces.
     */
    public MyHybridClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        outerRingPaint = new Paint();
        outerRingPaint.setTextAlign(Paint.Align.CENTER);
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStrokeWidth(strokeUnit);
        outerRingPaint.setStyle(Paint.Style.STROKE);

        dialFillPaint = new Paint();
        dialFillPaint.setAntiAlias(true);
        dialFillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        hourTickPaint = new Paint();
        hourTickPaint.setTextAlign(Paint.Align.CENTER);
        hourTickPaint.setAntiAlias(true);
        hourTickPaint.setStyle(Paint.Style.STROKE);

        topTickPaint = new Paint();
        topTickPaint.setTextAlign(Paint.Align.CENTER);
        topTickPaint.setAntiAlias(true);
        topTickPaint.setStyle(Paint.Style.STROKE);

        minuteTickPaint = new Paint();
        minuteTickPaint.setTextAlign(Paint.Align.CENTER);
        minuteTickPaint.setAntiAlias(true);
        minuteTickPaint.setStyle(Paint.Style.STROKE);

        hourHandPaint = new Paint();
        hourHandPaint.setTextAlign(Paint.Align.CENTER);
        hourHandPaint.setAntiAlias(true);
        hourHandPaint.setStyle(Paint.Style.STROKE);

        minuteHandPaint = new Paint();
        minuteHandPaint.setTextAlign(Paint.Align.CENTER);
        minuteHandPaint.setAntiAlias(true);
        minuteHandPaint.setStyle(Paint.Style.STROKE);

        secondHandPaint = new Paint();
        secondHandPaint.setTextAlign(Paint.Align.CENTER);
        secondHandPaint.setAntiAlias(true);
        secondHandPaint.setStyle(Paint.Style.STROKE);

        numeralPaint = new Paint();
        numeralPaint.setTextAlign(Paint.Align.CENTER);
        numeralPaint.setAntiAlias(true);

        timePaint = new Paint();
        timePaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setAntiAlias(true);

        infoPaint = new Paint();
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setAntiAlias(true);

        cityPaint = new Paint();
        cityPaint.setTextAlign(Paint.Align.CENTER);
        cityPaint.setAntiAlias(true);

        datePaint = new Paint();
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setAntiAlias(true);

        batteryPaint = new Paint();
        batteryPaint.setTextAlign(Paint.Align.CENTER);
        batteryPaint.setAntiAlias(true);
    }

    /**
     * registerReceiver with a null receiver registers nothing; it returns the last sticky
     * ACTION_BATTERY_CHANGED intent, which holds the temperature extra. A missing extra reads as
     * 0, giving 0 degrees Celsius or 32 Fahrenheit.
     */
    private int getBatteryTemperature(boolean fahrenheit) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree and is rounded to whole degrees, so 287
        // becomes 29. Fahrenheit is computed from the tenths: 28.7 * 1.8 + 32 = 83.66, shown as 84.
        int tenths = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int result = Math.round(tenths / 10f);
        // Fahrenheit is computed straight from the tenths and overwrites the Celsius value instead
        // of converting it, so the value is rounded only once.
        if (fahrenheit) result = (int) Math.round(tenths / 10.0 * 1.8 + 32);
        return result;
    }

    /**
     * Builds the digital time from the default zone and locale through formatTime, and draws it
     * centered at centerY + radius / 2.2, about 24.6 below center for a radius of 54.1. Pattern
     * "kk" counts hours 1 to 24, so the midnight hour reads 24, and every branch tests for it; in
     * 24-hour mode 00:05 is written "00:05" rather than "24:05".
     */
    private void drawTime(Canvas canvas) {
        String hour = formatTime("kk");
        String time = "";
        if (use24Hour) {
            if (!showSeconds) {
                if (Integer.parseInt(hour) == 24)
                    time = "00:" + formatTime("mm");
                else
                    time = formatTime("kk:mm");
            }
            else {
                if (Integer.parseInt(hour) == 24)
                    time = "00:" + formatTime("mm:ss");
                else
                    time = formatTime("kk:mm:ss");
            }
        }
        else {
            if (!showSeconds) {
                // When languageIndex is above 0, the am/pm marker goes before the time ("AM 9:05");
                // otherwise it goes after ("9:05 AM"). In the midnight hour the hour is shown as
                // 0.
                if (languageIndex > 0) {
                    if (Integer.parseInt(hour) == 24)
                        time = formatTime("aa") + " 0:" + formatTime("mm");
                    else
                        time = formatTime("aa h:mm");
                }
                else {
                    if (Integer.parseInt(hour) == 24)
                        time = "0:" + formatTime("mm") + formatTime(" aa");
                    else
                        time = formatTime("h:mm aa");
                }
            }
            else {
                if (languageIndex > 0) {
                    if (Integer.parseInt(hour) == 24)
                        time = formatTime("aa") + " 0:" + formatTime("mm:ss");
                    else
                        time = formatTime("aa h:mm:ss");
                }
                else {
                    if (Integer.parseInt(hour) == 24)
                        time = "0:" + formatTime("mm:ss") + formatTime(" aa");
                    else
                        time = formatTime("h:mm:ss aa");
                }
            }
        }
        canvas.drawText(time, centerX, centerY + radius / 2.2f, timePaint);
    }

    /**
     * Draws twelve hour ticks, then sixty minute ticks, all ending at rad, so the minute ticks at
     * hour positions lie on top of the hour ticks. Angles start at pi/2, so index 0 lands at the
     * top, and because drawTick subtracts the cosine, index 3 lands at the right: clockwise on
     * screen.
     */
    private void drawDial(Canvas c, float rad) {
        // The center dot is drawn only for styles below 3; onDraw calls this after drawHands, so
        // the dot covers the point where the hands meet.
        if (faceStyle < 3)
            c.drawCircle(centerX, centerY, rad / 56,  centerPaint);
        for (int h = 0; h < 12; h++) {
            if (faceStyle < 3) {
                // Index 0, the 12 o'clock tick, uses topTickPaint, which onDraw makes thicker than
                // the other hour ticks (radius / 20 against radius / 36).
                if (h == 0) {
                    drawTick(c, h, centerX, centerY, rad, rad - hourTickLength,
                            2 * Math.PI / 12 * h + Math.PI / 2, topTickPaint, false);
                } else {
                    drawTick(c, h, centerX, centerY, rad, rad - hourTickLength,
                            2 * Math.PI / 12 * h + Math.PI / 2, hourTickPaint, false);
                }
            }
            else {
                // Styles 3 and above pass true so drawTick also writes the hour numeral.
                if (h == 0) {
                    drawTick(c, h, centerX, centerY, rad, rad - hourTickLength,
                            2 * Math.PI / 12 * h + Math.PI / 2, topTickPaint, true);
                } else {
                    drawTick(c, h, centerX, centerY, rad, rad - hourTickLength,
                            2 * Math.PI / 12 * h + Math.PI / 2, hourTickPaint, true);
                }
            }
        }
        // Minute ticks are half as long as hour ticks (radius / 30 against radius / 15) and always
        // pass false for numerals.
        for (int m = 0; m < 60; m++) {
            drawTick(c, m, centerX, centerY, rad, rad - minuteTickLength,
                    2 * Math.PI / 60 * m + Math.PI / 2, minuteTickPaint, false);
        }
    }

    /**
     * Draws a line of length r from (x, y) toward angle t, using the same angle rule as drawTick:
     * pi/2 points up and pi points right.
     */
    private void drawHand(Canvas c, float x, float y, double t, float r, Paint p, boolean drawTail) {
        if (drawTail) {
            // Also draw a short tail, secondHandLength / 8 long, pointing the opposite way from
            // the hand.
            double tailAngle = Math.PI + t;
            // This length comes from secondHandLength for all three hands: about 43.3 / 8 = 5.4
            // for a radius of 54.1.
            float tailLength = secondHandLength / 8;
            c.drawLine(x, y,
                    (float) (x - tailLength * Math.cos(tailAngle)),
                    (float) (y - tailLength * Math.sin(tailAngle)), p);
        }
        c.drawLine(x, y,
                (float) (x - r * Math.cos(t)),
                (float) (y - r * Math.sin(t)), p);
    }

    /**
     * Draws one tick from innerRadius out to r along angle t and, when drawNumerals is set, the
     * number i (0 shown as 12) just inside the tick. For example, i = 3 gives t = pi, so the tick
     * lies horizontally to the right of center.
     */
    private void drawTick(Canvas c, int i, float x, float y, float r,
                          float innerRadius, double t, Paint p, boolean drawNumerals) {
        // x1, y1: tick start pos
        float x1 = (float) (x - innerRadius * Math.cos(t));
        float y1 = (float) (y - innerRadius * Math.sin(t));
        float x2 = (float) (x - r * Math.cos(t));
        float y2 = (float) (y - r * Math.sin(t));
        // Numerals are inset by the text height h; numeralPaint centers text on numX, and drawText
        // puts the baseline at numY.
        float h = numeralPaint.getTextSize();

        // Positions 3 to 9 are on the lower half and the sides, where text rises from its baseline
        // toward the center, so they are inset by only a third of h; the rest step in a full h.
        float numeralRadius = innerRadius - h;
        if (i >= 3 && i <= 9) numeralRadius = innerRadius - h / 3f;
        // numX, numY: numbers start pos
        float numX = (float) (x - numeralRadius * Math.cos(t));
        float numY = (float) (y - numeralRadius * Math.sin(t));
        // At 3 and 9 the baseline drops a quarter of h, bringing the text down to about the height
        // of the horizontal tick.
        if (i == 3 || i == 9) numY += h / 4f;
        c.drawLine(x1, y1, x2, y2, p);
        if (drawNumerals)
            c.drawText(String.valueOf(i==0?12:i),numX,numY,numeralPaint);
    }

    /**
     * Draws the date one line (1.4 times infoPaint's size) under the digital time; with a radius
     * of 54.1, infoPaint is about 6.8 high, so the date's baseline is about 9.5 below the time's.
     */
    private void drawInfoLine(Canvas canvas) {
        String dateText = "";
        if (dateFormat < 5) {
            if (languageIndex > 0) {
                // Formats 1 to 4 index the pattern arrays at dateFormat - 1, so dateFormat must be
                // at least 1. Formats 5 and above use the localized text instead.
                dateText = formatter.formatDate(formatter.numericDatePatterns[dateFormat - 1]);
            } else {
                dateText = formatter.formatDate(formatter.longDatePatterns[dateFormat - 1]);
            }
        }
        else {
            dateText = formatter.getLocalizedDate(languageIndex);
        }
        canvas.drawText(dateText, centerX, centerY + radius / 2.2f + infoPaint.getTextSize() * 1.4f, infoPaint);
    }

    /**
     * Draws the battery percent with a charge arrow left of center and, when enabled, the
     * temperature right of center, both at radius / 15.6 below center (about 3.5 for a radius of
     * 54.1), between the city lines above and the time below.
     */
    private void drawBatteryInfo(Canvas c){
        double rate;
        int percent;
        rate = getCurrentBatteryLevel();
        // The cast truncates, so a level of 0.567 shows as 56%.
        percent = (int) (rate * 100);

        // Down arrow by default; up arrow when isCharging reports charging, or full while plugged
        // in.
        String batteryChargingState = "\u2193";
        if(isCharging())
            batteryChargingState = "\u2191";
        c.drawText(percent + "%" + batteryChargingState, centerX - radius / 2.0f,
                centerY + radius / 15.6f, batteryPaint);
        if (showTemperature) {
            int temp = getBatteryTemperature(useFahrenheit);
            // Degree Fahrenheit or degree Celsius sign, matching the unit getBatteryTemperature
            // was asked for.
            String unit = useFahrenheit ? "\u2109" : "\u2103";
            c.drawText(String.valueOf(temp) + unit, centerX + radius / 2.0f,
                    centerY + radius / 15.6f, batteryPaint);
        }
    }

    /**
     * Draws a second zone's time and, below it, cityLabel and the date joined by a full-width bar.
     * Every field goes through the formatter with timeZoneId, and unlike drawTime this line never
     * shows seconds. The midnight test is the same as in drawTime: a "kk" of 24 is written as 00
     * or 0.
     */
    private void drawCityLine(Canvas canvas) {
        String dateText = "";
        // Formats 1 to 4 pick the short patterns at dateFormat - 1 (the numeric ones when
        // languageIndex is above 0); 5 and above use the formatter's zoned text.
        if (dateFormat < 5) {
            dateText = languageIndex > 0
                    ? cityLabel + "｜" + formatter.formatDateInZone(formatter.shortNumericDatePatterns[dateFormat - 1], timeZoneId)
                    : cityLabel + "｜" + formatter.formatDateInZone(formatter.shortDatePatterns[dateFormat - 1], timeZoneId);
        } else {
            dateText = cityLabel + "｜" + formatter.getZonedDateText(languageIndex, timeZoneId);
        }
        String time = "";
        if (use24Hour) {
            if (Integer.parseInt(formatter.formatZonedPattern("kk", timeZoneId)) == 24)
                time = "00:" + formatter.formatZonedPattern("mm", timeZoneId);
            else
                time = formatter.formatZonedPattern("kk:mm", timeZoneId);
        }
        else {
            if (languageIndex > 0) {
                if (Integer.parseInt(formatter.formatZonedPattern("kk", timeZoneId)) == 24)
                    time = formatter.formatZonedPattern("aa", timeZoneId) + " 0:" + formatter.formatZonedPattern("mm", timeZoneId);
                else
                    time = formatter.formatZonedPattern("aa h:mm", timeZoneId);
            }
            else {
                if (Integer.parseInt(formatter.formatZonedPattern("kk", timeZoneId)) == 24)
                    time = "0:" + formatter.formatZonedPattern("mm", timeZoneId) + formatter.formatZonedPattern(" aa", timeZoneId);
                else
                    time = formatter.formatZonedPattern("h:mm aa", timeZoneId);
            }
        }
        float x = centerX;
        // The city time sits radius / 2.2 above center, the same distance the digital time sits
        // below it; the date goes one line (1.4 times datePaint's size) under it.
        float y = centerY - radius / 2.2f;
        canvas.drawText(time, x, y, cityPaint);
        canvas.drawText(dateText, x,
                y + datePaint.getTextSize() * 1.4f, datePaint);
    }

    /**
     * Uses drawTick's angle rule, so the hands follow the dial's clockwise layout. The hour angle
     * gains 2 pi / 12 per hour, 2 pi / 720 per minute and 2 pi / 43200 per second, so 60 minutes
     * or 3600 seconds each add one hour step, and hours 12 to 23 wrap past a full turn. At 3:30:00
     * the angle is pi/2 + pi/2 + pi/12, halfway between the 3 and 4 ticks.
     */
    private synchronized void drawHands(Canvas c) {
        double hc = 2 * Math.PI / 12 * hourOfDay + Math.PI / 2
                + 2 * Math.PI / 720 * minuteOfHour  //시간의 분차이 보완
                + 2 * Math.PI / 43200 * secondOfMinute; //시간/분의 초차이 보완
        double mc = 2 * Math.PI / 60 * minuteOfHour + Math.PI / 2
                + 2 * Math.PI / 60 / 60 * secondOfMinute;
        // The second hand moves a whole step each time, matching the one-second redraw in run().
        double sc = 2 * Math.PI / 60 * secondOfMinute + Math.PI / 2;

        // Styles below 3 draw plain hands; 3 and above add tails.
        if (faceStyle < 3) {
            drawHand(c, centerX, centerY, hc, hourHandLength, hourHandPaint, false);
            drawHand(c, centerX, centerY, mc, minuteHandLength, minuteHandPaint, false);
            if (showSeconds) drawHand(c, centerX, centerY, sc, secondHandLength, secondHandPaint, false);
        }
        else {
            drawHand(c, centerX, centerY, hc, hourHandLength, hourHandPaint, true);
            drawHand(c, centerX, centerY, mc, minuteHandLength, minuteHandPaint, true);
            if (showSeconds) drawHand(c, centerX, centerY, sc, secondHandLength, secondHandPaint, true);
        }
    }

    /**
     * Returns level divided by scale as a fraction, so 57 of 100 gives 0.57; a missing extra (read
     * as -1) or a zero scale returns -1.0 instead of dividing.
     */
    private double getCurrentBatteryLevel() {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level < 0 || scale <= 0) {
            return -1.0;
        }

        return level / scale;
    }

    /**
     * Formats the current instant in the default locale and time zone; each call makes its own
     * SimpleDateFormat, so no instance is shared between threads.
     */
    public String formatTime(String format) {
        Locale l = Locale.getDefault();
        return new SimpleDateFormat(format, l).format(new Date());
    }

    /**
     * run() calls this once a second while ticking. Seconds are zeroed when showSeconds is off, so
     * drawHands then leaves their share out of the hour and minute angles.
     */
    public synchronized void updateTime(){
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(new Date());
        this.hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        this.minuteOfHour = cal.get(Calendar.MINUTE);
        if (showSeconds)
            this.secondOfMinute = cal.get(Calendar.SECOND);
        else
            this.secondOfMinute = 0;
    }
    
    /**
     * Sets the frame that onDraw scales the face from; the smaller side wins, so 200 by 120 sizes
     * the face from 120. postInvalidate queues a redraw and may be called from any thread.
     */
    public void setSize(float width, float height) {
        this.layoutWidth = width;
        this.layoutHeight = height;

        postInvalidate();
    }

    /**
     * Takes effect on the next draw, where drawCityLine reads both fields.
     */
    public void setCityInfo(String zoneId, String cityName) {
        this.timeZoneId = zoneId;
        this.cityLabel = cityName;
        postInvalidate();
    }

    /**
     * Sets all display options in one call and starts or stops ticking to match the seconds flag.
     * The typeface goes to all six text paints.
     */
    public void applyOptions(boolean useCustomColors, int style,
                             boolean time24, boolean seconds, boolean showCityLine, boolean showBatteryLine, boolean temp, boolean fahrenheit, Typeface tf,
                             int timeColor, int dateColor, int zoneColor, int dateFormat, int languageIndex) {
        customColors = useCustomColors;
        faceStyle = style;
        // Styles 2 and 4 have their own mainColor and accentColor; any other style uses the
        // fallback pair. They are used in custom dark mode.
        if (faceStyle == 2) {
            mainColor = 0xbf0099fa;
            accentColor = 0xff0099fa;
        }
        else if (faceStyle == 4) {
            mainColor = 0xbf3f51b5;
            accentColor = 0xfff37777;
        }
        else {
            mainColor = fallbackColor;
            accentColor = fallbackAccentColor;
        }
        use24Hour = time24;
        showSeconds = seconds;
        this.showCityLine = showCityLine;
        this.showBatteryLine = showBatteryLine;
        showTemperature = temp;
        useFahrenheit = fahrenheit;
        numeralPaint.setTypeface(tf);
        timePaint.setTypeface(tf);
        infoPaint.setTypeface(tf);
        cityPaint.setTypeface(tf);
        datePaint.setTypeface(tf);
        batteryPaint.setTypeface(tf);
        this.timeColor = timeColor;
        this.dateColor = dateColor;
        this.zoneColor = zoneColor;
        this.dateFormat = dateFormat;
        this.languageIndex = languageIndex;
        // With seconds on a thread ticks (one at most); with seconds off it ends once running is
        // cleared.
        if (showSeconds) startTicking();
        else stopTicking();
        // A redraw is queued here as well, so a face with seconds off, which has no ticking
        // thread, still shows the new options.
        postInvalidate();
    }

    /**
     * running is set before ticker is checked, so a thread that is still looping carries on and no
     * second thread starts. A new thread starts only when ticker is null: on first use or after
     * stopTicking.
     */
    public void startTicking() {
        this.running = true;
        if (ticker == null) {
            ticker = new Thread(this);
            ticker.start();
        }
    }

    /**
     * Clearing ticker lets a later startTicking start a new thread. The old thread is not
     * interrupted; it ends at its next loop check, up to a second later, once its sleep is over.
     */
    public void stopTicking() {
        this.running = false;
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
        stopTicking();
        super.onDetachedFromWindow();
    }
    /**
     * Counts as charging while the status is CHARGING, or when the status is FULL and a power
     * source is plugged in; a full battery with nothing plugged in reads as not charging.
     */
    public boolean isCharging(){
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, iFilter);

        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;

        return isCharging || (plugged > 0 && isFull);
    }
    /**
     * Drops every paint reference. onDraw and the draw helpers use the paints with no null checks,
     * so the view must not be drawn again after this call.
     */
    public void releasePaints() {
        centerPaint = null;
        outerRingPaint = null;
        dialFillPaint = null;
        backgroundPaint = null;
        hourTickPaint = null;
        topTickPaint = null;
        minuteTickPaint = null;
        hourHandPaint = null;
        minuteHandPaint = null;
        secondHandPaint = null;
        numeralPaint = null;
        timePaint = null;
        infoPaint = null;
        cityPaint = null;
        datePaint = null;
        batteryPaint = null;
    }

    /**
     * Returns the value setClockColor last stored, or 0 before any call.
     */
    public int getClockColor() {
        return clockColor;
    }

    /**
     * Runs on the UI thread for each invalidate, including the one the ticker posts every second.
     * Colors are set first because the mode flags may have changed, then sizes; the draw helpers
     * read the lengths and text sizes computed here, so drawing must come after them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Four color schemes: with customColors, dark mode uses mainColor and accentColor and
        // light mode uses the fixed colors plus those from applyOptions; without it, dark mode
        // uses one translucent color throughout and light mode uses plain colors.
        if (customColors) {
            if (darkMode) {
                centerPaint.setColor(accentColor);
                outerRingPaint.setColor(mainColor);
                dialFillPaint.setColor(mainColor);
                hourTickPaint.setColor(mainColor);
                topTickPaint.setColor(mainColor);
                minuteTickPaint.setColor(mainColor);
                hourHandPaint.setColor(mainColor);
                minuteHandPaint.setColor(mainColor);
                secondHandPaint.setColor(mainColor);
                timePaint.setColor(mainColor);
                infoPaint.setColor(mainColor);
                numeralPaint.setColor(mainColor);
                cityPaint.setColor(mainColor);
                datePaint.setColor(mainColor);
                batteryPaint.setColor(mainColor);
            }
            else {
                centerPaint.setColor(centerDotColor);
                outerRingPaint.setColor(ringColorLight);
                dialFillPaint.setColor(dialFillColor);
                hourTickPaint.setColor(numeralColor);
                topTickPaint.setColor(numeralColor);
                minuteTickPaint.setColor(numeralColor);
                hourHandPaint.setColor(hourHandColor);
                minuteHandPaint.setColor(minuteHandColor);
                secondHandPaint.setColor(secondHandColor);
                timePaint.setColor(timeColor);
                infoPaint.setColor(dateColor);
                numeralPaint.setColor(numeralColor);
                cityPaint.setColor(zoneColor);
                datePaint.setColor(zoneColor);
                batteryPaint.setColor(dateColor);
            }
        }
        else {
            if (darkMode) {
                centerPaint.setColor(plainHandColor);
                outerRingPaint.setColor(plainDarkColor);
                backgroundPaint.setColor(plainDarkColor);
                hourTickPaint.setColor(plainDarkColor);
                topTickPaint.setColor(plainDarkColor);
                minuteTickPaint.setColor(plainDarkColor);
                hourHandPaint.setColor(plainDarkColor);
                minuteHandPaint.setColor(plainDarkColor);
                secondHandPaint.setColor(plainDarkColor);
                timePaint.setColor(plainDarkColor);
                infoPaint.setColor(plainDarkColor);
                numeralPaint.setColor(plainDarkColor);
                cityPaint.setColor(plainDarkColor);
                datePaint.setColor(plainDarkColor);
                batteryPaint.setColor(plainDarkColor);
            }
            else {
                centerPaint.setColor(plainHandColor);
                outerRingPaint.setColor(plainRingColor);
                backgroundPaint.setColor(dialFillColor);
                hourTickPaint.setColor(plainTextColor);
                topTickPaint.setColor(plainTextColor);
                minuteTickPaint.setColor(plainTextColor);
                hourHandPaint.setColor(plainHandColor);
                minuteHandPaint.setColor(plainHandColor);
                secondHandPaint.setColor(plainHandColor);
                timePaint.setColor(plainTextColor);
                infoPaint.setColor(plainTextColor);
                numeralPaint.setColor(plainTextColor);
                cityPaint.setColor(plainTextColor);
                datePaint.setColor(plainTextColor);
                batteryPaint.setColor(plainTextColor);
            }
        }

        //Calculate sizing
        centerX = getWidth() / 2;
        // Integer division runs before the value is widened to float, so a height of 225 gives a
        // centerY of 112, not 112.5.
        centerY = getHeight() / 2;
        // The smaller side of the setSize frame is the face's diameter before the stroke margin
        // comes off.
        radius = (layoutWidth <= layoutHeight) ? layoutWidth : layoutHeight;
        // strokeUnit is a sixtieth of this frame's half size, so every frame gets the same radius:
        // a 112 by 112 layout gives about 54.1 (56 - 2 * 0.93).
        strokeUnit = radius / 120f;
        radius = radius / 2 - strokeUnit * 2; //for Tick width
        // Every length from here on is a fraction of radius, so the whole face scales together:
        // with a radius of 54.1, hour ticks are about 3.6 long and minute ticks 1.8.
        hourTickLength = radius / 15f;
        minuteTickLength = radius / 30f;
        centerPaint.setStrokeWidth(radius / 32f);
        numeralPaint.setTextSize(radius / 8f);
        timePaint.setTextSize(radius / 6f);
        infoPaint.setTextSize(radius / 8f);
        cityPaint.setTextSize(radius / 6f);
        datePaint.setTextSize(radius / 8f);
        batteryPaint.setTextSize(radius / 6f);

        hourTickPaint.setStrokeWidth(radius / 36f);
        topTickPaint.setStrokeWidth(radius / 20f);
        minuteTickPaint.setStrokeWidth(radius / 70f);
        secondHandPaint.setStrokeWidth(radius / 70f);
        minuteHandPaint.setStrokeWidth(radius / 28f);
        hourHandPaint.setStrokeWidth(radius / 24f);
        // The hands are 1/2, 0.6875 and 0.8 of radius: about 27.1, 37.2 and 43.3 for a radius of
        // 54.1.
        hourHandLength = radius - radius / 2.0f;
        minuteHandLength = radius - radius / 3.2f;
        secondHandLength = radius - radius / 5;

        //Time 그림!
        drawHands(canvas);

        //Draw Time Dial
        drawDial(canvas, radius);

        // The text is drawn last, so it stays on top wherever it crosses hands or ticks.
        drawTime(canvas);
        drawInfoLine(canvas);

        // The city line and the battery line each draw only when their flag from applyOptions is
        // on.
        if (showCityLine) {
            drawCityLine(canvas);
        }

        if (showBatteryLine) {
            drawBatteryInfo(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void run() {
        // postInvalidate is used because this loop runs off the UI thread. Every exception is
        // swallowed, so even an interrupt does not end the loop; only clearing running, or another
        // thread taking over as ticker, does.
        while(this.running && ticker == Thread.currentThread()) {
            // Each pass refreshes the time fields, queues one redraw that the UI thread performs
            // later, then sleeps a second.
            try {
                updateTime();
                postInvalidate();
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {}
            catch (NullPointerException e) {}
            catch (Exception e) {}
        }
    }

    /**
     * Stores the color and queues a redraw.
     */
    public void setClockColor(int color) {
        clockColor = color;
        postInvalidate();
    }

    /**
     * onDraw reads darkMode when it picks colors, so the queued redraw shows the new scheme.
     */
    public void setDarkMode(boolean darkModeEnabled) {
        this.darkMode = darkModeEnabled;
        postInvalidate();
    }
}
