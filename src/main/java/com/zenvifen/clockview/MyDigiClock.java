/*
 * Draws a digital clock as a View: the hour and minute centered, an AM/PM marker to their left in
 * 12-hour mode, seconds to their right, then a date line with optional battery percentage, charge
 * arrow and battery temperature, and up to three extra zoned date and time lines below it. Callers
 * configure it through setColors, setDisplayOptions, setLayout, setTexts and setDarkMode, and each
 * of these posts a redraw. The width and height stay 0 until setLayout supplies them, so drawing
 * only has a usable size after that call. onDraw picks colors and derives every text size and gap
 * from that size, then draws time, info and extra lines in that order. The order matters because
 * each step stores the y position that the next one builds on (timeY, then infoY).
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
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
 * A View that redraws itself from its own worker thread. startTicking() launches the
 * once-per-second loop in run(), and stop() ends it. Drawing uses the size passed to setLayout,
 * not the measured size.
 */
public class MyDigiClock extends View implements Runnable {

    /**
     * Set only by setLayout and 0 until then; all centering and scaling reads these values, not
     * getWidth()/getHeight().
     */
    private float viewWidth;
    private float viewHeight;
    private float centerY;

    /**
     * Volatile because the UI thread writes it and the ticking thread reads it in its loop
     * condition.
     */
    private volatile boolean running;
    /** The one thread that ticks; an older loop sees it is no longer the ticker and ends. */
    private volatile Thread ticker;

    /**
     * Used only for reading the sticky battery broadcast through its application context.
     */
    Context context;

    // For time
    int hourOfDay;
    int minute;
    int second;

    private boolean  darkMode;

    // For colors
    private boolean  useCustomColors;
    private int      colorPrimary;
    private int      colorSecondary;
    private int      colorAccent;
    /**
     * These three fixed colors replace the caller's colors whenever useCustomColors is false, or
     * darkMode is on with custom colors (COLOR_ACTIVE); all carry alpha 0xC0 (192 of 255).
     */
    private final int COLOR_NORMAL         = 0xC0E6EEEF;
    private final int COLOR_ACTIVE         = 0xC00099FF;
    private final int COLOR_DIM            = 0xC0BCBCBC;

    // For font type
    Typeface  typeface;

    Paint     timePaint;      // For time
    Paint     amPmPaint;      // For am/pm of time
    Paint     secondsPaint;   // For seconds
    Paint     infoPaint;      // For info of date & battery
    Paint     linesPaint;     // For other info

    /**
     * timeX and timeY are recomputed on every drawTime call, and drawInfo reads timeY, so they
     * only hold meaningful values during or after a draw.
     */
    float timeX;           // Displayed x position of time
    float timeY;           // Displayed y position of time
    /**
     * Written by drawInfo and read by drawExtraLines as the baseline the extra lines stack under.
     */
    float infoY;           // Displayed y position of info of date & battery
    float amPmGap;         // Gap between time and am/pm of time
    float lineSpacing;

    // AutoFit related
    private boolean  autoFit;

    // Font size related
    private boolean  fitWidth;
    private int      sizePercent;

    /**
     * Time text size in pixels for a 374.4-pixel reference side at 100 percent; onDraw scales it
     * by the real size and by sizePercent.
     */
    private final float baseTextSize = 84;

    // Time position related
    float            timeOffsetY;
    /**
     * Values 1-99 put the top of the time at that percent of the half height; any other value
     * centers it. onDraw overwrites it with 0 in landscape or with autoFit, and it stays 0 until
     * setLayout sets it again.
     */
    private int      layoutPercent;

    // Format related
    private boolean  fahrenheit;
    private boolean  twentyFourHour;
    /**
     * 1-4 select an entry of the formatter's pattern tables at formatIndex-1, and 5 or more
     * selects the formatter's localized text.
     */
    private int      formatIndex;
    private boolean  showSeconds;
    private boolean  showBattery;           // true then show percentage of battery, otherwise not showing that text
    /**
     * Above 0 it picks the numeric pattern tables and puts the AM/PM marker before the time in the
     * extra lines.
     */
    int              languageIndex;
    private boolean  showTemperature;       // true then show temperature of battery, otherwise not showing that text
    private boolean  showLines;             // true then show several additional lines, otherwise not showing those lines
    /**
     * Each entry is passed as the second argument to the formatter's zoned methods; a line is
     * drawn only when its text is longer than one character.
     */
    private String[] lineTexts;
    private String[] linePrefixes;

    // Others
    CompassAndDateFormatter formatter;      // Instance for formatting text



    public MyDigiClock(Context context) {
        this(context, null);
    }
    public MyDigiClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        running        = false;

        typeface       = null;

        useCustomColors= true;

        twentyFourHour = false;
        showSeconds    = false;
        showLines      = true;
        showBattery    = true;
        showTemperature= false;
        fahrenheit     = false;
        darkMode       = false;

        fitWidth       = true;
        autoFit        = false;
        layoutPercent  = 0;
        sizePercent    = 80;         // Use 80% size, not 100%

        formatIndex    = 1;
        languageIndex  = 0;

        lineTexts      = new String[]{"", "", ""};
        linePrefixes   = new String[]{"", "", ""};


        formatter      = new CompassAndDateFormatter();

        colorPrimary   = 0xFFFFD700;
        colorSecondary = 0xFFFFD700;
        colorAccent    = 0xFF0099FF;

        this.context   = context;

        timePaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setStyle(Paint.Style.FILL);

        amPmPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
        amPmPaint.setStyle(Paint.Style.FILL);

        secondsPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondsPaint.setStyle(Paint.Style.FILL);

        infoPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setStyle(Paint.Style.FILL);

        linesPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses the pixel bounds of the glyphs actually in str, so "AM" and "PM" or different times can
     * give different heights; an empty string returns 0 without measuring.
     */
    private float textHeight(Paint paint, String str) {
        float result;
        if (str.length() < 1) {
            result = 0f;
        } else {
            Rect  rect = new Rect();
            paint.getTextBounds(str, 0, str.length(), rect);
            result = rect.height();
        }
        return result;
    }

    private int getBatteryTemperature(boolean fahrenheit) {
        // registerReceiver with a null receiver returns the current sticky battery broadcast
        // without registering anything, so every call reads fresh values.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, rounded to whole degrees, e.g. 317
        // becomes 32.
        int celsiusValue = Math.round(temperature / 10f);
        // Fahrenheit is derived from the tenths, e.g. 31.7 * 1.8 + 32 = 89.06, shown as 89.
        int fahrenheitValue = Math.round(temperature / 10f * 1.8f + 32);
        return (fahrenheit) ? fahrenheitValue : celsiusValue;
    }

    /**
     * Builds the time text, centers it horizontally and stores timeX and timeY for the marker, the
     * seconds and drawInfo. With extra lines the baseline sits on the vertical center so the lines
     * below have room; without them the glyphs are centered on it.
     */
    private void drawTime(Canvas c) {
        String timeString            = formatTime("kk");
        String formattedTimeString;
        if (twentyFourHour) {
            // The "kk" pattern counts hours 1-24, so the midnight hour reads 24 and is shown as
            // "0:" plus minutes, e.g. 00:05 becomes "0:05"; other hours keep two digits, e.g.
            // "09:30".
            if (Integer.parseInt(timeString) == 24) {
                formattedTimeString  = "0:"+formatTime("mm");
            }else{
                formattedTimeString  = formatTime("kk:mm");
            }
        }else{
            formattedTimeString      = formatTime("h:mm");
        }
        float timeTextWidth          = timePaint.measureText(formattedTimeString);
        float timeTextHeight         = textHeight(timePaint, formattedTimeString);
        timeX                        = (viewWidth - timeTextWidth) / 2f;
                         // Text wider than the view is pinned to the left edge instead of starting
                         // at a negative x.
                         if (timeX < 0){ timeX  = 0; }
        if (layoutPercent>=1 && layoutPercent<=99) {
            timeY                    = timeOffsetY + timeTextHeight;
        }else if (showLines) {
            timeY                    = centerY;
        }else{
            timeY                    = centerY + timeTextHeight/2f;
        }
        c.drawText(formattedTimeString, timeX, timeY, timePaint);

        if (!twentyFourHour) {
            String amPmString;
            // Reads the current clock directly rather than the hourOfDay field that updateTime
            // stores.
            if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM) {
                amPmString           = "AM";
            }else{
                amPmString           = "PM";
            }
            float amPmTextWidth      = amPmPaint.measureText(amPmString);
            float amPmTextHeight     = textHeight(amPmPaint, amPmString);
            // The marker ends amPmGap pixels before the time and is vertically centered on the
            // time's glyphs: y = timeY - timeHeight/2 + markerHeight/2.
            float amPmX              = (timeX - amPmTextWidth - amPmGap);
                             if (amPmX < 0){ amPmX  = 0; }
            c.drawText(amPmString, amPmX, timeY - timeTextHeight/2f + amPmTextHeight/2f, amPmPaint);
        }

        if (showSeconds) {
            String secondsString     = formatTime("ss");
            // Seconds start amPmGap pixels past the time's right edge and share its baseline, so
            // they align at the bottom rather than the center.
            float secondsX           = (timeX + timeTextWidth + amPmGap);
                             if (secondsX < 0){ secondsX = 0; }
            c.drawText(secondsString, secondsX, timeY, secondsPaint);
        }
    }

    private void drawInfo(Canvas c) {
        float infoTextWidth, infoTextHeight;
        float infoX;
        StringBuffer stringBuffer  = new StringBuffer();

        // Values 1-4 index the four formatter tables at formatIndex-1, so formatIndex must be at
        // least 1. Values from 5 on give the localized date.
        if (formatIndex < 5) {
            if (languageIndex >0) {
                stringBuffer.append(formatter.formatDate(formatter.numericDatePatterns[formatIndex-1]));
            }else{
                stringBuffer.append(formatter.formatDate(formatter.longDatePatterns[formatIndex-1]));
            }
        }else{
            stringBuffer.append(formatter.getLocalizedDate(languageIndex));
        }

        if (showBattery) {
            // The level is scaled to a whole percent, e.g. 0.456 gives "46%", followed by the
            // first arrow character when isCharging is true and the second otherwise.
            stringBuffer.append("\u318D"+ Math.round(getCurrentBatteryLevel()*100) + "%" + (isCharging() ? "\u2191" : "\u2193"));
        }

        if (showTemperature) {
            if (fahrenheit) {
                stringBuffer.append("\u318D"+getBatteryTemperature(true)+"\u2109");
            }else{
                stringBuffer.append("\u318D"+getBatteryTemperature(false)+"\u2103");
            }
        }

        String formattedInfoString    = stringBuffer.toString();

        infoTextWidth                 = infoPaint.measureText(formattedInfoString);
        infoTextHeight                = textHeight(infoPaint, formattedInfoString);
        infoX                         = (viewWidth - infoTextWidth) / 2f;
                        if (infoX < 0){ infoX  = 0; }

        // The info line's baseline sits one lineSpacing plus its own text height below the time
        // baseline.
        infoY                         = timeY + lineSpacing + infoTextHeight;

        c.drawText(formattedInfoString, infoX, infoY, infoPaint);

    }

    private void drawExtraLines(Canvas c) {
        float extraLineTextWidth, extraLineTextHeight;
        float extraLineX, extraLineY;
        int line;
        String[] formattedString      = new String[]{"", "", ""};

        for (line=0; line<3; line++) {
            if (lineTexts[line].length()>1) {
                if (formatIndex < 5) {
                    if (languageIndex >0) {
                        formattedString[line]  = linePrefixes[line] + "\u318D" + formatter.formatDateInZone(formatter.shortNumericDatePatterns[formatIndex-1], lineTexts[line]);
                    }else{
                        formattedString[line]  = linePrefixes[line] + "\u318D" + formatter.formatDateInZone(formatter.shortDatePatterns[formatIndex-1], lineTexts[line]);
                    }
                }else{
                    formattedString[line]  = linePrefixes[line] + "\u318D" + formatter.getZonedDateText(languageIndex, lineTexts[line]);
                }

                if (twentyFourHour) {
                    // Same midnight handling as drawTime, per zone: an hour of 24 from "kk"
                    // becomes "0:" plus the minutes.
                    if (Integer.parseInt(formatter.formatZonedPattern("kk", lineTexts[line])) == 24) {
                        formattedString[line] += "\u318D"+"0:" + formatter.formatZonedPattern("mm", lineTexts[line]);
                    }else{
                        formattedString[line] += "\u318D"+formatter.formatZonedPattern("kk:mm", lineTexts[line]);
                    }
                }else{
                    // In 12-hour mode the marker from "aa" precedes the time when
                    // languageIndex > 0 and follows it otherwise.
                    if (languageIndex > 0) {
                        if (Integer.parseInt(formatter.formatZonedPattern("kk", lineTexts[line])) == 24) {
                            formattedString[line] += "\u318D"+formatter.formatZonedPattern("aa", lineTexts[line]) + " 0:" + formatter.formatZonedPattern("mm", lineTexts[line]);
                        }else{
                            formattedString[line] += "\u318D"+formatter.formatZonedPattern("aa h:mm", lineTexts[line]);
                        }
                    }else{
                        if (Integer.parseInt(formatter.formatZonedPattern("kk", lineTexts[line])) == 24) {
                            formattedString[line] += "\u318D"+"0:" + formatter.formatZonedPattern("mm", lineTexts[line]) + formatter.formatZonedPattern(" aa", lineTexts[line]);
                        }else{
                            formattedString[line] += "\u318D"+formatter.formatZonedPattern("h:mm aa", lineTexts[line]);
                        }
                    }
                }
            }else{
                formattedString[line] = "";
            }
        }

        // Starts at 1 so the first drawn line is one step of lineSpacing plus its height below
        // infoY; each step uses that line's own measured height.
        int linesCounter = 1;
        for (line=0; line<3; line++) {
            if (formattedString[line].length()>1) {
                extraLineTextWidth           = linesPaint.measureText(formattedString[line]);
                extraLineTextHeight          = textHeight(linesPaint, formattedString[line]);
                extraLineX                   = (viewWidth - extraLineTextWidth) / 2f;
                                 if (extraLineX < 0){ extraLineX  = 0; }
                extraLineY                   = infoY + (lineSpacing + extraLineTextHeight)*linesCounter;
                c.drawText(formattedString[line], extraLineX, extraLineY, linesPaint);
                linesCounter++;
            }
        }
    }

    /**
     * Returns level divided by scale, e.g. 45 of 100 gives 0.45; scale is a double so the division
     * keeps the fraction. Returns -1 when either extra is missing or the scale is not positive.
     */
    private double getCurrentBatteryLevel() {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level            = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale         = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return (level >= 0 && scale > 0) ? level / scale : -1;
    }

    /**
     * Formats the current moment with the default locale and time zone, using a new formatter on
     * each call.
     */
    public String formatTime(String format) {
        Locale locale        = Locale.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(new Date());
    }

    /**
     * Starts the ticking thread unless one is ticking already. It runs until stop() clears running.
     */
    public void startTicking() {
        // Set before the check so a call after stop() starts a fresh thread, since stop() also
        // cleared ticker; a call while a thread is ticking only sets running again.
        running = true;
        if (ticker == null) {
            ticker = new Thread(this);
            ticker.start();
        }
    }

    public void setColors(int primary, int secondary, int accent) {
        colorPrimary   = primary;
        colorSecondary = secondary;
        colorAccent    = accent;
        postInvalidate();
    }

    /**
     * dateFormatIndex must be at least 1 (see drawInfo). A null theFont leaves whatever typeface
     * the paints already hold.
     */
    public void setDisplayOptions(Typeface theFont, boolean showSecond, boolean format24Hour, boolean showExtraLines, boolean showBat, boolean showTemp, boolean useFahrenheit, int dateFormatIndex, int languageIndex) {
        typeface         = theFont;
        showSeconds      = showSecond;
        twentyFourHour   = format24Hour;
        showLines        = showExtraLines;
        showBattery      = showBat;
        showTemperature  = showTemp;
        fahrenheit       = useFahrenheit;
        formatIndex      = dateFormatIndex;
        this.languageIndex = languageIndex;
        postInvalidate();
    }

    /**
     * fitWidth is true for portrait or square sizes, and onDraw then scales the gaps and the info
     * text by the width instead of the height.
     */
    public void setLayout(boolean isCustomColors, boolean useAutoFit, int lPercent, int sPercent, float width, float height) {
        useCustomColors = isCustomColors;
        autoFit         = useAutoFit;
        layoutPercent   = lPercent;
        sizePercent     = sPercent;
        viewWidth       = width;
        viewHeight      = height;
        fitWidth        = (viewWidth <= viewHeight);
        postInvalidate();
    }

    /**
     * Copies only the first three entries into the existing arrays, so both arguments need at
     * least three elements.
     */
    public void setTexts(String[] texts, String[] prefixes) {
        lineTexts[0]    = texts[0];
        lineTexts[1]    = texts[1];
        lineTexts[2]    = texts[2];

        linePrefixes[0] = prefixes[0];
        linePrefixes[1] = prefixes[1];
        linePrefixes[2] = prefixes[2];

        postInvalidate();
    }

    /**
     * The ticking thread is not interrupted; it notices on its next loop check, up to one sleep of
     * a second later.
     */
    public void stop() {
        running = false;
        ticker = null;
    }



    /**
     * Runs on the ticking thread; postInvalidate is the redraw request usable off the UI thread,
     * and it is what makes the clock redraw each second.
     */
    public void updateTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(new Date());

        hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        minute    = cal.get(Calendar.MINUTE);
        if (showSeconds) {
            second = cal.get(Calendar.SECOND);
        }else{
            second = 0;
        }
        postInvalidate();
    }

    /**
     * True while charging, or while plugged in with a full battery; a full battery on battery
     * power reports false.
     */
    public boolean isCharging() {
        IntentFilter filter  = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, filter);
        int plug             = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status           = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                (plug >0 &&
                 status == BatteryManager.BATTERY_STATUS_FULL);
    }

    /**
     * Drops the references to all five paints; they are created only in the constructor.
     */
    public void releasePaints() {
        timePaint    = null;
        amPmPaint    = null;
        secondsPaint = null;
        infoPaint    = null;
        linesPaint   = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Custom colors give the time, marker and seconds the primary color, info the secondary
        // and lines the accent; dark mode overrides them with one fixed color.
        if (useCustomColors){         // When user choose custom colors
            if (darkMode){
                timePaint.setColor(COLOR_ACTIVE);
                amPmPaint.setColor(COLOR_ACTIVE);
                secondsPaint.setColor(COLOR_ACTIVE);
                infoPaint.setColor(COLOR_ACTIVE);
                linesPaint.setColor(COLOR_ACTIVE);
            }else{
                timePaint.setColor(colorPrimary);
                amPmPaint.setColor(colorPrimary);
                secondsPaint.setColor(colorPrimary);
                infoPaint.setColor(colorSecondary);
                linesPaint.setColor(colorAccent);
            }
        }else{
            if (darkMode){
                timePaint.setColor(COLOR_DIM);
                amPmPaint.setColor(COLOR_DIM);
                secondsPaint.setColor(COLOR_DIM);
                infoPaint.setColor(COLOR_DIM);
                linesPaint.setColor(COLOR_DIM);
            }else{
                timePaint.setColor(COLOR_NORMAL);
                amPmPaint.setColor(COLOR_NORMAL);
                secondsPaint.setColor(COLOR_NORMAL);
                infoPaint.setColor(COLOR_NORMAL);
                linesPaint.setColor(COLOR_NORMAL);
            }
        }

        float viewMinimumSize;
        if (viewWidth <= viewHeight) {
            viewMinimumSize = viewWidth;
        }else{
            viewMinimumSize = viewHeight;
        }

        // Any width larger than the smaller side means landscape, where the percent layout is not
        // used.
        if (autoFit || viewWidth > viewMinimumSize) {
            layoutPercent = 0;
        }

        centerY      = viewHeight / 2f;
        // E.g. height 1920 gives centerY 960, and layoutPercent 25 puts the top of the time 240
        // pixels down.
        timeOffsetY  = layoutPercent * centerY / 100f;

        float commonRatio, sizeCommonRatio, dotCommonRatio;
        // autoFit scales from the smaller side, otherwise from the width; e.g. width 1080 at 80
        // percent gives 1080/374.4*84*0.8, about 194 pixels for the time, 58 for the marker and 97
        // for the seconds.
        if (autoFit) {
            commonRatio  = viewMinimumSize     / 374.4f;
            sizeCommonRatio = commonRatio      * baseTextSize * sizePercent/100f;
            dotCommonRatio  = commonRatio;
        }else{
            commonRatio  = viewWidth        / 374.4f;
            sizeCommonRatio = commonRatio      * baseTextSize * sizePercent/100f;
            // Gaps and line spacing follow the width in portrait and the height in landscape, e.g.
            // width 1080 gives an amPmGap of about 21.6 pixels.
            if (fitWidth) {
                dotCommonRatio  = viewWidth    / 374.4f;
            }else{
                dotCommonRatio  = viewHeight   / 374.4f;
            }
        }
        amPmGap  = 7.50f      * dotCommonRatio;
        lineSpacing  = 8.5f   * dotCommonRatio;
        // Used for the info and extra lines in landscape, so those lines follow the height while
        // the time still follows the width.
        float lineCommonRatio = dotCommonRatio   * baseTextSize * sizePercent/100f;

        // Only the time, marker and seconds take the chosen typeface; the info and extra lines
        // keep their default one.
        if (typeface != null){      // When user choose font type
            timePaint.setTypeface(typeface);
            amPmPaint.setTypeface(typeface);
            secondsPaint.setTypeface(typeface);
        }
        timePaint.setTextSize(sizeCommonRatio);
        amPmPaint.setTextSize(sizeCommonRatio        * 0.30f);
        secondsPaint.setTextSize(sizeCommonRatio     * 0.50f);
        if (fitWidth) {
            infoPaint.setTextSize(sizeCommonRatio    * 0.30f);
            linesPaint.setTextSize(sizeCommonRatio   * 0.30f);
        }else{
            infoPaint.setTextSize(lineCommonRatio    * 0.30f);
            linesPaint.setTextSize(lineCommonRatio   * 0.30f);
        }

        // drawTime must run first because it sets timeY, which drawInfo uses to set infoY, which
        // drawExtraLines uses.
        drawTime(canvas);
        drawInfo(canvas);
        if (showLines) {
            drawExtraLines(canvas);
        }

    }

    @Override
    public void run() {

        // Sleeping a full second after each update lets ticks drift by the update time. Every
        // exception is swallowed, including InterruptedException, so only stop(), or another
        // thread taking over as ticker, ends the loop.
        while (running && ticker == Thread.currentThread()) {
            try {
                updateTime();
                Thread.sleep(1000);
            }catch(NullPointerException npe){
            }catch(UnsupportedOperationException uoe) {
            }catch(RuntimeException re) {
            }catch(Exception e) {
            }
        }

    }

    /**
     * Only changes which colors onDraw picks; the caller's colors are kept and return when dark
     * mode is turned off.
     */
    public void setDarkMode (boolean darkModeEnabled) {
        darkMode = darkModeEnabled;
        postInvalidate();
    }
}
